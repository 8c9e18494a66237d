package language

/** A language the app can be shown in: its BCP 47 code and its name in that language. */
data class Language(val languageCode: String, val name: String)

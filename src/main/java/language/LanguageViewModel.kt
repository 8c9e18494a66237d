/*
 * Builds the languages from a fixed code list, each named in its own language, and selects the
 * app's current language. The screen observes the list, the loading flag and the selected name.
 */
package language

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale

/** The languages to choose from and the one selected, first the app's current language. */
class LanguageViewModel : ViewModel() {
    private val _languages = MutableLiveData<List<Language>>()
    private val _isLoading = MutableLiveData(true)
    private val _selectedLanguageName = MutableLiveData<String>()
    val languages: LiveData<List<Language>> = _languages
    val isLoading: LiveData<Boolean> = _isLoading
    val selectedLanguageName: LiveData<String> = _selectedLanguageName
    var selectedPosition = 0
        private set

    init {
        val list = CODES.map { code ->
            val locale = Locale.forLanguageTag(code)
            // For "fr" the French display name is "français", shown as "Français".
            Language(code, locale.getDisplayName(locale).replaceFirstChar { it.titlecase(locale) })
        }
        // Takes the first per-app locale if one is set, otherwise the device default, and compares
        // by language only, so "pt-BR" matches "pt".
        val current = (AppCompatDelegate.getApplicationLocales()[0] ?: Locale.getDefault()).language
        _languages.value = list
        // An unlisted language gives -1, which becomes 0 and selects the first entry, "en".
        selectPosition(list.indexOfFirst { it.languageCode == current }.coerceAtLeast(0))
        _isLoading.value = false
    }

    fun selectPosition(position: Int) {
        selectedPosition = position
        _selectedLanguageName.value = _languages.value?.getOrNull(position)?.name
    }

    companion object {
        val CODES = listOf("en", "es", "fr", "de", "pt", "it", "ru", "hi", "ja", "ko", "vi", "zh")
    }
}

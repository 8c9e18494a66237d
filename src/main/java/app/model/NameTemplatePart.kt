/*
 * One piece of a file-name template, read by Gson from the JSON keys type and text; the defaults
 * give a literal text part.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class NameTemplatePart(
    @SerializedName("type")
    var type: Int = NameTemplateType.TypeText.value,
    @SerializedName("text")
    var text: String = "text"
) {
    /** The names the name-template editor reads. */
    val textValue: String get() = text
    val typeCode: Int get() = type
}

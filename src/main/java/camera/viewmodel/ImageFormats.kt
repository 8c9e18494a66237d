/*
 * Provides the list of image format names, which holds only JPG.
 */
package camera.viewmodel

object ImageFormats {
    private val formats: Array<String> = arrayOf("JPG")
    fun getFormats(): Array<String> {
        return formats
    }
}

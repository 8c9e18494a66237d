/*
 * Mutable record of a PDF's name, date text, size, path, last-modified time and favourite flag.
 * Equality and hash use only path, so two objects with the same path are equal whatever their
 * other fields hold.
 */
package model

class PdfFile(
    var name: String = "",
    var date: String = "",
    var size: Long = 0,
    var path: String = "",
    var lastModified: Long = 0,
    var isFav: Boolean = false
) {

    /**
     * Builds a new instance with all six fields.
     */
    fun copy(): PdfFile {
        return PdfFile(name, date, size, path, lastModified, isFav)
    }

    override fun equals(other: Any?): Boolean {
        return other is PdfFile && path == other.path
    }

    override fun hashCode(): Int {
        var result = 7
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "PDFFile(name='$name', date='$date', size=$size, path='$path')"
    }
}

package app.pdf2

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Entry names are appended to location as they are, so location must end with a separator.
 * Otherwise every entry resolves beside it and is skipped.
 */
class ZipExtractor(val zipFile: String, val location: String) {
    private val buffer = ByteArray(1024)
    private var bytesRead = 0
    init {
        createDirectory("")
    }

    /**
     * Canonical paths resolve "..", so an entry like "../x" lands outside and is rejected.
     * Appending the separator stops a sibling such as out2 from matching a base of out.
     */
    private fun isInsideLocation(name: String): Boolean {
        val base = File(if (location.isEmpty()) "." else location).canonicalFile
        val target = File(location + name).canonicalFile
        return target.path == base.path || target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)
    }

    private fun createDirectory(dir: String){
        val f: File = File(location+dir)
        if(!f.isDirectory){
            f.mkdirs()
        }
    }

    fun unzip() {
        // Any failure ends extraction, and files already written stay in place.
        try {
            val fis = FileInputStream(zipFile)
            val zipIS = ZipInputStream(fis)



            var ze: ZipEntry ?= null
            while (zipIS.nextEntry.also { ze = it } != null) {
                if (!isInsideLocation(ze!!.name)) {
                    zipIS.closeEntry()
                    continue
                }
                if(ze!!.isDirectory){
                    createDirectory(ze!!.name)
                }
                else {
                    val fout = FileOutputStream(location + ze!!.name)
                    while (zipIS.read(buffer).also { bytesRead = it } != -1) {
                        fout.write(buffer, 0, bytesRead)
                    }
                    zipIS.closeEntry()
                    fout.close()
                }
            }

            zipIS.close()
        } catch (ep: Exception) {
            // extraction errors are ignored
        }

    }


}

/*
 * Base for uploaders that send one local file to a cloud account. Construction calls setUp from
 * init; callers then invoke upload with a file path and can read accountName.
 */
package app.cloud

import android.content.Context
import com.dropbox.core.DbxException
import java.io.IOException

abstract class CloudUploader @Throws(DbxException::class)
constructor(protected val context: Context) {

    abstract val accountName: String

    init {
        setUp()
    }

    @Throws(DbxException::class)
    abstract fun setUp()

    @Throws(IOException::class)
    abstract fun upload(uploadFilePath: String)

    fun getResourceString(resId: Int): String {
        return context.getString(resId)
    }
}

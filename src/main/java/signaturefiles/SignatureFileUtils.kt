package signaturefiles

import android.content.Context
import com.elrelin.camscanner.ui.main.tools.signature.DigitalSignatureActivity
import com.elrelin.camscanner.ui.main.tools.signature.signature.SignatureView
import app.pdf2.FileUtils2
import java.io.File

/** Saved signatures: one PNG each in filesDir/Signature, the folder the signing screen lists. */
object SignatureFileUtils {
    /** Writes the view's strokes as a new PNG; returns it, or null when nothing was drawn. */
    @JvmStatic
    fun saveSignature(context: Context, signatureView: SignatureView): File? {
        val bitmap = signatureView.toBitmap() ?: return null
        val dir = File(context.filesDir, DigitalSignatureActivity.SIGNATURE_DIR).apply { mkdirs() }
        val file = File(dir, "signature_${System.currentTimeMillis()}.png")
        FileUtils2.writeBitmap(bitmap, file, true)
        return file
    }
}

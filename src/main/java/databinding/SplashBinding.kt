/*
 * Binding for the splash layout: its logo, app name, progress bar and ad message are each looked
 * up once, at construction. inflate gives no parent, so root must be attached by the caller.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.elrelin.pdf.camera.scanner.R

/** Binding for layout splash. */
class SplashBinding private constructor(val root: View) {
    val lpImgLogo: ImageView = root.findViewById(R.id.lpImgLogo)
    val lpTvAppName: TextView = root.findViewById(R.id.lpTvAppName)
    val lpProgressBar: ProgressBar = root.findViewById(R.id.lpProgressBar)
    val lpTvAdMessage: TextView = root.findViewById(R.id.lpTvAdMessage)

    companion object {
        fun inflate(inflater: LayoutInflater) = SplashBinding(inflater.inflate(R.layout.splash, null, false))
    }
}

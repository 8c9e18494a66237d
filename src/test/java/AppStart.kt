/*
 * Drives the launcher under Robolectric by advancing the main looper in timed steps and then
 * reading the intent the splash started. It rebuilds that screen from the intent, walks its
 * visible view tree for text, and draws the decor view into a bitmap written as a PNG.
 */
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.app.Activity
import com.elrelin.camscanner.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Start command: launches the launcher (the splash), lets its 5 s run out, opens the screen it lands on (the
 * language screen on a first run, the main screen later), prints its visible texts, saves target/screens/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 14 rounds of 500 ms advance 7 s of looper time, past the splash's 5 s. Each short sleep
        // gives real background threads a moment to run between steps.
        repeat(14) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        // The intent the splash handed to startActivity; its component names the class to build
        // next.
        val landed = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(landed.component!!.className) as Class<Activity>
        // The activity is built with the landed intent itself, so any extras the splash put on it
        // reach the new screen.
        val activity = Robolectric.buildActivity(screen, landed).setup().get()
        shadowOf(getMainLooper()).idle()
        println("Landed on ${screen.simpleName}")
        val root = activity.window.decorView.rootView
        texts(root).forEach { println(it) }
        // The root has a nonzero size only because setup() and the idle above have already laid it
        // out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        // A view that is hidden, or that has no on-screen area, is skipped together with all its
        // children.
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // A TextView with only blank text adds nothing, and other leaf views add nothing either.
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}

package testing

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.elrelin.camscanner.room.AppDatabase
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * AppDatabase's singleton and its file outlive a Robolectric test: close it and delete the databases. So do
 * FileProvider's roots and the Application held by the shared AndroidViewModelFactory, which would hand the
 * next test the first test's files: forget them.
 */
fun freshDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    val context = ApplicationProvider.getApplicationContext<Context>()
    context.databaseList().forEach { context.deleteDatabase(it) }
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}

/** Runs the main looper (and lets background work finish) until [until] holds, at most 5 s. */
fun settle(until: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (until()) return
        Thread.sleep(20)
    }
}

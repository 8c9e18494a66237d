package testing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.elrelin.camscanner.room.AppDatabase

/** AppDatabase's singleton and its file outlive a Robolectric test: close it and delete the databases. */
fun freshDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    val context = ApplicationProvider.getApplicationContext<Context>()
    context.databaseList().forEach { context.deleteDatabase(it) }
}

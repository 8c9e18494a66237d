package testing

import com.elrelin.camscanner.room.AppDatabase

/** Robolectric gives each test a new application and data folder, but AppDatabase's singleton outlives them. */
fun freshDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}

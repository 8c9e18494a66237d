package testing

import androidx.lifecycle.ViewModelProvider

/**
 * Lifecycle keeps one AndroidViewModelFactory for the process, made with the first Application; under Robolectric each
 * test has its own Application (and files dir), so the factory is dropped before a test that saves files.
 */
fun freshViewModelFactory() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}

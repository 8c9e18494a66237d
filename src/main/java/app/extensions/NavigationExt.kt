package app.extensions

import androidx.navigation.NavController

/** Goes up one screen; a controller that can no longer navigate (screen torn down) is ignored. */
fun runSafely(navController: NavController) {
    try {
        navController.navigateUp()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

/** The receiver form the tools' screens call. */
@JvmName("runSafelyOn")
fun NavController.runSafely() = runSafely(this)

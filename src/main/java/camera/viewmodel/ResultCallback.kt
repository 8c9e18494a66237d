/*
 * A callback that reports whether an operation succeeded, as one boolean.
 */
package camera.viewmodel

interface ResultCallback {
    fun onResult(success: Boolean)
}

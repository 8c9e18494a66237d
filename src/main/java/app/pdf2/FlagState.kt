/*
 * Holds one process-wide flag, newFileCreated, starting as false.
 */
package app.pdf2

object FlagState {
    var newFileCreated: Boolean = false
}

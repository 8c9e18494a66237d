package app.resource

/** Something held open that must be released when done (see app.extensions.runSafely). */
interface Resource {
    fun release()
}

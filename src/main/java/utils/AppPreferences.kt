package utils

import app.pdf2.AppSettings
import prefs.PreferenceStore

/**
 * Camera-screen preferences, in the same store as AppSettings.
 */
object AppPreferences {
    private const val BATCH_PREVIEW_OPENED_KEY = "batch_preview_opened"

    /** The orientation lock CameraViewModel stores, or null if none was chosen. */
    val cameraOrientation: Int?
        get() = AppSettings.camOrientation

    /** Whether the batch preview was ever opened; null until it is. */
    var batchPreviewOpened: Boolean?
        get() = PreferenceStore.getInstance().get(BATCH_PREVIEW_OPENED_KEY, Boolean::class.javaObjectType)
        set(value) {
            PreferenceStore.getInstance().put(BATCH_PREVIEW_OPENED_KEY, value ?: false)
        }
}

/*
 * Sends named events with small string parameters to Firebase Analytics, and for the two message
 * events also writes the event and full message to the debug log under the class's simple name.
 * Each method builds a fresh Bundle, gets the FirebaseAnalytics instance for the given context and
 * logs one event. The companion holds the event-name constants that callers pass in, and a shared
 * instance that is created on first use.
 */
package app.pdf2

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale

class AnalyticsLogger {

    fun logEvent2(context: Context, event:String, message:String) {
        val params = Bundle()
        // Analytics gets the message cut to at most 100 characters by trimMessage, while the
        // Timber line below logs it in full.
        params.putString("message", trimMessage(message))
        FirebaseAnalytics.getInstance(context).logEvent(event, params)
        timber.log.Timber.tag(TAG).d(
            String.format(Locale.US, "Event: %s, Message: %s", event, message)
        )
    }

    fun logEventOn(context: Context, onWhere: String, event:String, message:String) {
        val params = Bundle()
        params.putString("on", onWhere)
        // Unlike logEvent2, the message goes to analytics untrimmed, and the extra "on" parameter
        // carries the caller's onWhere value.
        params.putString("message", message)
        FirebaseAnalytics.getInstance(context).logEvent(event, params)
        timber.log.Timber.tag(TAG).d(
            String.format(Locale.US, "Event: %s, Message: %s", event, message)
        )
    }

    fun logPdfTools(context: Context, toolName: String) {
        val params = Bundle()
        params.putString("tool_name", toolName)
        // The event name is fixed, only the tool name varies, and nothing is written to Timber.
        FirebaseAnalytics.getInstance(context).logEvent(EVENT_PDF_TOOLS, params)
    }

    fun logCloudFiles(context: Context, fileProvider: String) {
        val params = Bundle()
        params.putString("file_provider", fileProvider)
        FirebaseAnalytics.getInstance(context).logEvent(EVENT_CLOUD_FILES, params)
    }

    private fun trimMessage(message: String): String {
        // Keeps the first 100 characters, so a 250-character message becomes its first 100 and a
        // 40-character one comes back whole, because minOf picks its length.
        return message.substring(0, minOf(100, message.length))
    }

    companion object {
        private val TAG = AnalyticsLogger::class.java.simpleName
        const val EVENT_MIGRATION_NOT_RUN = "event_need_migration_but_not_thing_run"
        const val EVENT_INSUFFICIENT_MIGRATION = "event_insufficient_migration"
        const val EVENT_RUN_MIGRATION = "event_run_migration"
        const val EVENT_ILLEGAL_PREFS_VERSION = "event_illegal_prefs_version"
        const val EVENT_FILE_NAME_FORMAT_NOT_FOUND = "event_not_found_file_name_format"
        const val EVENT_CREATE_DATABASE_FOLDER_FAILED = "event_create_folder_database_failed"

        const val EVENT_ILLEGAL_TOOLBAR_STATE = "event_illegal_toolbar_state_folder"

        const val EVENT_REMOVE_FAV_NO_ROWS = "event_remove_fav_zero_row_effect"
        const val EVENT_ADD_FAV_ERROR = "event_add_fav_error"

        const val EVENT_REMOVE_RECENT_NO_ROWS = "event_remove_recent_zero_row_effect"


        private var instance: AnalyticsLogger? = null

        const val EVENT_SHARE_JPG = "event_share_jpg"
        const val EVENT_SHARE_PDF = "event_share_pdf"
        const val EVENT_SHARE_LONG_IMAGE = "event_share_long_image"
        const val EVENT_PDF_TOOLS = "event_pdf_tools"
        const val EVENT_CLOUD_FILES = "event_cloud_files"

        /**
         * Creates the shared logger on the first call and returns that same object afterwards.
         */
        fun getInstance(): AnalyticsLogger {
            if (instance == null) instance = AnalyticsLogger()
            return instance!!
        }
    }
}

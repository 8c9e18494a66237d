/*
 * Stores app settings as typed key-value pairs in PreferenceStore, grouped as camera, document
 * list, rating, watermark and grid or tutorial options. setup must run first: it initialises
 * BasePreferences and seeds defaults for part of the keys, and the non-null properties cast
 * whatever the store returns, so they depend on those seeded values. Keys with no seeded default
 * expose nullable getters and matching has functions, so callers can tell an unset value from a
 * stored one. Each setter writes straight through to the store, and isRateDue combines the rated
 * flag with the stored last-shown time.
 */
package app.pdf2

import android.content.Context
import app.model.AppConstants
import com.elrelin.pdf.camera.scanner.R
import config.AppConfig
import prefs.BasePreferences
import prefs.PreferenceStore

object AppSettings : BasePreferences() {

    /**
     * Seeded into PREFS_VERSION_KEY only while that key is absent, so a number stored by an
     * earlier start is kept and can be compared against this one through prefsVersion.
     */
    const val CURRENT_VERSION = 1

    /**
     * Called once at start: keeps the context and writes the defaults of the non-null keys that
     * were never stored, so their first read finds a value.
     */
    fun setup(context: Context) {
        BasePreferences.init(context)
        // Each default's type fixes how its getter reads it: LAST_SHOW_RATE_KEY holds a Long from
        // currentTimeMillis because lastShowRate reads Long, and WATERMARK_SIZE_KEY holds 0f
        // because watermarkSize reads Float.
        val defaults = mapOf<String, Any>(
            PREFS_VERSION_KEY to CURRENT_VERSION, SELECT_RESOLUTION_KEY to -1, INIT_SUPPORT_RESOLUTION_KEY to false,
            FILE_NAME_FORMAT_JSON_KEY to AppConstants.NAME_TEMPLATE, VIEW_BY_KEY to 0, FILTER_KEY to -1,
            RATED_KEY to false, LAST_SHOW_RATE_KEY to System.currentTimeMillis(), WATERMARK_TEXT_KEY to "",
            WATERMARK_COLOR_KEY to 0, WATERMARK_SIZE_KEY to 0f, WATERMARK_TRANSPARENCY_KEY to 0,
            FIRST_REORDER_PAGES_KEY to true, SHOW_GRID_PDF_KEY to false
        )
        // Only absent keys are written, so values the user changed survive later starts, and
        // LAST_SHOW_RATE_KEY keeps the time of the first start until lastShowRate is set.
        for ((key, value) in defaults) if (!PreferenceStore.getInstance().contains(key)) PreferenceStore.getInstance().put(key, value)
    }

    /**
     * Apart from PREFS_VERSION_KEY, the keys in this group get no default from setup, so their
     * getters return nullable values and the has functions below report whether anything was ever
     * stored.
     */
    const val SHOW_GRID_KEY = "show_grid"
    const val CAM_ORIENTATION_KEY = "cam_orientation"
    const val FLASH_MODE_KEY = "flash_mode"
    const val PREFS_VERSION_KEY = "prefs_version"
    const val SCAN_FILE_AS_LIST_KEY = "scan_file_as_list"
    const val SORT_SCAN_FILE_BY_KEY = "sort_scan_file_by"


    val sortScanFileBy: Int?
        get() = PreferenceStore.getInstance().get(SORT_SCAN_FILE_BY_KEY, Int::class.javaObjectType)

    fun setSortScanFileBy(sort: Int) {
        PreferenceStore.getInstance().put(SORT_SCAN_FILE_BY_KEY, sort)
    }

    val scanFileAsList: Boolean?
        get() = PreferenceStore.getInstance().get(SCAN_FILE_AS_LIST_KEY, Boolean::class.javaObjectType)

    fun setScanFileAsList(show: Boolean) {
        PreferenceStore.getInstance().put(SCAN_FILE_AS_LIST_KEY, show)
    }

    val showGrid: Boolean?
        get() = PreferenceStore.getInstance().get(SHOW_GRID_KEY, Boolean::class.javaObjectType)

    fun setShowGrid(show: Boolean) {
        PreferenceStore.getInstance().put(SHOW_GRID_KEY, show)
    }

    /**
     * Typed nullable because setup stores no default for this key; hasCamOrientation tells whether
     * a value was saved.
     */
    val camOrientation: Int?
        get() = PreferenceStore.getInstance().get(CAM_ORIENTATION_KEY, Int::class.javaObjectType)

    fun setCamOrientation(orient: Int) {
        PreferenceStore.getInstance().put(CAM_ORIENTATION_KEY, orient)
    }

    val flashMode: Int?
        get() = PreferenceStore.getInstance().get(FLASH_MODE_KEY, Int::class.javaObjectType)

    fun setFlashMode(flashMode: Int) {
        PreferenceStore.getInstance().put(FLASH_MODE_KEY, flashMode)
    }

    fun hasCamOrientation(): Boolean {
        return PreferenceStore.getInstance().contains(CAM_ORIENTATION_KEY)
    }

    fun hasFlashMode(): Boolean {
        return PreferenceStore.getInstance().contains(FLASH_MODE_KEY)
    }

    fun hasShowGrid(): Boolean {
        return PreferenceStore.getInstance().contains(SHOW_GRID_KEY)
    }

    const val INIT_SUPPORT_RESOLUTION_KEY = "init_support_resolution"
    const val SELECT_RESOLUTION_KEY = "select_resolution"

    /**
     * The non-null cast depends on setup having seeded this key; a null from the store would make
     * the cast throw.
     */
    var prefsVersion: Int
        get() = PreferenceStore.getInstance().get(PREFS_VERSION_KEY, Int::class.javaObjectType) as Int
        set(value) {
            PreferenceStore.getInstance().put(PREFS_VERSION_KEY, value)
        }

    /**
     * Seeded with -1 by setup; like the other non-null getters it casts the stored value directly.
     */
    var selectResolution: Int
        get() = PreferenceStore.getInstance().get(SELECT_RESOLUTION_KEY, Int::class.javaObjectType) as Int
        set(value) {
            PreferenceStore.getInstance().put(SELECT_RESOLUTION_KEY, value)
        }

    var initSupportResolution: Boolean
        get() = PreferenceStore.getInstance().get(INIT_SUPPORT_RESOLUTION_KEY, Boolean::class.javaObjectType) as Boolean
        set(value) {
            PreferenceStore.getInstance().put(INIT_SUPPORT_RESOLUTION_KEY, value)
        }

    fun hasInitSupportResolution(): Boolean {
        return PreferenceStore.getInstance().contains(INIT_SUPPORT_RESOLUTION_KEY)
    }

    fun hasPrefsVersion(): Boolean {
        return PreferenceStore.getInstance().contains(PREFS_VERSION_KEY)
    }

    fun hasSelectResolution(): Boolean {
        return PreferenceStore.getInstance().contains(SELECT_RESOLUTION_KEY)
    }

    fun hasScanFileAsList(): Boolean {
        return PreferenceStore.getInstance().contains(SCAN_FILE_AS_LIST_KEY)
    }

    fun hasSortScanFileBy(): Boolean {
        return PreferenceStore.getInstance().contains(SORT_SCAN_FILE_BY_KEY)
    }



    // Document preference

    const val VIEW_BY_KEY = "view_by"
    const val FILTER_KEY = "filter"
    const val DISPLAY_PAGE_DETAILS_KEY = "display_page_details"
    const val FILE_NAME_FORMAT_JSON_KEY = "file_name_format_json"

    var fileNameFormatJson: String
        get() = PreferenceStore.getInstance().get(FILE_NAME_FORMAT_JSON_KEY, String::class.java) as String
        set(value) {
            PreferenceStore.getInstance().put(FILE_NAME_FORMAT_JSON_KEY, value)
        }

    /**
     * Not seeded by setup: on the first read with the key absent, the getter stores the boolean
     * resource show_page_detail_default through the setter and then reads it back, so that
     * resource value stays in the store from then on.
     */
    var displayPageDetails: Boolean
        get() {
            if (!hasDisplayPageDetails()) {
                // Reads the resource through BasePreferences.context, so setup must have run
                // first.
                displayPageDetails = BasePreferences.context.resources.getBoolean(R.bool.show_page_detail_default)
            }
            return PreferenceStore.getInstance().get(DISPLAY_PAGE_DETAILS_KEY, Boolean::class.javaObjectType) as Boolean
        }
        set(showPageDetails) {
            PreferenceStore.getInstance().put(
                DISPLAY_PAGE_DETAILS_KEY,
                showPageDetails
            )
        }

    /**
     * viewBy is seeded with 0 and filter with -1 by setup; both getters cast without a null check.
     */
    var viewBy: Int
        get() = PreferenceStore.getInstance().get(VIEW_BY_KEY, Int::class.javaObjectType) as Int
        set(viewBy) {
            PreferenceStore.getInstance().put(VIEW_BY_KEY, viewBy)
        }

    var filter: Int
        get() = PreferenceStore.getInstance().get(FILTER_KEY, Int::class.javaObjectType) as Int
        set(filter) {
            PreferenceStore.getInstance().put(FILTER_KEY, filter)
        }

    fun hasViewBy(): Boolean {
        return PreferenceStore.getInstance().contains(VIEW_BY_KEY)
    }

    fun hasFilter(): Boolean {
        return PreferenceStore.getInstance().contains(FILTER_KEY)
    }

    fun hasDisplayPageDetails(): Boolean {
        return PreferenceStore.getInstance().contains(DISPLAY_PAGE_DETAILS_KEY)
    }

    fun hasFileNameFormatJson(): Boolean {
        return PreferenceStore.getInstance().contains(FILE_NAME_FORMAT_JSON_KEY)
    }

    // Rating
    const val RATED_KEY = "rated"
    const val LAST_SHOW_RATE_KEY = "last_show_rate"

    var rated: Boolean
        get() = PreferenceStore.getInstance().get(RATED_KEY, Boolean::class.javaObjectType) as Boolean
        set(value) {
            PreferenceStore.getInstance().put(RATED_KEY, value)
        }

    /**
     * Seeded with the first start's time, so the rate prompt is first due a day later: with
     * lastShowRate at 1,000,000 ms, isRateDue turns true from 87,400,000 ms onward, since 24 * 60
     * * 60 * 1000 is 86,400,000, provided rated is still false.
     */
    var lastShowRate: Long
        get() = PreferenceStore.getInstance().get(LAST_SHOW_RATE_KEY, Long::class.javaObjectType) as Long
        set(value) {
            PreferenceStore.getInstance().put(LAST_SHOW_RATE_KEY, value)
        }

    fun hasRated(): Boolean {
        return PreferenceStore.getInstance().contains(RATED_KEY)
    }

    // Due after 3 seconds in debug mode, otherwise after one day, unless already rated
    fun isRateDue(): Boolean = System
        .currentTimeMillis() - lastShowRate >= (if (AppConfig.debug) 3000 else 24 * 60 * 60 * 1000) && !rated

    // Watermark settings
    const val WATERMARK_TEXT_KEY = "watermark_text"
    const val WATERMARK_COLOR_KEY = "watermark_color"
    const val WATERMARK_SIZE_KEY = "watermark_size"
    const val WATERMARK_TRANSPARENCY_KEY = "watermark_transparency"

    var watermarkText: String
        get() = PreferenceStore.getInstance().get(WATERMARK_TEXT_KEY, String::class.java) as String
        set(value) {
            PreferenceStore.getInstance().put(WATERMARK_TEXT_KEY, value)
        }

    /**
     * Color, size and transparency are all seeded with zero, size as 0f to match its Float read.
     */
    var watermarkColor: Int
        get() = PreferenceStore.getInstance().get(WATERMARK_COLOR_KEY, Int::class.javaObjectType) as Int
        set(value) {
            PreferenceStore.getInstance().put(WATERMARK_COLOR_KEY, value)
        }

    var watermarkSize: Float
        get() = PreferenceStore.getInstance().get(WATERMARK_SIZE_KEY, Float::class.javaObjectType) as Float
        set(value) {
            PreferenceStore.getInstance().put(WATERMARK_SIZE_KEY, value)
        }

    var watermarkTransparency: Int
        get() = PreferenceStore.getInstance().get(WATERMARK_TRANSPARENCY_KEY, Int::class.javaObjectType) as Int
        set(value) {
            PreferenceStore.getInstance().put(WATERMARK_TRANSPARENCY_KEY, value)
        }

    // Grid and tutorial settings
    const val SHOW_GRID_PDF_KEY = "show_grid_pdf"
    const val SHOW_TUTORIAL_NEXT_KEY = "show_tutorial_next"

    /**
     * Seeded with false by setup yet still typed nullable like the camera-group getters.
     */
    val showGridPdf: Boolean?
        get() = PreferenceStore.getInstance().get(SHOW_GRID_PDF_KEY, Boolean::class.javaObjectType)

    fun setShowGridPdf(showGrid: Boolean) {
        PreferenceStore.getInstance().put(SHOW_GRID_PDF_KEY, showGrid)
    }

    /**
     * No default in setup and no has function, so callers see an unset key only through this
     * nullable read.
     */
    val showTutorialNext: Boolean?
        get() = PreferenceStore.getInstance().get(SHOW_TUTORIAL_NEXT_KEY, Boolean::class.javaObjectType)

    fun setShowTutorialNext(showTutorial: Boolean) {
        PreferenceStore.getInstance().put(SHOW_TUTORIAL_NEXT_KEY, showTutorial)
    }

    /**
     * Seeded with true, so a read before any write gives true.
     */
    var firstReorderPages: Boolean
        get() = PreferenceStore.getInstance().get(FIRST_REORDER_PAGES_KEY, Boolean::class.javaObjectType) as Boolean
        set(value) {
            PreferenceStore.getInstance().put(FIRST_REORDER_PAGES_KEY, value)
        }
    const val FIRST_REORDER_PAGES_KEY = "first_reorder_pages"
}

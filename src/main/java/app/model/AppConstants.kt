/*
 * Holds the app's shared fixed values: intent extra keys, filter names, date patterns, option
 * codes, directory names and a default name template, plus ordered option lists for page size,
 * export paper size, sort order and pin position. The const values are compile-time constants
 * inlined where they are used, while the lists are built once, when the object is first accessed.
 */
package app.model

import com.tom_roush.pdfbox.pdmodel.common.PDRectangle

object AppConstants {
    const val APP_TITLE: String = "Cam Scanner"
    const val APP_NAME: String = "Cam Scanner"
    const val TASK_CHANNEL_ID: String = "notification_channel_task"
    const val TASK_CHANNEL_NAME: String = "Notification Channel Task"
    const val EXTRA_IMAGE_PATH: String = "image_path"
    const val EXTRA_OPEN_PDF_PATH: String = "open_pdf_path"
    const val EXTRA_OPEN_WITH_PDF_PATH: String = "open_with_pdf_path"
    const val EXTRA_SHOW_AS_LIST: String = "show_as_list"
    const val EXTRA_INSTALL_SOURCE: String = "install_source"
    const val DEFAULT_MODE: Int = 0
    const val ALT_MODE: Int = 1
    const val FILTER_MAGIC: String = "Magic"
    const val FILTER_BW: String = "BW"
    const val FILTER_DOCS: String = "Docs"
    const val FILTER_GRAY: String = "Gray"
    const val FILTER_SUPER: String = "Super"
    const val FILTER_ENHANCE: String = "Enhance"
    const val FILTER_INVERT: String = "Invert"
    /**
     * Fields are separated only by hyphens and a space, with no slash or colon characters.
     */
    const val FILE_NAME_DATE_FORMAT: String = "dd-MM-yy HH-mm-ss"
    const val LOG_DATE_FORMAT: String = "yyyy-MM-dd HH:mm:ss.SSS"
    /**
     * The quoted D: is literal text, and Z appends the numeric zone offset after the compact
     * date-time digits.
     */
    const val PDF_DATE_FORMAT: String = "'D:'yyyyMMddHHmmssZ"
    const val TIME_FORMAT: String = "hh:mm aa"
    const val DATE_TIME_FORMAT_SHORT: String = "dd/MM/yy HH:mm aa"
    const val OPTION_0: Int = 0
    const val OPTION_1: Int = 1
    const val OPTION_2: Int = 2
    const val OPTION_3: Int = 3
    const val OPTION_4: Int = 4
    const val OPTION_5: Int = 5
    const val OPTION_6: Int = 6
    const val NO_ID: Long = -1L
    const val MARGIN_DP: Float = 20f
    const val THUMBNAIL_SIZE: Float = 240f
    const val STORAGE_KEY: String = "YOUR_APP_KEY"
    const val SIGNATURE_FILE_DIR: String = "signature_file"
    const val SCANNER_FILE_DIR: String = "scanner_file"
    const val TEMP_DIR_NAME: String = "temp"
    const val MAX_FILE_BYTES: Int = 1555200
    /**
     * A JSON array of NameTemplatePart objects whose type values are NameTemplateType codes (2
     * year, 1 month, 0 day, 3 hour, 4 minute, 5 second, 6 millis, 8 literal text), so the parts
     * run from year to millis with text separators between them and end in the literal .ScanFile.
     */
    const val NAME_TEMPLATE: String = "[{\"text\":\"Year\",\"type\":2},{\"text\":\"-\",\"type\":8},{\"text\":\"Month\",\"type\":1},{\"text\":\"-\",\"type\":8},{\"text\":\"Day\",\"type\":0},{\"text\":\" \",\"type\":8},{\"text\":\"Hour\",\"type\":3},{\"text\":\":\",\"type\":8},{\"text\":\"Minutes\",\"type\":4},{\"text\":\":\",\"type\":8},{\"text\":\"Second\",\"type\":5},{\"text\":\".\",\"type\":8},{\"text\":\"Millis\",\"type\":6},{\"text\":\".ScanFile\",\"type\":8}]"
    const val SUPPORT_EMAIL: String = "contact@mail.example"
    /**
     * Both aliases hold the same pattern as LOG_DATE_FORMAT, so changing that pattern changes all
     * three.
     */
    const val LOG_DATE_FORMAT_ALT: String = LOG_DATE_FORMAT
    const val LOG_DATE_FORMAT_ALT2: String = LOG_DATE_FORMAT
    /**
     * Here and in sortOrders and pinPositions, list order follows each enum's value, so index i
     * holds the entry whose value is i.
     */
    val pageSizeOptions: List<PageSizeOption> = listOf(
        PageSizeOption.ByImageSize, PageSizeOption.Portrait, PageSizeOption.Landscape
    )
    val exportTypes: List<PDRectangle> = listOf(PDRectangle.A0, PDRectangle.A1, PDRectangle.A2, PDRectangle.A3, PDRectangle.A4, PDRectangle.A5, PDRectangle.A6)
    /**
     * Refers to the same list as exportTypes; sizes run from A0 to A6, so index 4 is A4.
     */
    val PAGE_SIZE_ARRAY: List<PDRectangle> = exportTypes
    val sortOrders: List<SortOrder> = listOf(
        SortOrder.ModifyTimeDSC, SortOrder.ModifyTimeASC, SortOrder.CreateTimeDSC,
        SortOrder.CreateTimeASC, SortOrder.NameAZ, SortOrder.NameZA
    )
    val pinPositions: List<PinPosition> = listOf(PinPosition.FirstOnTop, PinPosition.LastOnTop)
}

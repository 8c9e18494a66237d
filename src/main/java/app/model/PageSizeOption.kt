/*
 * Page sizing choices coded 0 to 2, matching their order in AppConstants.pageSizeOptions.
 */
package app.model

enum class PageSizeOption(val value: Int) {
    ByImageSize(0),
    Portrait(1),
    Landscape(2);
}

/*
 * Lists size units from smallest to largest, numbered only by declaration order.
 */
package app.model

enum class FileSizeUnit {
    Bytes,
    Kilobytes,
    Megabytes,
    Gigabytes;
}

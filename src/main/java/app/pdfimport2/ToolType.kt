/*
 * Lists the tool actions; they carry no codes, so declaration order is their only numbering.
 */
package app.pdfimport2

enum class ToolType {
    ExportToImages,
    ExportToLongImage,
    Signature,
    Watermark,
    Merge,
    Reorder,
    Password,
    RemovePassword,
    ImportFiles;
}

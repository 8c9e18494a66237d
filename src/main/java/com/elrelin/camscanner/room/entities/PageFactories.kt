package com.elrelin.camscanner.room.entities

// Page rows built under the argument names the capture screens' view models use; each maps onto the
// columns (pageFolder, index, createAt, updateAt, scanned, captured, originPoints).

/** The ID-card screen's names: pageName is the scanned image's file name. */
fun Page(
    ScanFileId: Int?, pageFolderName: String, pageOrder: Int, updateTime: String, createTime: String,
    pageName: String, capturedName: String, points: List<Float>,
) = Page(null, ScanFileId, "", pageFolderName, pageOrder, createTime, updateTime, pageName, capturedName, points)

/** The batch crop screen's names. */
fun Page(
    scanFileId: Int?, pageFolderName: String, pageIndex: Int, scannedFileName: String, capturedFileName: String,
    points: List<Float>, createdAt: String, ocrString: String, modifiedAt: String,
) = Page(null, scanFileId, "", pageFolderName, pageIndex, createdAt, modifiedAt, scannedFileName, capturedFileName, points)

/** The batch enhance screen's names: pageName is the page folder, pageThumbnail and pageContent its two images. */
fun Page(
    scanId: Int?, pageName: String, ocrContent: String, pageNumber: Int, pageCreateAt: String, pageUpdateAt: String,
    pageThumbnail: String, pageContent: String, rootPoints: List<Float>,
) = Page(null, scanId, "", pageName, pageNumber, pageCreateAt, pageUpdateAt, pageThumbnail, pageContent, rootPoints)

/** A copy with a new update time and corner points. */
fun Page.copy(updateTime: String, points: List<Float>) = copy(updateAt = updateTime, originPoints = points)

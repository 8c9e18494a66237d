package app.data

import app.model.SortOrder
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileTagCrossRef
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.camscanner.room.entities.TagEntity
import dg.b0_2
import dg.k0_2

/**
 * Persistence contract for scan files, their tags and page counts. Scan file and tag ids are Int
 * but folder ids are Long, so a folderId cannot be passed where a scan file id is expected.
 */
interface ScanFileStore {
    fun deleteScanFileById(id: Int): Int

    fun insertScanFileAt(name: String, folderId: Long, index: Int): k0_2<ScanFile>

    fun getScanFileByFolder(folderId: Long): k0_2<ScanFile>

    fun getScanFileCount(): Int

    fun deleteScanFileAsync(id: Int): k0_2<Int>

    fun searchScanFilesInFolder(parent: Long, textQuery: String, sortBy: SortOrder): List<ScanFileWithDetail>

    fun searchScanFilesAsync(query: String): k0_2<List<ScanFileWithDetail>>

    fun getScanFilesByIdsAsync(ids: List<Int>): k0_2<List<ScanFile>>

    fun updateScanFileOrientation(id: Int, orientation: Int): k0_2<Int>

    fun getScanFilesByTag(sortBy: SortOrder, tagId: Int): List<ScanFileWithDetail>

    fun updateScanFileSize(id: Int, sizeToIntValue: Int): k0_2<Int>

    fun getScanFilesDetailAsync(ids: List<Int>): k0_2<List<ScanFileWithDetail>>

    fun deleteScanFilesByIds(scanFileId: List<Int>): Int

    fun updateScanFilesAsync(scanFiles: List<ScanFile>): k0_2<Int>

    fun getTagsOfScanFileAsync(scanFileId: Int): k0_2<List<TagEntity>>

    fun getTotalScanFileCount(): Int

    fun insertScanFileTagsAsync(items: List<ScanFileTagCrossRef>): k0_2<List<Long>>

    fun insertScanFileAsync(scanFile: ScanFile): k0_2<Int>

    fun insertScanFileTags(items: List<ScanFileTagCrossRef>): List<Long>

    fun getScanFilesDetail(ids: List<Int>): List<ScanFileWithDetail>

    fun getScanFileByIdAsync(id: Int): k0_2<ScanFile>

    /**
     * Combines an id filter with a tag filter, taking the same SortOrder as getScanFilesByTag.
     */
    fun getScanFilesByIdsAndTagAsync(
        ids: List<Int>,
        sortBy: SortOrder,
        tagId: Int
    ): k0_2<List<ScanFileWithDetail>>

    fun getAllScanFilesDetailAsync(): k0_2<List<ScanFileWithDetail>>

    fun getScanFileById(id: Int): ScanFile

    fun getScanFileByNameAsync(name: String, folderId: Long): k0_2<ScanFile>

    fun getScanFileDetailAsync(id: Int): k0_2<ScanFileWithDetail>

    fun insertScanFilesAsync(scanFile: List<ScanFile>): k0_2<Int>

    fun getScanFilePageCountAsync(id: Int, includePadding: Boolean): k0_2<Int>

    fun getScanFilesByIds(ids: List<Int>): List<ScanFile>

    /**
     * Looks up by folder name, unlike getScanFileByNameAsync, which takes the Long folder id.
     */
    fun getScanFileByNameInFolder(name: String, folderName: String): ScanFile

    fun searchScanFilesFlow(query: String): b0_2<List<ScanFileWithDetail>>

    fun getScanFilesByTagAsync(
        sortBy: SortOrder,
        tagId: Int
    ): k0_2<List<ScanFileWithDetail>>

    /**
     * createTime is a String, the same form PageStore.updatePageTime takes for its time value.
     */
    fun updateScanFileCreateTime(scanFileId: Int, createTime: String): Int

    fun getAllScanFilesSorted(sortBy: SortOrder): k0_2<List<ScanFileWithDetail>>

    fun renameScanFile(id: Int, name: String): k0_2<Int>

    fun getTagsOfScanFilesAsync(scanFileIds: List<Int>): k0_2<List<TagEntity>>

    fun getScanFilesSortedByIdsAsync(
        ids: List<Int>,
        sortBy: SortOrder
    ): k0_2<List<ScanFileWithDetail>>
}

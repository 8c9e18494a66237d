/*
 * Declares the scan-file data operations, many in both a blocking form and a Single form, covering
 * creation, lookup, search, sorting, tag links, updates and deletion. Both forms are abstract, so
 * each implementation decides how they relate. The default members near the end add alternate
 * names that only delegate to abstract ones. ScanFileDataSource is the same type under another
 * name.
 */
package app.data

import app.model.SortOrder
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileTagCrossRef
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.camscanner.room.entities.TagEntity
import io.reactivex.Observable
import io.reactivex.Single

interface ScanFileStore {
    fun deleteScanFileById(id: Int): Int

    /**
     * Unlike the createScanFile overloads, this takes an explicit index along with the name and
     * folder id.
     */
    fun insertScanFileAt(name: String, folderId: Long, index: Int): Single<ScanFile>

    fun createScanFile(folderId: Long): Single<ScanFile>

    fun countScanFilesWithoutTags(): Int

    fun deleteScanFileAsync(id: Int): Single<Int>

    fun searchScanFilesInFolder(parent: Long, textQuery: String, sortBy: SortOrder): List<ScanFileWithDetail>

    fun searchScanFilesAsync(query: String): Single<List<ScanFileWithDetail>>

    fun getScanFilesByIdsAsync(ids: List<Int>): Single<List<ScanFile>>

    fun updateScanFileOrientation(id: Int, orientation: Int): Single<Int>

    /**
     * Blocking counterpart of getScanFilesByTagAsync, with the same parameter order of sort first,
     * then tag.
     */
    fun getScanFilesByTag(sortBy: SortOrder, tagId: Int): List<ScanFileWithDetail>

    fun updateScanFileSize(id: Int, sizeToIntValue: Int): Single<Int>

    fun getScanFilesDetailAsync(ids: List<Int>): Single<List<ScanFileWithDetail>>

    fun deleteTagsOfScanFiles(scanFileId: List<Int>): Int

    fun updateScanFilesAsync(scanFiles: List<ScanFile>): Single<Int>

    fun getTagsOfScanFileAsync(scanFileId: Int): Single<List<TagEntity>>

    fun getTotalScanFileCount(): Int

    fun insertScanFileTagsAsync(items: List<ScanFileTagCrossRef>): Single<List<Long>>

    fun updateScanFileAsync(scanFile: ScanFile): Single<Int>

    fun insertScanFileTags(items: List<ScanFileTagCrossRef>): List<Long>

    fun getScanFilesDetail(ids: List<Int>): List<ScanFileWithDetail>

    fun getScanFileByIdAsync(id: Int): Single<ScanFile>

    fun getScanFilesByIdsAndTagAsync(
        ids: List<Int>,
        sortBy: SortOrder,
        tagId: Int
    ): Single<List<ScanFileWithDetail>>

    fun getAllScanFilesDetailAsync(): Single<List<ScanFileWithDetail>>

    fun getScanFileById(id: Int): ScanFile

    /**
     * Overloads createScanFile(folderId) by also taking the name.
     */
    fun createScanFile(name: String, folderId: Long): Single<ScanFile>

    fun getScanFileDetailAsync(id: Int): Single<ScanFileWithDetail>

    fun deleteScanFilesAsync(scanFile: List<ScanFile>): Single<Int>

    fun updateScanFileIncludePadding(id: Int, includePadding: Boolean): Single<Int>

    fun getScanFilesByIds(ids: List<Int>): List<ScanFile>

    /**
     * Creates the scan file in the named directory, unlike createScanFile, which takes the Long folder id.
     */
    fun createScanFileSync(name: String, folderName: String): ScanFile

    /**
     * Returns an Observable, which can emit more than one list, where searchScanFilesAsync returns
     * a Single with one result.
     */
    fun searchScanFilesFlow(query: String): Observable<List<ScanFileWithDetail>>

    fun getScanFilesByTagAsync(
        sortBy: SortOrder,
        tagId: Int
    ): Single<List<ScanFileWithDetail>>

    /**
     * updateTime is a String, the same form PageStore.updatePageTime takes for its time value.
     */
    fun updateScanFileTime(scanFileId: Int, updateTime: String): Int

    /**
     * Sorted listing of all scan files as a Single; getAllScanFilesDetailAsync takes no SortOrder.
     */
    fun getAllScanFilesSorted(sortBy: SortOrder): Single<List<ScanFileWithDetail>>

    fun renameScanFile(id: Int, name: String): Single<Int>

    fun getTagsOfScanFilesAsync(scanFileIds: List<Int>): Single<List<TagEntity>>

    fun getScanFilesSortedByIdsAsync(
        ids: List<Int>,
        sortBy: SortOrder
    ): Single<List<ScanFileWithDetail>>

    // Names some callers use for the members above.
    fun countScanFiles(): Int = getTotalScanFileCount()
    /**
     * Each default here calls one abstract member and adds no logic, so overriding the target
     * changes the alias's behaviour too.
     */
    fun createDefaultScanFile(folderId: Long): Single<ScanFile> = createScanFile(folderId)
    fun createIndexedScanFile(name: String, folderId: Long, index: Int): Single<ScanFile> = insertScanFileAt(name, folderId, index)
    fun deleteScanFile(id: Int): Single<Int> = deleteScanFileAsync(id)
    fun getScanFile(id: Int): Single<ScanFile> = getScanFileByIdAsync(id)
    /**
     * Despite its plural name, this returns one ScanFile from the same call as getScanFile.
     */
    fun loadScanFiles(id: Int): Single<ScanFile> = getScanFileByIdAsync(id)
    fun updateScanFileName(id: Int, name: String): Single<Int> = renameScanFile(id, name)
}

/**
 * A typealias adds no new type, so a ScanFileStore is accepted wherever ScanFileDataSource is
 * required, and the reverse.
 */
typealias ScanFileDataSource = ScanFileStore

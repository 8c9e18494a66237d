/*
 * Reads and writes scan file records through the DAOs of an AppDatabase, and builds raw SQL for
 * sorted, tag-filtered or id-filtered listings. Listing results of type ScanFileWithDetail pass
 * through attachPageInfo, which fills in each item's page count, first-page thumbnail path and
 * first-page update time. Reactive sources get this step through attachDetails or
 * attachDetailsObservable, which run it in a flatMap once the database list arrives. Inserts
 * report the generated row id, and companion helpers write it back into the new ScanFile before
 * emitting it. Every sorted query maps a SortOrder to one ORDER BY clause over name, updateAt or
 * createAt.
 */
package app.data

import app.model.SortOrder
import app.pdf2.ScanFiles
import app.tags.AllDocsItem
import app.tags.UngroupItem
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileTagCrossRef
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.camscanner.room.entities.TagEntity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import androidx.sqlite.db.SimpleSQLiteQuery

/**
 * Holds no state but the database, and every member fetches the DAO it needs from it on each call.
 */
class ScanFileRepository(val database: AppDatabase) : ScanFileStore {

    private val className = this::class.simpleName.toString()

    /**
     * The count is returned as a plain Int, so it is computed on the caller's thread.
     */
    override fun getTotalScanFileCount(): Int = database.scanFileDao().count()

    override fun getScanFileDetailAsync(id: Int): Single<ScanFileWithDetail> {
        return database.scanFileWithDetailDao().get(id)
    }

    companion object {
        /**
         * Wraps the id write-back in a Single so it can follow the insert in a flatMap. The Long
         * row id is narrowed with toInt, so a value above Int.MAX_VALUE wraps to a negative id.
         */
        private fun bindFileIdOnCreate(scanFile: ScanFile, id: Long): SingleSource<ScanFile> {
            return Single.create { emitter: SingleEmitter<ScanFile> ->
                emitFileWithIdCreate(scanFile, id, emitter)
            }
        }

        private fun emitFileWithIdCreate(scanFile: ScanFile, id: Long, emitter: SingleEmitter<ScanFile>) {
            // Mutates the caller's ScanFile in place, so the object built before the insert and
            // the one emitted are the same instance.
            scanFile.id = id.toInt()
            emitter.onSuccess(scanFile)
        }

        /**
         * Same write-back as bindFileIdOnCreate, used by createScanFile(name, folderId).
         */
        private fun bindFileIdOnRename(scanFile: ScanFile, id: Long): SingleSource<ScanFile> {
            return Single.create { emitter: SingleEmitter<ScanFile> ->
                emitFileWithIdRename(scanFile, id, emitter)
            }
        }

        private fun emitFileWithIdRename(scanFile: ScanFile, id: Long, emitter: SingleEmitter<ScanFile>) {
            scanFile.id = id.toInt()
            emitter.onSuccess(scanFile)
        }

        /**
         * Same write-back again, used by createScanFile(folderId).
         */
        private fun bindFileIdOnInsert(scanFile: ScanFile, id: Long): SingleSource<ScanFile> {
            return Single.create { emitter: SingleEmitter<ScanFile> ->
                emitFileWithId(scanFile, id, emitter)
            }
        }

        private fun emitFileWithId(scanFile: ScanFile, id: Long, emitter: SingleEmitter<ScanFile>) {
            scanFile.id = id.toInt()
            emitter.onSuccess(scanFile)
        }

        /**
         * Defers attachPageInfo into a Single so attachDetails can chain it after the list query;
         * the page lookups run on whichever thread delivers the list.
         */
        private fun loadDetailsFlow(repository: ScanFileRepository, items: List<ScanFileWithDetail>): SingleSource<List<ScanFileWithDetail>> {
            return Single.create { emitter: SingleEmitter<List<ScanFileWithDetail>> -> emitItemDetails(repository, items, emitter) }
        }

        private fun emitItemDetails(repository: ScanFileRepository, items: List<ScanFileWithDetail>, emitter: SingleEmitter<List<ScanFileWithDetail>>) {
            repository.attachPageInfo(items)
            emitter.onSuccess(items)
        }

        /**
         * Observable counterpart used by attachDetailsObservable; it emits the enriched list once
         * for each upstream list.
         */
        private fun loadDetailsObservable(repository: ScanFileRepository, items: List<ScanFileWithDetail>): ObservableSource<List<ScanFileWithDetail>> {
            return Observable.create { emitter: ObservableEmitter<List<ScanFileWithDetail>> -> emitItemDetailsObservable(repository, items, emitter) }
        }

        private fun emitItemDetailsObservable(repository: ScanFileRepository, items: List<ScanFileWithDetail>, emitter: ObservableEmitter<List<ScanFileWithDetail>>) {
            repository.attachPageInfo(items)
            emitter.onNext(items)
        }
    }

    override fun updateScanFilesAsync(scanFiles: List<ScanFile>): Single<Int> = database.scanFileDao().updateAll(scanFiles)

    override fun getTagsOfScanFileAsync(scanFileId: Int): Single<List<TagEntity>> = database.scanFileTagCrossRefDao().getTagsForScanFile(scanFileId)

    override fun renameScanFile(id: Int, name: String): Single<Int> = database.scanFileDao().rename(id, name)

    override fun getScanFileByIdAsync(id: Int): Single<ScanFile> = database.scanFileDao().get(id)

    override fun getScanFilesByIdsAsync(ids: List<Int>): Single<List<ScanFile>> = database.scanFileDao().getScanFilesAsync(ids)

    override fun getScanFilesByIds(ids: List<Int>): List<ScanFile> = database.scanFileDao().getScanFiles(ids)

    override fun updateScanFileAsync(scanFile: ScanFile): Single<Int> = database.scanFileDao().update(scanFile)

    /**
     * Plain Int return, so this write and the other non-Rx writes here run synchronously on the
     * caller's thread.
     */
    override fun updateScanFileTime(scanFileId: Int, updateTime: String): Int = database.scanFileDao().updateTime(scanFileId, updateTime)

    override fun deleteScanFileById(id: Int): Int = database.scanFileDao().deleteById(id)

    override fun deleteScanFileAsync(id: Int): Single<Int> = database.scanFileDao().deleteByIdAsync(id)

    override fun updateScanFileSize(id: Int, size: Int): Single<Int> = database.scanFileDao().updateSize(id, size)

    override fun countScanFilesWithoutTags(): Int = database.scanFileTagCrossRefDao().countScanFilesWithoutTags()

    /**
     * Uses the given display name and takes scanFileFolder from indexedScanName(index); createAt
     * and updateAt get the same timestamp value.
     */
    override fun insertScanFileAt(name: String, folderId: Long, index: Int): Single<ScanFile> {
        val now = ScanFiles.currentTimestamp()
        val title = ScanFiles.indexedScanName(index)
        val scanFile = ScanFile(
            name = name,
            scanFileFolder = title,
            createAt = now,
            updateAt = now,
            parent = folderId
        )

        // The id is unknown until the insert reports the row id, so it is written into the file in
        // the flatMap before the caller receives it.
        return database.scanFileDao().insert(scanFile)
            .flatMap { id -> bindFileIdOnCreate(scanFile, id) }
    }

    /**
     * Loads every file's detail rows, then adds page count and thumbnail through attachDetails.
     */
    override fun getAllScanFilesDetailAsync(): Single<List<ScanFileWithDetail>> = attachDetails(database.scanFileWithDetailDao().getAll())

    /**
     * Takes the name from buildNameFromTemplate and the folder from defaultScanName;
     * insertScanFileAt instead derives the folder from an index.
     */
    override fun createScanFile(folderId: Long): Single<ScanFile> {
        val name = ScanFiles.buildNameFromTemplate()
        val path = ScanFiles.defaultScanName()
        val now = ScanFiles.currentTimestamp()

        val scanFile = ScanFile(
            name = name,
            scanFileFolder = path,
            createAt = now,
            updateAt = now,
            parent = folderId
        )

        return database.scanFileDao().insert(scanFile)
            .flatMap { id -> bindFileIdOnInsert(scanFile, id) }
    }

    /**
     * Blocking search within one parent folder, and the result already carries page info from
     * attachPageInfo.
     */
    override fun searchScanFilesInFolder(parent: Long, textQuery: String, sortBy: SortOrder): List<ScanFileWithDetail> {
        val sql = buildString { append("") }
            .plus("SELECT * FROM scan_file WHERE name LIKE ? AND parent = $parent")

        // Maps each SortOrder to one ORDER BY clause. The when has no else branch, so a new
        // SortOrder value stops this code from compiling until it gets a clause, and every query
        // builder below repeats the same mapping.
        val orderClause = StringBuilder().apply {
            append("ORDER BY ")
            append(
                when (sortBy) {
                    SortOrder.NameAZ -> "name ASC"
                    SortOrder.NameZA -> "name DESC"
                    // Time orders sort on SQLite's datetime() of the column, and ModifyTimeDSC
                    // lists the most recently updated file first.
                    SortOrder.ModifyTimeDSC -> "datetime(updateAt) DESC"
                    SortOrder.ModifyTimeASC -> "datetime(updateAt) ASC"
                    SortOrder.CreateTimeDSC -> "datetime(createAt) DESC"
                    SortOrder.CreateTimeASC -> "datetime(createAt) ASC"
                }
            )
        }.toString()

        // Example: parent 5 with NameAZ gives SELECT * FROM scan_file WHERE name LIKE ? AND parent
        // = 5 ORDER BY name ASC, with parent inserted as a number.
        val finalSql = sql.plus(" $orderClause")
        // The search text is bound as an argument instead of being spliced into the SQL
        val query = SimpleSQLiteQuery(finalSql, arrayOf<Any>("%$textQuery%"))
        return attachPageInfo(database.scanFileWithDetailDao().queryScanFiles(query))
    }

    /**
     * Same as createScanFile(folderId), except that the caller supplies the name.
     */
    override fun createScanFile(name: String, folderId: Long): Single<ScanFile> {
        val now = ScanFiles.currentTimestamp()
        val path = ScanFiles.defaultScanName()

        val scanFile = ScanFile(
            name = name,
            scanFileFolder = path,
            createAt = now,
            updateAt = now,
            parent = folderId
        )

        return database.scanFileDao().insert(scanFile)
            .flatMap { id -> bindFileIdOnRename(scanFile, id) }
    }

    /**
     * Loads detail rows for the given ids, then enriches them through attachDetails.
     */
    override fun getScanFilesDetailAsync(ids: List<Int>): Single<List<ScanFileWithDetail>> {
        return attachDetails(database.scanFileWithDetailDao().observeByIds(ids))
    }

    /**
     * Synchronous create that passes no parent, so the record takes ScanFile's default value for
     * that field.
     */
    override fun createScanFileSync(name: String, folderName: String): ScanFile {
        val now = ScanFiles.currentTimestamp()
        val scanFile = ScanFile(
            name = name,
            scanFileFolder = folderName,
            createAt = now,
            updateAt = now
        )
        val newId = database.scanFileDao().insertSync(scanFile)
        // Re-reads the stored row by its row id, so the returned object comes from the database
        // with its id set, not from the unsaved instance.
        return database.scanFileDao().getScanFileByRowId(newId)
    }

    /**
     * Fills page count, thumbnail and first-page update time on each item in place, and returns
     * the same objects in the same order. A null file id or a missing first page makes a !! throw
     * NullPointerException, which is only logged, so that item keeps whatever fields were set
     * before the throw.
     */
    fun attachPageInfo(items: List<ScanFileWithDetail>): List<ScanFileWithDetail> {
        return items.map { item ->
            try {
                // Example: for a file with no pages, pageCount is set here, then getFirstPage
                // yields null and the !! below throws, leaving thumbnail and firstPageUpdateAt at
                // their earlier values.
                item.pageCount = database.pageDao().countPages(item.scanFile.id!!)
                val firstPage = database.pageDao().getFirstPage(item.scanFile.id!!)!!
                // Joins the page folder and scanned name with a slash, so folder "scan_1" and name
                // "a.jpg" give "scan_1/a.jpg".
                item.thumbnail = firstPage.pageFolder + "/" + firstPage.scanned
                item.firstPageUpdateAt = firstPage.updateAt
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            }
            item
        }
    }

    /**
     * Runs attachPageInfo once for each emitted list, after the database result arrives and on the
     * thread that delivers it.
     */
    fun attachDetails(source: Single<List<ScanFileWithDetail>>): Single<List<ScanFileWithDetail>> {
        return source.flatMap { items -> loadDetailsFlow(this, items) }
    }

    /**
     * Does the same for an Observable source, so each new list from a live query is enriched
     * before it reaches subscribers.
     */
    fun attachDetailsObservable(source: Observable<List<ScanFileWithDetail>>): Observable<List<ScanFileWithDetail>> {
        return source.flatMap { items -> loadDetailsObservable(this, items) }
    }

    /**
     * Passes the id list together with its size, and a repeated id counts twice in that size.
     */
    override fun getTagsOfScanFilesAsync(scanFileIds: List<Int>): Single<List<TagEntity>> = database.scanFileTagCrossRefDao().getTagsForScanFilesMatchingAll(scanFileIds, scanFileIds.size)

    /**
     * Removes the tag links of every listed file and returns the deleted count synchronously.
     */
    override fun deleteTagsOfScanFiles(scanFileId: List<Int>): Int = database.scanFileTagCrossRefDao().deleteScanFileTagsByIds(scanFileId)

    override fun insertScanFileTagsAsync(items: List<ScanFileTagCrossRef>): Single<List<Long>> = database.scanFileTagCrossRefDao().insertScanFileTags(items)

    override fun insertScanFileTags(items: List<ScanFileTagCrossRef>): List<Long> = database.scanFileTagCrossRefDao().insertScanFileTagsBlocking(items)

    /**
     * Blocking form of getScanFilesDetailAsync, with page info attached on the caller's thread.
     */
    override fun getScanFilesDetail(ids: List<Int>): List<ScanFileWithDetail> = attachPageInfo(database.scanFileWithDetailDao().findByIds(ids))

    /**
     * Blocking tag listing; the whole query text is built here, with tagId inserted as a number
     * and no bound arguments.
     */
    override fun getScanFilesByTag(sortBy: SortOrder, tagId: Int): List<ScanFileWithDetail> {
        val orderClause = StringBuilder().apply {
            append("ORDER BY ")
            append(
                when (sortBy) {
                    SortOrder.NameAZ -> "name ASC"
                    SortOrder.NameZA -> "name DESC"
                    SortOrder.ModifyTimeDSC -> "datetime(updateAt) DESC"
                    SortOrder.ModifyTimeASC -> "datetime(updateAt) ASC"
                    SortOrder.CreateTimeDSC -> "datetime(createAt) DESC"
                    SortOrder.CreateTimeASC -> "datetime(createAt) ASC"
                }
            )
        }.toString()

        // tagId -2 selects every file, -1 the files without a tag, anything else the files with that tag
        val joinRef = "INNER JOIN ScanFileTagCrossRef ON scan_file.id = ScanFileTagCrossRef.id"
        // Example: tagId 4 with NameZA gives SELECT * FROM scan_file INNER JOIN
        // ScanFileTagCrossRef ON scan_file.id = ScanFileTagCrossRef.id WHERE
        // ScanFileTagCrossRef.tagId = 4 ORDER BY name DESC.
        val sql = when (tagId) {
            AllDocsItem.ALL_DOCS_ID -> "SELECT * FROM scan_file $orderClause"
            // NOT IN keeps only the files whose id appears in no cross-ref row.
            UngroupItem.UNGROUP_ID -> "SELECT * FROM scan_file WHERE id NOT IN (SELECT id FROM ScanFileTagCrossRef) $orderClause"
            else -> "SELECT * FROM scan_file $joinRef WHERE ScanFileTagCrossRef.tagId = $tagId $orderClause"
        }
        val query = SimpleSQLiteQuery(sql, null)

        return attachPageInfo(database.scanFileWithDetailDao().queryScanFiles(query))
    }

    /**
     * Works like getScanFilesByTagAsync, but first restricts the rows to the given ids.
     */
    override fun getScanFilesByIdsAndTagAsync(ids: List<Int>, sortBy: SortOrder, tagId: Int): Single<List<ScanFileWithDetail>> {
        // Example: ids [3, 7] become (3,7), giving WHERE scan_file.id in (3,7).
        val idList = ids.joinToString(",", "(", ")")
        // Built as a StringBuilder so a branch below can append its extra condition; when
        // evaluates only the matching branch, so at most one condition is added.
        val whereClause = StringBuilder("WHERE scan_file.id in $idList")

        val orderClause = StringBuilder().apply {
            append("ORDER BY ")
            append(
                when (sortBy) {
                    SortOrder.NameAZ -> "name ASC"
                    SortOrder.NameZA -> "name DESC"
                    SortOrder.ModifyTimeDSC -> "datetime(updateAt) DESC"
                    SortOrder.ModifyTimeASC -> "datetime(updateAt) ASC"
                    SortOrder.CreateTimeDSC -> "datetime(createAt) DESC"
                    SortOrder.CreateTimeASC -> "datetime(createAt) ASC"
                }
            )
        }.toString()

        val joinRef = "INNER JOIN ScanFileTagCrossRef ON scan_file.id = ScanFileTagCrossRef.id"
        val sql = when (tagId) {
            AllDocsItem.ALL_DOCS_ID -> "SELECT * FROM scan_file $whereClause $orderClause"
            // The extra condition joins the id filter with AND, so a row must meet both.
            UngroupItem.UNGROUP_ID -> "SELECT * FROM scan_file ${whereClause.append(" AND id NOT IN (SELECT id FROM ScanFileTagCrossRef)")} $orderClause"
            else -> "SELECT * FROM scan_file $joinRef ${whereClause.append(" AND ScanFileTagCrossRef.tagId = $tagId")} $orderClause"
        }
        val query = SimpleSQLiteQuery(sql, null)

        // The finished query goes to observeQuery, and page info is then added by attachDetails.
        return attachDetails(database.scanFileWithDetailDao().observeQuery(query))
    }

    /**
     * Reactive form of getScanFilesByTag with the same three tag cases; page info is added by
     * attachDetails.
     */
    override fun getScanFilesByTagAsync(sortBy: SortOrder, tagId: Int): Single<List<ScanFileWithDetail>> {
        val orderClause = StringBuilder().apply {
            append("ORDER BY ")
            append(
                when (sortBy) {
                    SortOrder.NameAZ -> "name ASC"
                    SortOrder.NameZA -> "name DESC"
                    SortOrder.ModifyTimeDSC -> "datetime(updateAt) DESC"
                    SortOrder.ModifyTimeASC -> "datetime(updateAt) ASC"
                    SortOrder.CreateTimeDSC -> "datetime(createAt) DESC"
                    SortOrder.CreateTimeASC -> "datetime(createAt) ASC"
                }
            )
        }.toString()

        val joinRef = "INNER JOIN ScanFileTagCrossRef ON scan_file.id = ScanFileTagCrossRef.id"
        val sql = when (tagId) {
            AllDocsItem.ALL_DOCS_ID -> "SELECT * FROM scan_file $orderClause"
            UngroupItem.UNGROUP_ID -> "SELECT * FROM scan_file WHERE id NOT IN (SELECT id FROM ScanFileTagCrossRef) $orderClause"
            else -> "SELECT * FROM scan_file $joinRef WHERE ScanFileTagCrossRef.tagId = $tagId $orderClause"
        }
        val query = SimpleSQLiteQuery(sql, null)
        return attachDetails(database.scanFileWithDetailDao().observeQuery(query))
    }

    /**
     * Lists all files in the chosen order, with no filter.
     */
    override fun getAllScanFilesSorted(sortBy: SortOrder): Single<List<ScanFileWithDetail>> {
        val sql = "SELECT * FROM scan_file ORDER BY " +
                when (sortBy) {
                    SortOrder.NameAZ -> "name ASC"
                    SortOrder.NameZA -> "name DESC"
                    SortOrder.ModifyTimeDSC -> "datetime(updateAt) DESC"
                    SortOrder.ModifyTimeASC -> "datetime(updateAt) ASC"
                    SortOrder.CreateTimeDSC -> "datetime(createAt) DESC"
                    SortOrder.CreateTimeASC -> "datetime(createAt) ASC"
                }

        val query = SimpleSQLiteQuery(sql, null)
        return attachDetails(database.scanFileWithDetailDao().observeQuery(query))
    }

    override fun updateScanFileOrientation(id: Int, orientation: Int): Single<Int> = database.scanFileDao().updateOrientation(id, orientation)

    override fun getScanFileById(id: Int): ScanFile = database.scanFileDao().getScanFile(id)

    /**
     * searchScanFilesAsync delivers one enriched result, while searchScanFilesFlow enriches each
     * list that observeByName emits.
     */
    override fun searchScanFilesAsync(query: String): Single<List<ScanFileWithDetail>> = attachDetails(database.scanFileWithDetailDao().searchByName(query))

    override fun searchScanFilesFlow(query: String): Observable<List<ScanFileWithDetail>> = attachDetailsObservable(database.scanFileWithDetailDao().observeByName(query))

    override fun deleteScanFilesAsync(scanFiles: List<ScanFile>): Single<Int> = database.scanFileDao().deleteAll(scanFiles)

    override fun getScanFilesSortedByIdsAsync(ids: List<Int>, sortBy: SortOrder): Single<List<ScanFileWithDetail>> {
        // ids.toString() produces the form [1, 2], and swapping the brackets turns it into (1, 2)
        // for the IN list, so this depends on List's toString format.
        val joined = ids.toString().replace('[', '(').replace(']', ')')
        val sql = "SELECT * FROM scan_file WHERE id IN $joined ORDER BY " +
                when (sortBy) {
                    SortOrder.NameAZ -> "name ASC"
                    SortOrder.NameZA -> "name DESC"
                    SortOrder.ModifyTimeDSC -> "datetime(updateAt) DESC"
                    SortOrder.ModifyTimeASC -> "datetime(updateAt) ASC"
                    SortOrder.CreateTimeDSC -> "datetime(createAt) DESC"
                    SortOrder.CreateTimeASC -> "datetime(createAt) ASC"
                }

        val query = SimpleSQLiteQuery(sql, null)
        return attachDetails(database.scanFileWithDetailDao().observeQuery(query))
    }

    override fun updateScanFileIncludePadding(id: Int, includePadding: Boolean): Single<Int> = database.scanFileDao().updateIncludePadding(id, includePadding)
}

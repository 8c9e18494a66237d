/*
 * Implements FolderRepository by one-line delegation to two DAOs taken from the given AppDatabase
 * at construction: folder rows go through folderDao, and the folder-with-children view goes
 * through folderChildDao. No caching or extra logic sits in between, so each call's threading and
 * result are whatever the DAO method provides.
 */
package app.data

import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Folder
import app.room.dao.FolderChildDao
import app.room.dao.FolderDao

class FolderRepositoryImpl(
    private val db: AppDatabase
) : FolderRepository {

    /**
     * Both DAO fields are fetched once and are public, so other code can reach the DAOs directly
     * and bypass this repository.
     */
    val folderDao: FolderDao = db.folderDao()
    val folderChildDao: FolderChildDao = db.folderChildDao()

    override fun updateFolder(folder: Folder) = folderDao.update(folder)
    override fun updateFolderRx(folder: Folder) = folderDao.rxUpdate(folder)

    override fun getChildren(parent: Long) = folderDao.getByParent(parent)
    /**
     * This is a getter, not a stored value, so every read of all runs getAllFoldersSync again.
     */
    override val all: List<Folder>
        get() = folderDao.getAllFoldersSync()
    override fun findByParentAndName(parent: Long?, folderName: String) = folderDao.findByParentAndName(parent, folderName)
    override fun insertFolder(folder: Folder) = folderDao.insertOrReplace(folder) // plain INSERT; the DAO's insert() replaces
    override fun insertFolderRx(folder: Folder) = folderDao.rxInsert(folder)
    override fun findById(id: Long) = folderDao.findById(id)
    override fun get(id: Long) = folderDao.get(id)
    override fun deleteById(id: Long) = folderDao.deleteById(id)
    override fun findByIds(ids: List<Long>) = folderDao.findFoldersByIds(ids)
    override fun observeAll() = folderDao.getAllFolders()
    override fun insertFolders(folders: List<Folder>) = folderDao.insertAll(folders)
    override fun insertFoldersRx(folders: List<Folder>) = folderDao.rxInsertAll(folders)
    override fun deleteByIdsRx(ids: List<Long>) = folderDao.rxDeleteByIds(ids)
    override fun getByIds(ids: List<Long>) = folderDao.getFoldersByIds(ids)
    override fun deleteByIdRx(id: Long) = folderDao.rxDeleteById(id)
    override fun deleteByIds(ids: List<Long>) = folderDao.deleteByIds(ids)

    // Folder & Child
    override fun getFolderWithChildren(id: Long) = folderChildDao.findFolderAndChild(id)!!
    /**
     * Unlike getFolderWithChildren, this has no !!, so a missing folder surfaces however the DAO's
     * Single reports it.
     */
    override fun observeFolderWithChildren(id: Long) = folderChildDao.observeFolderAndChild(id)
}

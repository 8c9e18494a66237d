package app.data

import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Folder
import app.room.dao.FolderChildDao
import app.room.dao.FolderDao

/**
 * Passes every call straight to a DAO from db and adds no caching or checks of its own.
 */
class FolderRepositoryImpl(
    private val db: AppDatabase
) : FolderRepository {

    /**
     * Both DAOs are fetched once at construction and reused for every call.
     */
    val folderDao: FolderDao = db.folderDao()
    val folderChildDao: FolderChildDao = db.folderChildDao()

    override fun updateFolder(folder: Folder) = folderDao.updateFolder(folder)
    override fun updateFolderRx(folder: Folder) = folderDao.updateFolderRx(folder)

    override fun getChildren(parent: Long) = folderDao.getChildren(parent)
    /**
     * This is a getter, so each read queries folderDao again instead of holding a list.
     */
    override val all: List<Folder>
        get() = folderDao.all
    override fun findByParentAndName(parent: Long?, folderName: String) = folderDao.findByParentAndName(parent, folderName)
    override fun insertFolder(folder: Folder) = folderDao.insertFolder(folder)
    override fun insertFolderRx(folder: Folder) = folderDao.insertFolderRx(folder)
    override fun findById(id: Long) = folderDao.findById(id)
    override fun get(id: Long) = folderDao.get(id)
    override fun deleteById(id: Long) = folderDao.deleteById(id)
    override fun findByIds(ids: List<Long>) = folderDao.findByIds(ids)
    override fun observeAll() = folderDao.observeAll()
    override fun insertFolders(folders: List<Folder>) = folderDao.insertFolders(folders)
    override fun insertFoldersRx(folders: List<Folder>) = folderDao.insertFoldersRx(folders)
    override fun deleteByIds(ids: List<Long>) = folderDao.deleteByIds(ids)
    override fun getByIds(ids: List<Long>) = folderDao.getByIds(ids)
    override fun countChildren(id: Long) = folderDao.countChildren(id)
    override fun countByIds(ids: List<Long>) = folderDao.countByIds(ids)

    // Folder & Child
    override fun getFolderWithChildren(id: Long) = folderChildDao.getFolderWithChildren(id)
    /**
     * Both with-children lookups go through folderChildDao, not folderDao.
     */
    override fun observeFolderWithChildren(id: Long) = folderChildDao.observeFolderWithChildren(id)
}

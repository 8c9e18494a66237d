/*
 * Describes folder storage over the Folder and FolderAndChild Room entities; FolderRepositoryImpl
 * implements it by forwarding each method to FolderDao or FolderChildDao. Most operations come in
 * pairs, one returning its value on the calling thread and one wrapping it in a Single for the
 * caller to subscribe to.
 */
package app.data

/**
 * Plain methods return their result directly; the Rx, observe and several other variants wrap it
 * in io.reactivex.Single.
 */
interface FolderRepository {
    val all: kotlin.collections.List<com.elrelin.camscanner.room.entities.Folder>
    /**
     * This returns a Single, so it yields one snapshot of the folders and then completes rather
     * than following later changes.
     */
    fun observeAll(): io.reactivex.Single<kotlin.collections.List<com.elrelin.camscanner.room.entities.Folder>>
    /**
     * FolderRepositoryImpl asserts this lookup with !!, so an id that has no folder throws
     * NullPointerException instead of returning null.
     */
    fun getFolderWithChildren(id: Long): com.elrelin.camscanner.room.entities.FolderAndChild
    fun observeFolderWithChildren(id: Long): io.reactivex.Single<com.elrelin.camscanner.room.entities.FolderAndChild>
    fun updateFolder(folder: com.elrelin.camscanner.room.entities.Folder): kotlin.Int
    fun updateFolderRx(folder: com.elrelin.camscanner.room.entities.Folder): io.reactivex.Single<kotlin.Int>
    fun getChildren(parent: kotlin.Long): kotlin.collections.List<com.elrelin.camscanner.room.entities.Folder>
    /**
     * Returns a list rather than one folder, so callers must handle zero matches or several
     * matches for the same parent and name.
     */
    fun findByParentAndName(parent: kotlin.Long?, folderName: kotlin.String): kotlin.collections.List<com.elrelin.camscanner.room.entities.Folder>
    fun insertFolder(folder: com.elrelin.camscanner.room.entities.Folder): kotlin.Long
    fun insertFolderRx(folder: com.elrelin.camscanner.room.entities.Folder): io.reactivex.Single<kotlin.Long>
    fun findById(id: kotlin.Long): com.elrelin.camscanner.room.entities.Folder?
    fun get(id: kotlin.Long): io.reactivex.Single<com.elrelin.camscanner.room.entities.Folder>
    fun deleteById(id: kotlin.Long): kotlin.Int
    fun findByIds(ids: kotlin.collections.List<kotlin.Long>): kotlin.collections.List<com.elrelin.camscanner.room.entities.Folder>
    fun insertFolders(folders: kotlin.collections.List<com.elrelin.camscanner.room.entities.Folder>): kotlin.collections.List<kotlin.Long>
    fun insertFoldersRx(folders: kotlin.collections.List<com.elrelin.camscanner.room.entities.Folder>): io.reactivex.Single<kotlin.collections.List<kotlin.Long>>
    fun deleteByIdsRx(ids: kotlin.collections.List<kotlin.Long>): io.reactivex.Single<kotlin.Int>
    fun getByIds(ids: kotlin.collections.List<kotlin.Long>): io.reactivex.Single<kotlin.collections.List<com.elrelin.camscanner.room.entities.Folder>>
    fun deleteByIds(ids: kotlin.collections.List<kotlin.Long>): kotlin.Int
    fun deleteByIdRx(id: kotlin.Long): io.reactivex.Single<kotlin.Int>
}

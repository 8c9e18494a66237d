/*
 * @Transaction makes Room read the folder row and its related child rows in one transaction, so
 * they match. A missing id gives null or a failing Single.
 */
package app.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.elrelin.camscanner.room.entities.FolderAndChild
import io.reactivex.Single

/** A folder with its direct sub-folders and documents. */
@Dao
interface FolderChildDao {
    @Transaction
    @Query("SELECT * FROM folder_table WHERE id = :id LIMIT 1")
    fun findFolderAndChild(id: Long): FolderAndChild?

    @Transaction
    @Query("SELECT * FROM folder_table WHERE id = :id LIMIT 1")
    fun observeFolderAndChild(id: Long): Single<FolderAndChild>
}

/*
 * Serves favorite and recent PDF records by forwarding each FavoritePdfDao call to the shared
 * AppDatabase: favorite calls go to favoritePdfDao and recent calls go to recentPdfDao. Methods
 * that return a plain value or Int run the query when they are called, while the others return
 * Single, Maybe or Flowable for the caller to subscribe to. getAllFiles alone reads the device
 * MediaStore instead of the database.
 */
package app.data

import android.content.Context
import app.pdf2.PdfFileScanner
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.FavoritePDF
import com.elrelin.camscanner.room.entities.RecentPDF
import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.Maybe
import model.PdfFile

class FavoritePdfRepository(
    val context: Context
) : FavoritePdfDao {

    /**
     * Obtained once for each repository from AppDatabase.getInstance, so every DAO call below goes
     * through this one instance.
     */
    private val database = AppDatabase.getInstance(context)

    override fun findFavoriteByPath(path: String): FavoritePDF? =
        database.favoritePdfDao().findByPath(path)

    override fun findFavoriteById(id: Long): Maybe<FavoritePDF> =
        database.favoritePdfDao().findSingleById(id)

    override fun findFavoriteByPathAsync(path: String): Maybe<FavoritePDF> =
        database.favoritePdfDao().findSingleByPath(path)

    override fun insertFavorite(favoritePDF: FavoritePDF): Single<Long> =
        database.favoritePdfDao().insert(favoritePDF)

    override fun deleteFavoriteByPath(path: String): Single<Int> =
        database.favoritePdfDao().removeByPath(path)

    override fun deleteFavoritesByPaths(paths: List<String>): Int =
        database.favoritePdfDao().removeByPaths(paths)

    override fun deleteFavoriteById(id: Long): Single<Int> =
        database.favoritePdfDao().removeById(id)

    /**
     * Synchronous counterpart of removeRecentsByPaths: it runs the same delete on the recent
     * table, but the Int comes back directly on the calling thread.
     */
    override fun deleteRecentsByPaths(paths: List<String>): Int =
        database.recentPdfDao().deleteByPaths(paths)

    override fun removeRecentsByPaths(paths: List<String>): Single<Int> =
        database.recentPdfDao().deleteByPathsAsync(paths)

    override fun getAllFavorites(): Flowable<List<FavoritePDF>> =
        database.favoritePdfDao().observeAll()

    override fun clearRecent(): Single<Int> =
        database.recentPdfDao().deleteAllAsync()

    override fun insertRecent(recent: RecentPDF): Single<Long> =
        database.recentPdfDao().insertAsync(recent)

    override fun getAllRecents(): Flowable<List<RecentPDF>> =
        database.recentPdfDao().getAllRecentPdfs()

    override fun getAllFiles(): Single<List<PdfFile>> =
        Single.create {
            // The scan runs inside create, so it repeats on every subscription and on the
            // subscribing thread; RxJava's create passes an exception thrown here to the
            // subscriber's onError.
            PdfFileScanner.loadPdfsFromMediaStore(context).also { files ->
                it.onSuccess(files)
            }
        }

    override fun removeRecentByPath(path: String): Single<Int> =
        database.recentPdfDao().deleteByPathAsync(path)
}

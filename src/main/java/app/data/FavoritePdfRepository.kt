package app.data

import android.content.Context
import app.pdf2.PdfFileScanner
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.FavoritePDF
import com.elrelin.camscanner.room.entities.RecentPDF
import dg.k0_2
import dg.l_2
import dg.s_2
import model.PdfFile

/**
 * Serves both favorite and recent PDF calls through a single FavoritePdfDao interface, delegating
 * each one to the database DAOs.
 */
class FavoritePdfRepository(
    val context: Context
) : FavoritePdfDao {

    /**
     * The database instance is looked up once from context when the repository is constructed.
     */
    private val database = AppDatabase.getInstance(context)

    override fun findFavoriteByPath(path: String): FavoritePDF? =
        database.favoritePdfDao().findFavoriteByPath(path)

    override fun findFavoriteById(id: Long): s_2<FavoritePDF> =
        database.favoritePdfDao().findFavoriteById(id)

    override fun findFavoriteByPathAsync(path: String): s_2<FavoritePDF> =
        database.favoritePdfDao().findFavoriteByPathAsync(path)

    override fun insertFavorite(favoritePDF: FavoritePDF): k0_2<Long> =
        database.favoritePdfDao().insertFavorite(favoritePDF)

    override fun deleteFavoriteByPath(path: String): k0_2<Int> =
        database.favoritePdfDao().deleteFavoriteByPath(path)

    override fun deleteFavoritesByPaths(paths: List<String>): Int =
        database.favoritePdfDao().deleteFavoritesByPaths(paths)

    override fun deleteFavoriteById(id: Long): k0_2<Int> =
        database.favoritePdfDao().deleteFavoriteById(id)

    override fun countFavoritesByPaths(paths: List<String>): Int =
        database.recentPdfDao().countFavoritesByPaths(paths)

    override fun removeFavoritesByPaths(paths: List<String>): k0_2<Int> =
        database.recentPdfDao().removeFavoritesByPaths(paths)

    override fun getAllFavorites(): l_2<List<FavoritePDF>> =
        database.favoritePdfDao().getAllFavorites()

    override fun countFavorites(): k0_2<Int> =
        database.recentPdfDao().countFavorites()

    override fun insertRecent(recent: RecentPDF): k0_2<Long> =
        database.recentPdfDao().insertRecent(recent)

    override fun getAllRecents(): l_2<List<RecentPDF>> =
        database.recentPdfDao().getAllRecents()

    override fun getRecentFileSummaries(): k0_2<List<PdfFile>> =
        k0_2.B {
            // onSuccess receives whatever list the scan returns, including an empty one.
            PdfFileScanner.loadPdfsFromMediaStore(context).also { files ->
                it.onSuccess(files)
            }
        }

    override fun removeRecentByPath(path: String): k0_2<Int> =
        database.recentPdfDao().removeRecentByPath(path)
}

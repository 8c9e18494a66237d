package app.data

import com.elrelin.camscanner.room.entities.FavoritePDF
import com.elrelin.camscanner.room.entities.RecentPDF
import dg.k0_2
import dg.l_2
import dg.s_2
import model.PdfFile

/**
 * Covers both favorite and recent PDFs. Lookup and removal by path each come in a plain form and a
 * form returning s_2 or k0_2.
 */
interface FavoritePdfDao {
    fun findFavoriteByPath(path: String): FavoritePDF?

    fun getAllFavorites(): l_2<List<FavoritePDF>>

    fun insertFavorite(favoritePDF: FavoritePDF): k0_2<Long>

    fun findFavoriteById(id: Long): s_2<FavoritePDF>

    fun findFavoriteByPathAsync(path: String): s_2<FavoritePDF>

    fun deleteFavoriteByPath(path: String): k0_2<Int>

    fun deleteFavoriteById(id: Long): k0_2<Int>

    fun deleteFavoritesByPaths(paths: List<String>): Int

    fun removeFavoritesByPaths(paths: List<String>): k0_2<Int>

    fun countFavoritesByPaths(paths: List<String>): Int

    fun countFavorites(): k0_2<Int>

    fun getAllRecents(): l_2<List<RecentPDF>>

    fun insertRecent(recent: RecentPDF): k0_2<Long>

    fun removeRecentByPath(path: String): k0_2<Int>

    fun getRecentFileSummaries(): k0_2<List<PdfFile>>
}

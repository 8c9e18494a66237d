/*
 * Declares the storage contract for favorite and recent PDF entries, plus a listing of PDF files.
 * Favorites and recents are each read as a Flowable list, added through calls returning Single,
 * and removed by path, by id or by a list of paths. The default methods at the end only forward to
 * the core members under other names. The two type aliases let callers refer to this same
 * interface by other names.
 */
package app.data

import com.elrelin.camscanner.room.entities.FavoritePDF
import com.elrelin.camscanner.room.entities.RecentPDF
import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.Maybe
import model.PdfFile

/**
 * Covers both favorite and recent PDFs. Lookup and removal by path each come in a plain form and a
 * form returning Maybe or Single.
 */
interface FavoritePdfDao {
    /**
     * Signals a missing favorite with null rather than with an empty Maybe.
     */
    fun findFavoriteByPath(path: String): FavoritePDF?

    fun getAllFavorites(): Flowable<List<FavoritePDF>>

    fun insertFavorite(favoritePDF: FavoritePDF): Single<Long>

    fun findFavoriteById(id: Long): Maybe<FavoritePDF>

    fun findFavoriteByPathAsync(path: String): Maybe<FavoritePDF>

    fun deleteFavoriteByPath(path: String): Single<Int>

    fun deleteFavoriteById(id: Long): Single<Int>

    /**
     * Returns the affected count directly, unlike the single-path deletes, which return Single.
     */
    fun deleteFavoritesByPaths(paths: List<String>): Int

    fun removeRecentsByPaths(paths: List<String>): Single<Int>

    /**
     * Differs from removeRecentsByPaths only in returning a plain count instead of a Single.
     */
    fun deleteRecentsByPaths(paths: List<String>): Int

    fun clearRecent(): Single<Int>

    fun getAllRecents(): Flowable<List<RecentPDF>>

    fun insertRecent(recent: RecentPDF): Single<Long>

    fun removeRecentByPath(path: String): Single<Int>

    fun getAllFiles(): Single<List<PdfFile>>

    // Names some callers use for the members above.
    fun getAll(): Single<List<PdfFile>> = getAllFiles()
    fun getFavorites(): Flowable<List<FavoritePDF>> = getAllFavorites()
    fun getRecentPdfs(): Flowable<List<RecentPDF>> = getAllRecents()
    fun addFavorite(favoritePDF: FavoritePDF): Single<Long> = insertFavorite(favoritePDF)
    fun removeFavorite(path: String): Single<Int> = deleteFavoriteByPath(path)
    fun removeRecent(path: String): Single<Int> = removeRecentByPath(path)
}

/**
 * Both aliases name FavoritePdfDao itself, so one implementation serves all three names.
 */
typealias PdfRepository = FavoritePdfDao
typealias PdfFileRepository = FavoritePdfDao

// STORE-TEST
package app.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.elrelin.camscanner.room.entities.FavoritePDF
import com.elrelin.camscanner.room.entities.RecentPDF
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PdfRepositoryTest {
    private lateinit var repository: PdfRepository

    @Before
    fun setUp() {
        testing.freshDatabase()
        // The tests reach the concrete repository only through the PdfRepository interface.
        repository = FavoritePdfRepository(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun addsAndRemovesFavourites() {
        // Each write is blocked on before the next one, so both favourites exist before the reads.
        repository.addFavorite(FavoritePDF(path = "/docs/a.pdf", favoriteTime = "2024-01-01")).subscribeOn(Schedulers.io()).blockingGet()
        repository.addFavorite(FavoritePDF(path = "/docs/b.pdf", favoriteTime = "2024-01-02")).subscribeOn(Schedulers.io()).blockingGet()
        assertNotNull(repository.findFavoriteByPathAsync("/docs/a.pdf").subscribeOn(Schedulers.io()).blockingGet())
        // blockingFirst takes the stream's first emission, which is the list as it stands now.
        assertEquals(2, repository.getFavorites().subscribeOn(Schedulers.io()).blockingFirst().size)

        // removeFavorite yields the number of rows removed, which is one for a single stored path.
        assertEquals(1, repository.removeFavorite("/docs/a.pdf").subscribeOn(Schedulers.io()).blockingGet())
        assertEquals(listOf("/docs/b.pdf"), repository.getFavorites().subscribeOn(Schedulers.io()).blockingFirst().map { it.path })
    }

    @Test
    fun keepsOneRecentPerPathNewestFirstAndClears() {
        // "/a.pdf" is inserted twice, at times 1 and 3; "/b.pdf" at time 2.
        for ((path, time) in listOf("/a.pdf" to 1L, "/b.pdf" to 2L, "/a.pdf" to 3L))
            repository.insertRecent(RecentPDF(null, path, time)).subscribeOn(Schedulers.io()).blockingGet()
        // One row per path is kept, and "/a.pdf" with its newer time 3 sorts ahead of "/b.pdf" at
        // 2.
        assertEquals(listOf("/a.pdf", "/b.pdf"), repository.getRecentPdfs().subscribeOn(Schedulers.io()).blockingFirst().map { it.path })

        // Removing "/b.pdf" leaves one row, so clearing then reports one deleted row and the list
        // is empty.
        assertEquals(1, repository.removeRecent("/b.pdf").subscribeOn(Schedulers.io()).blockingGet())
        assertEquals(1, repository.clearRecent().subscribeOn(Schedulers.io()).blockingGet())
        assertEquals(0, repository.getRecentPdfs().subscribeOn(Schedulers.io()).blockingFirst().size)
    }
}

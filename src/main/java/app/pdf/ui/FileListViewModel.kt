package app.pdf.ui

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.s0_2
import app.base.BaseViewModel
import app.data.FavoritePdfRepository
import app.data.PdfRepository
import app.pdf2.AnalyticsLogger
import app.pdf2.AppSettings
import app.pdf2.ScanFiles
import app.util.SingleLiveEvent
import com.elrelin.camscanner.room.entities.FavoritePDF
import com.elrelin.camscanner.room.entities.RecentPDF
import dg.l_2
import dg.n0_2
import gg.a_2
import ji.r_2
import li.e_2
import li.f_2
import model.PdfFile
import java.io.File

class FileListViewModel(application: Application) : BaseViewModel(application) {
    private val tag = FileListViewModel::class.simpleName

    private val repository: PdfRepository by lazy { FavoritePdfRepository(application) }
    private val disposables by lazy { ig.b_2() }

    private val _allFiles = s0_2<List<PdfFile>>()
    val allFiles: LiveData<List<PdfFile>> get() = _allFiles

    private val fileList: ArrayList<PdfFile> = ArrayList()

    private val _showProgress = s0_2<Boolean>()
    val showProgress: LiveData<Boolean> get() = _showProgress

    val loading = s0_2<Boolean>(false)
    val firstLoad = s0_2<Boolean>(false)

    private val favoriteList: ArrayList<FavoritePDF> = ArrayList()

    val favoriteFiles = s0_2<List<PdfFile>>()
    val recentFiles = s0_2<List<PdfFile>>()
    private val recentList: ArrayList<RecentPDF> = ArrayList()

    private val allFilesSubject: e_2<List<PdfFile>> = e_2.o8()
    private val favoritesSubject: e_2<List<FavoritePDF>> = e_2.o8()
    private val firstLoadSubject: f_2<Boolean> = f_2.p8()

    val errorEvent = SingleLiveEvent<String>()

    // Appends " (n)" when n loaded files already start with the same base name.
    fun uniqueFileName(file: PdfFile): String {
        val path = file.name
        val name = path.removeSuffix(".pdf")
        // For "scan.pdf" with "scan.pdf" and "scan (1).pdf" loaded, two names start with "scan",
        // giving "scan (2)". The match is by prefix, so "scanner.pdf" also counts.
        val filtered = fileList.filter { it.name.startsWith(name.trim()) }
        return if (filtered.isNotEmpty()) {
            "$name (${filtered.size})"
        } else {
            name
        }
    }

    private fun stripPdfExtension(string: String): String {
        return string.removeSuffix(".pdf")
    }

    fun observeData() {
        // Favorites are first loaded when loadAllFiles() signals success. That signal is completed
        // right after, so later loadAllFiles() calls do not trigger loadFavorites() again.
        ji.c_2.a(firstLoadSubject.E5 {
            loadFavorites()
        }, disposables)

        ji.c_2.a(allFilesSubject
            .E5 { fileList ->
                applyFavorites(fileList, favoriteList)
            }, disposables)

        ji.c_2.a(favoritesSubject
            .E5 { pdfFiles ->
                applyFavorites(fileList, pdfFiles)
                // Recents are loaded after favorites are applied, so applyRecents() can set isFav
                // from a filled favoriteList.
                loadRecents()
            }, disposables)

        // Runs after the three subscriptions above exist, so its success signal already has a
        // listener.
        loadAllFiles()
    }

    fun loadFavorites() {
        ji.c_2.a(r_2.i(repository.getFavorites()
            .o6(ki.b_2.d())
            .o4(a_2.c()),
            {
                pm.b_2.q(tag).e(it)
                errorEvent.q(it.message)
            },
            {},
            { pdfFiles ->
                favoriteList.clear()
                favoriteList.addAll(pdfFiles)
                favoritesSubject.onNext(favoriteList)
            }), disposables)
    }

    fun refreshFiles() {
        loading.q(true)
        repository.getAllFiles().d1(ki.b_2.d())
            .I0(a_2.c())
            .d(object : n0_2<List<PdfFile>> {
                override fun g(d: ig.c_2) {
                    disposables.c(d)
                }

                override fun onSuccess(files: List<PdfFile>) {
                    fileList.clear()
                    fileList.addAll(files)
                    // Unlike loadAllFiles(), this sends the new list through allFilesSubject. That
                    // re-applies the current favorites and updates allFiles.
                    allFilesSubject.onNext(files)
                    loading.q(false)
                }

                override fun onError(e: Throwable) {
                    loading.q(false)
                    throw e
                }
            })
    }

    fun loadAllFiles() {
        loading.q(true)
        repository.getAllFiles().d1(ki.b_2.d())
            .I0(a_2.c())
            .d(object : n0_2<List<PdfFile>> {
                override fun g(d: ig.c_2) {
                    disposables.c(d)
                }

                override fun onSuccess(files: List<PdfFile>) {
                    firstLoadSubject.onNext(true)
                    // After onComplete() the subject delivers nothing more, which limits the
                    // favorites load to the first success.
                    firstLoadSubject.onComplete()
                    fileList.clear()
                    fileList.addAll(files)
                    loading.q(false)
                }

                override fun onError(e: Throwable) {
                    loading.q(false)
                    throw e
                }
            })
    }

    fun loadRecents() {
        ji.c_2.a(r_2.i(repository.getRecentPdfs()
            .o6(ki.b_2.d())
            .o4(a_2.c()),
            {
                pm.b_2.q(tag).e(it)
                errorEvent.q(it.message)
            },
            {},
            { recentPdfFile ->
                recentList.clear()
                recentList.addAll(recentPdfFile)
                applyRecents(fileList, favoriteList, recentPdfFile)
            }), disposables)
    }

    // Marks favorites in a copy of the file list; favorites whose file is gone are removed.
    fun applyFavorites(fileList: List<PdfFile>, favPDFFile: List<FavoritePDF>) {
        val idsNeedRemove = mutableListOf<String>()
        // Only the copies are marked, so the PdfFile objects kept in fileList never get isFav set
        // here.
        val pdFiles = fileList.map { pdfFile -> pdfFile.copy() }
        val favs = favPDFFile.mapNotNull { favPDF ->
            val pdfFile = pdFiles.firstOrNull { it.path == favPDF.path }?.apply {
                isFav = true
            }
            if (pdfFile == null) {
                favPDF.path?.let { idsNeedRemove.add(it) }
            }
            pdfFile
        }
        favoriteFiles.q(favs)
        _allFiles.q(pdFiles)
        // Called even when nothing is missing, then with an empty list.
        repository.deleteFavoritesByPaths(idsNeedRemove)
    }

    // Resolves recents against the file list; recents whose file is gone are removed.
    fun applyRecents(fileList: List<PdfFile>, favPDFFile: List<FavoritePDF>, recentFile: List<RecentPDF>) {
        val idsNeedRemove = mutableListOf<String>()
        val pdFiles = fileList.map { pdfFile -> pdfFile.copy() }
        val recents = recentFile.mapNotNull { recentPDF ->
            val pdfFile = pdFiles.firstOrNull { it.path == recentPDF.path }?.apply {
                // isFav is recomputed from favPDFFile for each recent, so a file no longer in the
                // favorites shows as not favorite.
                isFav = favPDFFile.firstOrNull { it.path == recentPDF.path } != null
            }
            if (pdfFile == null) {
                idsNeedRemove.add(recentPDF.path!!)
            }
            pdfFile
        }
        recentFiles.q(recents)
        repository.countFavoritesByPaths(idsNeedRemove)
    }

    // Drops favorites that are not in the given list and no longer exist on disk, then emits the list.
    fun findMissingFiles(favPDFFile: List<PdfFile>): l_2<List<PdfFile>> {
        return l_2.z1(
            { emitter ->
                val idsNeedRemove = mutableListOf<String>()
                favoriteList.forEach { favPdf ->
                    val findFile = favPDFFile.firstOrNull { pdfFile -> pdfFile.path == favPdf.path }
                    // A favorite is dropped only when it is absent from the given list and its
                    // file is also gone from disk. A favorite whose file still exists is kept.
                    if (findFile == null) {
                        if (!File(favPdf.path!!).exists()) {
                            idsNeedRemove.add(favPdf.path!!)
                        }
                    }
                }
                repository.deleteFavoritesByPaths(idsNeedRemove)
                emitter.onNext(favPDFFile)
            }, dg.b_2.BUFFER
        )
    }

    fun removeFavorite(path: String) {
        ji.c_2.a(r_2.l(repository.removeFavorite(path)
            .d1(ki.b_2.d())
            .I0(a_2.c()),
            {
                pm.b_2.q(tag).e(it)
                errorEvent.q(it.message)
            },
            {
                // Zero affected rows means no stored row matched the path. This case is only
                // logged and is not reported through errorEvent.
                if (it == 0) {
                    AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_remove_fav_zero_row_effect", "")
                }
                pm.b_2.q(tag).a("Remove favorite $path, $it rows effects")
            }), disposables)
    }

    fun removeRecent(path: String) {
        ji.c_2.a(r_2.l(repository.removeRecent(path)
            .d1(ki.b_2.d())
            .I0(a_2.c()),
            {
                pm.b_2.q(tag).e(it)
                errorEvent.q(it.message)
            },
            {
                if (it == 0) {
                    AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_remove_recent_zero_row_effect", "")
                }
                pm.b_2.q(tag).a("Remove recent $path, $it rows effects")
            }), disposables)
    }

    fun setShowProgress(b: Boolean) {
        _showProgress.q(b)
        // The same flag is saved through setShowGridPdf, and restoreProgress() reads it back.
        AppSettings.setShowGridPdf(b)
    }

    fun restoreProgress() {
        _showProgress.q(AppSettings.showGridPdf)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription added to disposables, including load callbacks still
        // pending.
        disposables.d()
    }

    fun matchFavorites(favorites: List<FavoritePDF>): List<PdfFile> {
        // Null until allFiles has a value, which gives an empty result.
        val pdFiles = _allFiles.f()?.map { pdfFile -> pdfFile.copy() }

        val result = mutableListOf<PdfFile>()
        favorites.forEach { favPdf ->
            val file = pdFiles?.firstOrNull { it.path == favPdf.path }
            if (file != null) {
                file.isFav = true
                result.add(file)
            }
        }
        return result
    }

    fun addFavorite(path: String) {
        ji.c_2.a(r_2.l(repository.addFavorite(
            FavoritePDF(
                path = path,
                timeAdded = ScanFiles.currentTimestamp()
            )
        ).d1(ki.b_2.d())
            .I0(a_2.c()),
            {
                AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_add_fav_error", "")
                pm.b_2.q(tag).e(it)
                errorEvent.q(it.message)
            },
            {
                pm.b_2.q(tag).a("Add $path to fav, id = $it")
            }), disposables)
    }

    fun clearRecent() {
        ji.c_2.a(r_2.l(repository.clearRecent().d1(ki.b_2.d())
            .I0(a_2.c()),
            {
                errorEvent.q(it.message)
                pm.b_2.q(tag).e(it)
            },
            {}), disposables)
    }

    fun deleteFile(path: String) {
        val file = File(path)
        // The result of delete() is not checked. The favorite and recent rows are removed and the
        // list is reloaded either way.
        file.delete()
        removeFavorite(path)
        removeRecent(path)
        refreshFiles()
    }
}

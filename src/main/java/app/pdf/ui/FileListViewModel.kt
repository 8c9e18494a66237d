/*
 * Loads the PDF file list, favourites and recents for a file-list screen and publishes them as
 * LiveData. Repository queries run on the io scheduler and deliver on the main thread. observeData
 * wires three subjects so that the first successful file load starts the favourites query. Each
 * favourites result re-marks the file list and starts the recents query, and each refresh re-marks
 * the files with the cached favourites. Every subscription goes into one CompositeDisposable,
 * which is disposed in onCleared.
 */
package app.pdf.ui

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.FavoritePdfRepository
import app.data.PdfRepository
import app.pdf2.AnalyticsLogger
import app.pdf2.AppSettings
import app.pdf2.ScanFiles
import app.livedata.SingleLiveEvent
import com.elrelin.camscanner.room.entities.FavoritePDF
import com.elrelin.camscanner.room.entities.RecentPDF
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import timber.log.Timber
import model.PdfFile
import java.io.File

class FileListViewModel(application: Application) : BaseViewModel(application) {
    private val tag = FileListViewModel::class.java.simpleName

    private val repository: PdfRepository by lazy { FavoritePdfRepository(application) }
    private val disposables by lazy { CompositeDisposable() }

    private val _allFiles = MutableLiveData<List<PdfFile>>()
    val allFiles: LiveData<List<PdfFile>> get() = _allFiles

    /**
     * Cache of the last getAllFiles result. uniqueFileName and both apply steps read it.
     */
    private val fileList: ArrayList<PdfFile> = ArrayList()

    private val _showGrid = MutableLiveData<Boolean>()
    val showGrid: LiveData<Boolean> get() = _showGrid

    val loading = MutableLiveData<Boolean>(false)
    val firstLoad = MutableLiveData<Boolean>(false)

    private val favoriteList: ArrayList<FavoritePDF> = ArrayList()

    val favoriteFiles = MutableLiveData<List<PdfFile>>()
    val recentFiles = MutableLiveData<List<PdfFile>>()
    private val recentList: ArrayList<RecentPDF> = ArrayList()

    private val allFilesSubject: PublishSubject<List<PdfFile>> = PublishSubject.create()
    private val favoritesSubject: PublishSubject<List<FavoritePDF>> = PublishSubject.create()
    /**
     * This subject is completed right after the first successful load, so later onNext calls are
     * ignored and only that load starts loadFavorites. A subscriber that joins later still
     * receives the replayed signal.
     */
    private val firstLoadSubject: ReplaySubject<Boolean> = ReplaySubject.create()

    val errorEvent = SingleLiveEvent<String>()

    // Appends " (n)" when n loaded files already start with the same base name.
    fun uniqueFileName(file: PdfFile): String {
        val path = file.name
        val name = path.removeSuffix(".pdf")
        // Counts every loaded name with this prefix, the file itself included. With "scan.pdf" and
        // "scan (1).pdf" loaded, "scan.pdf" gives "scan (2)". A name such as "scanner.pdf" also
        // counts.
        val filtered = fileList.filter { it.name.startsWith(name.trim()) }
        return if (filtered.isNotEmpty()) {
            "$name (${filtered.size})"
        } else {
            name
        }
    }

    /**
     * Only the exact lower-case suffix is removed: "a.pdf" gives "a", but "a.PDF" comes back
     * unchanged.
     */
    fun stripPdfExtension(string: String): String {
        return string.removeSuffix(".pdf")
    }

    fun observeData() {
        // The subscriptions must exist before loadAllFiles runs, because PublishSubject drops
        // emissions that have no subscriber.
        disposables.add(firstLoadSubject.subscribe {
            loadFavorites()
        })

        disposables.add(allFilesSubject
            .subscribe { fileList ->
                applyFavorites(fileList, favoriteList)
            })

        disposables.add(favoritesSubject
            .subscribe { pdfFiles ->
                applyFavorites(fileList, pdfFiles)
                // Recents are queried only after favourites, because applyRecents needs
                // favoriteList to set isFav.
                loadRecents()
            })

        loadAllFiles()
    }

    fun loadFavorites() {
        // getFavorites may emit more than once. Each emission replaces favoriteList, re-marks the
        // files and starts another recents query.
        disposables.add(repository.getFavorites()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            {
                Timber.tag(tag).e(it)
                errorEvent.setValue(it.message)
            },
            {},
            { pdfFiles ->
                favoriteList.clear()
                favoriteList.addAll(pdfFiles)
                // The field list itself is passed on, not a copy, so later clear and addAll calls
                // change what the subscribers received.
                favoritesSubject.onNext(favoriteList)
            }))
    }

    /**
     * Unlike loadAllFiles, this publishes through allFilesSubject. The new list is re-marked with
     * the cached favourites, and neither favourites nor recents are queried again.
     */
    fun refreshFiles() {
        loading.setValue(true)
        repository.getAllFiles().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<PdfFile>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(files: List<PdfFile>) {
                    fileList.clear()
                    fileList.addAll(files)
                    allFilesSubject.onNext(files)
                    loading.setValue(false)
                }

                override fun onError(e: Throwable) {
                    loading.setValue(false)
                    Timber.tag(tag).e(e)
                    errorEvent.setValue(e.message)
                }
            })
    }

    fun loadAllFiles() {
        loading.setValue(true)
        repository.getAllFiles().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<PdfFile>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(files: List<PdfFile>) {
                    // The signal goes out before fileList is filled. The favourites result arrives
                    // later through the main-thread scheduler, after this callback has finished.
                    firstLoadSubject.onNext(true)
                    firstLoadSubject.onComplete()
                    // Nothing reaches _allFiles here; the list is published only once favourites
                    // arrive, through applyFavorites.
                    fileList.clear()
                    fileList.addAll(files)
                    loading.setValue(false)
                }

                override fun onError(e: Throwable) {
                    loading.setValue(false)
                    Timber.tag(tag).e(e)
                    errorEvent.setValue(e.message)
                }
            })
    }

    fun loadRecents() {
        disposables.add(repository.getRecentPdfs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            {
                Timber.tag(tag).e(it)
                errorEvent.setValue(it.message)
            },
            {},
            { recentPdfFile ->
                recentList.clear()
                recentList.addAll(recentPdfFile)
                // The cached fileList and favoriteList are used, so recents reflect the most
                // recent favourites result.
                applyRecents(fileList, favoriteList, recentPdfFile)
            }))
    }

    // Marks favorites in a copy of the file list; favorites whose file is gone are removed.
    fun applyFavorites(fileList: List<PdfFile>, favPDFFile: List<FavoritePDF>) {
        val idsNeedRemove = mutableListOf<String>()
        // The copies keep isFav changes out of lists published earlier. Every file in the list is
        // copied, so a file that is not a favourite keeps the isFav its copy was made with.
        val pdFiles = fileList.map { pdfFile -> pdfFile.copy() }
        // The result follows favourites order. With favourites [b, x] and files [a, b],
        // favoriteFiles is [b], and the path of x is queued for removal.
        val favs = favPDFFile.mapNotNull { favPDF ->
            val pdfFile = pdFiles.firstOrNull { it.path == favPDF.path }?.apply {
                isFav = true
            }
            if (pdfFile == null) {
                favPDF.path?.let { idsNeedRemove.add(it) }
            }
            pdfFile
        }
        favoriteFiles.setValue(favs)
        _allFiles.setValue(pdFiles)
        // This is called even when the list is empty.
        repository.deleteFavoritesByPaths(idsNeedRemove)
    }

    // Resolves recents against the file list; recents whose file is gone are removed.
    fun applyRecents(fileList: List<PdfFile>, favPDFFile: List<FavoritePDF>, recentFile: List<RecentPDF>) {
        val idsNeedRemove = mutableListOf<String>()
        val pdFiles = fileList.map { pdfFile -> pdfFile.copy() }
        val recents = recentFile.mapNotNull { recentPDF ->
            val pdfFile = pdFiles.firstOrNull { it.path == recentPDF.path }?.apply {
                // A recent is marked a favourite when any favourite has the same path.
                isFav = favPDFFile.firstOrNull { it.path == recentPDF.path } != null
            }
            if (pdfFile == null) {
                // A recent with a null path throws here, whereas applyFavorites skips null
                // favourite paths.
                idsNeedRemove.add(recentPDF.path!!)
            }
            pdfFile
        }
        recentFiles.setValue(recents)
        repository.deleteRecentsByPaths(idsNeedRemove)
    }

    // Drops favorites that are not in the given list and no longer exist on disk, then emits the list.
    fun findMissingFiles(favPDFFile: List<PdfFile>): Flowable<List<PdfFile>> {
        // The body runs on each subscription, on the subscriber's thread, and does disk checks. It
        // emits the given list once and never completes.
        return Flowable.create(
            { emitter ->
                val idsNeedRemove = mutableListOf<String>()
                favoriteList.forEach { favPdf ->
                    val findFile = favPDFFile.firstOrNull { pdfFile -> pdfFile.path == favPdf.path }
                    if (findFile == null) {
                        // A favourite is dropped only when it is absent from the given list and
                        // its file is also missing on disk.
                        if (!File(favPdf.path!!).exists()) {
                            idsNeedRemove.add(favPdf.path!!)
                        }
                    }
                }
                repository.deleteFavoritesByPaths(idsNeedRemove)
                emitter.onNext(favPDFFile)
            }, BackpressureStrategy.BUFFER
        )
    }

    fun removeFavorite(path: String) {
        disposables.add(repository.removeFavorite(path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            {
                Timber.tag(tag).e(it)
                errorEvent.setValue(it.message)
            },
            {
                // The success value is the affected row count. Zero means no favourite had this
                // path, which is sent as an analytics event.
                if (it == 0) {
                    AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_remove_fav_zero_row_effect", "")
                }
                Timber.tag(tag).d("Remove favorite $path, $it rows effects")
            }))
    }

    fun removeRecent(path: String) {
        disposables.add(repository.removeRecent(path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            {
                Timber.tag(tag).e(it)
                errorEvent.setValue(it.message)
            },
            {
                // Zero rows means no recent had this path, and that case is sent as an analytics
                // event.
                if (it == 0) {
                    AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_remove_recent_zero_row_effect", "")
                }
                Timber.tag(tag).d("Remove recent $path, $it rows effects")
            }))
    }

    fun showAsGrid(b: Boolean) {
        _showGrid.setValue(b)
        // The same flag is saved through setShowGridPdf, and restoreGridMode() reads it back.
        AppSettings.setShowGridPdf(b)
    }

    fun restoreGridMode() {
        _showGrid.setValue(AppSettings.showGridPdf)
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, a CompositeDisposable disposes anything added to it at once. Calls made
        // after onCleared therefore do no work.
        disposables.dispose()
    }

    fun matchFavorites(favorites: List<FavoritePDF>): List<PdfFile> {
        // When _allFiles has never been set, pdFiles is null and the result is empty.
        val pdFiles = _allFiles.value?.map { pdfFile -> pdfFile.copy() }

        val result = mutableListOf<PdfFile>()
        // Order follows the favourites argument. Copies are marked, so _allFiles is left as it
        // was, and favourites with no loaded file are skipped.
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
        disposables.add(repository.addFavorite(
            FavoritePDF(
                path = path,
                favoriteTime = ScanFiles.currentTimestamp()
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            {
                // Insert failures are also sent as an analytics event before the error reaches the
                // UI.
                AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_add_fav_error", "")
                Timber.tag(tag).e(it)
                errorEvent.setValue(it.message)
            },
            {
                // The success value is logged as the new row id.
                Timber.tag(tag).d("Add $path to fav, id = $it")
            }))
    }

    /** A renamed favourite stays one: its old path leaves the favourites and its new path joins them. */
    fun moveFavorite(oldPath: String, newPath: String) {
        // With equal paths, the entry would otherwise be removed and re-added.
        if (newPath == oldPath) return
        // The two calls subscribe separately on the io scheduler, so this code does not fix which
        // one finishes first.
        removeFavorite(oldPath)
        addFavorite(newPath)
    }

    fun clearRecent() {
        // recentFiles is not cleared here. It changes only through the recents stream opened in
        // loadRecents.
        disposables.add(repository.clearRecent().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            {
                errorEvent.setValue(it.message)
                Timber.tag(tag).e(it)
            },
            {}))
    }

    fun deleteFile(path: String) {
        val file = File(path)
        // The result of delete is ignored, and the deletion runs on the calling thread.
        file.delete()
        removeFavorite(path)
        removeRecent(path)
        // If the deleted path is still cached in favoriteList, applyFavorites finds no file for it
        // in the refreshed list and queues its removal again.
        refreshFiles()
    }
}

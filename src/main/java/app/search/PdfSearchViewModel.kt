/*
 * Keeps an in-memory list of PDFs and filters it by name as the user types. loadPdfFiles fills the
 * cache from the repository off the main thread and then shows an empty list. observeSearchQuery
 * runs each settled query against the cache and publishes matches to pdfFiles and an outcome to
 * searchState. deleteFile removes a file from disk and cache, and onCleared disposes the
 * subscriptions.
 */
package app.search

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.FavoritePdfRepository
import app.data.PdfFileRepository
import app.livedata.SingleLiveEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File
import java.util.concurrent.TimeUnit
import model.PdfFile

class PdfSearchViewModel(application: Application) : BaseViewModel(application) {
    private val pdfFileRepository: PdfFileRepository by lazy { FavoritePdfRepository(application) }
    private val disposables by lazy { CompositeDisposable() }
    private val simpleName = PdfSearchViewModel::class.java.simpleName
    val pdfFiles = MutableLiveData<List<PdfFile>>()
    val errorMessage = SingleLiveEvent<String?>()
    /**
     * The main thread refills this list while searches read it on a background thread, so every
     * access locks on it.
     */
    private val allFiles = mutableListOf<PdfFile>()
    val refreshTrigger = SingleLiveEvent<Void?>()
    val searchState = MutableLiveData(SearchState.NoSearch)

    fun deleteFile(path: String) {
        val file = File(path)
        // The cache entry is dropped only when the disk delete succeeds, but refreshTrigger fires
        // either way.
        if (file.delete()) {
            synchronized(allFiles) {
                allFiles.find { it.path == path }?.let {
                    allFiles.remove(it)
                }
            }
        }
        refreshTrigger.call()
    }

    fun loadPdfFiles() {
        pdfFileRepository.getAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                errorMessage.setValue(it.message)
            }, onSuccess = {
                synchronized(allFiles) {
                    // Clearing and refilling inside one lock keeps a concurrent search from seeing
                    // a half-filled list.
                    allFiles.clear()
                    allFiles.addAll(it)
                }
                pdfFiles.setValue(emptyList())
            }).addTo(disposables)
    }

    /**
     * Observe the search query
     *
     * @param observer - Stream of search query
     */
    fun observeSearchQuery(observer: Observable<String>) {
        // debounce waits for 300 ms of no new text, and switchMap drops an older query's search
        // when a newer one arrives.
        observer
            .debounce(300, TimeUnit.MILLISECONDS)
            .switchMap { query -> createSearchObservable(query) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy({ throwable ->
                searchState.setValue(SearchState.NotFound)
                Timber.tag(simpleName).e(throwable)
                errorMessage.setValue(throwable.toString())
            }, onNext = { files ->
                pdfFiles.setValue(files)
            })
            .addTo(disposables)
    }

    /**
     * Create a search observable
     *
     * @param query - original query
     */
    private fun createSearchObservable(query: String): Observable<List<PdfFile>> {
        return Observable.create { emitter ->
            if (query.trim().isBlank()) {
                // postValue is needed because this runs off the main thread; a query of only
                // spaces trims to blank and gives NoSearch with an empty list.
                searchState.postValue(SearchState.NoSearch)
                emitter.onNext(emptyList())
                emitter.onComplete()
            } else {
                val filteredList = synchronized(allFiles) {
                    allFiles.filter { pdfFile ->
                        pdfFile.name.contains(
                            query,
                            ignoreCase = true
                        )
                    }
                }
                // For example, "inv" matches "Invoice.pdf" ignoring case, giving Found; no match
                // still emits an empty list, with NotFound.
                if (filteredList.isEmpty()) {
                    searchState.postValue(SearchState.NotFound)
                } else {
                    searchState.postValue(SearchState.Found)
                }
                emitter.onNext(filteredList)
                emitter.onComplete()
            }
        }
    }

    override fun onCleared() {
        // Disposing here stops the load and search callbacks from updating LiveData after the view
        // model ends.
        disposables.clear()
        super.onCleared()
    }
}

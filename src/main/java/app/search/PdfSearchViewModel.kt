package app.search

import android.app.Application
import androidx.lifecycle.s0_2
import app.base.BaseViewModel
import app.data.FavoritePdfRepository
import app.data.PdfFileRepository
import app.event.SingleLiveEvent
import dg.b0_2
import ji.a
import ji.l
import ji.p
import java.io.File
import java.util.concurrent.TimeUnit
import model.PdfFile

class PdfSearchViewModel(application: Application) : BaseViewModel(application) {
    private val pdfFileRepository: PdfFileRepository by lazy { FavoritePdfRepository(application) }
    private val disposables by lazy { ig.b_2() }
    private val simpleName = PdfSearchViewModel::class.simpleName
    val pdfFiles = s0_2<List<PdfFile>>()
    val errorMessage = SingleLiveEvent<String?>()
    private val allFiles = mutableListOf<PdfFile>()
    val refreshTrigger = SingleLiveEvent<Void?>()
    val searchState = s0_2(SearchState.NoSearch)

    fun deleteFile(path: String) {
        val file = File(path)
        if (file.delete()) {
            // Only the first entry with this path is removed, and only if the file was deleted.
            allFiles.find { it.path == path }?.let {
                allFiles.remove(it)
            }
        }
        // Fires whether or not the delete succeeded.
        refreshTrigger.call()
    }

    fun loadPdfFiles() {
        // On success the cache is replaced but an empty list is published; results appear only
        // once a query is filtered.
        pdfFileRepository.getAll()
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
            .l(onError = {
                errorMessage.q(it.message)
            }, onSuccess = {
                allFiles.clear()
                allFiles.addAll(it)
                pdfFiles.q(emptyList())
            }).a(disposables)
    }

    /**
     * Observe the search query
     *
     * @param observer - Stream of search query
     */
    fun observeSearchQuery(observer: b0_2<String>) {
        observer
            .s1(300, TimeUnit.MILLISECONDS)
            .M5 { query -> createSearchObservable(query) }
            .J5(ki.b_2.d())
            .b4(gg.a_2.c())
            .p({ throwable ->
                searchState.q(SearchState.NotFound)
                pm.b_2.q(simpleName).e(throwable)
                errorMessage.q(throwable.toString())
            }, onNext = { files ->
                pdfFiles.q(files)
            })
            .a(disposables)
    }

    /**
     * Create a search observable
     *
     * @param query - original query
     */
    private fun createSearchObservable(query: String): b0_2<List<PdfFile>> {
        return b0_2.r1 { emitter ->
            if (query.trim().isBlank()) {
                searchState.n(SearchState.NoSearch)
                emitter.onNext(emptyList())
                emitter.onComplete()
            } else {
                // Filtering uses the untrimmed query, so its surrounding spaces must also appear
                // in the name.
                val filteredList = allFiles.filter { pdfFile ->
                    pdfFile.name.contains(
                        query,
                        ignoreCase = true
                    )
                }
                if (filteredList.isEmpty()) {
                    searchState.n(SearchState.NotFound)
                } else {
                    searchState.n(SearchState.Found)
                }
                // An empty match list is still emitted so that the previous results are replaced.
                emitter.onNext(filteredList)
                emitter.onComplete()
            }
        }
    }
}

/*
 * Loads one stored scan file by id into observable state and writes its page size, padding flag
 * and orientation back to the database, re-reading the row after each write so that observers see
 * the stored values. Each repository call runs on the IO scheduler, delivers on the main thread,
 * and registers its subscription in a shared composite that is cleared along with the view model.
 * The update methods take the id from the currently loaded file, so loadFile must have succeeded
 * first, and any failure is reported as the throwable's text.
 */
package app.scanfile

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.ScanFileRepository
import app.data.ScanFileStore
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle as PageSize
import app.model.PageSizeOption
import app.pdf2.PdfHelper
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.ScanFile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.livedata.SingleLiveEvent
import timber.log.Timber

class ScanFileViewModel(application: Application) : BaseViewModel(application) {

    private val logTag = ScanFileViewModel::class.java.simpleName

    /**
     * Built lazily on first use, so the database instance is fetched only when a load or update
     * actually runs.
     */
    private val repository: ScanFileStore by lazy {
        ScanFileRepository(AppDatabase.getInstance(application))
    }

    /**
     * Holds every subscription added through doOnSubscribe; the observers' own onSubscribe bodies
     * are empty, so this is the only handle onCleared has for cancelling pending work.
     */
    private val disposables: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    private val currentFile: MutableLiveData<ScanFile> = MutableLiveData()
    private val errorMessage: SingleLiveEvent<String> = SingleLiveEvent()

    override fun onCleared() {
        super.onCleared()

        // Clearing cancels requests still in flight; disposing afterwards makes the composite
        // dispose any subscription added later instead of keeping it.
        disposables.clear()
        disposables.dispose()
    }

    fun getErrorMessage(): SingleLiveEvent<String> = errorMessage

    fun getCurrentFile(): LiveData<ScanFile> = currentFile

    fun loadFile(id: Int) {
        repository.getScanFileByIdAsync(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : SingleObserver<ScanFile> {
                override fun onSuccess(file: ScanFile) {
                    // A successful read replaces the value, which is also how each update's reload
                    // reaches observers.
                    currentFile.value = file
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    fun updatePageSize(size: PageSize) {
        // Requires a loaded file: with no value, the !! throws NullPointerException before any
        // request is built.
        repository.updateScanFileSize(currentFile.value?.id!!, PdfHelper.getPageSizeIndex(size))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : SingleObserver<Int> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: Int) {
                    // Re-reads the row rather than patching the cached object, so the shown state
                    // matches what the database holds; the Int result is not used.
                    loadFile(currentFile.value?.id!!)
                }

                override fun onError(e: Throwable) {
                    Timber.tag(logTag).e(e)
                    errorMessage.value = e.toString()
                }
            })
    }

    // Toggles the padding flag of the current file and reloads it
    fun updatePadding() {
        // Example: if the loaded file has includePadding true, false is written, and the reload
        // then emits the row with false.
        repository.updateScanFileIncludePadding(
            currentFile.value?.id!!,
            !currentFile.value?.includePadding!!
        )
            .doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Int> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: Int) {
                    loadFile(currentFile.value?.id!!)
                }

                override fun onError(e: Throwable) {
                    Timber.tag(logTag).e(e)
                    errorMessage.value = e.toString()
                }
            })
    }

    fun updateOrientation(pdfOrientation: PageSizeOption) {
        // Stores the option's value field rather than the option itself.
        repository.updateScanFileOrientation(currentFile.value?.id!!, pdfOrientation.value)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : SingleObserver<Int> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: Int) {
                    loadFile(currentFile.value?.id!!)
                }

                override fun onError(e: Throwable) {
                    Timber.tag(logTag).e(e)
                    errorMessage.value = e.toString()
                }
            })
    }
}

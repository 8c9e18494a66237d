/*
 * Drives the PDF screens: it lists stored PDF files filtered by whether they open without a
 * password, renders a PDF's pages to saved images, rebuilds PDFs from those images with or without
 * a password, and imports PDFs as scan files whose pages become folders of images plus database
 * rows. Each public action sets a busy flag, builds an RxJava Single, runs it on the io scheduler
 * and handles the result on the main thread. There it clears the flag, resets the progress
 * counters and publishes either the result or an error message to LiveData. The companion helpers
 * do the blocking work inside Single.create and report progress with postValue, since they run off
 * the main thread. Every subscription joins one CompositeDisposable that onCleared disposes.
 */
package app.pdfimport2

import android.app.Application
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.pdf.camera.scanner.R
import com.shockwave.pdfium.PdfiumCore
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import java.io.File
import app.livedata.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import model.PdfFile
import app.data.FavoritePdfRepository
import app.data.PageStore
import app.data.PageStoreImpl
import app.data.FavoritePdfDao as PdfFileStore
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.pdf2.FileUtils2
import app.pdf2.PdfHelper
import app.pdf2.ScanFiles

/**
 * Gets the Application, which the helpers reach through getApplication for string resources, the
 * content resolver and filesDir.
 */
class PdfImportViewModel(application: Application) : BaseViewModel(application) {
    val TAG = PdfImportViewModel::class.simpleName
    /**
     * Source of the stored PDF list for the four list loads; built lazily on first use.
     */
    private val fileRepository: PdfFileStore by lazy { FavoritePdfRepository(application) }
    /**
     * Collects the subscription of every Rx job started here so onCleared can cancel them all at
     * once; created on first access.
     */
    private val disposables by lazy { CompositeDisposable() }
    /**
     * Published by the list loads, each of which assigns it the selectedFiles list below.
     */
    private val fileList = MutableLiveData<List<PdfFile>>()

    /**
     * Working list shared by all four list loads: each clears it, fills it on the main thread and
     * assigns it to fileList, so only the latest load's files remain.
     */
    private val selectedFiles = mutableListOf<PdfFile>()
    /**
     * Creates and deletes scan-file records; the companion helpers call it on the worker thread,
     * partly with blockingGet.
     */
    private val scanFileRepository: ScanFileStore by lazy { ScanFileRepository(AppDatabase.getInstance(application)) }
    /**
     * Stores one Page row for each page rendered during an import.
     */
    private val pageRepository: PageStore by lazy { PageStoreImpl(AppDatabase.getInstance(application)) }



    /**
     * True while one of the list loads runs; set on the main thread before subscribing and cleared
     * in both result handlers.
     */
    private val processing = MutableLiveData<Boolean>(false)


    /**
     * Returns the mutable flag itself, so callers can also set it.
     */
    fun getProcessing(): MutableLiveData<Boolean> = processing
    fun getFileList(): LiveData<List<PdfFile>> = fileList
    val messageEvent: SingleLiveEvent<String> = SingleLiveEvent()
    /**
     * Progress counters for the render and import jobs: totalPages gets the page count (in
     * importFiles, the file count) and currentProgress the 1-based item being worked on, both
     * posted from the io thread; each job's success and error handler sets both back to 0.
     */
    val currentProgress = MutableLiveData<Int>(0)
    val totalPages = MutableLiveData<Int>(0)

    val saving = MutableLiveData<Boolean>(false)
    /**
     * One-shot error text, filled with the throwable's message by each conversion job's error
     * handler.
     */
    val errorEvent = SingleLiveEvent<String>()
    /**
     * True while a render, PDF build or import job runs; it has no value until the first job sets
     * it.
     */
    val loadingState=MutableLiveData<Boolean>()

    /**
     * scanFileResult receives the scan file from createScanFileRecord, while scanFileEvent
     * receives it from addScanFile and from importFiles.
     */
    val scanFileResult=MutableLiveData<ScanFile>()
    val scanFileEvent = MutableLiveData<ScanFile>()
    /**
     * pdfUris and imageUris hold the saved page images of one PDF, filled by loadPdfUris and
     * loadPdfUrisForImport respectively, in page order minus any page whose image could not be
     * saved.
     */
    var pdfUris = MutableLiveData<List<Uri>>()
    var imageUris = MutableLiveData<List<Uri>>()

    /**
     * Holds the path of the last PDF written by createPdf or savePdfWithPassword; both methods
     * have a parameter of the same name, hence the qualified reference inside them.
     */
    var fileName = MutableLiveData<String>()
    val pending =MutableLiveData<Boolean>(false)
    val hasError= MutableLiveData<Boolean>(false)


    /**
     * Disposing the composite cancels any running job and drops its callbacks, so no LiveData is
     * set after the ViewModel is gone; a disposable added to an already disposed composite is
     * disposed at once.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Renders the PDF's pages to images and publishes their URIs in imageUris; the password,
     * possibly null, goes to PdfiumCore as is. Same flow as loadPdfUris apart from the target
     * LiveData.
     */
    fun loadPdfUrisForImport(file: File, password: String?) {
        loadingState.value = true
        getImagesFromFile2(file,password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Uri>> {
                // Adding the subscription to the shared composite lets onCleared cancel this job.
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                // Runs on the main thread because of observeOn, so setting values directly is
                // allowed here.
                override fun onSuccess(uris: List<Uri>) {
                    loadingState.value = false
                    totalPages.value = 0
                    currentProgress.value = 0
                    imageUris.value = uris
                }

                // A failing job also resets the counters, so no partial progress value is left
                // behind.
                override fun onError(throwable: Throwable) {
                    errorEvent.value = throwable.message
                    totalPages.value = 0
                    currentProgress.value = 0
                    loadingState.value = false
                }
            })
    }

    /**
     * Lists the stored files whose lock check, made with a null password, returns true.
     */
    fun loadLockedFiles(){
        processing.value = true
        fileRepository.getAllFiles()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<PdfFile>> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onSuccess(files: List<PdfFile>) {
                    // This handler runs on the main thread, so the lock check below is called for
                    // each file on that thread, one after the other.
                    selectedFiles.clear()
                    for (file in files) {
                        val isLocked = FileUtils2.isPdfLocked(getApplication<Application>(), File(file.path), null)
                        // Only a result equal to true adds the file; loadUnlockedFiles keeps only
                        // those equal to false.
                        if (isLocked == true)
                            selectedFiles.add(file)
                    }
                    fileList.value = selectedFiles
                    processing.value = false
                }

                override fun onError(throwable: Throwable) {
                    processing.value = false
                    throw throwable
                }

            })
    }
    /** The files a password can be added to: those that open without one. */
    fun loadFilesToProtect() = loadUnlockedFiles()

    /**
     * Mirror of loadLockedFiles keeping the files whose lock check returns false;
     * loadFilesToProtect forwards here.
     */
    fun loadUnlockedFiles(){
        processing.value = true
        fileRepository.getAllFiles()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<PdfFile>> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onSuccess(files: List<PdfFile>) {
                    selectedFiles.clear()
                    for (file in files) {
                        val isLocked = FileUtils2.isPdfLocked(getApplication<Application>(), File(file.path), null)
                        if (isLocked == false)
                            selectedFiles.add(file)
                    }
                    fileList.value = selectedFiles
                    processing.value = false
                }

                override fun onError(throwable: Throwable) {
                    processing.value = false
                    throw throwable
                }

            })
    }
    /**
     * Publishes every stored file with no lock check; reloadFiles takes the same steps and
     * refreshFiles forwards to it.
     */
    fun loadAllFiles(){
        processing.value = true
        fileRepository.getAllFiles()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<PdfFile>> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onSuccess(files: List<PdfFile>) {
                    selectedFiles.clear()
                    selectedFiles.addAll(files)
                    fileList.value = selectedFiles
                    processing.value = false
                }

                override fun onError(throwable: Throwable) {
                    processing.value = false
                    throw throwable
                }
            })
    }
    /**
     * Same steps as loadAllFiles.
     */
    fun reloadFiles() {
        processing.value = true
        fileRepository.getAllFiles()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<PdfFile>> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onSuccess(files: List<PdfFile>) {
                    selectedFiles.clear()
                    selectedFiles.addAll(files)
                    fileList.value = selectedFiles
                    processing.value = false
                }

                override fun onError(throwable: Throwable) {
                    processing.value = false
                    throw throwable
                }

            })
    }

    fun refreshFiles() {
        reloadFiles()
    }

    //open the password-protected pdf and save its pages as a new pdf with the given name
    fun createPdf(file: File, password: String, fileName: String) {
        // The chain opens the file with the password, renders its pages through
        // getImagesFromFile2, then writes them into a new PDF named fileName under Downloads; the
        // new path lands in the fileName LiveData.
        loadingState.value = true
        buildPdfFromFile(file, password, fileName).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onSuccess(filePath: String) {
                    loadingState.value = false
                    totalPages.value = 0
                    currentProgress.value = 0
                    // Qualified so it sets the LiveData field rather than the String parameter of
                    // the same name.
                    this@PdfImportViewModel.fileName.value = filePath
                    FileUtils2.onFileCreated(getApplication<Application>())
                }

                override fun onError(throwable: Throwable) {
                    errorEvent.value = throwable.message
                    totalPages.value = 0
                    currentProgress.value = 0
                    loadingState.value = false
                }

            })
    }


    /**
     * Creates the record first, named after the file minus a lowercase .pdf suffix (report.pdf
     * gives report, Report.PDF stays as is), then renders the pages into it through scanPdfFile;
     * flatMap starts the second step only after the record exists.
     */
    fun createScanFile(folderId: Long, file: File, password: String?): Single<ScanFile> {
        return scanFileRepository.createScanFile(file.name.removeSuffix(".pdf"), folderId).flatMap{ scanFile ->
            scanPdfFile(this, file, password, scanFile)
        }
    }

    /**
     * Nothing runs until subscription; importScanFiles then does all the work on the subscribing
     * thread and ends the Single through emit. passwords must have at least as many entries as
     * files, matched by position.
     */
    fun importScanFileList(folderId: Long, files: List<File>, passwords: List<String?>): Single<List<ScanFile>> =
        Single.create<List<ScanFile>> { emit ->
            importScanFiles(this, files, folderId, passwords, emit)
        }



    /**
     * Imports one PDF into the given folder and publishes the scan file in scanFileEvent;
     * createScanFileRecord takes the same steps but publishes in scanFileResult.
     */
    fun addScanFile(folderId: Long, file: File, password: String?) {
        loadingState.value = true
        createScanFile(folderId, file, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ScanFile> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onSuccess(scanFile: ScanFile) {
                    loadingState.value = false
                    totalPages.value = 0
                    currentProgress.value = 0
                    scanFileEvent.value = scanFile
                    FileUtils2.onFileCreated(getApplication<Application>())


                }

                override fun onError(throwable: Throwable) {
                    errorEvent.value = throwable.message
                    totalPages.value = 0
                    currentProgress.value = 0
                    loadingState.value = false
                }

            })
    }


    fun createScanFileRecord(folderId: Long, file: File, password: String?) {
        loadingState.value = true
        createScanFile(folderId, file, password).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ScanFile> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onSuccess(scanFile: ScanFile) {
                    loadingState.value = false
                    totalPages.value = 0
                    currentProgress.value = 0
                    // The only difference from addScanFile: the result goes to scanFileResult.
                    scanFileResult.value = scanFile
                    FileUtils2.onFileCreated(getApplication<Application>())
                }

                override fun onError(throwable: Throwable) {
                    errorEvent.value = throwable.message
                    totalPages.value = 0
                    currentProgress.value = 0
                    loadingState.value = false
                }
            })
    }

    /**
     * Renders the source without a password and writes its pages into a new password-protected
     * PDF, the reverse of createPdf; the new path goes to fileName.
     */
    fun savePdfWithPassword(file: File, password: String, fileName: String) {
        loadingState.value = true
        buildPdfWithPassword(file, password, fileName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onSuccess(filePath: String) {
                    loadingState.value = false
                    totalPages.value = 0
                    currentProgress.value = 0
                    this@PdfImportViewModel.fileName.value = filePath
                    FileUtils2.onFileCreated(getApplication<Application>())
                }

                override fun onError(throwable: Throwable) {
                    errorEvent.value = throwable.message
                    totalPages.value = 0
                    currentProgress.value = 0
                    loadingState.value = false
                }
            })
    }


    /**
     * Opens the file with no password; used by buildPdfWithPassword.
     */
    fun getImagesFromFile(file: File): Single<List<Uri>> {
        return Single.create<List<Uri>> { emit ->
            renderPdfImages(this, file, emit)
        }
    }

    /**
     * Same rendering as getImagesFromFile, but the password, which may be null, is passed to
     * PdfiumCore.
     */
    fun getImagesFromFile2(file: File, password: String?): Single<List<Uri>> =
            Single.create<List<Uri>> { emit ->
                renderPdfImagesWithPassword(this, file, password, emit)
            }


    /**
     * flatMap starts writing only after every page image exists; if rendering fails, the write
     * step never runs and the error passes straight to the subscriber.
     */
    fun buildPdfWithPassword(file: File, password: String, newName: String): Single<String> {
        return getImagesFromFile(file).flatMap { uris -> createEncryptedPdf(newName, this, password, uris) }
    }

    /**
     * The password is needed only to read the source; createPdfFromImages writes the new file
     * without one.
     */
    fun buildPdfFromFile(file: File, password: String, newName: String): Single<String> {
        return getImagesFromFile2(file,password).flatMap { uris -> createPdfFromImages(newName, this, uris) }
    }

    /**
     * Imports all files into AppDatabase.ROOT_FOLDER_ID, one after the other; during the run
     * totalPages holds the number of files, not pages.
     */
    fun importFiles(files: List<File>, passwords: List<String?>) {
        loadingState.value = true
        importScanFileList(AppDatabase.ROOT_FOLDER_ID, files, passwords)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ScanFile>> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onSuccess(scanFiles: List<ScanFile>) {
                    loadingState.value = false
                    totalPages.value = 0
                    currentProgress.value = 0
                    // Publishes only the scan file imported last.
                    scanFileEvent.value = scanFiles[scanFiles.size-1]
                    FileUtils2.onFileCreated(getApplication<Application>())
                }

                override fun onError(throwable: Throwable) {
                    errorEvent.value = throwable.message
                    totalPages.value = 0
                    currentProgress.value = 0
                    loadingState.value = false
                }

            })

    }

    /**
     * Like loadPdfUrisForImport, but publishes the URIs in pdfUris.
     */
    fun loadPdfUris(file: File, password: String?) {
        loadingState.value = true
        getImagesFromFile2(file,password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Uri>> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onSuccess(uris: List<Uri>) {
                    loadingState.value = false
                    totalPages.value = 0
                    currentProgress.value = 0
                    pdfUris.value = uris
                }

                override fun onError(throwable: Throwable) {
                    errorEvent.value = throwable.message
                    totalPages.value = 0
                    currentProgress.value = 0
                    loadingState.value = false
                }

            })
    }

        /**
         * The helpers take the ViewModel as vm and reach its private repositories and LiveData
         * through it. All of them run inside Single.create on the subscribing thread (io in every
         * caller here), so they post LiveData with postValue and may block.
         */
        companion object{
            /**
             * Renders every page of the PDF to a saved image and emits their URIs in page order. A
             * failure to open and a zero page count both end in the damage_pdf error. A page whose
             * save returns null is skipped, so the list can be shorter than the page count.
             */
            private fun renderPdfImages(
                vm: PdfImportViewModel,
                file: File,
                emit: SingleEmitter<List<Uri>>
            ) {
                val pdfiumCore = PdfiumCore(vm.getApplication<Application>())
                val uri = Uri.fromFile(file)
                // The file URI is opened read-only through the content resolver; PdfiumCore reads
                // the PDF through this descriptor.
                val parcelFileDescriptor: ParcelFileDescriptor? =
                    vm.getApplication<App>().contentResolver.openFileDescriptor(
                        uri,
                        "r"
                    )
                // Any exception while opening closes the descriptor and ends the Single with the
                // same damage_pdf message, whatever the cause; return stops the function so
                // nothing else is emitted.
                val pdfDocument = try {
                    pdfiumCore.newDocument(parcelFileDescriptor)
                } catch (e: Exception) {
                    parcelFileDescriptor?.close()
                    e.printStackTrace()
                    emit.onError(Throwable(vm.getApplication<App>().getString(R.string.damage_pdf)))
                    return
                }
                val count = pdfiumCore.getPageCount(pdfDocument)
                // Posted, not set, because this runs on the io thread; with 3 pages totalPages
                // gets 3 and currentProgress then 1, 2 and 3.
                vm.totalPages.postValue(count)
                val uris = mutableListOf<Uri>()
                if (count > 0) {
                    for (index in 0 until count) {
                        vm.currentProgress.postValue(index + 1)
                        pdfiumCore.openPage(pdfDocument, index)
                        val width = pdfiumCore.getPageWidth(pdfDocument, index)
                        val height = pdfiumCore.getPageHeight(pdfDocument, index)
                        // getScaledSize takes the page width, height and 2048 and returns an array
                        // whose first two entries are used as the bitmap width and height; the
                        // page is rendered to fill that whole bitmap from its top-left corner.
                        val dimensions = FileUtils2.getScaledSize(width, height, 2048)
                        val newWidth = dimensions[0]
                        val newHeight = dimensions[1]
                        val bitmap =
                            Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)
                        pdfiumCore.renderPageBitmap(pdfDocument, bitmap, index, 0, 0, newWidth, newHeight)
                        // Only non-null URIs from saveImage are collected.
                        PdfHelper.saveImage(vm.getApplication<Application>(), bitmap)?.let {
                            uris.add(
                                it
                            )
                        }
                    }
                    pdfiumCore.closeDocument(pdfDocument)
                    emit.onSuccess(uris)
                } else {
                    pdfiumCore.closeDocument(pdfDocument)
                    emit.onError(Throwable(vm.getApplication<App>().getString(R.string.damage_pdf)))
                }
            }

            /**
             * Same steps as renderPdfImages except that the password, possibly null, is passed to
             * newDocument; every exception from opening is reported with the same damage_pdf
             * message.
             */
            private fun renderPdfImagesWithPassword(
                vm: PdfImportViewModel,
                file: File,
                password: String?,
                emit: SingleEmitter<List<Uri>>
            ) {
                val pdfiumCore = PdfiumCore(vm.getApplication<Application>())
                val uri = Uri.fromFile(file)
                val parcelFileDescriptor: ParcelFileDescriptor? =
                    vm.getApplication<App>().contentResolver.openFileDescriptor(
                        uri,
                        "r"
                    )
                val pdfDocument = try {
                    pdfiumCore.newDocument(parcelFileDescriptor, password)
                } catch (e: Exception) {
                    parcelFileDescriptor?.close()
                    e.printStackTrace()
                    emit.onError(Throwable(vm.getApplication<App>().getString(R.string.damage_pdf)))
                    return
                }
                val count = pdfiumCore.getPageCount(pdfDocument)
                vm.totalPages.postValue(count)
                val uris = mutableListOf<Uri>()
                if (count > 0) {
                    for (index in 0 until count) {
                        vm.currentProgress.postValue(index + 1)
                        pdfiumCore.openPage(pdfDocument, index)
                        val width = pdfiumCore.getPageWidth(pdfDocument, index)
                        val height = pdfiumCore.getPageHeight(pdfDocument, index)
                        val dimensions = FileUtils2.getScaledSize(width, height, 2048)
                        val newWidth = dimensions[0]
                        val newHeight = dimensions[1]
                        val bitmap =
                            Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)
                        pdfiumCore.renderPageBitmap(pdfDocument, bitmap, index, 0, 0, newWidth, newHeight)
                        PdfHelper.saveImage(vm.getApplication<Application>(), bitmap)?.let {
                            uris.add(
                                it
                            )
                        }
                    }
                    pdfiumCore.closeDocument(pdfDocument)
                    emit.onSuccess(uris)
                } else {
                    pdfiumCore.closeDocument(pdfDocument)
                    emit.onError(Throwable(vm.getApplication<App>().getString(R.string.damage_pdf)))
                }
            }

            /**
             * Writes the images into newName.pdf in the public Downloads directory, inside a fixed
             * subfolder on Android 10 (Q) and later and directly in Downloads before that, then
             * emits the file's path. For newName notes the file is notes.pdf in that location.
             */
            private fun createPdfFromImages(
                newName: String,
                vm: PdfImportViewModel,
                uris: List<Uri>
            ): SingleSource<String> {
                return Single.create<String> { emit ->
                    val pdfName: String = newName
                    val filePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val directory = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                            ), "Cam Scanner"
                        )
                        // mkdirs also creates missing parents; an existing folder is left as it
                        // is.
                        directory.mkdirs()
                        File(directory, "$pdfName.pdf")
                    } else {
                        File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                            ), "$pdfName.pdf"
                        )
                    }
                    ScanFiles.exportUrisToPdf(vm.getApplication<Application>(), uris as ArrayList<Uri>, filePath)
                    emit.onSuccess(
                        filePath.path
                    )
                }
            }

            /**
             * Same path choice as createPdfFromImages, but the pages are exported through
             * ScanFiles.exportEncryptedPdf together with the password.
             */
            private fun createEncryptedPdf(
                newName: String,
                vm: PdfImportViewModel,
                password: String,
                uris: List<Uri>
            ): SingleSource<String> {
                return Single.create<String> { emit ->
                    val pdfName: String = newName
                    val filePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val directory = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                            ), "Cam Scanner"
                        )
                        directory.mkdirs()
                        File(directory, "$pdfName.pdf")
                    } else {
                        File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                            ), "$pdfName.pdf"
                        )
                    }
                    ScanFiles.exportEncryptedPdf(
                        vm.getApplication<Application>(),
                        uris as ArrayList<Uri>,
                        filePath,
                        password
                    )
                    emit.onSuccess(
                        filePath.path
                    )
                }
            }


            /**
             * Imports each file in order as its own scan file: creates an indexed record, makes
             * its folder under filesDir/scanner_file, renders every page to capture.jpg and
             * scanned.png in a page folder and stores one Page row per page. Progress counts
             * files: with 4 files totalPages is 4 and currentProgress goes 1 to 4. The first
             * failure emits an error and stops the batch; files imported before it keep their
             * records and folders.
             */
            private fun importScanFiles(
                vm: PdfImportViewModel,
                files: List<File>,
                folderId: Long,
                passwords: List<String?>,
                emit: SingleEmitter<List<ScanFile>>
            ) {
                val result = mutableListOf<ScanFile>()
                vm.totalPages.postValue(files.size)
                // forEachIndexed is inline, so each bare return below leaves importScanFiles
                // itself, not just this file's lambda.
                files.forEachIndexed { index, file ->
                    vm.currentProgress.postValue(index + 1)
                    // blockingGet waits for the record on this worker thread; its scanFileFolder
                    // names the folder made below.
                    val scanFile = vm.scanFileRepository
                        .createIndexedScanFile(file.name.removeSuffix(".pdf"), folderId, index).blockingGet()
                    val rootDirectory =
                        File(vm.getApplication<App>().filesDir, "scanner_file")
                    // mkdir, unlike mkdirs, makes only this last level; if it fails the whole
                    // batch ends.
                    if (!rootDirectory.exists()) {
                        val success = rootDirectory.mkdir()
                        if (!success) {
                            emit.onError(Throwable("cannot create scan folder! $rootDirectory"))
                            return
                        }
                    }
                    val scanFilePath = File(rootDirectory, scanFile.scanFileFolder)
                    // A new record must get a fresh folder: an existing one counts as an error
                    // rather than being reused, so the pages of two scan files never share a
                    // folder.
                    if (!FileUtils2.fileExists(scanFilePath)) {
                        val success = scanFilePath.mkdir()
                        if (!success) {
                            emit.onError(Throwable("cannot create folder ${scanFilePath.path}"))
                            return
                        }
                    } else {
                        emit.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
                        return
                    }
                    // One timestamp per file, shared by the folder names of all its pages and
                    // passed twice to each Page.
                    val localDateTime = ScanFiles.formatTimestamp(System.currentTimeMillis())
                    val pdfiumCore = PdfiumCore(vm.getApplication<Application>())
                    val uri = Uri.fromFile(file)
                    val parcelFileDescriptor: ParcelFileDescriptor? =
                        vm.getApplication<App>().contentResolver.openFileDescriptor(
                            uri,
                            "r"
                        )
                    val pdfDocument = try {
                        // passwords[index] pairs each file with the password at the same position;
                        // it may be null.
                        pdfiumCore.newDocument(parcelFileDescriptor, passwords[index])
                    } catch (e: Exception) {
                        // On an open failure the record just created is deleted with a blocking
                        // call before the error is emitted; the folder made above stays.
                        parcelFileDescriptor?.close()
                        scanFile.id?.let { vm.scanFileRepository.deleteScanFile(it).blockingGet() }
                        e.printStackTrace()
                        emit.onError(Throwable(vm.getApplication<App>().getString(R.string.damage_pdf)))
                        return
                    }
                    val count = pdfiumCore.getPageCount(pdfDocument)
                    if (count > 0) {
                        for (num in 0 until count) {
                            pdfiumCore.openPage(pdfDocument, num)
                            val width = pdfiumCore.getPageWidth(pdfDocument, num)
                            val height = pdfiumCore.getPageHeight(pdfDocument, num)
                            // Passes 1800 here, where the two preview renderers pass 2048.
                            val dimensions = FileUtils2.getScaledSize(width, height, 1800)
                            val newWidth = dimensions[0]
                            val newHeight = dimensions[1]
                            val bitmap =
                                Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)
                            pdfiumCore.renderPageBitmap(
                                pdfDocument,
                                bitmap,
                                num,
                                0,
                                0,
                                newWidth,
                                newHeight
                            )
                            // Page folders count from 0 while page numbers start at 1: the third
                            // page goes to Page_<timestamp>_2 and gets number 3.
                            val pageFolderName = "Page_${localDateTime}_$num"
                            val pageFolder = File(scanFilePath, pageFolderName)
                            // mkdir fails when the folder already exists, so a clash of names
                            // closes the document and ends the batch.
                            if (!pageFolder.mkdir()) {
                                pdfiumCore.closeDocument(pdfDocument)
                                emit.onError(Throwable("cannot create folder ${pageFolder.path}"))
                                return
                            }
                            // The same rendered bitmap is written twice, as the capture and as the
                            // scanned image; recycle must come after both writes.
                            val capture = File(pageFolder, "capture.jpg")
                            FileUtils2.writeBitmap(bitmap, capture)
                            val scanned = File(pageFolder, "scanned.png")
                            FileUtils2.writeBitmap(bitmap, scanned)
                            bitmap.recycle()
                            // crop covers the whole page: its four corners
                            val points = listOf(
                                PointF(0f, 0f),
                                PointF(newWidth - 1f, 0f),
                                PointF(
                                    0f,
                                    newHeight - 1f
                                ),
                                PointF(
                                    newWidth - 1f,
                                    newHeight - 1f
                                )
                            )
                            // Flattened as x then y for each corner, in the order top-left,
                            // top-right, bottom-left, bottom-right: a 1000 by 1400 page gives 0,
                            // 0, 999, 0, 0, 1399, 999, 1399.
                            val fpoints = ArrayList<Float>()
                            points.forEach {
                                fpoints.add(it.x)
                                fpoints.add(it.y)
                            }
                            // Only names, not full paths, are stored: pageFolderName and the two
                            // image names are relative to scanFilePath and pageFolder.
                            val page = Page(
                                null,
                                scanFile.id,
                                "",
                                pageFolderName,
                                num + 1,
                                localDateTime,
                                localDateTime,
                                scanned.name,
                                capture.name,
                                fpoints,
                            )
                            vm.pageRepository.insertPage(page)
                        }
                        pdfiumCore.closeDocument(pdfDocument)
                        // The record joins the result only after all of its pages were stored.
                        result.add(scanFile)
                    } else {
                        // A PDF with no pages removes its record and its still empty folder, then
                        // stops the batch.
                        pdfiumCore.closeDocument(pdfDocument)
                        scanFile.id?.let { vm.scanFileRepository.deleteScanFile(it).blockingGet() }
                        scanFilePath.delete()
                        emit.onError(Throwable(vm.getApplication<App>().getString(R.string.damage_pdf)))
                        return
                    }
                }
                // Reached only when every file was imported; the list keeps the input order.
                emit.onSuccess(result)
            }

            /**
             * Renders one PDF into an existing scan-file record with the same folder and Page
             * layout as importScanFiles, but progress counts pages and a failure ends only this
             * Single.
             */
            private fun scanPdfFile(
                vm: PdfImportViewModel,
                file: File,
                password: String?,
                scanFile: ScanFile
            ): SingleSource<ScanFile> {
                // Runs when the flatMap in createScanFile subscribes, which is on the io thread in
                // both callers.
                return Single.create<ScanFile> { emit ->
                    val rootDirectory =
                        File(vm.getApplication<App>().filesDir, "scanner_file")
                    if (!rootDirectory.exists()) {
                        val success = rootDirectory.mkdir()
                        if (!success) {
                            emit.onError(Throwable("cannot create scan folder! $rootDirectory"))
                            // return@create leaves only the emitter block; emit has already received
                            // the error.
                            return@create
                        }
                    }
                    val scanFilePath = File(rootDirectory, scanFile.scanFileFolder)
                    if (!FileUtils2.fileExists(scanFilePath)) {
                        val success = scanFilePath.mkdir()
                        if (!success) {
                            emit.onError(Throwable("cannot create folder ${scanFilePath.path}"))
                            return@create
                        }
                    } else {
                        emit.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
                        return@create
                    }
                    val localDateTime = ScanFiles.formatTimestamp(System.currentTimeMillis())
                    val pdfiumCore = PdfiumCore(vm.getApplication<Application>())
                    val uri = Uri.fromFile(file)
                    val parcelFileDescriptor: ParcelFileDescriptor? =
                        vm.getApplication<App>().contentResolver.openFileDescriptor(
                            uri,
                            "r"
                        )
                    val pdfDocument = try {
                        pdfiumCore.newDocument(parcelFileDescriptor, password)
                    } catch (e: Exception) {
                        parcelFileDescriptor?.close()
                        scanFile.id?.let { vm.scanFileRepository.deleteScanFile(it).blockingGet() }
                        e.printStackTrace()
                        emit.onError(Throwable(vm.getApplication<App>().getString(R.string.damage_pdf)))
                        return@create
                    }
                    val count = pdfiumCore.getPageCount(pdfDocument)
                    // Unlike importScanFiles, progress here counts pages: a 5-page PDF posts 5,
                    // then 1 through 5.
                    vm.totalPages.postValue(count)
                    if (count > 0) {
                        for (index in 0 until count) {
                            vm.currentProgress.postValue(index + 1)
                            pdfiumCore.openPage(pdfDocument, index)
                            val width = pdfiumCore.getPageWidth(pdfDocument, index)
                            val height = pdfiumCore.getPageHeight(pdfDocument, index)
                            val dimensions = FileUtils2.getScaledSize(width, height, 1800)
                            val newWidth = dimensions[0]
                            val newHeight = dimensions[1]
                            val bitmap =
                                Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)
                            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, index, 0, 0, newWidth, newHeight)
                            // Same naming as importScanFiles: the index from 0 in the folder name,
                            // index + 1 as the page number.
                            val pageFolderName = "Page_${localDateTime}_$index"
                            val pageFolder = File(scanFilePath, pageFolderName)
                            if (!pageFolder.mkdir()) {
                                pdfiumCore.closeDocument(pdfDocument)
                                emit.onError(Throwable("cannot create folder ${pageFolder.path}"))
                                return@create
                            }
                            val capture = File(pageFolder, "capture.jpg")
                            FileUtils2.writeBitmap(bitmap, capture)
                            val scanned = File(pageFolder, "scanned.png")
                            FileUtils2.writeBitmap(bitmap, scanned)
                            bitmap.recycle()
                            // crop covers the whole page: its four corners
                            val points = listOf(
                                PointF(0f, 0f),
                                PointF(newWidth - 1f, 0f),
                                PointF(
                                    0f,
                                    newHeight - 1f
                                ),
                                PointF(
                                    newWidth - 1f,
                                    newHeight - 1f
                                )
                            )
                            val fpoints = ArrayList<Float>()
                            points.forEach {
                                fpoints.add(it.x)
                                fpoints.add(it.y)
                            }
                            val page = Page(
                                null,
                                scanFile.id,
                                "",
                                pageFolderName,
                                index + 1,
                                localDateTime,
                                localDateTime,
                                scanned.name,
                                capture.name,
                                fpoints,
                            )
                            vm.pageRepository.insertPage(page)
                        }
                        pdfiumCore.closeDocument(pdfDocument)
                        // Emits the ScanFile that was passed in; its pages now exist as Page rows
                        // and folders.
                        emit.onSuccess(scanFile)
                    } else {
                        // Zero pages: the record and its empty folder are removed before the error
                        // is emitted.
                        pdfiumCore.closeDocument(pdfDocument)
                        scanFile.id?.let { vm.scanFileRepository.deleteScanFile(it).blockingGet() }
                        scanFilePath.delete()
                        emit.onError(Throwable(vm.getApplication<App>().getString(R.string.damage_pdf)))
                    }
                }
            }

        }

}

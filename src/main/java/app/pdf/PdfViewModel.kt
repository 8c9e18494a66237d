/*
 * Backs the PDF screens in four ways: it loads the favourite-PDF list and searches it by name,
 * renders the pages of a chosen PDF into cached bitmaps, writes those images out again as a plain
 * or password-protected PDF under the public Downloads folder, and imports the pages as a new scan
 * file with one folder and one database row per page. The public entry points build a chain from a
 * private factory, subscribe to it, and add the handle to the shared disposables. The
 * companion-object workers do the rendering and write progress into totalPages and processedPages.
 * The six render-based entry points set loading first; both their success and error callbacks put
 * loading and the two counters back to rest.
 */
package app.pdf

import android.app.Application
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.FavoritePdfDao
import app.data.FavoritePdfRepository
import app.data.PageDao
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.livedata.SingleLiveEvent
import app.pdf2.PdfHelper
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import app.search.SearchState
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.pdf.camera.scanner.R
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import dg.b0_2
import dg.d0_2
import dg.g0_2
import dg.k0_2
import dg.m0_2
import dg.n0_2
import dg.q0_2
import gg.a_2
import ig.c_2
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.util.concurrent.TimeUnit
import model.PdfFile

class PdfViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Passed along with the exception in the error branch of bindSearchQuery.
     */
    private val tag: String? = PdfViewModel::class.simpleName
    /**
     * Lazily built source of getAll() for loadPdfFiles, collectMissingFiles and
     * collectExistingFiles.
     */
    private val pdfFileRepository: FavoritePdfDao by lazy {
        FavoritePdfRepository(application)
    }

    /**
     * Every subscription made in this class is added here, either by addTo or in an observer's g
     * callback.
     */
    private val disposables by lazy {
        ig.b_2()
    }
    /**
     * Emptied after each list reload, then refilled with each list that the search pipeline emits.
     */
    val searchResults = MutableLiveData<List<PdfFile>>()
    /**
     * Gets the Throwable's message on failure, which can be null, hence the nullable type.
     */
    val errorMessage = SingleLiveEvent<String?>()
    /**
     * Written by the three list loaders and read by filterFiles, possibly on different threads;
     * every access is inside synchronized(pdfList), so a search never sees a half-replaced list.
     */
    private val pdfList: MutableList<PdfFile> = mutableListOf()
    val refreshEvent = SingleLiveEvent<Void?>()

    /**
     * Starts as NoSearch; filterFiles moves it to NoSearch, Found or NotFound, and a failure in
     * the search pipeline sets NotFound.
     */
    val searchState = MutableLiveData(SearchState.NoSearch)

    //Screen Scan File
    private val scanFileRepository: ScanFileStore by lazy {
        // Creates the scan-file row before an import and deletes it again if the source PDF cannot
        // be opened.
        ScanFileRepository(AppDatabase.getDatabase(application))
    }
    /**
     * Receives one Page row for each imported page.
     */
    private val pageRepository: PageDao by lazy {
        PageStoreImpl(AppDatabase.getDatabase(application))
    }

    /**
     * Holds the 1-based number of the page being rendered, while totalPages holds the page count.
     * The workers set both with n during a job, and the result callbacks set them back to 0 with
     * q.
     */
    val processedPages = MutableLiveData(0)
    val totalPages = MutableLiveData(0)
    val loading = MutableLiveData<Boolean>()
    /**
     * createdScanFile and savedScanFile get the result of the same import pipeline;
     * importPdfAsCreated fills this one and importPdfAsSaved fills the next.
     */
    val createdScanFile = MutableLiveData<ScanFile?>()
    val savedScanFile = MutableLiveData<ScanFile?>()
    /**
     * Filled by loadImageUris, and pdfUris by loadPdfUris; both come from the same render
     * pipeline, so they hold the same kind of cached image list.
     */
    var imageUris = MutableLiveData<List<Uri>?>()
    var pdfUris = MutableLiveData<List<Uri>?>()
    /**
     * Path of the PDF written by exportPdf or exportPdfWithPassword.
     */
    var resultPath = MutableLiveData<String?>()


    /**
     * Opens the source without a password, so the password only protects the written copy named
     * fileName. A protected source fails to open and is reported with the damaged-PDF message.
     */
    fun exportPdfWithPassword(file: File, password: String, fileName: String) {
        loading.q(true)
        createEncryptedPdfObservable(file, password, fileName)
            .d1(ki.b_2.d())
            .I0(a_2.c())
            .d(object : n0_2<String> {
                override fun g(d: c_2) {
                    disposables.c(d)
                }

                // clearCacheTemp runs only after the output PDF has been written from the cached
                // page images; the error branch does not call it.
                override fun onSuccess(t: String) {
                    loading.q(false)
                    totalPages.q(0)
                    processedPages.q(0)
                    resultPath.q(t)
                    FileUtils2.clearCacheTemp(getApplication())
                }

                override fun onError(e: Throwable) {
                    errorMessage.q(e.message)
                    totalPages.q(0)
                    processedPages.q(0)
                    loading.q(false)
                }
            })
    }

    /**
     * Opens file with the optional password and renders its pages to cached image URIs; in the b0
     * lambda that list goes to createPdfFromUris, which writes an unencrypted PDF named newName.
     */
    fun createPdfObservable(file: File, password: String?, newName: String): k0_2<String> {
        return loadPdfImagesWithPassword(file, password).b0<String> { imageUris: List<Uri> ->
            createPdfFromUris(
                newName,
                this,
                imageUris
            )
        }
    }

    /**
     * Same import as importPdfAsCreated; the two differ only in which LiveData receives the
     * finished ScanFile.
     */
    fun importPdfAsSaved(folderId: Long, file: File, password: String?) {
        loading.q(true)
        createScanFileFromPdf(folderId, file, password)
            .d1(ki.b_2.d())
            .I0(a_2.c())
            .d(object : n0_2<ScanFile> {
                override fun g(d: c_2) {
                    disposables.c(d)
                }

                override fun onSuccess(t: ScanFile) {
                    loading.q(false)
                    totalPages.q(0)
                    processedPages.q(0)
                    savedScanFile.q(t)
                    FileUtils2.clearCacheTemp(getApplication())

                }

                override fun onError(e: Throwable) {
                    errorMessage.q(e.message)
                    totalPages.q(0)
                    processedPages.q(0)
                    loading.q(false)
                }
            })
    }

    /**
     * Like createPdfObservable, except that the source is opened without a password and the output
     * is written encrypted with password.
     */
    fun createEncryptedPdfObservable(
        file: File,
        password: String,
        newName: String
    ): k0_2<String> {
        return loadPdfImages(file).b0<String>({ createEncryptedPdf(newName, this, password, it) })
    }

    /**
     * Replaces pdfList with every stored entry and then empties searchResults, so results from an
     * earlier query are dropped until the next query runs.
     */
    fun loadPdfFiles() {
        pdfFileRepository.getAll()
            .d1(ki.b_2.d())
            .I0(a_2.c())
            .subscribeBy(
                onError = { errorMessage.q(it.message) },
                onSuccess = {
                    synchronized(pdfList) {
                        pdfList.clear()
                        pdfList.addAll(it)
                    }
                    searchResults.q(emptyList())
                }).addTo(disposables)
    }

    /**
     * Keeps only entries whose verifyPdfPassword check, given the stored path and a null password,
     * compares equal to false; collectExistingFiles keeps the entries where it compares equal to
     * true.
     */
    fun collectMissingFiles() {
        pdfFileRepository.getAll()
            .d1(
                ki.b_2.d()
            )
            .I0(a_2.c())
            .subscribeBy(
                onError = { errorMessage.q(it.message) },
                onSuccess = {
                    synchronized(pdfList) {
                        pdfList.clear()
                        pdfList.addAll(it.filter { pdfFile ->
                            FileUtils2.verifyPdfPassword(getApplication(), File(pdfFile.path), null) == false
                        })
                    }
                    searchResults.q(emptyList())
                }).addTo(disposables)
    }

    fun collectExistingFiles() {
        pdfFileRepository.getAll()
            .d1(ki.b_2.d())
            .I0(a_2.c())
            .subscribeBy(
                onError = { errorMessage.q(it.message) },
                onSuccess = {
                    synchronized(pdfList) {
                        pdfList.clear()
                        pdfList.addAll(it.filter { pdfFile ->
                            FileUtils2.verifyPdfPassword(getApplication(), File(pdfFile.path), null) == true
                        })
                    }
                    searchResults.q(emptyList())
                }).addTo(disposables)
    }

    /**
     * The 300 ms argument goes to s1, and each query is turned into a search stream by searchFiles
     * through M5. Emitted lists go to searchResults; a failure sets NotFound and reports the
     * exception text, not just its message.
     */
    fun bindSearchQuery(observer: b0_2<String>) {
        observer
            .s1(300, TimeUnit.MILLISECONDS).M5 { query ->
                searchFiles(
                    this,
                    query
                )
            }
            .J5(ki.b_2.d())
            .b4(a_2.c())
            .subscribeBy(
                onError = { e ->
                    searchState.q(SearchState.NotFound)
                    pm.b_2.q(tag).e(e)
                    errorMessage.q(e.toString())
                }, onNext = { searchResults.q(it) }
            )
            .addTo(disposables)
    }

    /**
     * Here the password is used to open the source, and the written copy is unencrypted;
     * exportPdfWithPassword is the reverse.
     */
    fun exportPdf(file: File, password: String, fileName: String) {
        loading.q(true)

        createPdfObservable(file, password, fileName)
            .d1(ki.b_2.d())
            .I0(a_2.c())
            .d(object : n0_2<String> {
                override fun g(d: c_2) {
                    disposables.c(d)
                }

                override fun onSuccess(t: String) {
                    loading.q(false)
                    totalPages.q(0)
                    processedPages.q(0)
                    resultPath.q(t)
                    FileUtils2.clearCacheTemp(getApplication())
                }

                override fun onError(e: Throwable) {
                    errorMessage.q(e.message)
                    totalPages.q(0)
                    processedPages.q(0)
                    loading.q(false)
                }
            })
    }

    /**
     * Same import as importPdfAsSaved, but the result goes to createdScanFile.
     */
    fun importPdfAsCreated(folderId: Long, file: File, password: String?) {
        loading.q(true)
        createScanFileFromPdf(folderId, file, password)
            .d1(ki.b_2.d())
            .I0(a_2.c())
            .d(object : n0_2<ScanFile> {
                override fun g(d: c_2) {
                    disposables.c(d)
                }

                override fun onSuccess(t: ScanFile) {
                    loading.q(false)
                    totalPages.q(0)
                    processedPages.q(0)
                    createdScanFile.q(t)
                    FileUtils2.clearCacheTemp(getApplication())

                }

                override fun onError(e: Throwable) {
                    errorMessage.q(e.message)
                    totalPages.q(0)
                    processedPages.q(0)
                    loading.q(false)
                }
            })
    }

    /**
     * Each subscription runs filterFiles against the contents of pdfList at that moment, emitting
     * one list and then completing.
     */
    fun createSearchObservable(query: String): b0_2<List<PdfFile>> {
        return b0_2.r1 { emitter ->
            filterFiles(this, query, emitter)
        }
    }

    /**
     * Renders the pages and publishes their cached URIs to pdfUris; nothing is written to
     * Downloads and the cache is not cleared.
     */
    fun loadPdfUris(file: File, password: String?) {
        loading.q(true)
        loadPdfImagesWithPassword(file, password).d1(ki.b_2.d()).I0(a_2.c())
            .d(object : n0_2<List<Uri>> {
                override fun g(d: c_2) {
                    disposables.c(d)
                }

                override fun onSuccess(t: List<Uri>) {
                    loading.q(false)
                    totalPages.q(0)
                    processedPages.q(0)
                    pdfUris.q(t)
                }

                override fun onError(e: Throwable) {
                    errorMessage.q(e.message)
                    totalPages.q(0)
                    processedPages.q(0)
                    loading.q(false)
                }
            })
    }

    /**
     * Identical to loadPdfUris except that the list goes to imageUris.
     */
    fun loadImageUris(file: File, password: String?) {
        loading.q(true)
        loadPdfImagesWithPassword(file, password).d1(ki.b_2.d())
            .I0(a_2.c())
            .d(object : n0_2<List<Uri>> {
                override fun g(d: c_2) {
                    disposables.c(d)
                }

                override fun onSuccess(t: List<Uri>) {
                    loading.q(false)
                    totalPages.q(0)
                    processedPages.q(0)
                    imageUris.q(t)
                }

                override fun onError(e: Throwable) {
                    errorMessage.q(e.message)
                    totalPages.q(0)
                    processedPages.q(0)
                    loading.q(false)
                }
            })
    }

    /**
     * Derives the scan name from the file name; removeSuffix is case-sensitive, so "report.pdf"
     * becomes "report" while "report.PDF" is kept whole. The row is created first, and its
     * ScanFile is then handed to importPdfPages.
     */
    private fun createScanFileFromPdf(
        folderId: Long,
        file: File,
        password: String?
    ): k0_2<ScanFile> {
        val name = file.name
        val scanFileName = name.removeSuffix(".pdf")
        return scanFileRepository.createScanFile(scanFileName, folderId)
            .b0<ScanFile>({ importPdfPages(this, file, password, it) })
    }

    /**
     * Wraps importPdfPagesToScanFolder so that page import starts only once the scan-file row
     * exists and its id is known.
     */
    private fun importPdfPages(
        viewModel: PdfViewModel,
        file: File,
        password: String?,
        scanFile: ScanFile
    ): q0_2<ScanFile> {
        return k0_2.B<ScanFile> { emitter ->
            importPdfPagesToScanFolder(
                viewModel,
                scanFile,
                file,
                password,
                emitter
            )
        }
    }

    /**
     * Opens the document with no password, so this path suits only unprotected sources.
     */
    private fun loadPdfImages(file: File): k0_2<List<Uri>> {
        return k0_2.B { emitter ->
            pdfToImages(this, file, emitter)
        }
    }

    /**
     * password may be null, in which case it is passed through as-is to the open call in
     * pdfToImagesWithPassword.
     */
    private fun loadPdfImagesWithPassword(
        file: File,
        password: String?
    ): k0_2<List<Uri>> {
        return k0_2.B { emitter ->
            pdfToImagesWithPassword(
                this,
                file,
                password,
                emitter
            )
        }
    }


    /**
     * The workers take the view model as a parameter and reach its LiveData, repositories and
     * pdfList through it.
     */
    companion object {
        /**
         * Renders each page into a cached image and emits the URI list. A failure to open the
         * document closes the descriptor and reports the localized damaged-PDF text instead of the
         * original exception.
         */
        private fun pdfToImages(
            viewModel: PdfViewModel,
            file: File,
            emitter: m0_2<List<Uri>>
        ) {
            val pdfiumCore = PdfiumCore(viewModel.getApplication())

            val uri = Uri.fromFile(file)
            val descriptor =
                viewModel.getApplication<App>().contentResolver.openFileDescriptor(uri, "r")
            val pdfDocument: PdfDocument
            try {
                pdfDocument = pdfiumCore.n(descriptor)
            } catch (e: Exception) {
                e.printStackTrace()
                descriptor?.close()
                emitter.onError(Throwable(viewModel.getApplication<App>().getString(R.string.damage_pdf)))
                return
            }

            // totalPage is the loop bound and is published as progress before any page is drawn.
            val totalPage = pdfiumCore.d(pdfDocument)
            viewModel.totalPages.n(totalPage)

            val imageUris = mutableListOf<Uri>()
            // A document reporting zero pages is treated like one that failed to open.
            if (totalPage > 0) {
                for (pageNumber in 0 until totalPage) {
                    // Set before the page is drawn, so the first page reports 1; a three-page file
                    // reports 1, 2, 3.
                    viewModel.processedPages.n(pageNumber + 1)
                    pdfiumCore.r(pdfDocument, pageNumber)
                    val width = pdfiumCore.i(pdfDocument, pageNumber)
                    val height = pdfiumCore.e(pdfDocument, pageNumber)
                    // Each page's width and height pass through calculateScaledSize with 2048; its
                    // two results size both the bitmap and the drawing area.
                    val dimens = FileUtils2.calculateScaledSize(
                        width, height, 2048
                    )
                    val newWidth = dimens[0]
                    val newHeight = dimens[1]
                    // RGB_565 uses 2 bytes per pixel and has no alpha, so a 1000×2000 page takes
                    // 4,000,000 bytes.
                    val bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)
                    pdfiumCore.w(pdfDocument, bitmap, pageNumber, 0, 0, newWidth, newHeight)
                    // A null result drops that page without error, so the emitted list can be
                    // shorter than totalPage.
                    val uri1 = PdfHelper.saveBitmapToCacheDir(viewModel.getApplication(), bitmap)
                    if (uri1 != null) {
                        imageUris.add(uri1)
                    }
                }
                pdfiumCore.a(pdfDocument)
                emitter.onSuccess(imageUris)
            } else {
                pdfiumCore.a(pdfDocument)
                emitter.onError(Throwable(viewModel.getApplication<App>().getString(R.string.damage_pdf)))
            }
        }


        /**
         * Same render loop as pdfToImages, but the document is opened with the given password.
         */
        private fun pdfToImagesWithPassword(
            viewModel: PdfViewModel,
            file: File,
            password: String?,
            emitter: m0_2<List<Uri>>
        ) {
            val pdfiumCore = PdfiumCore(viewModel.getApplication())

            val uri = Uri.fromFile(file)
            val descriptor =
                viewModel.getApplication<App>().contentResolver.openFileDescriptor(uri, "r")
            val pdfDocument: PdfDocument
            try {
                pdfDocument = pdfiumCore.o(descriptor, password)
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(Throwable(viewModel.getApplication<App>().getString(R.string.damage_pdf)))
                return
            }

            val totalPage = pdfiumCore.d(pdfDocument)
            viewModel.totalPages.n(totalPage)

            val imageUris = mutableListOf<Uri>()
            if (totalPage > 0) {
                for (pageNumber in 0 until totalPage) {
                    viewModel.processedPages.n(pageNumber + 1)
                    pdfiumCore.r(pdfDocument, pageNumber)
                    val width = pdfiumCore.i(pdfDocument, pageNumber)
                    val height = pdfiumCore.e(pdfDocument, pageNumber)
                    val dimens = FileUtils2.calculateScaledSize(
                        width, height, 2048
                    )
                    val newWidth = dimens[0]
                    val newHeight = dimens[1]
                    val bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)
                    pdfiumCore.w(pdfDocument, bitmap, pageNumber, 0, 0, newWidth, newHeight)
                    val uri1 = PdfHelper.saveBitmapToCacheDir(viewModel.getApplication(), bitmap)
                    if (uri1 != null) {
                        imageUris.add(uri1)
                    }
                }
                pdfiumCore.a(pdfDocument)
                emitter.onSuccess(imageUris)
            } else {
                emitter.onError(Throwable(viewModel.getApplication<App>().getString(R.string.damage_pdf)))
            }
        }

        /**
         * Defers writing until subscription, so the file is written only after the image list
         * exists.
         */
        private fun createPdfFromUris(
            newName: String,
            viewModel: PdfViewModel,
            imageUris: List<Uri>
        ): q0_2<String> {
            return k0_2.B<String> { emitter ->
                writePdfToDownloads(
                    newName,
                    viewModel,
                    imageUris,
                    emitter
                )
            }
        }

        /**
         * From Android Q upward the PDF goes into a subfolder of Downloads; below Q it goes
         * straight into Downloads. Either way the name is newName plus ".pdf", and the emitted
         * value is that file's path.
         */
        private fun writePdfToDownloads(
            newName: String,
            viewModel: PdfViewModel,
            arrayUri: List<Uri>,
            emitter: m0_2<String>
        ) {
            val pdfFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val downloadsDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                File(File(downloadsDir, "Cam Scanner"), "$newName.pdf")
            } else {
                val downloadsDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                File(downloadsDir, "$newName.pdf")
            }

            // The cast needs an ArrayList at runtime; the render workers build the list with
            // mutableListOf, which is an ArrayList on the JVM.
            ScanFiles.exportUrisToPdf(
                viewModel.getApplication(),
                arrayUri as ArrayList<Uri>,
                pdfFile
            )
            emitter.onSuccess(pdfFile.path)
        }

        private fun createEncryptedPdf(
            newName: String,
            viewModel: PdfViewModel,
            password: String,
            imageUris: List<Uri>
        ): q0_2<String> {
            // Defers the encrypted write until subscription, like createPdfFromUris.
            return k0_2.B<String> { emitter ->
                writeEncryptedPdfToDownloads(
                    newName,
                    viewModel,
                    imageUris,
                    password,
                    emitter
                )
            }
        }

        /**
         * Chooses the same location as writePdfToDownloads, then hands the password to
         * exportEncryptedPdf.
         */
        private fun writeEncryptedPdfToDownloads(
            newName: String,
            viewModel: PdfViewModel,
            arrayUri: List<Uri>,
            password: String,
            emitter: m0_2<String>
        ) {
            val pdfFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val downloadsDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                File(File(downloadsDir, "Cam Scanner"), "$newName.pdf")
            } else {
                val downloadsDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                File(downloadsDir, "$newName.pdf")
            }

            ScanFiles.exportEncryptedPdf(
                viewModel.getApplication(),
                arrayUri as ArrayList<Uri>,
                pdfFile,
                password
            )
            emitter.onSuccess(pdfFile.path)
        }

        /**
         * Gives the search pipeline a fresh one-shot stream for each query.
         */
        private fun searchFiles(viewModel: PdfViewModel, text: String): g0_2<List<PdfFile>> {
            return viewModel.createSearchObservable(text)
        }

        /**
         * A query that is empty or only whitespace resets the state to NoSearch and emits an empty
         * list. Otherwise it matches names by case-insensitive substring, so "rep" matches
         * "Report.pdf".
         */
        private fun filterFiles(
            viewModel: PdfViewModel, query: String, emitter: d0_2<List<PdfFile>>
        ) {
            if (query.trim().isBlank()) {
                viewModel.searchState.n(SearchState.NoSearch)
                emitter.onNext(emptyList())
                emitter.onComplete()
                return
            }
            val filteredFiles = mutableListOf<PdfFile>()
            // The copy is made under the lock, so emitting later does not hold it.
            synchronized(viewModel.pdfList) {
                viewModel.pdfList.forEach { pdfFile ->
                    if (pdfFile.name.contains(query, ignoreCase = true)) {
                        filteredFiles.add(pdfFile)
                    }
                }
            }
            // An empty match list shows NotFound; any match shows Found.
            viewModel.searchState.n(if (filteredFiles.isEmpty()) SearchState.NotFound else SearchState.Found)
            emitter.onNext(filteredFiles)
            emitter.onComplete()
        }

        /**
         * Builds filesDir/scanner_file/<scanFileFolder> and refuses to continue if that scan
         * folder already exists. It then renders each page at a 1800 cap into its own folder,
         * writes the same bitmap twice, and inserts a Page row covering the whole page.
         */
        private fun importPdfPagesToScanFolder(
            viewModel: PdfViewModel,
            scanFile: ScanFile,
            file: File,
            password: String?,
            emitter: m0_2<ScanFile>,
        ) {
            val dir = File(viewModel.getApplication<App>().filesDir, "scanner_file")
            // mkdir creates only one level; the parent filesDir already exists, so one level is
            // enough.
            var success = dir.exists()
            if (!success) {
                success = dir.mkdir()
                if (!success) {
                    emitter.onError(Throwable("cannot create scan folder! $dir"))
                    return
                }
            }
            val scanFolder = File(dir, scanFile.scanFileFolder)
            val exist = FileUtils2.isExistingDirectory(scanFolder)
            if (exist) {
                emitter.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
                return
            }
            success = scanFolder.mkdir()
            if (!success) {
                emitter.onError(Throwable("cannot create folder ${scanFolder.path}"))
                return
            }
            // One timestamp is shared by all pages of this import, so page folders differ only by
            // index, e.g. Page_<t>_0 and Page_<t>_1.
            val timeFormat = ScanFiles.formatTimestamp(System.currentTimeMillis())
            val pdfiumCore = PdfiumCore(viewModel.getApplication())

            val uri = Uri.fromFile(file)
            val descriptor =
                viewModel.getApplication<App>().contentResolver.openFileDescriptor(uri, "r")
            val pdfDocument: PdfDocument
            try {
                pdfDocument = pdfiumCore.o(descriptor, password)
            } catch (e: Exception) {
                // A failed open removes the row that createScanFile just made. The id is a
                // nullable value narrowed with toInt for the delete call.
                scanFile.id?.let {
                    viewModel.scanFileRepository.deleteScanFileById(it.toInt())
                }
                e.printStackTrace()
                emitter.onError(Throwable(viewModel.getApplication<App>().getString(R.string.damage_pdf)))
                return
            }

            val totalPage = pdfiumCore.d(pdfDocument)
            viewModel.totalPages.n(totalPage)

            if (totalPage > 0) {
                for (pageNumber in 0 until totalPage) {
                    viewModel.processedPages.n(pageNumber + 1)
                    pdfiumCore.r(pdfDocument, pageNumber)
                    val width = pdfiumCore.i(pdfDocument, pageNumber)
                    val height = pdfiumCore.e(pdfDocument, pageNumber)
                    // The cap here is 1800, smaller than the 2048 used for export rendering.
                    val dimens = FileUtils2.calculateScaledSize(
                        width, height, 1800
                    )
                    val newWidth = dimens[0]
                    val newHeight = dimens[1]
                    val bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)
                    pdfiumCore.w(pdfDocument, bitmap, pageNumber, 0, 0, newWidth, newHeight)
                    // The folder name uses the 0-based index, while the Page row stores pageNumber
                    // + 1.
                    val pageFileName = "Page_" + timeFormat + "_" + pageNumber
                    val pageFolder = File(scanFolder, pageFileName)
                    // If a page folder cannot be created, the job stops with an error; folders and
                    // rows from earlier pages remain.
                    success = pageFolder.mkdir()
                    if (!success) {
                        pdfiumCore.a(pdfDocument)
                        emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                        return
                    }
                    // capture.jpg and scanned.png start as the same rendered bitmap.
                    val captureFile = File(pageFolder, "capture.jpg")
                    FileUtils2.writeBitmap(bitmap, captureFile)

                    val scannedFile = File(pageFolder, "scanned.png")
                    FileUtils2.writeBitmap(bitmap, scannedFile)

                    // Recycled after both writes; the crop points below use newWidth and
                    // newHeight, not the bitmap.
                    bitmap.recycle()
                    // Crop corners covering the whole rendered page
                    val points = listOf(
                        PointF(0f, 0f),
                        PointF((newWidth - 1).toFloat(), 0f),
                        PointF(0f, (newHeight - 1).toFloat()),
                        PointF((newWidth - 1).toFloat(), (newHeight - 1).toFloat())
                    )
                    // Flattened x,y pairs in the order top-left, top-right, bottom-left,
                    // bottom-right; a 1000×1400 page gives 0,0, 999,0, 0,1399, 999,1399.
                    val coordinates = ArrayList<Float>()
                    points.forEach {
                        coordinates.add(it.x)
                        coordinates.add(it.y)
                    }

                    // Gets the bare names of the two images, not full paths, and the same
                    // timestamp twice.
                    val page = Page(
                        null, scanFile.id, "", pageFileName, pageNumber + 1,
                        timeFormat, timeFormat, scannedFile.name, captureFile.name,
                        coordinates
                    )
                    // Rows are inserted one by one inside the loop, so a failure partway leaves
                    // the earlier pages stored.
                    viewModel.pageRepository.insertPage(page)
                }
                pdfiumCore.a(pdfDocument)
                emitter.onSuccess(scanFile)
            } else {
                // With zero pages the error is reported, but the scan-file row and its empty
                // folder stay.
                emitter.onError(Throwable(viewModel.getApplication<App>().getString(R.string.damage_pdf)))
            }
        }
    }
}

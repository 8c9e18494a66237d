/*
 * Holds the state of one page capture or text screen and turns it into files on disk and rows in
 * the database. A caller first loads a bitmap with loadImagesFromUris, which also sets
 * capturedUri, or with loadSavedBitmap. Either path posts the bitmap to scannedBitmap and then
 * fills recognizedText, from ML Kit text recognition or from a saved text file.
 * savePageFromCapture and createScanFileWithPoints then read capturedUri, scannedBitmap and
 * recognizedText to write a Page_<timestamp> folder under filesDir/scanner_file/<scan file folder>
 * and to insert the matching Page row, so they depend on that earlier load. The LiveData fields
 * are the shared state the screen observes.
 */
package app.norlalia

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.PageStoreImpl
import app.data.ScanFileDataSource
import app.data.ScanFileRepository
import app.livedata.SingleLiveEvent
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import transform.RotateTransformation

class PageCaptureViewModel(application: Application) : BaseViewModel(application) {

    private val scanFileRepository: ScanFileDataSource = ScanFileRepository(AppDatabase.getDatabase(application))

    private val pageRepository: PageStoreImpl by lazy { PageStoreImpl(AppDatabase.getDatabase(application)) }

    /**
     * Set only by loadBitmapFromUris; both save paths read it, so calling them before a successful
     * load throws UninitializedPropertyAccessException.
     */
    lateinit var capturedUri: Uri
    /**
     * Holds only the subscriptions started by loadImagesFromUris and loadSavedBitmap; the Singles
     * returned by the public save methods are left to the caller to dispose.
     */
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }
    val scannedBitmap = MutableLiveData<Bitmap>()
    var loading: MutableLiveData<Boolean> = MutableLiveData(false)
    val errorEvent = SingleLiveEvent<String>()

    val recognizedText = MutableLiveData<String>()

    val textSaved = MutableLiveData<Boolean>(false)

    val ocrFinished = MutableLiveData<Boolean>(false)

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Appends a page to an existing scan file: look up the file, write the page folder, then
     * insert the row and return the Page with its database id. No scheduler is set here, and the
     * Glide get() inside blocks, so the caller must subscribe off the main thread.
     */
    fun savePageFromCapture(
        scanFileId: Int,
        rotateBeforeSave: Int,
        points: String
    ): Single<Page> = scanFileRepository.getScanFileByIdAsync(scanFileId)
        .flatMap { scanFile -> buildCapturedPage(rotateBeforeSave, scanFileId, points, scanFile) }
        .flatMap { page -> savePage(page) }

    private fun buildCapturedPage(
        rotateBeforeSave: Int,
        scanFileId: Int,
        points: String,
        scanFile: ScanFile
    ): SingleSource<Page> = Single.create { emitter ->
        writeCapturedPage(scanFile, rotateBeforeSave, scanFileId, points, emitter)
    }


    /**
     * Builds the folder filesDir/scanner_file/<scanFileFolder>/Page_<timestamp> holding
     * captured.jpg, scanned.png and, when text exists, text.txt, then emits an unsaved Page. Each
     * missing folder or failed step ends with onError and returns, so onSuccess is emitted at most
     * once.
     */
    private fun writeCapturedPage(
        scanFile: ScanFile,
        rotateBeforeSave: Int,
        scanFileId: Int,
        points: String,
        emitter: SingleEmitter<Page>
    ) {
        // Unlike writeScannedPage, this path does not create the root folder: an existing scan
        // file is expected to already have it.
        val scannerFiles = File(getApplication<App>().filesDir, "scanner_file")
        if (!scannerFiles.exists()) {
            emitter.onError(Throwable("$scannerFiles folder not exist"))
            return
        }
        val scanDir = scanFile.scanFileFolder
        val scanFileFolder = File(scannerFiles, scanDir)
        if (!FileUtils2.isExistingDirectory(scanFileFolder)) {
            emitter.onError(Throwable("scan file folder $scanFile not exist!"))
            return
        }
        val timeStamp = ScanFiles.formatTimestamp(System.currentTimeMillis())
        val pageDir = "Page_$timeStamp"
        val pageFolder = File(scanFileFolder, pageDir)
        // mkdir returns false if the folder already exists, so two pages saved with the same
        // formatted timestamp in one scan file make the second save fail here.
        if (!pageFolder.mkdir()) {
            emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
            return
        }
        val captureImage = File(pageFolder, "captured.jpg")
        // With no rotation the source bytes are copied unchanged; any other angle decodes the
        // image through Glide, rotates it and re-encodes it, skipping both Glide caches so a stale
        // rotation is never reused.
        if (rotateBeforeSave == 0) {
            FileUtils2.copyContentToFile(getApplication(), capturedUri, captureImage)
        } else {
            val rotatedImage = Glide.with(getApplication<Application>())
                .asBitmap()
                .load(capturedUri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(RotateTransformation(rotateBeforeSave))
                .submit()
                .get()
            if (rotatedImage == null) {
                emitter.onError(Throwable("can not save captured image!"))
                return
            }
            FileUtils2.writeBitmap(rotatedImage, captureImage)
            // The rotated bitmap is used only for this write, so it is recycled at once to free
            // its pixel memory.
            rotatedImage.recycle()
        }
        val scannedImage = File(pageFolder, "scanned.png")
        // Requires a bitmap already loaded into scannedBitmap; the !! throws inside the create
        // block and reaches the emitter as an error.
        FileUtils2.writeBitmap(scannedBitmap.value!!, scannedImage, true)
        val textFile = File(pageFolder, "text.txt")
        // After a recognition failure recognizedText is null, so no text.txt is written for this
        // page.
        recognizedText.value?.let { text ->
            FileOutputStream(textFile).use { os -> os.write(text.toByteArray()) }
        }
        // Counted before the insert, so the new page gets the next number: with 3 pages already
        // stored it becomes page 4.
        val existingPages  = pageRepository.countPagesOfFile(scanFileId)
        // A result of zero from the update is treated as failure, and the page is not emitted even
        // though its files are already on disk.
        if(scanFileRepository.updateScanFileTime(scanFileId, timeStamp) == 0) {
            emitter.onError(Throwable("error when update file update time!"))
            return
        }
        // The id is null here; savePage fills it from the insert result.
        emitter.onSuccess(
            Page(
                null,
                scanFile.id,
                "",
                pageDir,
                existingPages + 1,
                timeStamp,
                timeStamp,
                scannedImage.name,
                captureImage.name,
                points.split(";").mapNotNull { it.toFloatOrNull() },
            )
        )
    }
    /**
     * Inserts the page and then copies the returned row id onto the same Page object before
     * passing it on.
     */
    private fun savePage(page: Page): SingleSource<Page> = pageRepository.insertPageSingle(page)
        .flatMap { insertId -> assignPageId(page, insertId) }

    private fun assignPageId(page: Page, insertId: Long): SingleSource<Page> {
        // The Long row id is narrowed to Int to fit Page.id.
        page.id = insertId.toInt()
        return Single.just(page)
    }


    /**
     * Creates a new scan file in the given folder and stores its first page, returning the
     * ScanFile rather than the Page. The points string is parsed the same way as in
     * writeCapturedPage.
     */
    fun createScanFileWithPoints(
        totalRotated: Int,
        points: String,
        folderId: Long
    ): Single<ScanFile> = scanFileRepository.createScanFile(folderId)
        .flatMap { scanFile -> insertScannedPage(totalRotated, points.split(";").mapNotNull { it.toFloatOrNull() }, scanFile) }

    private fun insertScannedPage(
        rotateBeforeSave: Int,
        points: List<Float>,
        scanFile: ScanFile
    ): Single<ScanFile> = createScannedPage(scanFile, rotateBeforeSave, points)
        .flatMap { insertPage -> insertDocumentPage(scanFile, insertPage) }

    private fun createScannedPage(
        scanFile: ScanFile,
        rotateBeforeSave: Int,
        points: List<Float>
    ): Single<Page> = Single.create { emitter ->
        writeScannedPage(scanFile, rotateBeforeSave, points, emitter)
    }

    /**
     * Same folder layout as writeCapturedPage, but for a brand-new scan file. It creates the root
     * and scan file folders itself, always rotates through Glide even for an angle of 0, and
     * always numbers the page 1.
     */
    private fun writeScannedPage(
        scanFile: ScanFile,
        rotateBeforeSave: Int,
        points: List<Float>,
        emitter: SingleEmitter<Page>
    ) {
        val scanFileFolder = File(getApplication<App>().filesDir, "scanner_file")
        if (!scanFileFolder.exists() && !scanFileFolder.mkdir()) {
            emitter.onError(Throwable("cannot create scan folder! $scanFileFolder"))
            return
        }
        val scanFolder = File(scanFileFolder, scanFile.scanFileFolder)
        // A new scan file must not find its folder already present, or it would mix its page with
        // existing content, so an existing folder is an error.
        if (FileUtils2.isExistingDirectory(scanFolder)) {
            emitter.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
            return
        }
        if (!scanFolder.mkdir()) {
            emitter.onError(Throwable("cannot create folder ${scanFolder.path}"))
            return
        }
        val timeStamp = ScanFiles.formatTimestamp(System.currentTimeMillis())
        val pageDir = "Page_$timeStamp"
        val pageFolder = File(scanFolder, pageDir)
        if (!pageFolder.mkdir()) {
            emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
            return
        }
        val rotatedImage = Glide.with(getApplication<Application>())
            .asBitmap()
            .load(capturedUri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transform(RotateTransformation(rotateBeforeSave))
            .submit()
            .get()
        if (rotatedImage == null) {
            emitter.onError(Throwable("can not save captured image!"))
            return
        }
        val captureImage = File(pageFolder, "captured.jpg")
        FileUtils2.writeBitmap(rotatedImage, captureImage)
        val scannedImage = File(pageFolder, "scanned.png")
        // Requires scannedBitmap to have been loaded first, as in writeCapturedPage.
        FileUtils2.writeBitmap(scannedBitmap.value!!, scannedImage, false)

        val textFile = File(pageFolder, "text.txt")
        recognizedText.value?.let { text -> FileOutputStream(textFile).use { os -> os.write(text.toByteArray()) } }
        emitter.onSuccess(
            Page(
                null,
                scanFile.id,
                "",
                pageDir,
                1,
                timeStamp,
                timeStamp,
                scannedImage.name,
                captureImage.name,
                points,
            )
        )
    }

    private fun insertDocumentPage(
        scanFile: ScanFile,
        document: Page
    ): SingleSource<ScanFile> {
        return pageRepository.insertPageSingle(document)
            .flatMap { insertId -> returnScanFile(scanFile, insertId) }
    }

    /**
     * The insert id is ignored; the chain only waits for the insert to finish before emitting the
     * scan file.
     */
    private fun returnScanFile(
        scanFile: ScanFile,
        insertId: Long
    ): SingleSource<ScanFile> {
        return Single.just(scanFile)
    }

    /**
     * Loads the scanned image on the io scheduler and, back on the main thread, publishes it and
     * starts text recognition. On failure it reports the error and clears loading.
     */
    fun loadImagesFromUris(scannedUri: ArrayList<Uri>, capturedUri: ArrayList<Uri>) {
        Single.create { emitter -> loadBitmapFromUris(capturedUri, scannedUri, emitter)}
            .doOnSubscribe { disposable -> disposables.add(disposable) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( object : SingleObserver<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    errorEvent.value = e.toString()
                    loading.value = false
                }

                override fun onSuccess(t: Bitmap) {
                    scannedBitmap.value = t
                    recognizeText(t)
                }
            })
    }

    private fun loadBitmapFromUris(
        capturedUris: ArrayList<Uri>,
        scannedUris: ArrayList<Uri>,
        emitter: SingleEmitter<Bitmap>
    ) {
        // Only the first URI of each list is used; if either list is empty the load fails with
        // "Empty image".
        if (capturedUris.isNotEmpty() && scannedUris.isNotEmpty()) {
            capturedUri = capturedUris[0]
            // Glide's submit().get() blocks until decoding ends, which is why this runs on the io
            // scheduler; Glide does not allow get() on the main thread.
            val bitmap: Bitmap? = Glide.with(getApplication<Application>())
                .asBitmap()
                .load(scannedUris[0])
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .submit()
                .get()
            if (bitmap == null) {
                emitter.onError(Throwable("Null Bitmap"))
            } else {
                emitter.onSuccess(bitmap)
            }
        } else {
            emitter.onError(Throwable("Empty image"))
        }
    }

    /**
     * Reopens a saved page: loads its scanned.png and then prefers its stored text.txt over
     * running recognition again.
     */
    fun loadSavedBitmap(
        folderName: String?,
        pageDir: String?
        ) {
        Single.create { emitter ->
            loadBitmapFromFolder(folderName, pageDir, emitter)
        }.doOnSubscribe { disposable -> disposables.add(disposable) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    errorEvent.value = e.toString()
                    loading.value = false
                }

                override fun onSuccess(t: Bitmap) {
                    scannedBitmap.value = t
                    if (FileUtils2.hasTextFile(getApplication(), folderName, pageDir)) {
                        val text = FileUtils2.readPageText(getApplication(), folderName, pageDir)
                        // A text file that exists but reads back as null falls back to running
                        // recognition on the loaded bitmap.
                        if (text != null) {
                            recognizedText.value = text
                        } else {
                            recognizeText(t)
                        }
                    } else {
                        recognizeText(t)
                    }
                }
            })
    }

    private fun loadBitmapFromFolder(
        folderName: String?,
        pageDir: String?,
        emitter: SingleEmitter<Bitmap>
    ) {
        // Both names are needed to build filesDir/scanner_file/<folderName>/<pageDir>/scanned.png;
        // either being null ends with an error.
        if (folderName == null || pageDir == null) {
            emitter.onError(Throwable("Unexpected error"))
        } else {
            val filesDir = getApplication<App>().filesDir
            val scannerFiles = File(filesDir, "scanner_file")
            val scanFileFolder = File(scannerFiles, folderName)
            val pageFolder = File(scanFileFolder, pageDir)
            val scannedImage = File(pageFolder, "scanned.png")
            if (!scannedImage.exists()) {
                emitter.onError(Throwable("No image"))
            } else {
                val bitmap: Bitmap? = Glide.with(getApplication<Application>())
                    .asBitmap()
                    .load(scannedImage)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .submit()
                    .get()
                if (bitmap == null) {
                    emitter.onError(Throwable("Null Bitmap"))
                } else {
                    emitter.onSuccess(bitmap)
                }
            }
        }
    }

    /**
     * Must be called on the main thread, since it sets loading.value directly. A new recognizer
     * client is created for each call and closed once the task completes, whether it succeeded or
     * failed.
     */
    fun recognizeText(bitmap: Bitmap) {
        loading.value = true
        // A rotation of 0 tells the recognizer the bitmap is already upright.
        val image = InputImage.fromBitmap(bitmap, 0)
        val recognizer = TextRecognition.getClient(
            TextRecognizerOptions.DEFAULT_OPTIONS
        )
        var textResult = ""
        // Task listeners added without an executor run on the main thread, so the callbacks below
        // may set LiveData values directly.
        recognizer.process(image)
            .addOnSuccessListener { text: Text ->
                textResult = onTextRecognized(textResult, text)
            }
            .addOnFailureListener { e: Exception ->
                onTextFailed(e)
            }
            .addOnCompleteListener {
                recognizer.close()
            }
    }

    // Appends every recognized text block to temp, one block per line.
    private fun onTextRecognized(temp: String, text: Text): String {
        // Blocks are joined with a newline only between them: blocks "Total" and "12.50" give
        // "Total\n12.50", and no blocks leave the string empty.
        var temp = temp
        for (i in text.textBlocks.indices) {
            var textBlocksContent = text.textBlocks[i].text
            if (i != 0) {
                textBlocksContent = "\n$textBlocksContent"
            }
            temp += textBlocksContent
        }
        // ocrFinished is set before recognizedText and loading, so an observer of ocrFinished may
        // see the old text for a moment.
        ocrFinished.value = true
        recognizedText.value = temp
        loading.value = false
        return temp
    }

    private fun onTextFailed(e: Exception) {
        // Clearing the text means later saves write no text file for this page.
        recognizedText.value = null
        errorEvent.value = e.toString()
        ocrFinished.value = true
        loading.value = false
    }

    /**
     * Writes the current text to filesDir/temp/text.txt, overwriting any earlier copy, and emits a
     * FileProvider content URI for it that other apps can be granted access to.
     */
    fun getTextFileUri(): Single<Uri> {
        return Single.create { emitter -> writeTempTextUri(emitter) }
    }

    private fun writeTempTextUri(emitter: SingleEmitter<Uri>) {
        val tempFolder = File(getApplication<App>().filesDir, "temp")
        if (!tempFolder.exists() && !tempFolder.mkdir()) {
            return
        }
        val textFile = File(tempFolder, "text.txt")
        // If recognizedText is null, nothing is written and the URI points at whatever text.txt
        // already holds, if anything.
        recognizedText.value?.let { text -> FileOutputStream(textFile).use { os -> os.write(text.toByteArray()) } }
        emitter.onSuccess(
            FileProvider.getUriForFile(
                getApplication<Application>(),
                "com.elrelin.pdf.camera.scanner.provider",
                textFile
            )
        )
    }

    /**
     * Overwrites the stored text.txt of a saved page with the current recognizedText and emits
     * true. If the text is null, no write happens and true is still emitted.
     */
    fun saveTextFile(scanFileFolderName: String?, pageFolderName: String?): Single<Boolean> {
        return Single.create { emitter -> writeTextFile(scanFileFolderName, pageFolderName, emitter) }
    }

    private fun writeTextFile(
        folderName: String?,
        pageDir: String?,
        emitter: SingleEmitter<Boolean>
    ) {
        if (folderName == null || pageDir == null) {
            emitter.onError(Throwable("Unexpected error"))
        } else {
            val filesDir = getApplication<App>().filesDir
            val scannerFiles = File(filesDir, "scanner_file")
            val scanFileFolder = File(scannerFiles, folderName)
            val pageFolder = File(scanFileFolder, pageDir)
            val textFile = File(pageFolder, "text.txt")
            recognizedText.value?.let { text -> FileOutputStream(textFile).use { os -> os.write(text.toByteArray()) } }
            emitter.onSuccess(true)
        }
    }


    // The text screen's names for the state and actions above.
    val isFromPage = MutableLiveData<Boolean>()
    /**
     * These getters return the same LiveData objects as the main fields, not copies, so observing
     * either name sees the same updates.
     */
    val mImageBitmap get() = scannedBitmap
    val mOcrResult get() = recognizedText
    val isLoading get() = loading

    /**
     * Runs recognition directly on a picked bitmap without storing it in scannedBitmap.
     */
    fun onPickImage(bitmap: Bitmap) = recognizeText(bitmap)

    fun getCreatedText() = getTextFileUri()

    /**
     * Alias for savePageFromCapture, with the same precondition that an image was loaded first.
     */
    fun addPageToScanFile(scanFileId: Int, rotateBeforeSave: Int, points: String) = savePageFromCapture(scanFileId, rotateBeforeSave, points)

    /**
     * Alias for createScanFileWithPoints, with the same precondition that an image was loaded
     * first.
     */
    fun addScanFileWithPage(totalRotated: Int, points: String, folderId: Long) = createScanFileWithPoints(totalRotated, points, folderId)
}

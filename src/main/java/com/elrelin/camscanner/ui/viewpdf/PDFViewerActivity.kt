/*
 * Shows a PDF either from a file path or from a content URI, first exporting scan pages or picked
 * URIs to a PDF in the background when the launching intent asks for it. init reads the intent,
 * puts the launch mode into the view model (currentPath, fileUri, isUriMode, openedWith,
 * exportedFromUris, restartMainOnBack) and may start RxJava export jobs that run on the io
 * scheduler and report back on the main thread. observeViewModel then watches the loading
 * LiveData: while it is true the actions are disabled and a progress bar shows, and when it turns
 * false the PDFView loads either currentPath or fileUri. The load's onLoad callback enables the
 * matching menu items and fills the toolbar, and a password-protected document keeps asking for a
 * password until it opens or the user cancels, which closes the screen. Rename, duplicate, delete,
 * share, save and favorite actions all work on currentPath, so they need it set by one of the
 * launch paths.
 */
package com.elrelin.camscanner.ui.viewpdf

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.system.ErrnoException
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.lanbenix.adsmodule.AdManager
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.pdf.camera.scanner.R
import com.github.barteksc.pdfviewer.PDFView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.shockwave.pdfium.PdfPasswordException
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import permissions.dispatcher.RuntimePermissions
import androidx.core.view.ViewCompat
import app.dialog.InputDialogBuilder
import app.extensions.setTopMargin
import app.ids.AppIds
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import logging.Logger
import media.MediaStoreHelper
import permissions.dispatcher.NeedsPermission
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import app.pdf2.DateFormatter
import app.pdf2.FileUtils2
import app.pdf2.PdfHelper
import app.pdf2.ScanFiles
import app.pdfview.PdfViewModel
import app.pdfview.onRequestPermissionsResult
import app.pdfview.runWithStoragePermission
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.ParseException
import java.util.Date

/**
 * Marked for the permissions library that pairs with the NeedsPermission annotation on
 * saveToDownloads; before Android Q the save goes through runWithStoragePermission, and the
 * permission result is passed back through onRequestPermissionsResult.
 */
@RuntimePermissions
class PDFViewerActivity : BaseMVVMActivity<PdfViewModel>(), OnPageChangeListener,
    OnPageErrorListener {

    /**
     * Intent extra keys read by init. EXTRA_OPEN_PDF_FILE, EXTRA_DO_EXPORT,
     * EXTRA_DO_EXPORT_SELECTED and EXTRA_DO_EXPORT_FROM_URIS are only tested with hasExtra, so
     * their values are never read and only their presence picks the launch mode.
     */
    companion object {
        /**
         * Read as an integer ArrayList of page ids, only when EXTRA_DO_EXPORT_SELECTED is present
         * together with EXTRA_SCAN_FILE_ID.
         */
        const val EXTRA_PAGE_ID_LIST = "page_id_list"
        const val EXTRA_SCAN_FILE_ID = "scan_file_id"
        /**
         * Read both in the open-file branch and in the scan-file branch that has no export flag,
         * where it becomes currentPath as is.
         */
        const val EXTRA_FILE_PATH = "file_path"
        /**
         * Read as a parcelable ArrayList of Uri and handed to exportUrisToPdf.
         */
        const val EXTRA_URI_LIST = "uri_list"
        /**
         * Present together with EXTRA_SCAN_FILE_ID, it exports the whole scan file rather than a
         * page selection.
         */
        const val EXTRA_DO_EXPORT = "do_export"

        /**
         * export a selection of pages
         */
        const val EXTRA_DO_EXPORT_SELECTED = "do_export_selected"

        /**
         * export a list of uris
         */
        const val EXTRA_DO_EXPORT_FROM_URIS = "do_export_from_uris"

        /**
         * open the pdf file given by the file path extra
         */
        const val EXTRA_OPEN_PDF_FILE = "open_pdf_file"
    }

    /**
     * Assigned in createViewModel; reading it before that throws
     * UninitializedPropertyAccessException, and init, the observers and every menu handler rely on
     * it.
     */
    lateinit var viewModel: PdfViewModel
    /**
     * Menu item references captured in onPrepareOptionsMenu. Until the menu has been prepared they
     * stay null, and the safe-call updates in setupToolbar, the loading observer and the onLoad
     * callbacks then do nothing.
     */
    private var shareMenuItem: MenuItem? = null
    private var saveMenuItem: MenuItem? = null
    private var addFavMenuItem: MenuItem? = null
    private var removeFavMenuItem: MenuItem? = null
    private var pdfShareMenuItem: MenuItem? = null
    /**
     * Class simple name used as the Logger tag for every log line from this screen.
     */
    private val tag: String = PDFViewerActivity::class.java.simpleName

    override fun getLayoutId() = R.layout.activity_pdf_viewer_actvity

    /**
     * ViewModelProvider scopes the view model to this activity, so the same instance and its state
     * survive a configuration change; it is kept in the field as well as returned.
     */
    override fun createViewModel(): PdfViewModel {
        viewModel = ViewModelProvider(this).get(PdfViewModel::class.java)
        return viewModel
    }

    /**
     * Picks one of four launch modes by testing extras in a fixed order: open a PDF file, open or
     * export a scan file by id, export a list of URIs, or otherwise open the intent's data URI. An
     * intent that carries both EXTRA_OPEN_PDF_FILE and EXTRA_SCAN_FILE_ID takes the first branch.
     */
    private fun init() {
        if (intent.hasExtra(EXTRA_OPEN_PDF_FILE)) {
            FirebaseCrashlytics.getInstance().log("open pdf file")
            viewModel.currentPath = intent.getStringExtra(EXTRA_FILE_PATH)
            FirebaseCrashlytics.getInstance().setCustomKey("open_pdf_path", viewModel.currentPath ?: "null")
            // isUriMode makes the loading observer show the file through loadPdfUri with the
            // FileProvider URI built below, while currentPath still backs rename, delete,
            // duplicate, share and favorites.
            viewModel.isUriMode = true
            val app = application
            val filePath = viewModel.currentPath!!
            // FileProvider turns the local file into a content URI under the given authority; the
            // authority has to match a provider declared by the app, or getUriForFile throws.
            viewModel.fileUri =
                FileProvider.getUriForFile(app, "com.elrelin.pdf.camera.scanner.provider", File(filePath))
            viewModel.loadFavoriteState()
        } else if (intent.hasExtra(EXTRA_SCAN_FILE_ID)) {
            // In this branch scanFileId is -1 when absent. Both the export
            // below and loadScanFile read it back as that id.
            viewModel.scanFileId = intent.getIntExtra(EXTRA_SCAN_FILE_ID, -1)
            FirebaseCrashlytics.getInstance().log("open and export scanfile, id = ${viewModel.scanFileId}")
            // Full export of the scan file: the work runs on the io scheduler and the result is
            // handled on the main thread, where the exported PDF's path becomes currentPath.
            if (intent.hasExtra(EXTRA_DO_EXPORT)) {
                viewModel.exportScanFile(viewModel.scanFileId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<String> {
                        override fun onSuccess(t: String) {
                            viewModel.loadScanFile(viewModel.scanFileId)
                            // The loading observer reads currentPath when loading turns false, so
                            // the exported path is what it loads.
                            viewModel.currentPath = t
                            FirebaseCrashlytics.getInstance().setCustomKey("open_pdf_path", t)
                        }
                        override fun onError(e: Throwable) {
                            Logger.tag(tag).error(e)
                            // On a failed export currentPath stays as it was, and only the error
                            // text is shown.
                            showError(e.toString())
                        }
                        override fun onSubscribe(d: Disposable) {
                        }
                    })
            } else if (intent.hasExtra(EXTRA_DO_EXPORT_SELECTED)) {
                // Selection export: only the listed page ids of the scan file go into the new PDF.
                val pageList = intent.getIntegerArrayListExtra(EXTRA_PAGE_ID_LIST) as List<Int>
                val scanFileId = intent.getIntExtra(EXTRA_SCAN_FILE_ID, -1)
                FirebaseCrashlytics.getInstance().log("open and export selected file, scanFileId = $scanFileId, pageList = $pageList")
                // Same pattern as the full export: io thread for the work, main thread for the
                // result, and the returned path becomes currentPath.
                viewModel.exportPages(scanFileId, pageList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<String> {
                        override fun onSuccess(t: String) {
                            viewModel.loadScanFile(scanFileId)
                            viewModel.currentPath = t
                            FirebaseCrashlytics.getInstance().setCustomKey("open_pdf_path", t)
                        }
                        override fun onError(e: Throwable) {
                            Logger.tag(tag).error(e)
                            showError(e.toString())
                        }
                        override fun onSubscribe(d: Disposable) {
                        }
                    })
            } else {
                FirebaseCrashlytics.getInstance().log("open and export selected file")
                viewModel.currentPath = intent.getStringExtra(EXTRA_FILE_PATH)
                FirebaseCrashlytics.getInstance().setCustomKey("open_pdf_path", viewModel.currentPath ?: "null")
                viewModel.loadScanFile(viewModel.scanFileId)
            }
        } else if (intent.hasExtra(EXTRA_DO_EXPORT_FROM_URIS)) {
            // Read by the save menu item, which then offers a name built from the template instead
            // of a scan file name.
            viewModel.exportedFromUris = true
            val uris = intent.getParcelableArrayListExtra<Uri>(EXTRA_URI_LIST) as ArrayList<Uri>
            FirebaseCrashlytics.getInstance().log("open and export selected file from uri")
            // No loadScanFile runs in this branch, so the callbacks below set loading themselves
            // to end the progress state.
            viewModel.exportUrisToPdf(uris)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<String> {
                    override fun onSuccess(t: String) {
                        viewModel.currentPath = t
                        FirebaseCrashlytics.getInstance().setCustomKey("open_pdf_path", t)
                        // Turning loading false fires the loading observer, which then loads
                        // currentPath through loadPdfFile unless isUriMode is set.
                        viewModel.loading.setValue(false)
                    }
                    override fun onError(e: Throwable) {
                        // On failure loading is still set false so the progress state ends; with
                        // currentPath still null, loadPdfFile returns without loading anything.
                        viewModel.loading.setValue(false)
                        Logger.tag(tag).error(e)
                        showError(e.toString())
                    }
                    override fun onSubscribe(d: Disposable) {
                    }
                })
        } else {
            // Opened with a bare data URI. restartMainOnBack makes back restart the main screen.
            // openedWith hides the favorite items and skips addRecent.
            viewModel.restartMainOnBack = true
            viewModel.isUriMode = true
            viewModel.openedWith = true
            viewModel.fileUri = intent.data
            // A failure to set the crash report key is only printed and does not stop the open.
            try {
                FirebaseCrashlytics.getInstance().setCustomKey("open_with_pdf_path", viewModel.fileUri.toString())
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            Logger.tag(tag).log("open pdf with open with, uri=${viewModel.fileUri}")
            viewModel.loadFavoriteState()
        }
    }

    /**
     * Links view model LiveData to the UI. Every false emission of loading starts a new load of
     * the document, so each completed load or export shows the current path or URI again; if
     * loading already holds a value, LiveData delivers it once the activity is started.
     */
    private fun observeViewModel() {
        viewModel.scanFile.observe(this, ScanFileObserver())
        viewModel.loading.observe(this) {
            if (it) {
                shareMenuItem?.isEnabled = false
                saveMenuItem?.isEnabled = false
                pdfShareMenuItem?.isEnabled = false
                // While loading, the viewer gets a white background and the page index is hidden;
                // the onLoad callbacks switch to gray400 and show the index again.
                findViewById<PDFView>(AppIds.ViewIds.pdfView)
                    .setBackgroundResource(com.darsh.multipleimageselect.R.color.white)
                findViewById<TextView>(AppIds.ViewIds.tvPageIndex).visibility = View.GONE
                findViewById<ProgressBar>(AppIds.ViewIds.progressBar).visibility = View.VISIBLE
            } else {
                // isUriMode decides the source: currentPath through loadPdfFile, or fileUri
                // through loadPdfUri. Both start with no password and first set to true.
                if (!viewModel.isUriMode) {
                    loadPdfFile(viewModel.currentPath, null, true)
                } else {
                    loadPdfUri(viewModel.fileUri, null, true)
                }
            }
        }
        // Any error message the view model posts is shown to the user.
        viewModel.errorMessage.observe(this) {
            showMessage(it)
        }
        viewModel.favoriteResult.observe(this) {
            // Favorite items are visible only in URI mode and only when openedWith is false. The
            // current result picks which of the two is shown.
            if (viewModel.isUriMode && !viewModel.openedWith) {
                addFavMenuItem?.isVisible = !it
                removeFavMenuItem?.isVisible = it
            } else {
                addFavMenuItem?.isVisible = false
                removeFavMenuItem?.isVisible = false
            }
        }
    }

    /**
     * init runs before observeViewModel so that the first loading callback already finds
     * currentPath, fileUri and isUriMode set; setupToolbar comes before it so the support action
     * bar exists when loads update the title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        init()
        setupToolbar()
        observeViewModel()
    }

    /**
     * After the platform callback, the grant result goes to the helper imported from app.pdfview,
     * which goes with runWithStoragePermission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Only inflates the menu; which items show is decided in onPrepareOptionsMenu from the view
     * model's state.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_pdf_file, menu)
        return true
    }

    /**
     * Each handled item falls through to the super call, so the return value always comes from the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.item_pdf_rename -> {
                // The dialog is pre-filled with the current file name, or the placeholder text
                // when no path is set yet.
                val path = viewModel.currentPath
                val fileName: String = if (path != null) {
                    java.io.File(path).name
                } else {
                    "file name"
                }
                InputDialogBuilder.create(this)
                    .setTitle(R.string.rename)
                    .setInputText(fileName)
                    .addFileNameFilter()
                    .setOkButtonListener(R.string.ok, object : InputDialogBuilder.TextConfirmListener {
                        override fun onConfirm(text: String) {
                            // currentPath is read again at confirm time, since it may have changed
                            // while the dialog was open.
                            val currentPathLocal = viewModel.currentPath
                            if (currentPathLocal != null) {
                                // renamePdf returns the path the file now has; it becomes
                                // currentPath and its name the toolbar title.
                                val newPath = PdfHelper.renamePdf(this@PDFViewerActivity, currentPathLocal, text)
                                // A favorite moves to the renamed path; the comparison with true
                                // skips a null result.
                                if (viewModel.favoriteResult.value == true && newPath != currentPathLocal) {
                                    viewModel.removeFavorite(currentPathLocal)
                                    viewModel.addFavorite(newPath)
                                }
                                viewModel.currentPath = newPath
                                findViewById<Toolbar>(AppIds.ViewIds.toolbar).title = java.io.File(newPath).name
                            } else {
                                showMessage(getString(R.string.unexpected_error))
                            }
                        }
                    })
                    .setCancelButton(R.string.cancel, null)
                    .show()
            }
            // Duplicate uses the same name dialog; the original file name and this activity go to
            // FileRenameListener, which handles the confirmed text.
            R.id.item_pdf_duplicate -> {
                val path = viewModel.currentPath
                val fileName: String = if (path != null) {
                    java.io.File(path).name
                } else {
                    "file name"
                }
                InputDialogBuilder.create(this)
                    .setTitle(R.string.duplicate)
                    .setInputText(fileName)
                    .addFileNameFilter()
                    .setOkButtonListener(R.string.ok, FileRenameListener(fileName, this@PDFViewerActivity))
                    .setCancelButton(R.string.cancel, null)
                    .show()
            }
            // The confirmation names the file, or an empty name when no path is set.
            R.id.item_delete -> {
                val path = viewModel.currentPath
                val fileName: String? = path?.let { java.io.File(it).name }
                AlertDialog.Builder(this)
                    .setMessage(getString(R.string.format_delete_file, fileName ?: ""))
                    .setPositiveButton(R.string.delete) { _: DialogInterface?, i: Int ->
                        val currentPathLocal = viewModel.currentPath
                        if (currentPathLocal != null) {
                            // After deleting, the screen reports RESULT_OK to the activity that
                            // started it and closes, since there is nothing left to show.
                            viewModel.deleteFile(currentPathLocal)
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            showMessage(getString(R.string.unexpected_error))
                        }
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show()
            }
            R.id.item_pdf_share -> {
                val currentPathLocal = viewModel.currentPath
                if (currentPathLocal != null) {
                    PdfHelper.sharePdf(this, currentPathLocal)
                } else {
                    showMessage(getString(R.string.unexpected_error))
                }
            }
            // Pinned shortcuts need Android O or later; on older versions this item does nothing.
            R.id.item_pdf_shortcut -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val currentPathLocal = viewModel.currentPath
                    if (currentPathLocal != null) {
                        PdfHelper.pinPdfShortcut(this, java.io.File(currentPathLocal))
                    } else {
                        showMessage(getString(R.string.unexpected_error))
                    }
                }
            }
            // Scan-based PDFs are offered the scan file's name, URI exports a name built from the
            // template.
            R.id.item_save -> {
                // exportedFromUris is set by the URI export branch of init.
                if (viewModel.exportedFromUris) {
                    showDefaultSaveDialog()
                } else {
                    showSaveDialog()
                }
            }
            R.id.item_share -> {
                showShareDialog()
            }
            // Favorites are keyed on currentPath. In the intent-data mode init never sets it, but
            // there openedWith hides both favorite items.
            R.id.item_add_fav -> {
                if (viewModel.currentPath != null) {
                    viewModel.addCurrentFavorite()
                } else {
                    showMessage(getString(R.string.unexpected_error))
                }
            }
            R.id.item_remove_fav -> {
                if (viewModel.currentPath != null) {
                    viewModel.removeCurrentFavorite()
                } else {
                    showMessage(getString(R.string.unexpected_error))
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Splits the menu into two sets: in URI mode the file actions (PDF share, rename, delete,
     * duplicate, shortcut) show, otherwise the export actions (share, save). For example, with
     * isUriMode true, openedWith false and favoriteResult true, remove-favorite shows and
     * add-favorite is hidden. The captured item references let the observers and onLoad callbacks
     * change them later.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        shareMenuItem = menu?.findItem(R.id.item_share)
        shareMenuItem?.isVisible = !viewModel.isUriMode
        saveMenuItem = menu?.findItem(R.id.item_save)
        saveMenuItem?.isVisible = !viewModel.isUriMode
        pdfShareMenuItem = menu?.findItem(R.id.item_pdf_share)
        pdfShareMenuItem?.isVisible = viewModel.isUriMode
        menu?.findItem(R.id.item_pdf_rename)?.isVisible = viewModel.isUriMode
        menu?.findItem(R.id.item_delete)?.isVisible = viewModel.isUriMode
        menu?.findItem(R.id.item_pdf_duplicate)?.isVisible = viewModel.isUriMode
        menu?.findItem(R.id.item_pdf_shortcut)?.isVisible = viewModel.isUriMode
        addFavMenuItem = menu?.findItem(R.id.item_add_fav)
        if (addFavMenuItem != null) {
            addFavMenuItem!!.isVisible = !viewModel.favoriteResult.value!!
                    && !viewModel.openedWith
                    && viewModel.isUriMode
        }
        removeFavMenuItem = menu?.findItem(R.id.item_remove_fav)
        if (removeFavMenuItem != null) {
            removeFavMenuItem!!.isVisible = viewModel.favoriteResult.value!!
                    && !viewModel.openedWith
                    && viewModel.isUriMode
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The title is cleared here and filled once a document has loaded, by updateToolbarFromFile or
     * updateToolbarFromMeta.
     */
    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(AppIds.ViewIds.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // Configure the support action bar
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setTitle("")
        }
        // These changes act only if the menu references are already set; otherwise the safe calls
        // do nothing and onPrepareOptionsMenu decides visibility.
        shareMenuItem?.isEnabled = false
        saveMenuItem?.isEnabled = false
        pdfShareMenuItem?.isEnabled = false
        addFavMenuItem?.isVisible = false
        removeFavMenuItem?.isVisible = false
        // The toolbar gets the top system window inset as its top margin, so it sits below the
        // status bar; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { v, insets ->
            findViewById<Toolbar>(AppIds.ViewIds.toolbar).setTopMargin(insets.systemWindowInsetTop)
            insets
        }
    }

    /**
     * Only acts when loading is exactly false; a true or still unset loading value makes the menu
     * item do nothing. From Android Q the file goes straight to MediaStore, and earlier versions
     * first go through the storage permission helper.
     */
    private fun showSaveDialog() {
        if (viewModel.loading.value == false) {
            val name = viewModel.scanFile.value?.name ?: ""
            val path = viewModel.currentPath
            if (path != null) {
                InputDialogBuilder.create(this)
                    .setTitle(R.string.pdf_name)
                    .setInputText(name)
                    .addFileNameFilter()
                    .setOkButtonListener(R.string.save, object : InputDialogBuilder.TextConfirmListener {
                        override fun onConfirm(text: String) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                saveToDownloads(path, text)
                            } else {
                                this@PDFViewerActivity.runWithStoragePermission(path, text)
                            }
                        }
                    })
                    .setCancelButton(R.string.cancel, null)
                    .show()
            } else {
                showMessage(getString(R.string.unexpected_error))
            }
        }
    }

    /**
     * Title is the PDF's metadata title when it is not empty, otherwise the file name, so a
     * document with an empty title at a path ending in report.pdf shows report.pdf. The subtitle
     * is the file's last-modified time, which File.lastModified gives as 0 when the file cannot be
     * read.
     */
    private fun updateToolbarFromFile() {
        val path = viewModel.currentPath
        if (path != null) {
            val meta = findViewById<PDFView>(AppIds.ViewIds.pdfView).documentMeta
            val toolbar: Toolbar = findViewById(AppIds.ViewIds.toolbar)
            toolbar.title = if (meta.title.isNotEmpty()) {
                meta.title
            } else {
                File(path).name
            }
            val date = Date(File(path).lastModified())
            toolbar.subtitle = DateFormatter.formatTimestamp(date.time)
        }
    }

    /**
     * Title is the display name resolved from fileUri; the subtitle comes from the PDF's
     * modification date in its metadata.
     */
    private fun updateToolbarFromMeta() {
        val meta = findViewById<PDFView>(AppIds.ViewIds.pdfView).documentMeta
        val toolbar: Toolbar = findViewById(AppIds.ViewIds.toolbar)
        toolbar.title = getFileName(viewModel.fileUri!!)
        var date: Date? = null
        try {
            // PDF dates write the zone offset with apostrophes, as in +02'00'; removing them
            // leaves +0200 for the parser. If parsing throws ParseException or gives null, the
            // subtitle shows the current time.
            date = DateFormatter.parsePdfDate(meta.modDate.replace("'", ""))
        } catch (ignored: ParseException) {
        }
        findViewById<Toolbar>(AppIds.ViewIds.toolbar).subtitle = DateFormatter.formatTimestamp(date?.time ?: System.currentTimeMillis())
    }

    /**
     * Copies the PDF at filePath into the shared Downloads area under name plus the .pdf suffix.
     * From Android Q the copy goes through MediaStore with no file path and no storage permission;
     * before Q it writes into the public Downloads directory and then asks for a media scan. Every
     * failure ends in the unexpected-error message.
     */
    @NeedsPermission(value = ["android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"])
    fun saveToDownloads(filePath: String, name: String) {
        Logger.tag(tag).log("Prepare save pdf to download, name = $name")
        val sourceFile = File(filePath)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q, new Downloads entries are inserted into the primary external
                // volume's Files collection, inside a sub-folder of Downloads given as the
                // relative path.
                val contentUri = MediaStore.Files.getContentUri("external_primary")
                val saveLocation = Environment.DIRECTORY_DOWNLOADS + "/" + "Cam Scanner"
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".pdf")
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, saveLocation)
                // IS_PENDING set to 1 keeps the entry hidden from other apps while its bytes are
                // written; it is cleared to 0 after writing to publish the file.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
                val fileUri = contentResolver.insert(contentUri, contentValues)
                // If the insert returns null, nothing is written and no message is shown.
                if (fileUri != null) {
                    contentResolver.openFileDescriptor(fileUri, "w").use {
                        val fileOutputStream = ParcelFileDescriptor.AutoCloseOutputStream(it)
                        // readBytes holds the whole PDF in memory for the single write; use closes
                        // the descriptor afterwards.
                        fileOutputStream.write(sourceFile.readBytes())
                    }
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    try {
                        contentResolver.update(fileUri, contentValues, null, null)
                        // The message shows the path MediaStoreHelper resolves for the new entry.
                        val saveImagePath = getString(R.string.format_file_save_at, MediaStoreHelper.getPath(this, fileUri))
                        showMessage(saveImagePath)
                        Logger.tag(tag).log("saved path: $saveImagePath")
                    } catch (e: Exception) {
                        showMessageRes(R.string.unexpected_error)
                        e.printStackTrace()
                    }
                }
            } else {
                // Before Q the target is the public Downloads directory itself, and an existing
                // file with the same name is overwritten.
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "$name.pdf"
                )
                Logger.tag(tag).log("Saving file to ${file.path}")
                val parentFile = file.parentFile
                // The Downloads directory is created if missing; a failed mkdirs shows up as a
                // failed copy below.
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs()
                }
                try {
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    FileInputStream(sourceFile).use { source ->
                        FileOutputStream(file).use { destination ->
                            source.copyTo(destination)
                        }
                    }
                    val saveImagePath = getString(R.string.format_file_save_at, file.path)
                    showMessage(saveImagePath)
                    Logger.tag(tag).log("saved path: ${file.path}")
                    // Media scan broadcast so the new file appears to apps that read the media
                    // index.
                    FileUtils2.broadcastMediaScan(this, file)
                } catch (e: Exception) {
                    showMessageRes(R.string.unexpected_error)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showMessageRes(R.string.unexpected_error)
        }
    }

    /**
     * Resolves a readable name for a URI. A content URI is queried for its display name;
     * otherwise, or when no name comes back, the text after the last slash of the URI path is
     * used, so a path ending in /docs/scan.pdf gives scan.pdf. A null path, an index error or a
     * SecurityException gives the fixed text filename.
     */
    @SuppressLint("Range")
    fun getFileName(uri: Uri): String {
        try {
            var result: String? = null
            if ("content" == uri.scheme) {
                // The lint suppression covers getColumnIndex, which returns -1 when the column is
                // missing; use closes the cursor on every path.
                contentResolver.query(uri, null, null, null, null).use { cursor ->
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                        return "filename"
                    }
                }
            }
            if (result == null) {
                result = uri.path
                result?.let { fullPath ->
                    val cut = fullPath.lastIndexOf('/')
                    result = if (cut != -1) {
                        fullPath.substring(cut + 1)
                    } else {
                        fullPath
                    }
                }
            }
            return result ?: "filename"
        } catch (e: SecurityException) {
            return "filename"
        }
    }

    /**
     * Save dialog for PDFs built from URIs: only shown when loading is exactly false, pre-filled
     * with a name from the template, and then the same Q or pre-Q save as showSaveDialog.
     */
    private fun showDefaultSaveDialog() {
        if (viewModel.loading.value == false) {
            val name = ScanFiles.buildNameFromTemplate()
            InputDialogBuilder.create(this)
                .setTitle(R.string.pdf_name)
                .setInputText(name)
                .addFileNameFilter()
                .setOkButtonListener(R.string.save, object : InputDialogBuilder.TextConfirmListener {
                    override fun onConfirm(text: String) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            saveToDownloads(viewModel.currentPath!!, text)
                        } else {
                            this@PDFViewerActivity.runWithStoragePermission(viewModel.currentPath!!, text)
                        }
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * Only shown when loading is exactly false; the name field starts with the scan file's name,
     * or the template name when no scan file is loaded.
     */
    private fun showShareDialog() {
        if (viewModel.loading.value == false) {
            val defaultName = ScanFiles.buildNameFromTemplate()
            val name = viewModel.scanFile.value?.name ?: defaultName
            InputDialogBuilder.create(this)
                .setTitle(R.string.pdf_name)
                .setInputText(name)
                .addFileNameFilter()
                .setOkButtonListener(R.string.share, object : InputDialogBuilder.TextConfirmListener {
                    override fun onConfirm(text: String) {
                        val path = viewModel.currentPath
                        if (path != null) {
                            shareFile(path, text)
                        } else {
                            showMessageRes(R.string.unexpected_error)
                        }
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * Shares the PDF under newName through the system chooser with an ACTION_SEND intent carrying
     * a FileProvider content URI of type application/pdf. ErrnoException and FileNotFoundException
     * from copying or building the URI are reported as a file name that is too long.
     */
    private fun shareFile(filePath: String, newName: String) {
        try {
            val file = File(filePath)
            // The copy is made next to the source under the new name and overwrites any other file
            // already there. The shared URI points at the copy, or at the source under its own name.
            val newFile = File(file.parent, newName + ".pdf")
            if (newFile != file) file.copyTo(newFile, true)
            val uri = FileProvider.getUriForFile(
                this, "com.elrelin.pdf.camera.scanner.provider",
                newFile
            )
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = "application/pdf"
            startActivity(Intent.createChooser(intent, resources.getText(R.string.send_to)))
        } catch (e: ErrnoException) {
            e.printStackTrace()
            showMessageRes(R.string.file_name_too_long)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            showMessageRes(R.string.file_name_too_long)
        }
    }

    /**
     * Loads a local PDF into the viewer. A null path does nothing. first tells the first password
     * prompt apart from a retry: a password error with first true asks for the password, and every
     * confirm calls this method again with the entered text and first false, so any later password
     * error shows the incorrect-password warning too. Cancelling either prompt closes the screen;
     * other errors show the load failure message.
     */
    private fun loadPdfFile(path: String?, password: String?, first: Boolean) {
        if (path != null) {
            findViewById<PDFView>(AppIds.ViewIds.pdfView)
                .fromFile(File(path))
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .scrollHandle(DefaultScrollHandle(this))
                .spacing(10)
                .onLoad {
                    // A local file enables the export actions and disables the URI-mode share
                    // action.
                    shareMenuItem?.isEnabled = true
                    saveMenuItem?.isEnabled = true
                    pdfShareMenuItem?.isEnabled = false
                    findViewById<PDFView>(AppIds.ViewIds.pdfView).setBackgroundResource(R.color.gray400)
                    findViewById<TextView>(AppIds.ViewIds.tvPageIndex).visibility = View.VISIBLE
                    findViewById<ProgressBar>(AppIds.ViewIds.progressBar).visibility = View.GONE
                    updateToolbarFromFile()
                }
                .onPageError(this)
                .onError { error: Throwable? ->
                    if (error is PdfPasswordException) {
                        if (first) {
                            InputDialogBuilder.create(this)
                                .setTitle(R.string.enter_password)
                                .setInputText("")
                                .addFileNameFilter()
                                .makePasswordInput()
                                .setCancelable(false)
                                .setOkButtonListener(
                                    android.R.string.ok,
                                    object : InputDialogBuilder.TextConfirmListener {
                                        override fun onConfirm(text: String) {
                                            loadPdfFile(path, text, false)
                                        }
                                    })
                                .setCancelButton(R.string.cancel, object : InputDialogBuilder.ActionListener {
                                    override fun onAction() {
                                        finish()
                                    }
                                })
                                .show()
                        } else {
                            InputDialogBuilder.create(this)
                                .setTitle(R.string.enter_password)
                                .setInputText("")
                                .setWarningText(R.string.incorrect_password)
                                .addFileNameFilter()
                                .makePasswordInput()
                                .setCancelable(false)
                                .setOkButtonListener(
                                    android.R.string.ok,
                                    object : InputDialogBuilder.TextConfirmListener {
                                        override fun onConfirm(text: String) {
                                            loadPdfFile(path, text, false)
                                        }
                                    })
                                .setCancelButton(R.string.cancel, object : InputDialogBuilder.ActionListener {
                                    override fun onAction() {
                                        finish()
                                    }
                                })
                                .show()
                        }
                    } else {
                        // Errors other than a wrong or missing password show a fixed load failure
                        // message, with no retry.
                        showErrorRes(R.string.load_pdf_fail)
                    }
                }
                .password(password)
                .load()
        }
    }

    /**
     * URI version of loadPdfFile with the same password retry loop through first, but a successful
     * load enables only the URI-mode share action, fills the toolbar from the URI and the PDF
     * metadata, and records a recent entry.
     */
    private fun loadPdfUri(uri: Uri?, password: String?, first: Boolean) {
        findViewById<PDFView>(AppIds.ViewIds.pdfView)
            .fromUri(uri)
            .defaultPage(0)
            .onPageChange(this)
            .enableAnnotationRendering(true)
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(10)
            .onLoad {
                shareMenuItem?.isEnabled = false
                saveMenuItem?.isEnabled = false
                pdfShareMenuItem?.isEnabled = true
                findViewById<PDFView>(AppIds.ViewIds.pdfView).setBackgroundResource(R.color.gray400)
                findViewById<TextView>(AppIds.ViewIds.tvPageIndex).visibility = View.VISIBLE
                findViewById<ProgressBar>(AppIds.ViewIds.progressBar).visibility = View.GONE
                updateToolbarFromMeta()
                // Files opened with openedWith set are not added to the recent list.
                if (!viewModel.openedWith) {
                    viewModel.addRecent()
                }
            }
            .onPageError(this)
            .onError { error: Throwable? ->
                if (error is PdfPasswordException) {
                    if (first) {
                        // if password was not provided
                        InputDialogBuilder.create(this)
                            .setTitle(R.string.enter_password)
                            .setInputText("")
                            .addFileNameFilter()
                            .makePasswordInput()
                            .setCancelable(false)
                            .setOkButtonListener(android.R.string.ok, object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    loadPdfUri(uri, text, false)
                                }
                            })
                            .setCancelButton(R.string.cancel, object : InputDialogBuilder.ActionListener {
                                override fun onAction() {
                                    finish()
                                }
                            })
                            .show()
                    } else {
                        InputDialogBuilder.create(this)
                            .setTitle(R.string.enter_password)
                            .setInputText("")
                            .setWarningText(R.string.incorrect_password)
                            .addFileNameFilter()
                            .makePasswordInput()
                            .setCancelable(false)
                            .setOkButtonListener(android.R.string.ok, object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    loadPdfUri(uri, text, false)
                                }
                            })
                            .setCancelButton(R.string.cancel, object : InputDialogBuilder.ActionListener {
                                override fun onAction() {
                                    finish()
                                }
                            })
                            .show()
                    }
                } else {
                    showErrorRes(R.string.load_pdf_fail)
                }
            }
            .password(password)
            .load()
    }

    /**
     * The screen closes only from inside the callback given to showInterstitialAd, so back does
     * nothing more until that callback runs. Then, when restartMainOnBack is set, the main screen
     * starts in a new cleared task before this activity finishes.
     */
    override fun onBackPressed() {
        AdManager.getInstance().showInterstitialAd(this) {
            // Init sets restartMainOnBack in its intent-data branch. In that mode the main screen
            // starts in a cleared task before this screen finishes.
            if (viewModel.restartMainOnBack) {
                val intent = Intent(this, MainScreenActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
            finish()
        }
    }

    // Override page indicator
    override fun onPageChanged(page: Int, pageCount: Int) {
        // The viewer's page numbers start at 0, so the first page of a 12-page document passes 1
        // and 12 to the format string.
        findViewById<TextView>(AppIds.ViewIds.tvPageIndex).text = getString(
            R.string.format_page_index,
            page + 1,
            pageCount
        )
    }

    /**
     * Errors for a single page are shown to the user and logged with the page number.
     */
    override fun onPageError(page: Int, e: Throwable?) {
        showError(e.toString())
        Logger.tag(tag).log("onPageError: page = $page, error = $e")
    }

}

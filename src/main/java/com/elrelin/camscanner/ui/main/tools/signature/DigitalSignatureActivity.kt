/*
 * Lets the user place saved signature images on the pages of a PDF shown in a pager, then save or
 * share the signed result. onCreate sets up a horizontal list of signature files from
 * filesDir/Signature, newest first, and opens the PDF from the "pdf_uri" extra when the intent
 * action is "open_signature". Tapping a saved signature centres it on the visible area of the
 * focused page, and the freehand button opens a drawing screen whose OK result reloads the list.
 * Save and share open a name dialog straight away when the ads flag is disabled; otherwise they go
 * through PurchaseActivity, and its OK result opens the same dialog. Confirming a name runs
 * SignPdfTask behind a progress dialog, and onPdfSaveResult then either finishes with RESULT_OK or
 * shares the file.
 */
package com.elrelin.camscanner.ui.main.tools.signature

import app.signature.SignatureAdapter
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pdf.page.PageViewer as PDSPageViewer
import com.elrelin.camscanner.ui.main.tools.signature.document.PDSViewPager
import com.elrelin.camscanner.ui.main.tools.signature.signature.FreeHandActivity
import com.elrelin.camscanner.ui.purchase.PurchaseActivity
import com.elrelin.pdf.camera.scanner.R
import app.dialog.InputDialogBuilder
import app.pdf.element.PageElement
import app.ids.AppIds
import pager.PdfPagerAdapter
import pdf.SignDocument
import progress.ProgressDialogBuilder
import app.pdf.page.SignPdfTask
import sizing.SignatureSizeCalculator
import app.pdf2.ScanFiles
import java.io.File
import java.lang.ref.WeakReference
import java.security.KeyStore

class DigitalSignatureActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_FREEHAND_CODE = 42
        /**
         * Request code for the freehand drawing screen; an OK result reloads and scrolls the
         * signature list.
         */
        const val REQUEST_SIGN_FILE = 43
        /**
         * An OK result from the purchase screen for either of these codes opens the save or share
         * name dialog.
         */
        const val REQUEST_PURCHASE_SAVE = 11
        const val REQUEST_PURCHASE_SHARE = 12

        const val REQUEST_PURCHASE_UNUSED = 45
        const val REQUEST_PICK_FILE = 44

        /**
         * Subfolder of filesDir that loadSignatureFiles lists; deleting an entry removes the file
         * from here.
         */
        const val SIGNATURE_DIR = "Signature"
    }

    var interactive = true
    /**
     * The pager height cached by getCachedPageHeight. A value of 0
     * means it has not been measured yet.
     */
    private var cachedPageHeight = 0

    // PDF State
    var pdfRenderer: SignDocument? = null
        /**
         * Assigned only in openPdf, after the document has opened without throwing.
         */
        private set
    var pdfUri: Uri? = null
    @JvmField
    var filePassword: String? = null
    var pdfAdapter: PdfPagerAdapter? = null
    private var pendingUri: Uri? = null

    private var signatureFiles = mutableListOf<File>()
    private var signatureListAdapter: SignatureAdapter? = null
    private var progressDialog: ProgressDialogBuilder? = null

    private var appContext: Context? = null

    @JvmField
    var keyStore: KeyStore? = null
    @JvmField
    var keyAlias: String? = null
    /**
     * Set to true whenever an element is placed; onBackPressed checks it to decide whether to
     * offer saving before exit.
     */
    var signatureAdded = false

    private val viewCache = hashMapOf<Int, View?>()
    private val hideHintHandler = HideHintHandler(this)

    /**
     * Holds the activity only through a WeakReference, so a delayed hide message still queued does
     * not keep a finished activity reachable.
     */
    private class HideHintHandler(activity: DigitalSignatureActivity?) : Handler() {
        private val activityRef = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            // Acts only on message code 1 and only while the activity has not been collected.
            activityRef.get()?.takeIf { msg.what == 1 }?.hideHint()
            super.handleMessage(msg)
        }
    }

    /**
     * Centres the element on the page's visible rectangle: with visibleRect left 0, top 100, width
     * 800, height 1200 and a 200×100 signature, left = 0 + 400 − 100 = 300 and top = 100 + 600 −
     * 50 = 650.
     */
    fun addBitmapSignature(elementType: PageElement.ElementType2, bitmap: Bitmap?, width: Float, height: Float) {
        val pdsViewPager = findViewCached(AppIds.ViewIds.pdfViewPager) as PDSViewPager
        // Nothing is placed when the pager has no focused child or the bitmap is null.
        pdsViewPager.focusedChild?.let { view ->
            bitmap?.let {
                val groupViewer = view as ViewGroup
                // Expects each pager page to be a ViewGroup whose first child is the page viewer;
                // any other layout makes these casts throw.
                val pageViewer = groupViewer.getChildAt(0) as PDSPageViewer
                val pageRect = pageViewer.visibleRect
                val left = pageRect.left + pageRect.width() / 2 - width / 2
                val top = pageRect.top + pageRect.height() / 2 - height / 2
                pageViewer.lastFocusedElementViewer
                pageViewer.addBitmapElement(elementType, bitmap, left, top, width, height)
                signatureAdded = true
            }
        }
    }

    /**
     * Same centring as addBitmapSignature, but it passes the file through as it is, including
     * null, and it does not check the file.
     */
    fun addFileSignature(elementType: PageElement.ElementType2, file: File?, width: Float, height: Float) {
        val pdsViewPager = findViewCached(AppIds.ViewIds.pdfViewPager) as PDSViewPager
        pdsViewPager.focusedChild?.let { view ->
            val groupViewer = view as ViewGroup
            val pageViewer = groupViewer.getChildAt(0) as PDSPageViewer
            val pageRect = pageViewer.visibleRect
            val left = pageRect.left + pageRect.width() / 2 - width / 2
            val top = pageRect.top + pageRect.height() / 2 - height / 2
            pageViewer.lastFocusedElementViewer
            pageViewer.addFileElement(elementType, file, left, top, width, height)
            signatureAdded = true
        }
    }

    private fun hideHint() {
        val fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        // Fades out and hides the indicator only while it is visible; INVISIBLE keeps its layout
        // space, so the pager does not shift.
        if ((findViewCached(AppIds.ViewIds.pageIndicatorLayout) as LinearLayout).visibility == View.VISIBLE) {
            (findViewCached(AppIds.ViewIds.pageIndicatorLayout) as LinearLayout).startAnimation(fadeOutAnim)
            (findViewCached(AppIds.ViewIds.pageIndicatorLayout) as LinearLayout).visibility = View.INVISIBLE
        }
    }

    private fun getCachedPageHeight(): Int {
        // A height of 0 counts as unmeasured, so if the pager has not been laid out yet the value
        // is read again on the next call.
        if (cachedPageHeight == 0) {
            cachedPageHeight = getViewerHeight()
        }
        return cachedPageHeight
    }

    private fun dismissProgress() {
        // Dismisses only a dialog that is currently showing, so it is harmless after a failure or
        // when no save has started.
        progressDialog?.takeIf { it.isShowing() }?.dismiss()
    }

    private fun loadSignatureFiles() {
        // Assigns a fresh list, so each reload builds a new adapter over new data instead of
        // changing the old adapter's list.
        signatureFiles = mutableListOf()

        val dir = File("$filesDir/$SIGNATURE_DIR")
        if (!dir.exists()) dir.mkdirs()

        // listFiles returns null when the path is not a readable directory; in that case the list
        // stays empty and the current adapter is left in place.
        val files = dir.listFiles()
        if (files != null) {
            // Sorting by lastModified puts the most recently written signature at position 0.
            files.sortWith(NewestFirstComparator())
            for (file in files) {
                signatureFiles.add(file)
            }

            signatureListAdapter = SignatureAdapter(signatureFiles).apply {
                setOnItemClickListener(object : SignatureAdapter.OnItemClickListener {
                    override fun onDeleteClick(v: View, obj: File, pos: Int) {
                        AlertDialog.Builder(this@DigitalSignatureActivity)
                            .setMessage(getString(R.string.delete_signature))
                            .setPositiveButton(getString(R.string.delete)) { dialog, _ ->
                                if (obj.exists()) obj.delete()
                                // After deleting, a full reload rebuilds the adapter, so the
                                // removed file disappears from the list.
                                loadSignatureFiles()
                            }
                            .setNegativeButton(getString(android.R.string.cancel)) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .create()
                            .show()
                    }

                    override fun onItemClick(v: View, obj: File, pos: Int) {
                        // The placed height comes from the sign_field_default_height dimension,
                        // and the width is computed by SignatureSizeCalculator from that height
                        // and the file.
                        addFileSignature(
                            PageElement.ElementType2.PDSElementTypeSignature,
                            obj,
                            SignatureSizeCalculator.computeWidth(
                                resources.getDimension(R.dimen.sign_field_default_height).toInt(),
                                obj,
                                applicationContext
                            ),
                            resources.getDimension(R.dimen.sign_field_default_height)
                        )
                    }
                })
            }
            (findViewCached(AppIds.ViewIds.signatureRecyclerView) as RecyclerView).setAdapter(signatureListAdapter)
        }
    }

    private fun setupRecyclerView() {
        (findViewCached(AppIds.ViewIds.signatureRecyclerView) as RecyclerView).apply {
            setHasFixedSize(true)
            setItemAnimator(DefaultItemAnimator())
            // The layout manager is set before loadSignatureFiles attaches the adapter.
            setLayoutManager(LinearLayoutManager(this@DigitalSignatureActivity, LinearLayoutManager.HORIZONTAL, false))
        }
        (findViewCached(AppIds.ViewIds.freehandButton) as TextView).setOnClickListener { onFreehandClick(it) }
        loadSignatureFiles()
    }

    private fun onFreehandClick(view: View?) {
        startActivityForResult(
            Intent(applicationContext, FreeHandActivity::class.java),
            REQUEST_SIGN_FILE
        )
    }

    /**
     * Uses the same ads-flag branch as the save menu item, so the back-press Save choice follows
     * the save path.
     */
    private fun onSaveConfirmed(dialog: DialogInterface?, which: Int) {
        if (com.lanbenix.adsmodule.AdUnitIds.adsDisabled)
            showSaveDialog()
        else
            startActivityForResult(
                Intent(this, PurchaseActivity::class.java),
                REQUEST_PURCHASE_SAVE
            )
    }

    private fun onExitClick(dialog: DialogInterface?, which: Int) {
        finish()
    }

    fun finishWithResult() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Any exception while creating or opening the document shows a toast and finishes the
     * activity, so the screen is never left with a half-set-up pager.
     */
    fun openPdf(uri: Uri?) {
        try {
            val document = SignDocument(this, uri)
            document.open()
            pdfRenderer = document
            pdfAdapter = PdfPagerAdapter(supportFragmentManager, document)
            // Runs after pdfRenderer is assigned, so the indicator text can read the page count.
            showPageIndicator(1)
            (findViewCached(AppIds.ViewIds.pdfViewPager) as PDSViewPager).setAdapter(pdfAdapter)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, getString(R.string.cannot_open_pdf), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    fun scheduleHideHint(delayMillis: Int) {
        // Removing pending code-1 messages first restarts the delay: calls at 0 ms and 500 ms with
        // 1000 ms each hide the hint once, at 1500 ms.
        hideHintHandler.removeMessages(1)
        val msg = Message()
        msg.what = 1
        hideHintHandler.sendMessageDelayed(msg, delayMillis.toLong())
    }

    /**
     * On failure it only removes the progress dialog, and the user stays on the signing screen.
     */
    fun onPdfSaveResult(success: Boolean, filePath: String, share: Boolean) {
        dismissProgress()
        if (!success) return
        if (!share) {
            finishWithResult()
        } else {
            sharePdf(this, filePath)
        }
    }

    fun showSaveDialog() {
        val defaultName = ScanFiles.defaultScanName()
        InputDialogBuilder.create(this)
            .setTitle(R.string.save_document)
            .setHint(R.string.enter_page_name_hint)
            .setInputText(defaultName)
            .setOkButtonListener(android.R.string.ok, object : InputDialogBuilder.TextConfirmListener {
                override fun onConfirm(text: String) {
                    // An empty name starts no task and shows a toast instead.
                    if (text.isEmpty()) {
                        Toast.makeText(
                            this@DigitalSignatureActivity,
                            getString(R.string.file_name_empty),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // The third argument is false here, while showShareDialog passes true for
                        // the same task.
                        val task = SignPdfTask(this@DigitalSignatureActivity, text, false)
                        showProgress()
                        task.execute()
                    }
                }
            })
            .setCancelButton(android.R.string.cancel, null)
            .show()
    }

    private fun showShareDialog() {
        val defaultName = ScanFiles.defaultScanName()
        InputDialogBuilder.create(this)
            .setTitle(R.string.share_pdf)
            .setHint(R.string.enter_page_name_hint)
            .setInputText(defaultName)
            .setOkButtonListener(android.R.string.ok, object : InputDialogBuilder.TextConfirmListener {
                override fun onConfirm(text: String) {
                    if (text.isEmpty()) {
                        Toast.makeText(
                            this@DigitalSignatureActivity,
                            getString(R.string.file_name_empty),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        val task = SignPdfTask(this@DigitalSignatureActivity, text, true)
                        showProgress()
                        task.execute()
                    }
                }
            })
            .setCancelButton(android.R.string.cancel, null)
            .show()
    }

    fun sharePdf(context: Context, path: String) {
        // The authority must match a FileProvider declared in the manifest; otherwise
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "com.elrelin.pdf.camera.scanner.provider", File(path))
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "application/pdf"
        context.startActivity(
            Intent.createChooser(
                intent,
                context.resources.getText(R.string.send_to)
            )
        )
    }

    private fun showProgress() {
        // Replaces the previous dialog reference, so dismissProgress acts only on the most recent
        // dialog.
        progressDialog = ProgressDialogBuilder.create(this).setMessage(R.string.creating)
        progressDialog?.show()
    }

    public fun showPageIndicator(page: Int) {
        (findViewCached(AppIds.ViewIds.pageIndicatorLayout) as LinearLayout).visibility = View.VISIBLE
        val pageText = "$page/${pdfRenderer?.pageCount()}"
        (findViewCached(AppIds.ViewIds.pageIndicatorText) as TextView).setText(pageText)
        // The indicator is hidden again 1000 ms after the latest page change.
        scheduleHideHint(1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Portrait orientation is requested again after every returned result, whatever the
        // request code.
        this@DigitalSignatureActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        when (requestCode) {
            REQUEST_PURCHASE_SAVE -> {
                if (resultCode == RESULT_OK) {
                    showSaveDialog()
                }
            }
            REQUEST_PURCHASE_SHARE -> {
                if (resultCode == RESULT_OK) {
                    showShareDialog()
                }
            }
            REQUEST_SIGN_FILE -> {
                if (resultCode == RESULT_OK) {
                    loadSignatureFiles()
                    // Scrolls only when an adapter exists; position 0 holds the newest file after
                    // sorting.
                    signatureListAdapter?.let {
                        (findViewCached(AppIds.ViewIds.signatureRecyclerView) as RecyclerView).smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // The save prompt appears only after something has been placed; otherwise back simply
        // closes the screen.
        if (signatureAdded) {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.save_document))
                .setMessage(getString(R.string.save_signature))
                .setPositiveButton(getString(R.string.save)) { dialog, which ->
                    onSaveConfirmed(dialog, which)
                }
                .setNegativeButton(getString(R.string.exit)) { dialog, which ->
                    onExitClick(dialog, which)
                }
                .show()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digital_signature)

        appContext = applicationContext

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(getString(R.string.pdf_signature))

        setupRecyclerView()

        // For any other action no document is opened, and the pager is left without an adapter.
        if (intent.action == "open_signature") {
            openPdf(intent.getParcelableExtra<Uri>("pdf_uri"))
        }
    }

    override fun onDestroy() {
        // Closes the opened document before the activity is torn down.
        pdfRenderer?.close()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_signature, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                if (com.lanbenix.adsmodule.AdUnitIds.adsDisabled)
                    showSaveDialog()
                else
                    startActivityForResult(
                        Intent(this, PurchaseActivity::class.java),
                        REQUEST_PURCHASE_SAVE
                    )
                return true
            }
            R.id.action_share -> {
                if (com.lanbenix.adsmodule.AdUnitIds.adsDisabled)
                    showShareDialog()
                else
                    startActivityForResult(
                        Intent(this, PurchaseActivity::class.java),
                        REQUEST_PURCHASE_SHARE
                    )
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun clearViewCache() { viewCache.clear() }

    private fun findViewCached(viewId: Int): View? {
        return viewCache.getOrPut(viewId) { findViewById(viewId) }
    }

    public fun getViewerHeight(): Int {
        // Returns 0 until the pager has been laid out.
        return (findViewCached(AppIds.ViewIds.pdfViewPager) as PDSViewPager).getHeight()
    }
}

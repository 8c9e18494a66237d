/*
 * Shows and edits the PDF output settings of one scan file: its orientation, page size and whether
 * padding is included. onCreate asks ScanFileViewModel to load the file whose id arrives in the
 * intent, then sets up the toolbar, the click listeners and the LiveData observers. Every change
 * goes through the view model, and each new current file rebinds all three entries, so the screen
 * shows the view model's copy rather than what a dialog last showed. Back and toolbar-home both
 * route through the interstitial ad, and the activity finishes inside that ad callback.
 */
package com.elrelin.camscanner.ui.setting.pdfsetting

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.lanbenix.adsmodule.AdManager
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.view.SettingEntryView
import com.elrelin.pdf.camera.scanner.R
import app.model.AppConstants
import app.model.PageSizeOption
import app.extensions.setTopMargin
import app.pdf2.PdfHelper
import app.scanfile.ScanFileViewModel
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import androidx.core.view.ViewCompat

class PdfSettingActivity : BaseMVVMActivity<ScanFileViewModel>() {
    /**
     * Lazy, so createViewModel and the rest of the activity share one instance, scoped to this
     * activity by ViewModelProvider.
     */
    val viewModel: ScanFileViewModel by lazy {
        ViewModelProvider(this).get(ScanFileViewModel::class.java)
    }

    override fun createViewModel(): ScanFileViewModel = viewModel

    override fun getLayoutId(): Int = R.layout.activity_pdf_setting

    /**
     * Runs on every emission of the current file and rewrites all three entries, so partial
     * updates from the view model still show the full state.
     */
    private fun bindScanFile(file: ScanFile) {
        findViewById<SettingEntryView>(R.id.settingOrientation)
            .setSubTitle(
                when (file.orientation) {
                    PageSizeOption.Portrait -> R.string.portrait
                    PageSizeOption.Landscape -> R.string.landscape
                    PageSizeOption.ByImageSize -> R.string.by_image_size
                },
            )

        findViewById<SettingEntryView>(R.id.settingPageSize)
            .setSubTitle(
                when (file.pageSize) {
                    PDRectangle.A0 -> R.string.A0_details
                    PDRectangle.A1 -> R.string.A1_details
                    PDRectangle.A2 -> R.string.A2_details
                    PDRectangle.A3 -> R.string.A3_details
                    PDRectangle.A4 -> R.string.A4_details
                    PDRectangle.A5 -> R.string.A5_details
                    PDRectangle.A6 -> R.string.A6_details
                    // Any other page size is shown as A4
                    else -> R.string.A4_details
                },
            )

        // Only this binding sets the checked state. A click calls updatePadding without a value,
        // and the new flag shows up here once the view model emits.
        findViewById<SettingEntryView>(R.id.settingIncludePadding)
            .checked = file.includePadding
    }

    private fun showFileError(message: String) {
        showToast(message)
    }

    private fun finishActivity() {
        finish()
    }

    private fun showOrientationDialog(view: View) {
        val options = AppConstants.pageSizeOptions
        val labels = options.map { resources.getString(PdfHelper.getOrientationStringRes(it)) }
        val currentValue = viewModel.getCurrentFile().value?.orientation
        // This is -1 when no file has loaded yet or its orientation is not in the option list, and
        // the dialog then opens with nothing preselected.
        val checkedIndex = currentValue?.let { options.indexOf(it) } ?: -1

        AlertDialog
            .Builder(this)
            .setTitle(R.string.pdf_orientation)
            .setSingleChoiceItems(labels.toTypedArray(), checkedIndex) { dialog, which ->
                onOrientationSelected(dialog, which)
            }.create()
            .show()
    }

    private fun onOrientationSelected(
        dialog: DialogInterface,
        which: Int,
    ) {
        dialog.dismiss()
        // which indexes the same pageSizeOptions list the labels were built from, so a label's
        // position and its option stay paired as long as both use this list.
        viewModel.updateOrientation(AppConstants.pageSizeOptions[which])
    }

    private fun showPageSizeDialog(view: View) {
        val options = AppConstants.PAGE_SIZE_ARRAY
        val labels = options.map { resources.getString(PdfHelper.getPageSizeStringRes(it)) }
        val currentValue = viewModel.getCurrentFile().value?.pageSize
        // This uses the same -1 fallback as the orientation dialog, so a custom size outside
        // PAGE_SIZE_ARRAY opens with nothing checked.
        val checkedIndex = currentValue?.let { options.indexOf(it) } ?: -1

        AlertDialog
            .Builder(this)
            .setTitle(R.string.pdf_page_size)
            .setSingleChoiceItems(labels.toTypedArray(), checkedIndex) { dialog, which ->
                onPageSizeSelected(dialog, which)
            }.create()
            .show()
    }

    private fun onPageSizeSelected(
        dialog: DialogInterface,
        which: Int,
    ) {
        dialog.dismiss()
        // For example, picking the third label selects PAGE_SIZE_ARRAY[2], because the labels were
        // mapped from that array in order.
        viewModel.updatePageSize(AppConstants.PAGE_SIZE_ARRAY[which])
    }

    private fun onPaddingClicked(view: View) {
        viewModel.updatePadding()
    }

    fun observeViewModel() {
        viewModel.getCurrentFile().observe(this) { bindScanFile(it) }
        viewModel.getErrorMessage().observe(this) { showFileError(it) }
    }

    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setTitle(getString(R.string.pdf_setting))
        }
        // The status bar is made transparent, so the toolbar's top margin is set to the status-bar
        // inset. The insets are returned unconsumed for other listeners.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { _, insets ->
            toolbar.setTopMargin(insets.systemWindowInsetTop)
            insets
        }
    }

    fun init() {
        // A missing extra yields -1, which is passed to loadFile unchanged.
        val scanFileId = intent.getIntExtra(EXTRA_SCAN_FILE_ID, -1)
        viewModel.loadFile(scanFileId)
    }

    fun setupClickListeners() {
        findViewById<SettingEntryView>(R.id.settingOrientation).setOnClickListener { showOrientationDialog(it) }
        findViewById<SettingEntryView>(R.id.settingPageSize).setOnClickListener { showPageSizeDialog(it) }
        findViewById<SettingEntryView>(R.id.settingIncludePadding).setOnClickListener { onPaddingClicked(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        // loadFile runs before the observers attach. LiveData still delivers the latest value once
        // observing starts, so no emission is lost.
        init()
        setupToolbar()
        setupClickListeners()
        observeViewModel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home goes through the overridden onBackPressed and its ad, and then the superclass
            // result is still returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_SCAN_FILE_ID = "scan_file_id"
    }

    /**
     * The default back behaviour is not invoked. The screen closes only when AdManager runs the
     * callback.
     */
    override fun onBackPressed() {
        AdManager
            .getInstance()
            .showInterstitialAd(this) {
                finishActivity()
            }
    }
}

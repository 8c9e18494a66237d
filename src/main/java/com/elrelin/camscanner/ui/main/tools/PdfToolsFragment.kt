/*
 * Shows the PDF tools menu: a toolbar whose back arrow clears temporary files and shows an
 * interstitial before navigating up, plus seven tool rows bound to click handlers. Six handlers
 * log an analytics event and navigate to a file-selection screen with a bundle holding the chosen
 * ToolType name under TOOLS_TYPE_KEY. The password row navigates straight to its own screen. Views
 * are found through a per-view cache that onDestroyView empties, and onViewCreated calls
 * setupToolbar before bindClickListeners.
 */
package com.elrelin.camscanner.ui.main.tools

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.base.BaseMVVMFragment
import com.elrelin.pdf.camera.scanner.R
import app.extensions.hideEmptyView
import app.extensions.runSafely
import app.extensions.showInterstitialOnNavigationClick
import app.extensions.showSecondaryHidePrimary
import app.extensions.showToolbarAndAttachInsets
import app.pdfimport2.AppViewModel
import app.pdfimport2.ToolType
import app.ids.AppIds
import app.pdf2.AnalyticsLogger
import app.pdf2.FileUtils2

class
PdfToolsFragment :
    BaseMVVMFragment<AppViewModel>() {

    // Maps view ids to views found in the current view hierarchy. It must be emptied when that
    // hierarchy is destroyed, or later lookups would return views from the old one.
    private val viewCache = mutableMapOf<Int, View>()
    private lateinit var vm: AppViewModel

    override fun createViewModel(): AppViewModel {
        vm = ViewModelProvider(this)[AppViewModel::class.java]
        return vm
    }

    // Must run after the view exists, as it does from onViewCreated. Each id is cast to
    // LinearLayout without a check, so each must be present in fragment_pdf_tools as a
    // LinearLayout. Inside each listener lambda `it` is the clicked view, so the fragment is
    // captured beforehand and passed in.
    fun bindClickListeners() {
        val fragment = this

        findCachedView(
            AppIds.id.layoutExportToImages,
        ).also {
            val linearLayout = it as LinearLayout
            linearLayout.setOnClickListener { onExportToImagesClick(fragment, it) }
        }

        findCachedView(
            AppIds.id.layoutExportLongImage,
        ).also {
            val linearLayout = it as LinearLayout
            linearLayout.setOnClickListener { onExportLongImageClick(fragment, it) }
        }

        findCachedView(
            AppIds.id.layoutSignature,
        ).also {
            val linearLayout = it as LinearLayout
            linearLayout.setOnClickListener { onSignatureClick(fragment, it) }
        }

        findCachedView(
            AppIds.id.layoutWatermark,
        ).also {
            val linearLayout = it as LinearLayout
            linearLayout.setOnClickListener { onWatermarkClick(fragment, it) }
        }

        findCachedView(
            AppIds.id.layoutMerge,
        ).also {
            val linearLayout = it as LinearLayout
            linearLayout.setOnClickListener { onMergeClick(fragment, it) }
        }

        findCachedView(
            AppIds.id.layoutReorder,
        ).also {
            val linearLayout = it as LinearLayout
            linearLayout.setOnClickListener { onReorderClick(fragment, it) }
        }

        findCachedView(
            AppIds.id.layoutPassword,
        ).also {
            val linearLayout = it as LinearLayout
            linearLayout.setOnClickListener { onPasswordClick(fragment, it) }
        }
    }

    // When getToolbar returns null, only the three view helpers above take effect.
    fun setupToolbar() {
        showToolbarAndAttachInsets()
        showSecondaryHidePrimary()
        hideEmptyView()

        getToolbar()?.let { toolbar ->
            setHasOptionsMenu(true)

            // setupWithNavController installs its own navigation click listener, so the listener
            // and icon below must be set after it to replace it.
            val navHostFragment = NavHostFragment.findNavController(this)
            toolbar.setupWithNavController(navHostFragment)

            val fragment = this

            toolbar.setNavigationOnClickListener {
                onNavigateUpClick(fragment, navHostFragment, it)
            }

            toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)

            toolbar.setTitle(R.string.pdf_tools)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        bindClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super means a later view hierarchy gets fresh lookups instead of views
        // from this destroyed one.
        clearViewCache()
    }

    private fun onNavigateUpClick(
        fragment: PdfToolsFragment,
        navHostFragment: NavController,
        it: View,
    ) {
        // If the fragment has no activity, neither the cache clear nor the navigation happens. The
        // temp cache is cleared before the ad is shown, while runSafely on the nav controller runs
        // only inside the interstitial callback.
        fragment.activity?.let { act ->
            FileUtils2.clearCacheTemp(act)

            showInterstitialOnNavigationClick(act) {
                navHostFragment.runSafely()
            }
        }
    }

    private fun onExportToImagesClick(
        fragment: PdfToolsFragment,
        it: View,
    ) {
        // Logging is skipped when context is null, but the navigation below still runs.
        fragment.context?.run {
            AnalyticsLogger.getInstance().logPdfTools(this, "PDF Export to Images")
        }

        // The enum name, here ExportToImages, is the string stored under TOOLS_TYPE_KEY.
        val bundle =
            bundleOf(
                TOOLS_TYPE_KEY to ToolType.ExportToImages.name,
            )

        // Export to images and signature go to selectPDFFileFragment, while reorder, long image,
        // watermark and merge go to selectFileFragment.
        fragment.findNavController().navigate(
            R.id.action_pdfToolsFragment_to_selectPDFFileFragment,
            bundle,
        )
    }

    private fun onReorderClick(
        fragment: PdfToolsFragment,
        it: View,
    ) {
        fragment.context?.run {
            AnalyticsLogger.getInstance().logPdfTools(this, "Reorder Pages")
        }

        val bundle =
            bundleOf(
                TOOLS_TYPE_KEY to ToolType.Reorder.name,
            )

        fragment.findNavController().navigate(
            R.id.action_pdfToolsFragment_to_selectFileFragment,
            bundle,
        )
    }

    // Unlike the other tools, this logs no analytics event and passes no tool-type bundle.
    private fun onPasswordClick(
        fragment: PdfToolsFragment,
        it: View,
    ) {
        fragment.findNavController()
            .navigate(R.id.action_pdfToolsFragment_to_pdfPasswordFragment)
    }

    private fun onExportLongImageClick(
        fragment: PdfToolsFragment,
        it: View,
    ) {
        fragment.context?.run {
            AnalyticsLogger.getInstance().logPdfTools(this, "PDF Export to Long Picture")
        }

        val bundle =
            bundleOf(
                TOOLS_TYPE_KEY to ToolType.ExportToLongImage.name,
            )

        fragment.findNavController().navigate(
            R.id.action_pdfToolsFragment_to_selectFileFragment,
            bundle,
        )
    }

    private fun onSignatureClick(
        fragment: PdfToolsFragment,
        it: View,
    ) {
        fragment.context?.run {
            AnalyticsLogger.getInstance().logPdfTools(this, "PDF Signature")
        }

        val bundle =
            bundleOf(
                TOOLS_TYPE_KEY to ToolType.Signature.name,
            )

        fragment.findNavController().navigate(
            R.id.action_pdfToolsFragment_to_selectPDFFileFragment,
            bundle,
        )
    }

    private fun onWatermarkClick(
        fragment: PdfToolsFragment,
        it: View,
    ) {
        fragment.context?.run {
            AnalyticsLogger.getInstance().logPdfTools(this, "PDF Watermark")
        }

        val bundle =
            bundleOf(
                TOOLS_TYPE_KEY to ToolType.Watermark.name,
            )

        fragment.findNavController().navigate(
            R.id.action_pdfToolsFragment_to_selectFileFragment,
            bundle,
        )
    }

    private fun onMergeClick(
        fragment: PdfToolsFragment,
        it: View,
    ) {
        fragment.context?.run {
            AnalyticsLogger.getInstance().logPdfTools(this, "PDF Merge")
        }

        val bundle =
            bundleOf(
                TOOLS_TYPE_KEY to ToolType.Merge.name,
            )

        fragment.findNavController().navigate(
            R.id.action_pdfToolsFragment_to_selectFileFragment,
            bundle,
        )
    }

    // Called from onDestroyView.
    fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up once and caches it; views that are not found are not cached.
    fun findCachedView(id: Int): View? {
        // Returns null while the fragment has no view, before onCreateView or after onDestroyView.
        // Because misses are not cached, the lookup is retried on the next call.
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }

    override fun getLayoutId(): Int = R.layout.fragment_pdf_tools

    companion object {
        /**
         * Bundle key under which every handler except the password one stores the ToolType name.
         */
        const val TOOLS_TYPE_KEY = "tools_type"
    }
}

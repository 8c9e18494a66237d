/*
 * Shows a screen with two PDF password tools, adding and removing a password. Each choice logs an
 * analytics event and navigates to the file-selection destination, passing the tool type's enum
 * name in a bundle under "tools_type". onViewCreated first configures the toolbar through the
 * BannerLayoutExt helpers and then attaches the two click listeners. Views are looked up through a
 * per-fragment cache keyed by view id, which onDestroyView empties so that a recreated view
 * hierarchy is not served views from the old one.
 */
package com.elrelin.camscanner.ui.main.tools.password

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
import app.extensions.BannerLayoutExt
import app.extensions.InterstitialAdExt
import app.ids.AppIds
import app.pdfimport2.ToolType
import app.pdf2.AnalyticsLogger
import app.viewmodel.AppViewModelFactory

class PdfPasswordFragment : BaseMVVMFragment<AppViewModelFactory>() {

    private lateinit var viewModel: AppViewModelFactory
    override fun getLayoutId(): Int
        = R.layout.fragment_pdf_password

    override fun createViewModel(): AppViewModelFactory {
        viewModel = ViewModelProvider(this)[AppViewModelFactory::class.java]
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun onAddPasswordClick(view: View) {
        context?.let { AnalyticsLogger.getInstance().logPdfTools(it, "PDF Create Password") }
        // The destination receives the enum's name string, for example "Password", not the enum
        // value itself.
        findNavController().navigate(R.id.action_pdfPasswordFragment_to_selectPDFFileFragment, bundleOf("tools_type" to ToolType.Password.name))
    }

    fun onRemovePasswordClick(view: View) {
        context?.let { AnalyticsLogger.getInstance().logPdfTools(it, "PDF Remove Password") }
        findNavController().navigate(R.id.action_pdfPasswordFragment_to_selectPDFFileFragment, bundleOf("tools_type" to ToolType.RemovePassword.name))
    }

    fun onToolbarNavigationClick(navController: NavController, view: View) {
        activity?.let { act ->
            InterstitialAdExt.showInterstitialOnNavigationClick(act) {
                BannerLayoutExt.navigateBack(navController)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        (findViewCached(AppIds.ViewIds.layoutCreatePassword) as LinearLayout).setOnClickListener { onAddPasswordClick(it) }
        (findViewCached(AppIds.ViewIds.layoutRemovePassword) as LinearLayout).setOnClickListener { onRemovePasswordClick(it) }
    }

    private fun setupToolbar() {
        BannerLayoutExt.showToolbarAndAttachInsets(this)
        BannerLayoutExt.showSecondaryHidePrimary(this)
        BannerLayoutExt.hideEmptyView(this)

        // If findToolbar returns null, the whole toolbar setup is skipped.
        findToolbar()?.apply {
            setHasOptionsMenu(true)
            val navController = NavHostFragment.findNavController(this@PdfPasswordFragment)
            setupWithNavController(navController)
            // This must come after setupWithNavController, which installs its own navigation
            // listener; setting it here replaces that listener, so back goes through the
            // interstitial path.
            setNavigationOnClickListener { view: View ->
                onToolbarNavigationClick(
                    navController,
                    view
                )
            }
            setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
            setTitle(R.string.pdf_password)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private val viewCache = mutableMapOf<Int, View?>()

    private fun clearViewCache() { viewCache.clear() }

    private fun findViewCached(viewId: Int): View? {
        // getOrPut recomputes when the stored value is null, so a lookup made before the view
        // exists is retried on the next call instead of staying null.
        return viewCache.getOrPut(viewId) { view?.findViewById(viewId) }
    }
}

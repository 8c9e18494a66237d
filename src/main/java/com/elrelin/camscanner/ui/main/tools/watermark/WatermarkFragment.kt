/*
 * Shows scanned page images in a vertical list with a text watermark drawn over them, lets the
 * user toggle or edit that watermark, and hands the watermarked pages to the PDF viewer for
 * export. Page Uris arrive as the "uri" argument in onCreate and are pushed into the view model.
 * onViewCreated then builds the toolbar, the list and the LiveData observers. From then on, view
 * model state drives the adapter, the toggle button and the progress dialog, and the fragment only
 * writes user actions back into the view model.
 */
package com.elrelin.camscanner.ui.main.tools.watermark

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMVVMFragment
import app.extensions.hideEmptyView
import app.extensions.showInterstitialOnNavigationClick
import app.extensions.showSecondaryHidePrimary
import app.extensions.showToolbarAndAttachInsets
import com.watermark.androidwm_light.bean.WatermarkText
import app.pageedit.WatermarkDialog
import app.watermark.WatermarkAdapter
import app.watermark.WatermarkViewModel
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WatermarkFragment : BaseMVVMFragment<WatermarkViewModel>() {
    /**
     * Assigned by createViewModel; onCreate reads it right after super.onCreate, so it must
     * already be set by then or the lateinit access throws.
     */
    private lateinit var vm: WatermarkViewModel
    private lateinit var adapter: WatermarkAdapter

    /**
     * Set once in onCreate; its size is the page total for the indicator and the progress dialog.
     */
    private lateinit var scannedUri: ArrayList<Uri>

    override fun getLayoutId(): Int {
        return R.layout.fragment_watermark
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared while this screen is shown; onNavigateBack sets the same flag again on leaving.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // The "uri" argument is required, because a missing list makes the cast to a non-null
        // ArrayList throw.
        scannedUri = arguments?.getParcelableArrayList<Uri>("uri") as ArrayList<Uri>
        vm.imageUris.value = scannedUri
        // The watermark starts enabled, so the toggle button first offers to clear it.
        vm.setWatermarkEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        observeViewModel()
    }

    override fun createViewModel(): WatermarkViewModel {
        vm = ViewModelProvider(this)[WatermarkViewModel::class.java]
        return vm
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_watermark, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_share) {
            // Export is started, but the item still falls through to the superclass result.
            exportPdf()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updatePageList(list: ArrayList<Uri>) {
        adapter.setItems(list)
    }

    private fun updateWatermarkAdapter(watermark: WatermarkText) {
        adapter.setWatermark(watermark)
        // Setting the adapter again drops the current item views, so every visible page is rebound
        // with the new watermark text.
        view?.findViewById<RecyclerView>(R.id.rv_watermark)?.adapter = adapter
    }

    private fun updateWatermarkButton(isEnabled: Boolean) {
        // The label names the action a tap will perform, so an enabled watermark shows "clear".
        if (isEnabled) {
            view?.findViewById<TextView>(R.id.tv_watermark)?.text = getString(R.string.clear_watermark)
            view?.findViewById<TextView>(R.id.tv_watermark)?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_clear_watermark,
                0,
                0
            )
        } else {
            view?.findViewById<TextView>(R.id.tv_watermark)?.text = getString(R.string.add_watermark)
            view?.findViewById<TextView>(R.id.tv_watermark)?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_add_signature,
                0,
                0
            )
        }
    }

    private fun onLoadingChanged(show: Boolean) {
        if (show) {
            // With pages present, the dialog's maximum is the page count, for example 5 pages
            // gives a maximum of 5.
            if (scannedUri.size > 0) {
                showProgressDialog(R.string.creating, scannedUri.size)
            } else {
                showProgressDialog(R.string.creating)
            }
        } else {
            hideProgressDialog()
        }
    }

    private fun onNavigateBack(navController: NavController, view: View) {
        // Restores the translucent navigation flag that onCreate cleared.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        activity?.showInterstitialOnNavigationClick {
            // Flags the previous back stack entry through its saved state before leaving; this
            // only runs inside the interstitial callback.
            navController.previousBackStackEntry?.savedStateHandle?.set("update_from_search", true)
            navController.navigateUp()
        }
    }

    private fun showCreatingProgress(value: Int) {
        // Zero is skipped, which is the value the export handlers reset to, so a reset does not
        // reopen the dialog.
        if (value > 0) showProgressDialog(R.string.creating, maxProgress = value)
    }

    private fun showProgressValue(value: Int) {
        // Zero is ignored here for the same reason as in showCreatingProgress.
        if (value > 0) updateProgress(progress = value)
    }

    private fun showWatermarkDialog(view: View) {
        // Nothing opens while the view model has no watermark text. On confirm, the new text
        // reaches the adapter through the watermarkText observer, and the button updates through
        // isWatermarkEnabled.
        vm.watermarkText.value?.let { text ->
            WatermarkDialog.factory
                .create(
                    context = requireContext(),
                    watermarkText = text
                )
                .setOnUpdateListener(object : WatermarkDialog.OnConfirmListener{
                    override fun onConfirm(watermarkText: WatermarkText) {
                        vm.setWatermarkText(watermarkText)
                        vm.isWatermarkEnabled.value = true
                    }
                })
                .showDialog()
        }
    }

    private fun toggleWatermark(view: View) {
        // A null value counts as disabled, so the first tap in that state enables the watermark.
        if (vm.isWatermarkEnabled.value == true) {
            vm.setWatermarkEnabled(false)
            // Disabling clears the overlay directly in the adapter instead of going through an
            // observer.
            adapter.clearWatermark()
        } else {
            vm.setWatermarkEnabled(true)
            // Re-enabling reapplies the stored text. If no text is stored, the flag changes but
            // the pages stay plain.
            vm.watermarkText.value?.let { text -> adapter.setWatermark(text) }
        }
    }

    private fun setupRecyclerView() {
        adapter = WatermarkAdapter(requireContext())
        // findFirstVisiblePosition later casts this manager to LinearLayoutManager, so the two
        // must stay in step.
        view?.findViewById<RecyclerView>(R.id.rv_watermark)?.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        view?.findViewById<RecyclerView>(R.id.rv_watermark)?.adapter = adapter

        view?.findViewById<RecyclerView>(R.id.rv_watermark)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The adapter position is zero-based, so first visible item 2 is shown as page
                    // 3, as in "3/10".
                    val position = findFirstVisiblePosition() + 1
                    showPageIndicator(position)
                }
            }
        })

        view?.findViewById<TextView>(R.id.tv_watermark)?.setOnClickListener { v ->
            toggleWatermark(v)
        }

        view?.findViewById<TextView>(R.id.tv_edit_watermark)?.setOnClickListener { v ->
            showWatermarkDialog(v)
        }
    }

    // Shows the current page number and hides it again after two seconds.
    fun showPageIndicator(index: Int) {
        view?.findViewById<LinearLayout>(R.id.viewerIndicator)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.total_pages)?.text = "$index/${scannedUri.size}"

        // Each call posts its own hide and earlier posts are not removed, so a hide from an
        // earlier scroll can land before two seconds have passed since the latest one.
        Handler(Looper.getMainLooper()).postDelayed({
            onHideIndicatorTimeout()
        }, 2000)
    }

    private fun hidePageIndicator() {
        context?.let {
            val anim = AnimationUtils.loadAnimation(it, R.anim.fade_out)
            // Only a visible indicator is faded, so extra timeouts do not replay the animation.
            if (view?.findViewById<LinearLayout>(R.id.viewerIndicator)?.isVisible == true) {
                view?.findViewById<LinearLayout>(R.id.viewerIndicator)?.startAnimation(anim)
                view?.findViewById<LinearLayout>(R.id.viewerIndicator)?.visibility = View.INVISIBLE
            }
        }
    }

    private fun onHideIndicatorTimeout() {
        hidePageIndicator()
    }

    // Watermarks the pages and opens the result in the PDF viewer for export.
    private fun exportPdf() {
        // The watermarking work runs on the io scheduler and its results are delivered on the main
        // thread for the UI calls below.
        vm.watermarkImages()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ArrayList<Uri>> {
                override fun onSubscribe(d: Disposable) {
                    // Kept in the base class's disposables so the subscription can be released
                    // with the fragment.
                    disposables.add(d)
                }
                override fun onSuccess(list: ArrayList<Uri>) {
                    hideProgressDialog()
                    // Resetting both counters to zero leaves showCreatingProgress and
                    // showProgressValue idle until the next export sets them.
                    vm.total.value = 0
                    vm.progress.value = 0
                    val intent = Intent(requireContext(), PDFViewerActivity::class.java)
                        .apply { putExtra("do_export_from_uris", true) }
                        .apply { putExtra("uri_list", list) }
                    startActivity(intent)
                }
                override fun onError(e: Throwable) {
                    hideProgressDialog()
                    // On failure the counters are reset as well, so a later export starts from
                    // zero.
                    showErrorToast(e.message)
                    vm.total.value = 0
                    vm.progress.value = 0
                }
            })
    }

    private fun findFirstVisiblePosition(): Int {
        // This depends on setupRecyclerView having set a LinearLayoutManager; if the view is gone,
        // the cast of null throws.
        val linearLayout =
            view?.findViewById<RecyclerView>(R.id.rv_watermark)?.layoutManager as LinearLayoutManager
        return linearLayout.findFirstVisibleItemPosition()
    }

    private fun observeViewModel() {
        vm.apply {
            // Observers are bound to the view lifecycle, so callbacks stop when the view is
            // destroyed even though the fragment lives on.
            imageUris.observe(viewLifecycleOwner, ::updatePageList)
            watermarkText.observe(viewLifecycleOwner, ::updateWatermarkAdapter)
            processing.observe(viewLifecycleOwner, ::onLoadingChanged)
            isWatermarkEnabled.observe(viewLifecycleOwner, ::updateWatermarkButton)
            total.observe(viewLifecycleOwner, ::showCreatingProgress)
            progress.observe(viewLifecycleOwner, ::showProgressValue)
        }
    }

    private fun setupToolbar() {
        with(this) {
            // The helpers receive the fragment itself and set up the shared toolbar state before
            // it is configured here.
            showToolbarAndAttachInsets(this)
            showSecondaryHidePrimary(this)
            hideEmptyView(this)
            this.toolbar?.apply {
                // Without this, onCreateOptionsMenu is never called and the share item does not
                // appear.
                this@with.setHasOptionsMenu(true)

                val navController = NavHostFragment.findNavController(this@WatermarkFragment)

                this.setupWithNavController(navController)
                // Set after setupWithNavController, so this listener replaces its navigate-up
                // handling and routes back presses through onNavigateBack.
                setNavigationOnClickListener {
                    this@WatermarkFragment.onNavigateBack(navController, it)
                }
                // The icon is set after navigation setup so this arrow is the one shown.
                setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)

                setTitle(R.string.pdf_watermark)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any progress dialog still open, for example when returning from the PDF viewer
        // after an export.
        hideProgressDialog()
    }
}

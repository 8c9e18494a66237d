/*
 * Shows the edge-corrected scan pages, lets the user pick a filter and tune brightness, contrast
 * and sharpening, and then saves the result as a scan file. The activity-scoped ScanViewModel
 * holds the image work. This fragment sends it the argument lists in onCreate and user edits from
 * listeners, and redraws previews and filter thumbnails from its LiveData. The host activity, seen
 * in onAttach, decides which session object is set, and that choice later picks the save path in
 * saveAndOpen. Saving is gated by the purchase screen unless ads are disabled, and each save path
 * ends by opening MainScreenActivity with the new scan file id.
 */
package com.elrelin.camscanner.ui.camera.card

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import app.pageedit.PasswordDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lanbenix.adsmodule.AdUnitIds
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.ui.camera.CameraActivity
import com.elrelin.camscanner.ui.camera.deform.batch.DocumentDeformBatchFragment
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.purchase.PurchaseActivity
import com.elrelin.camscanner.view.ToolbarButton
import com.elrelin.pdf.camera.scanner.R
import com.google.android.flexbox.FlexboxLayout
import app.pdfimport.ScanSessionViewModel
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.base.BaseMVVMFragment
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import model.FilterModel
import imaging.BitmapUtils
import app.pdf2.FileUtils2
import app.extensions.attachBannerInsetsMargin
import app.extensions.hideAllPanels
import app.extensions.setBottomPadding
import app.extensions.setTopMargin
import capture.CaptureViewModel
import scan.ScanViewModel
import app.batch.ui.FilterAdapter
import app.dialog.SpaceItemDecoration2

class DocumentDeformCardFragment : BaseMVVMFragment<ScanViewModel>() {

    /**
     * Assigned only in createViewModel, and onCreate reads it, so createViewModel must run before
     * onCreate or the lateinit access throws.
     */
    private lateinit var vm: ScanViewModel
    /**
     * Set only when the host is MainScreenActivity; saveAndOpen uses it only when cameraSession is
     * null.
     */
    private var mainSession: ScanSessionViewModel? = null
    /**
     * Set only when the host is CameraActivity; cleared in onDetach; saveAndOpen checks it before
     * mainSession.
     */
    private var cameraSession: CaptureViewModel? = null

    override fun getLayoutResId(): Int = R.layout.fragment_document_deform_card

    override fun createViewModel(): ScanViewModel {
        // Scoped to baseActivity, so every fragment of the same activity that asks for
        // ScanViewModel gets this same instance.
        vm = ViewModelProvider(baseActivity)[ScanViewModel::class.java]
        return vm
    }

    /**
     * Continues the save started from the save button: only RESULT_OK from the purchase screen
     * triggers saveAndOpen, and any other result leaves the screen as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PURCHASE && resultCode == Activity.RESULT_OK) {
            saveAndOpen()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts of any other type leave both sessions null.
        when (context) {
            is CameraActivity -> {
                cameraSession = context.sharedViewModel
            }
            is MainScreenActivity -> {
                mainSession = context.scanSessionViewModel
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All four argument lists are required: if one is missing, the cast of null to ArrayList
        // throws. totalRotated and pointsString are later passed unchanged to every save call.
        scannedUri = arguments?.getParcelableArrayList<Uri>("uri") as ArrayList<Uri>
        capturedUri = arguments?.getParcelableArrayList<Uri>("originUri") as ArrayList<Uri>
        totalRotated = arguments?.getIntegerArrayList("totalRotated") as ArrayList<Int>
        pointsString = arguments?.getStringArrayList("originPoints") as ArrayList<String>
        // Starts before the view exists. The observers in observeViewModel attach later and still
        // receive the latest LiveData value on attach.
        vm.loadImages(scannedUri, capturedUri)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing pending saves here stops their callbacks from calling requireView on a
        // destroyed view.
        compositeDisposable.clear()
    }

    override fun onDetach() {
        super.onDetach()
        cameraSession = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before observeViewModel registers the filter-map observer.
        // updateToolbarState depends on the sessions set in onAttach.
        setupRecycler()
        updateToolbarState()
        bindInsetListeners()
        setupNameFilter()
        observeViewModel()
        bindClickListeners()
    }

    // -------------------------------------------------------------------
    // UI helpers
    // -------------------------------------------------------------------

    private fun bindInsetListeners() {
        val header = requireView().findViewById<LinearLayout>(R.id.lnToolbar)
        // Gives the header a top margin equal to the top system inset. It returns the insets
        // unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(header) { _, insets ->
            setTopMargin(header, insets.systemWindowInsetTop)
            insets
        }

        val footer = requireView().findViewById<FlexboxLayout>(R.id.flex_deform_toolbar)
        // Pads the footer toolbar by the bottom system inset so its buttons stay above the
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(footer) { _, insets ->
            setBottomPadding(footer, insets.systemWindowInsetBottom)
            insets
        }

        hideAllPanels()
        attachBannerInsetsMargin()
    }

    /** Shows or hides the adjustment panel, toggling the filter list visibility. */
    private fun setPanelVisible(visible: Boolean) {
        // The panel and the filter list swap places. The list becomes INVISIBLE rather than GONE,
        // so it keeps its layout space.
        requireView().findViewById<LinearLayout>(R.id.ln_adjust).visibility =
            if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_filter).visibility =
            if (visible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Shared by the toolbar toggle, the container tap and updateToolbarState. It starts false, so
     * the panel begins hidden.
     */
    private var panelVisible: Boolean = false

    /** Sets initial visibility of the toolbar buttons and name-edit fields based on session type. */
    private fun updateToolbarState() {
        // ctb_show_hide_toolbar - initial state
        requireView().findViewById<ToolbarButton>(R.id.ctb_show_hide_toolbar).setSelect(panelVisible)
        setPanelVisible(panelVisible)

        // The name field is enabled only for a new camera capture or a main-screen session.
        // Otherwise the whole header is hidden, and the add-to-existing save path never reads the
        // name.
        val isCapturing = cameraSession?.isCapturingNew == true
        val isFromMain = mainSession != null
        if (isCapturing || isFromMain) {
            val nameField = requireView().findViewById<EditText>(R.id.et_file_name)
            nameField.setHint(R.string.scan_file_name)
            nameField.isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_file_name_ext).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnToolbar).visibility = View.GONE
        }
    }

    private lateinit var scannedUri: ArrayList<Uri>
    private lateinit var capturedUri: ArrayList<Uri>
    private lateinit var totalRotated: ArrayList<Int>
    private lateinit var pointsString: ArrayList<String>

    /**
     * Lazy, so the same adapter instance is used by setupRecycler and by the filter-map observer.
     */
    private val filterAdapter by lazy { FilterAdapter() }

    /**
     * Uses the batch fragment's simple class name as the log tag for save errors.
     */
    private val batchTag = DocumentDeformBatchFragment::class.java.simpleName

    /** Configures the horizontal filter RecyclerView with dimension-based decoration. */
    private fun setupRecycler() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_filter)
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = filterAdapter
        // Adds 6dp spacing between thumbnails, converted to pixels through BitmapUtils.dpToPx.
        rv.addItemDecoration(
            SpaceItemDecoration2(0, BitmapUtils.dpToPx(6f), true)
        )
        (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        filterAdapter.setListener(object : FilterAdapter.FilterListener {
            override fun onFilterSelected(filter: FilterModel) {
                // After a filter is applied, the sliders return to neutral: 50 for brightness and
                // contrast, 0 for shadows. Setting progress in code fires onProgressChanged, which
                // updates the label, but not onStopTrackingTouch, so no adjustment is sent to vm.
                vm.applyFilter(filter)
                // Reset brightness, contrast, and shadow seekbars to default
                requireView().findViewById<android.widget.SeekBar>(R.id.sb_brightness).progress = 50
                requireView().findViewById<android.widget.SeekBar>(R.id.sb_contrast).progress = 50
                requireView().findViewById<android.widget.SeekBar>(R.id.sb_shadows).progress = 0
            }

            override fun onNoneSelected() {
                // Called when the user chooses no filter; the slider positions are left as they
                // are.
                vm.resetFilter()
            }
        })
    }

    /**
     * Assigns a character filter to the scan-name field that blocks special filesystem
     * characters (? : " * | / \ < >) so they can never be entered by the user.
     */
    private fun setupNameFilter() {
        // Delegates each edit to PasswordDialog.filterFileName with the standard InputFilter
        // arguments.
        val nameFilter = InputFilter { source, start, end, dest, dstart, dend ->
            PasswordDialog.filterFileName(source, start, end, dest, dstart, dend)
        }
        // Replaces any filters already on the field, including a length filter set in XML.
        requireView().findViewById<EditText>(R.id.et_file_name).filters = arrayOf(nameFilter)
    }

    /**
     * Persists the enhanced document to the current session (camera or main screen)
     * and navigates to [MainScreenActivity] on success.
     */
    private fun saveAndOpen() {
        // Disabling the save button blocks a second save while one runs. Each onError turns it
        // back on; onSuccess leaves it off because the screen is navigated away from.
        requireView().findViewById<ToolbarButton>(R.id.ctb_show_hide_bottom_flow).isClickable = false
        showProgress(R.string.creating)
        // There are three save paths. A camera session that is adding pages saves by id. A new
        // camera capture saves under its timestamp. A main-screen session saves into its folderId.
        if (cameraSession != null) {
            if (cameraSession!!.isCapturingAdd) {
                // photoLimit is used both as the id passed to saveScanFileById and as the
                // scan_file_id extra. The !! throws if it is null.
                val idFolder = cameraSession!!.photoLimit!!
                val disposableObserver = object : SingleObserver<Int> {
                    override fun onSubscribe(d: Disposable) {
                        // Adding to compositeDisposable lets onDestroyView cancel the save.
                        compositeDisposable.add(d)
                    }

                    override fun onSuccess(value: Int) {
                        dismissProgress()
                        val intent = Intent(requireContext(), MainScreenActivity::class.java)
                        // With CLEAR_TOP and SINGLE_TOP, an existing MainScreenActivity lower in
                        // the back stack is brought forward and receives this intent instead of a
                        // new copy being created.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.putExtra("scan_file_id", idFolder)
                        startActivity(intent)
                    }

                    override fun onError(error: Throwable) {
                        requireView().findViewById<ToolbarButton>(R.id.ctb_show_hide_bottom_flow).isClickable = true
                        Timber.tag(batchTag).e(error)
                        showErrorMessage(error.toString())
                        dismissProgress()
                    }
                }
                vm.saveScanFileById(idFolder, totalRotated, pointsString)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(disposableObserver)
            } else {
                val scanFileName = requireView().findViewById<EditText>(R.id.et_file_name).text.toString()
                // The timestamp is passed to saveScanFileToFolder in the same argument position
                // that the main-screen path uses for folderId.
                val timestamp = cameraSession!!.timestamp!!
                val disposableObserver = object : SingleObserver<ScanFile> {
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onSuccess(t: ScanFile) {
                        dismissProgress()
                        val intent = Intent(requireContext(), MainScreenActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.putExtra("scan_file_id", t.id)
                        startActivity(intent)
                    }

                    override fun onError(error: Throwable) {
                        requireView().findViewById<ToolbarButton>(R.id.ctb_show_hide_bottom_flow).isClickable = true
                        Timber.tag(batchTag).e(error)
                        showErrorMessage(error.toString())
                        dismissProgress()
                    }
                }
                // flatMap clears the temporary files on the io scheduler after a successful save
                // and then passes the same ScanFile on. A save that fails skips the cleanup. The
                // add-by-id path does no cleanup.
                vm.saveScanFileToFolder(scanFileName, totalRotated, pointsString, timestamp)
                    .flatMap { scanFile ->
                        Single.create<ScanFile> { emitter ->
                            FileUtils2.clearFilesTemp(requireContext())
                            emitter.onSuccess(scanFile)
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(disposableObserver)
            }
        } else if (mainSession != null) {
            val scanFileName = requireView().findViewById<EditText>(R.id.et_file_name).text.toString()
            // Throws if the main session has no folderId.
            val folderId = mainSession!!.folderId!!
            val disposableObserver = object : SingleObserver<ScanFile> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onSuccess(t: ScanFile) {
                    dismissProgress()
                    val intent = Intent(requireContext(), MainScreenActivity::class.java)
                    // Unlike the camera paths, NEW_TASK and CLEAR_TASK are added, so
                    // MainScreenActivity starts in a fresh task and every other activity in it is
                    // finished.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    intent.putExtra("scan_file_id", t.id)
                    startActivity(intent)
                }

                override fun onError(error: Throwable) {
                    requireView().findViewById<ToolbarButton>(R.id.ctb_show_hide_bottom_flow).isClickable = true
                    Timber.tag(batchTag).e(error)
                    showErrorMessage(error.toString())
                    dismissProgress()
                }
            }
            vm.saveScanFileToFolder(scanFileName, totalRotated, pointsString, folderId)
                .flatMap { scanFile ->
                    Single.create<ScanFile> { emitter ->
                        FileUtils2.clearFilesTemp(requireContext())
                        emitter.onSuccess(scanFile)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver)
        }
    }

    private fun observeViewModel() {
        vm.getPreviewBitmaps().observe(viewLifecycleOwner) { previews ->
            when {
                // With two previews, index 0 is the processed page and index 1 the original. With
                // one, only the processed view is filled. Any other size changes nothing.
                previews.size == 2 -> {
                    // Memory and disk caching are both skipped, so a new bitmap for the same view
                    // is never replaced by a cached older one.
                    Glide.with(requireContext()).asBitmap().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).load(previews[0])
                        .into(requireView().findViewById<ImageView>(R.id.piv_after_border))
                    Glide.with(requireContext()).asBitmap().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).load(previews[1])
                        .into(requireView().findViewById<ImageView>(R.id.piv_before_border))
                }
                previews.size == 1 -> {
                    Glide.with(requireContext()).asBitmap().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).load(previews[0])
                        .into(requireView().findViewById<ImageView>(R.id.piv_after_border))
                }
            }
        }
        // Only the first map in the list feeds the adapter; notifyDataSetChanged then redraws
        // every thumbnail.
        vm.getFilterMaps().observe(viewLifecycleOwner) { maps ->
            filterAdapter.setFilters(maps[0])
            filterAdapter.notifyDataSetChanged()
        }
        vm.loading.observe(viewLifecycleOwner) { isLoading ->
            requireView().findViewById<android.widget.ProgressBar>(R.id.pb_filter_preview).visibility =
                if (isLoading) View.VISIBLE else View.INVISIBLE
        }
        vm.errorMessage.observe(viewLifecycleOwner) { msg ->
            showMessage(msg)
        }
        vm.filterType.observe(viewLifecycleOwner) { type ->
            filterAdapter.selectFilterById(type ?: -1)
        }
    }

    /** Wires all click and seekbar listeners, including the save/export button. */
    private fun bindClickListeners() {
        requireView().findViewById<ToolbarButton>(R.id.ctb_back_preview).setOnClickListener {
            baseActivity.onBackPressed()
        }
        requireView().findViewById<ToolbarButton>(R.id.ctb_show_hide_bottom_flow).setOnClickListener {
            // When ads are disabled, the save runs at once. Otherwise the purchase screen opens
            // first, and the save resumes in onActivityResult.
            if (AdUnitIds.adsDisabled) {
                saveAndOpen()
            } else {
                context?.let { ctx ->
                    val intent = Intent(ctx, PurchaseActivity::class.java)
                    startActivityForResult(intent, REQUEST_CODE_PURCHASE)
                }
            }
        }
        requireView().findViewById<ToolbarButton>(R.id.ctb_show_hide_toolbar).setOnClickListener {
            // The flag, the button's selected state and the panel visibility are updated together
            // so they stay in step.
            panelVisible = !panelVisible
            requireView().findViewById<ToolbarButton>(R.id.ctb_show_hide_toolbar).setSelect(panelVisible)
            setPanelVisible(panelVisible)
        }
        requireView().findViewById<android.widget.SeekBar>(R.id.sb_brightness).setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                // The label shows progress minus 50, so it reads -50 to +50 with 0 at the slider's
                // midpoint.
                requireView().findViewById<TextView>(R.id.tv_adjust_value).text = getString(R.string.bright_value_format, progress - 50)
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                // Map 0-100 to -100 to +100 (centered at 0)
                val brightness = ((seekBar!!.progress / 100.0f) * 200) - 100
                vm.setBrightnessForAll(brightness)
            }
        })
        requireView().findViewById<android.widget.SeekBar>(R.id.sb_contrast).setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                requireView().findViewById<TextView>(R.id.tv_adjust_value).text = getString(R.string.contrast_value_format, progress - 50)
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                // Map 0-50 to 0.0 - 1.0 and 50-100 to 1.0 - 11.0
                val contrast = if (seekBar!!.progress <= 50) {
                    (seekBar.progress / 100.0f) * 2.0f
                } else {
                    1.0f + ((seekBar.progress - 50) / 50.0f) * 10.0f
                }
                vm.setContrastForAll(contrast)
            }
        })
        requireView().findViewById<android.widget.SeekBar>(R.id.sb_shadows).setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                // Unlike the other two sliders, this label shows the raw progress, 0 to 100.
                requireView().findViewById<TextView>(R.id.tv_adjust_value).text = getString(R.string.details_value_format, progress)
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                // Map 0-100 to 0.0 - 10.0
                val sharpen = (seekBar!!.progress / 100.0f) * 10.0f
                vm.setSharpenForAll(sharpen)
            }
        })
        requireView().findViewById<ToolbarButton>(R.id.ctb_reset_progress).setOnClickListener {
            // Uses the same neutral slider values as filter selection, then clears the label and
            // asks vm to drop every adjustment.
            requireView().findViewById<android.widget.SeekBar>(R.id.sb_brightness).progress = 50
            requireView().findViewById<android.widget.SeekBar>(R.id.sb_contrast).progress = 50
            requireView().findViewById<android.widget.SeekBar>(R.id.sb_shadows).progress = 0
            requireView().findViewById<TextView>(R.id.tv_adjust_value).text = ""
            vm.resetAllAdjustments()
        }
        requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_container_deform).setOnClickListener {
            // A tap on the background closes the adjustment panel only when it is open.
            if (panelVisible) {
                panelVisible = false
                setPanelVisible(panelVisible)
            }
        }
    }

    // -------------------------------------------------------------------
    // Companion object
    // -------------------------------------------------------------------

    companion object {
        /**
         * Must equal the code checked in onActivityResult, or a finished purchase will not resume
         * the save.
         */
        const val REQUEST_CODE_PURCHASE = 2
    }
}

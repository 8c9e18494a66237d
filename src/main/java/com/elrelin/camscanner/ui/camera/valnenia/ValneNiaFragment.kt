/*
 * Shows a batch of captured or picked images as swipeable pages, lets the user rotate or crop each
 * page, and on the last page saves them all and navigates on. Images come either from an "images"
 * parcelable list in the arguments or from the host CameraActivity's shared capture view model,
 * and are handed to ScanViewModel, whose LiveData drive the adapter, page counter and button
 * labels. Click handlers read the current page's content from BatchAdapter and call the view model
 * with the same page index, so adapter order and view-model list order must match. For ID and OCR
 * scan types each page is auto-cropped once as it loads, guarded by the autoCropDone flag in the
 * activity-scoped view model. Saving runs on the io scheduler and branches by scan type to one of
 * three destinations carrying the same four lists.
 */
package com.elrelin.camscanner.ui.camera.valnenia

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2

import com.elrelin.camscanner.ui.camera.CameraActivity
import com.elrelin.pdf.camera.scanner.R
import com.darsh.multipleimageselect.models.Image
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.android.synthetic.main.fragment_batch_detect.*

import app.base.BaseMVVMFragment

import capture.CaptureViewModel
import capture.ExportMode

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.navigation.fragment.findNavController

import imaging.PageWrapper as BitmapContent

import cameramode.CameraMode as ScanType

import app.batch.BatchAdapter

import timber.log.Timber

import app.valnenia.ValneNiaFragmentArgs
import scan.FakeDragUpdateListener
import app.valnenia.ScanViewModel

import camera.viewmodel.UriCapture as UriImageSource

import util.EventBusUtils

class ValneNiaFragment : BaseMVVMFragment<ScanViewModel>() {

    /**
     * Tag used for Timber error logging when saving fails.
     */
    private val logTag = ValneNiaFragment::class.java.simpleName

    /**
     * Only cameraMode is read from these arguments, and only when no "images" list was passed.
     */
    private val args: ValneNiaFragmentArgs by navArgs()

    /**
     * Assigned in createViewModel; onCreate reads it, so createViewModel must have run before
     * then, since reading an unassigned lateinit throws.
     */
    private lateinit var viewModel: ScanViewModel

    /**
     * Set in onAttach only when hosted by CameraActivity and cleared in onDetach, so every use is
     * null-safe.
     */
    private var captureViewModel: CaptureViewModel? = null

    /**
     * Recreated in setupPager for each new view; click handlers and observers read page contents
     * through it by index.
     */
    private lateinit var adapter: BatchAdapter

    /**
     * Built once in onCreate, so the same instance that the bitmapContents observer posts is the
     * one onDestroyView removes.
     */
    private lateinit var fakeDragRunnable: Runnable

    companion object {
        /**
         * Key of the picker's Image list; its presence selects the loading branch in onCreate and
         * the exit confirmation on back.
         */
        private const val ARG_IMAGES = "images"
    }

    override fun createViewModel(): ScanViewModel {
        // Scoped to the activity, not the fragment, so its state, including autoCropDone, outlives
        // this fragment and is shared with other fragments of the same activity.
        viewModel = ViewModelProvider(baseActivity).get(ScanViewModel::class.java)
        return viewModel
    }

    override fun getLayoutResId(): Int
        = R.layout.fragment_batch_detect

    /**
     * Non-null only when the arguments carried an image list.
     */
    private var images: ArrayList<Image>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach runs before onCreate, so captureViewModel is already set here when the host is
        // CameraActivity.
        images = arguments?.getParcelableArrayList(ARG_IMAGES)
        if (images != null) {
            // An empty list loads nothing, and because images is non-null the capture view model
            // branch is skipped as well.
            if (images!!.size > 0) {
                // Each Image path is parsed into a Uri and wrapped as a UriImageSource.
                viewModel.loadImages(images!!.map { UriImageSource(Uri.parse(it.path)) })
            }
        } else {
            // Scan type is taken from the nav args only on the camera path; on the picker path the
            // view model keeps its current value.
            viewModel.scanType.value = args.cameraMode
            // Outside CameraActivity captureViewModel is null and nothing is loaded.
            captureViewModel?.mediaItems?.let { viewModel.loadImages(it) }
        }

        fakeDragRunnable = Runnable { animatePagerPeek() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a peek still waiting on the 1000 ms delay so it does not run against a view that
        // no longer exists.
        viewPager2.removeCallbacks(fakeDragRunnable)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CameraActivity) {
            // Kept to read captured media in onCreate and to report save errors.
            captureViewModel = context.sharedViewModel
        }
    }

    override fun onDetach() {
        super.onDetach()
        captureViewModel = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEventBus()
        // setupPager must run first: it creates the adapter that the click listeners and observers
        // dereference.
        setupPager()
        setupClickListeners()
        observeViewModel()
    }

    private fun setupPager() {
        adapter = BatchAdapter()
        adapter.setPreviewListener(object : BatchAdapter.PreviewListener {
            override fun showPreview(bitmap: Bitmap?) {
                // The adapter asks for an enlarged preview; INVISIBLE rather than GONE keeps the
                // layout space when hidden.
                ivPreview.visibility = View.VISIBLE
                ivPreview.setImageBitmap(bitmap)
            }

            override fun hidePreview() {
                ivPreview.visibility = View.INVISIBLE
            }
        })

        viewPager2.adapter = adapter

        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Pages are shown one-based, e.g. position 2 of 5 items reads "3/5".
                val pageText = (position + 1).toString() + "/" + adapter.itemCount
                tvPageCount.text = pageText

                // With 5 items, position 4 is the last page; the isLastPage observer then relabels
                // Next as create.
                if (adapter.itemCount > 0 && position == adapter.itemCount - 1) {
                    viewModel.setLastPage(true)
                } else {
                    viewModel.setLastPage(false)
                }

                // Refreshes the crop button for the newly selected page: Auto mode shows the auto
                // label and icon, any other mode shows all; the bounds check skips pages with no
                // cropModes entry.
                viewModel.cropModes.value?.let {
                    if (it.isNotEmpty() && viewPager2.currentItem < it.size && viewPager2.currentItem >= 0) {
                        if (it[viewPager2.currentItem] == ExportMode.Auto) {
                            btnAutoCrop.setLabel(getString(R.string.auto))
                            btnAutoCrop.setIcon(R.drawable.ic_auto_crop)
                        } else {
                            btnAutoCrop.setLabel(getString(R.string.all))
                            btnAutoCrop.setIcon(R.drawable.ic_auto_crop_all)
                        }
                    }
                }
            }
        })
    }

    private fun setupClickListeners() {
        btnBack.setOnClickListener {
            // Picker path asks for confirmation before leaving; the camera path (images null)
            // leaves at once.
            images?.let {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.do_you_want_to_exit)
                    .setPositiveButton(R.string.exit) { _, _ ->
                        try {
                            // Cleared so the next visit auto-crops again, since the flag lives in
                            // the activity-scoped view model and would otherwise stay true.
                            viewModel.autoCropDone.value = false
                            findNavController().popBackStack()
                        } catch (e: IllegalArgumentException) {
                            // popBackStack throws when no NavController is found or the stack
                            // cannot be popped; the activity's back press is the fallback.
                            baseActivity.onBackPressed()
                        } catch (e: IllegalStateException) {
                            baseActivity.onBackPressed()
                        }
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show()
            } ?: run {
                viewModel.autoCropDone.value = false
                baseActivity.onBackPressed()
            }
        }

        btnAutoCrop.setOnClickListener {
            val bitmapContent = adapter.getBitmapContent(viewPager2.currentItem)

            bitmapContent?.let {
                // Records the image uri as a crash key before cropping so a crash inside cropping
                // carries the image it was working on.
                FirebaseCrashlytics.getInstance().setCustomKey("image_path", it.uri.toString())
            }

            if (bitmapContent != null) {
                // Index must be valid in cropModes; a page in All mode is cropped with cropFull,
                // any other mode with autoCrop.
                if (viewPager2.currentItem >= 0 && viewPager2.currentItem < (viewModel.cropModes.value?.size ?: 0)) {
                    viewModel.cropModes.value?.let { modes ->
                        if (modes[viewPager2.currentItem] == ExportMode.All) {
                            viewModel.cropFull(viewPager2.currentItem, bitmapContent)
                        } else {
                            viewModel.autoCrop(viewPager2.currentItem, bitmapContent)
                        }
                    }
                }
            }
        }

        btnRotateLeft
            .setOnClickListener {
                // Left rotates by -90 degrees and right by +90; pages with no content yet are
                // ignored.
                val bitmapContent = adapter.getBitmapContent(viewPager2.currentItem)
                bitmapContent?.let { it1 ->
                    viewModel.rotate(viewPager2.currentItem, it1, -90f)
                }
            }

        btnRotateRight
            .setOnClickListener {
                val bitmapContent = adapter.getBitmapContent(viewPager2.currentItem)
                bitmapContent?.let { it1 ->
                    viewModel.rotate(viewPager2.currentItem, it1, 90f)
                }
            }

        btnNext
            .setOnClickListener {
                // Next on the last page saves everything; on other pages it advances. With no
                // pages, currentItem 0 never equals -1, so an empty pager takes the advance
                // branch.
                if (viewPager2.currentItem == adapter.itemCount - 1) {
                    if (adapter.itemCount > 0) {
                        try {
                            // Disabled so a second tap cannot start another save; every failure
                            // path turns it back on.
                            btnNext.isClickable = false

                            // Show progress
                            showProgress(R.string.processing, adapter.itemCount)

                            // Collected in adapter order, which is the order the saved Uris come
                            // back in and are passed on.
                            val bitmapContents: ArrayList<BitmapContent> = ArrayList()
                            for (i in 0 until adapter.itemCount) {
                                // A page whose content is not available yet makes !! throw, and
                                // the outer catch then hides progress and re-enables Next.
                                bitmapContents.add(adapter.getBitmapContent(i)!!)
                            }

                            // Work runs on the io thread and results arrive on the main thread;
                            // the disposable joins compositeDisposable so it can be disposed with
                            // the fragment.
                            viewModel.saveImages(bitmapContents)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe { d -> compositeDisposable.add(d) }
                                .subscribe(object : SingleObserver<List<Uri>> {

                                    // Nothing to do here because doOnSubscribe has already tracked
                                    // the subscription.
                                    override fun onSubscribe(d: Disposable) { }

                                    override fun onSuccess(t: List<Uri>) {
                                        // Dismiss progress dialog
                                        hideProgress()
                                        // scanType is a string compared with enum names: ID goes
                                        // to the card deform screen, OCR to the text screen,
                                        // anything else, including null, to the batch deform
                                        // screen.
                                        when (viewModel.scanType.value) {
                                            ScanType.ID.name -> {
                                                navigateToDeform(
                                                    t as ArrayList<Uri>,
                                                    viewModel.originUris as java.util.ArrayList<Uri>,
                                                    viewModel.totalRotated as java.util.ArrayList<Int>,
                                                    viewModel.originPoints as java.util.ArrayList<String>
                                                )
                                            }
                                            ScanType.OCR.name -> {
                                                navigateToNorlaLia(
                                                    t as ArrayList<Uri>,
                                                    viewModel.originUris as java.util.ArrayList<Uri>,
                                                    viewModel.totalRotated as java.util.ArrayList<Int>,
                                                    viewModel.originPoints as java.util.ArrayList<String>
                                                )
                                            }
                                            else -> {
                                                navigateToDeformBatch(
                                                    t as ArrayList<Uri>,
                                                    viewModel.originUris as java.util.ArrayList<Uri>,
                                                    viewModel.totalRotated as java.util.ArrayList<Int>,
                                                    viewModel.originPoints as java.util.ArrayList<String>
                                                )
                                            }
                                        }
                                    }

                                    override fun onError(e: Throwable) {
                                        // Dismiss progress dialog
                                        hideProgress()
                                        showMessage(e.toString())
                                        Timber.tag(logTag).e(e)
                                        // Signals the capture activity's error event; does nothing
                                        // outside CameraActivity.
                                        captureViewModel?.errorEvent?.call()
                                        btnNext.isClickable = true
                                    }
                                })
                        } catch (e: Exception) {
                            // Catches failures thrown while building the list or subscribing,
                            // before any async callback runs.
                            e.printStackTrace()
                            hideProgress()
                            btnNext.isClickable = true
                        }
                    }
                } else {
                    // Skips advancing while the peek animation's fake drag is active, since both
                    // would move the pager at once.
                    if (!viewPager2.isFakeDragging) {
                        viewPager2.setCurrentItem(viewPager2.currentItem + 1, true)
                    }
                }
            }
    }

    private fun registerEventBus() {
        EventBusUtils.register(this)
        EventBusUtils.subscribe(this)
    }

    private fun observeViewModel() {
        viewModel.let { vm ->
            vm.isLoading.observe(viewLifecycleOwner) { isLoading ->
                pbLoading.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
            }

            // Each emission replaces the adapter data, refreshes the counter, e.g. "1/3" on the
            // first of three pages, and schedules a peek.
            vm.bitmapContents.observe(viewLifecycleOwner) { bitmapContents ->
                adapter.setData(bitmapContents)

                val count = adapter.itemCount
                val pageText = "${viewPager2.currentItem + 1}/$count"
                tvPageCount.text = pageText

                // animatePagerPeek reads the pager width when it runs, one second after the new
                // data arrives.
                viewPager2.postDelayed(fakeDragRunnable, 1000)
            }

            vm.message.observe(viewLifecycleOwner, Observer<String> { msg ->
                showMessage(msg)
            })

            // Redraws only the page at the index the view model reports, not the whole pager.
            vm.itemChanged.observe(viewLifecycleOwner, Observer<Int> { position ->
                adapter.notifyItemChanged(position!!)
            })

            vm.isLastPage.observe(viewLifecycleOwner) { isLastImage ->
                if (isLastImage) {
                    btnNext.setLabel(getString(R.string.create))
                } else {
                    btnNext.setLabel(getString(com.darsh.multipleimageselect.R.string.next))
                }
            }

            // Same label and icon rule as onPageSelected, applied to the page currently shown when
            // the modes change.
            vm.cropModes.observe(viewLifecycleOwner) { modes ->
                if (modes != null && viewPager2.currentItem >= 0 && viewPager2.currentItem < modes.size) {
                    if (modes[viewPager2.currentItem] == ExportMode.Auto) {
                        btnAutoCrop.setLabel(getString(R.string.auto))
                        btnAutoCrop.setIcon(R.drawable.ic_auto_crop)
                    } else {
                        btnAutoCrop.setLabel(getString(R.string.all))
                        btnAutoCrop.setIcon(R.drawable.ic_auto_crop_all)
                    }
                }
            }

            // Counts of zero or less are ignored; positive counts advance the dialog opened with
            // showProgress.
            vm.progress.observe(viewLifecycleOwner) { count ->
                if (count > 0) {
                    updateProgress(count!!)
                }
            }

            // ID and OCR scan types start auto-cropping every page; other types crop only when the
            // button is pressed.
            vm.scanType.observe(viewLifecycleOwner) { output ->
                output?.let {
                    if (it == ScanType.ID.name || it == ScanType.OCR.name) {
                        initCropState()
                    }
                }
            }

            // Another screen can set "retake_photo" on this back stack entry's saved state; true
            // pops back to capture.
            findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("retake_photo")?.observe(viewLifecycleOwner, Observer<Boolean> { result ->
                if (result) {
                    try {
                        findNavController().popBackStack()
                    } catch (e: IllegalArgumentException) {
                        baseActivity.onBackPressed()
                    }
                }
            })
        }
    }

    /**
     * All three navigate methods build the same four-list bundle; on IllegalArgumentException,
     * which NavController throws when the action is not reachable from the current destination,
     * they show an error and re-enable Next.
     */
    private fun navigateToDeform(t: java.util.ArrayList<Uri>, originUri: java.util.ArrayList<Uri>, totalRotated: java.util.ArrayList<Int>, originPoints: java.util.ArrayList<String>) {
        val bundle = Bundle().apply {
            putParcelableArrayList("uri", t)
            putParcelableArrayList("originUri", originUri)
            putIntegerArrayList("totalRotated", totalRotated)
            putStringArrayList("originPoints", originPoints)
        }
        try {
            findNavController().navigate(R.id.action_valneNiaFragment_to_documentDeformCardFragment, bundle)
        } catch (e: IllegalArgumentException) {
            showMessage(getString(R.string.unexpected_error))
            btnNext.isClickable = true
        }
    }

    /**
     * Destination for scan types other than ID and OCR.
     */
    private fun navigateToDeformBatch(t: java.util.ArrayList<Uri>, originUri: java.util.ArrayList<Uri>, totalRotated: java.util.ArrayList<Int>, originPoints: java.util.ArrayList<String>) {
        val bundle = Bundle().apply {
            putParcelableArrayList("uri", t)
            putParcelableArrayList("originUri", originUri)
            putIntegerArrayList("totalRotated", totalRotated)
            putStringArrayList("originPoints", originPoints)
        }
        try {
            findNavController().navigate(R.id.action_valneNiaFragment_to_documentDeformBatchFragment, bundle)
        } catch (e: IllegalArgumentException) {
            showMessage(getString(R.string.unexpected_error))
            btnNext.isClickable = true
        }
    }

    private fun navigateToNorlaLia(t: java.util.ArrayList<Uri>, originUri: java.util.ArrayList<Uri>, totalRotated: java.util.ArrayList<Int>, originPoints: java.util.ArrayList<String>) {
        val bundle = Bundle().apply {
            putParcelableArrayList("uri", t)
            putParcelableArrayList("originUri", originUri)
            putIntegerArrayList("totalRotated", totalRotated)
            putStringArrayList("originPoints", originPoints)
            // Only the OCR destination receives this extra flag.
            putBoolean("from_page", false)
        }
        try {
            findNavController().navigate(R.id.action_valneNiaFragment_to_norlaLiaFragment, bundle)
        } catch (e: IllegalArgumentException) {
            showMessage(getString(R.string.unexpected_error))
            btnNext.isClickable = true
        }
    }

    /**
     * Fake-drags the pager by up to a quarter of its width over 600 ms to hint at further pages,
     * e.g. a 1080 px pager animates values 0 to 270, each passed to FakeDragUpdateListener.
     */
    private fun animatePagerPeek() {
        // The synthetic view reference is null once the view is gone, as when the delayed runnable
        // fires late.
        if (viewPager2 == null) {
            return
        }

        val animator = ValueAnimator.ofInt(0, viewPager2.width / 4)

        animator.addListener(object : AnimatorListenerAdapter() {
            // Both cancel and end finish the fake drag so the pager never stays in fake-drag mode,
            // which would also keep Next from advancing.
            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                if (viewPager2 != null && viewPager2.isFakeDragging) {
                    viewPager2?.endFakeDrag()
                }
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                if (viewPager2 != null && viewPager2.isFakeDragging) {
                    viewPager2?.endFakeDrag()
                }
            }
        })

        animator.interpolator = FastOutSlowInInterpolator()
        animator.addUpdateListener(FakeDragUpdateListener(viewPager2))
        animator.setDuration(600)
        // The drag must begin before the animator starts so the first update has a drag to apply
        // to.
        viewPager2.beginFakeDrag()
        animator.start()
    }

    /** Pages load in any order: the last index may finish before the others. */
    private val autoCropped = mutableSetOf<Int>()
    /**
     * Adds the index and compares the count of distinct indices with itemCount, so repeats never
     * count twice; with 3 pages loaded in the order 2, 0, 1, only the third call returns true.
     */
    private fun allPagesCropped(index: Int): Boolean {
        autoCropped.add(index)
        return autoCropped.size >= adapter.itemCount
    }

    private fun initCropState() {
        // Auto crop all images
        for (i in 0 until adapter.itemCount) {
            // Only an explicit false starts cropping; null or true skips it. Once a call sets it
            // true, later pages in this loop are skipped.
            if (viewModel.autoCropDone.value == false) {
                // Pages whose scaled bitmap is not decoded yet are skipped here and handled when
                // the adapter reports them loaded.
                adapter.getBitmapContent(i)?.let { bitmapContent ->
                    bitmapContent.scaledBitmap?.let { bitmap ->
                        FirebaseCrashlytics.getInstance().setCustomKey("image_path", bitmapContent.uri.toString())
                        viewModel.autoCrop(i, bitmapContent)
                        // The flag is set once every page has loaded and been auto-cropped.
                        if (allPagesCropped(i)) {
                            viewModel.autoCropDone.value = true
                        }
                    }
                }
            }
        }
        // Covers pages that finish loading after the loop above, while autoCropDone is still
        // false.
        adapter.setDetectListener(object : BatchAdapter.DetectListener {
            override fun onLoaded(position: Int) {
                if (viewModel.autoCropDone.value == false) {
                    adapter.getBitmapContent(position)?.let { bitmapContent ->
                        bitmapContent.scaledBitmap?.let { bitmap ->
                            FirebaseCrashlytics.getInstance().setCustomKey("image_path", bitmapContent.uri.toString())
                            viewModel.autoCrop(position, bitmapContent)
                            if (allPagesCropped(position)) {
                                viewModel.autoCropDone.value = true
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Applies cropFull to every page that has a decoded scaled bitmap, tagging each image uri for
     * crash reports first.
     */
    private fun cropAllImages() {
        for (i in 0 until adapter.itemCount) {
            adapter.getBitmapContent(i)?.let { bitmapContent ->
                bitmapContent.scaledBitmap?.let { bitmap ->
                    FirebaseCrashlytics.getInstance().setCustomKey("image_path", bitmapContent.uri.toString())
                    viewModel.cropFull(i, bitmapContent)
                }
            }
        }
    }

    /**
     * Bottom sheet asking whether to auto-crop; the choice starts as auto and is written to the
     * view model only when a button closes the dialog.
     */
    private fun showAutoCropDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_auto_crop, null)
        var isAutoCrop = true
        val bottomSheetDialog = Dialog(requireActivity(), R.style.MaterialDialogSheet)
        bottomSheetDialog.setContentView(dialogView)
        // Not cancelable, so only OK or Cancel close it, each calling setAutoCrop exactly once.
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bottomSheetDialog.window?.setGravity(Gravity.BOTTOM)
        bottomSheetDialog.show()

        // The second parameter is the checked button's view id, matched against the two radio ids;
        // any other id leaves the choice unchanged.
        dialogView.findViewById<RadioGroup>(R.id.rgCrop).setOnCheckedChangeListener { _, position ->
            when (position) {
                R.id.rbAutoCrop -> {
                    isAutoCrop = true
                }
                R.id.rbNoCrop -> {
                    isAutoCrop = false
                }
            }
        }
        dialogView.findViewById<Button>(R.id.btnOK).setOnClickListener {
            viewModel.setAutoCrop(isAutoCrop)
            bottomSheetDialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            // Cancel discards the selection and resets to auto-crop.
            viewModel.setAutoCrop(true)
            bottomSheetDialog.dismiss()
        }
    }
}

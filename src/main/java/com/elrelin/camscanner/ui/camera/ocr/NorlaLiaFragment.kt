/*
 * Shows the text recognized from a scanned image and lets the user edit, copy, share and save it.
 * onCreate reads the fragment arguments and asks the view model to load a bitmap. It loads it
 * either from saved folders (editing an existing page) or from URI lists (a fresh capture). After
 * that, LiveData observers drive the image, the text, the loading indicator, errors and the save
 * button label. Saving first passes an ads flag or a purchase result, then runs one of three Rx
 * chains. The chain is chosen by isFromPage and by the capture view model that onAttach takes from
 * the host activity. Every subscription goes into disposables, which are cleared when the view is
 * destroyed.
 */
package com.elrelin.camscanner.ui.camera.ocr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import app.norlalia.PageCaptureViewModel

import com.bumptech.glide.Glide
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.ui.camera.CameraActivity
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.purchase.PurchaseActivity
import com.elrelin.pdf.camera.scanner.R

import app.pdfimport.ScanSessionViewModel

import app.base.BaseMVVMFragment

import utils.AppUtils as ClipboardUtils
import app.pdf2.FileUtils2 as SaveHelper

import timber.log.Timber

import app.extensions.attachBannerInsetsMargin
import app.extensions.hideAllPanels
import app.extensions.setBottomPadding
import app.extensions.setTopMargin

import capture.CaptureViewModel

import app.dialog.InformationDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_text_detect.*

class NorlaLiaFragment : BaseMVVMFragment<PageCaptureViewModel>() {

    // Argument keys read in onCreate, and the request code for the purchase screen.
    // RETAKE_PHOTO_KEY is written into the saved state of the previous back stack entry, not into
    // this fragment's arguments.
    companion object {
        const val RETAKE_PHOTO_KEY = "retake_photo"
        const val REQUEST_CODE_PURCHASE = 1
        const val FROM_PAGE_KEY = "from_page"
        const val SCAN_FILE_FOLDER_KEY = "scan_file_folder"
        const val PAGE_FOLDER_KEY = "page_folder"
    }

    private val TAG: String = NorlaLiaFragment::class.java.simpleName

    // The same instance that createViewModel returns. It is obtained through baseActivity, so it
    // is scoped to the activity rather than to this fragment.
    private lateinit var vm: PageCaptureViewModel

    // Set in onAttach only when the host is CameraActivity, and reset to null in onDetach. The
    // fresh-capture branch of saveText does nothing further if it is null.
    private var cameraHelper: CaptureViewModel? = null
    private var mainScreenHelper: ScanSessionViewModel? = null

    // Filled only in the fresh-capture branch of onCreate. saveText reads index 0 of totalRotated
    // and pointsString, so both need at least one element by then.
    private lateinit var scannedUri: ArrayList<Uri>
    private lateinit var capturedUri: ArrayList<Uri>
    private lateinit var totalRotated: ArrayList<Int>
    private lateinit var pointsString: ArrayList<String>

    // Set only when FROM_PAGE_KEY is true; passed both to loadSavedBitmap and to saveTextFile.
    private var scanFileFolder: String? = null
    private var pageFolder: String? = null

    override fun getLayoutResId(): Int = R.layout.fragment_text_detect

    override fun createViewModel(): PageCaptureViewModel {
        vm = ViewModelProvider(baseActivity).get(PageCaptureViewModel::class.java)
        return vm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBoolean yields false for a missing key, so fromPage is null only when there is no
        // arguments bundle at all.
        val fromPage = arguments?.getBoolean(FROM_PAGE_KEY)
        if (fromPage != null) {
            vm.isFromPage.value = fromPage
            if (fromPage) {
                scanFileFolder = arguments?.getString(SCAN_FILE_FOLDER_KEY)
                pageFolder = arguments?.getString(PAGE_FOLDER_KEY)
                vm.loadSavedBitmap(scanFileFolder, pageFolder)
            } else {
                // Each cast throws if its key is absent, so a fresh capture requires all four
                // lists in the arguments.
                scannedUri = arguments?.getParcelableArrayList<Uri>("uri") as ArrayList<Uri>
                capturedUri = arguments?.getParcelableArrayList<Uri>("originUri") as ArrayList<Uri>
                totalRotated = arguments?.getIntegerArrayList("totalRotated") as ArrayList<Int>
                pointsString = arguments?.getStringArrayList("originPoints") as ArrayList<String>
                vm.loadImagesFromUris(scannedUri, capturedUri)
            }
        } else {
            // No bitmap is requested in this case, so the screen stays empty.
            showToast(R.string.unexpected_error)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInsets()
        setupClickListeners()
        observeViewModel()
    }

    private fun setupInsets() {
        // Each listener returns the insets unchanged, so they are not consumed and can still reach
        // other views.
        ViewCompat.setOnApplyWindowInsetsListener(norlaLiaToolbar) { _: View, insets: WindowInsetsCompat ->
            norlaLiaToolbar.setBottomPadding(insets.systemWindowInsetBottom)
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(flImage) { _: View, insets: WindowInsetsCompat ->
            flImage.setTopMargin(insets.systemWindowInsetTop)
            insets
        }

        hideAllPanels()
        attachBannerInsetsMargin()
    }

    private fun setupClickListeners() {
        btnImage.setOnClickListener { toggleImagePreview(it) }
        btnBack.setOnClickListener { onBackClick(it) }
        btnProcess.setOnClickListener { onProcessImageClick(it) }
        btnCopy.setOnClickListener { onCopyClick(it) }
        btnShare.setOnClickListener { onShareClick(it) }
        btnCreate.setOnClickListener { onSaveClick(it) }
    }

    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so they are removed with the view and
        // re-attached when it is recreated.
        vm.mImageBitmap.observe(viewLifecycleOwner) { showBitmap(it) }
        vm.mOcrResult.observe(viewLifecycleOwner) { onOcrResult(it) }
        vm.isLoading.observe(viewLifecycleOwner) { onLoadingChanged(it) }
        vm.errorEvent.observe(viewLifecycleOwner) { showStatus(it) }
        vm.isFromPage.observe(viewLifecycleOwner) { updateSaveButtonLabel(it) }
    }

    private fun showBitmap(bitmap: Bitmap) {
        // Loads the view model's current bitmap into imOrigin through Glide; nothing is drawn
        // while that value is null.
        val currentBitmap = vm.mImageBitmap.value
        if (currentBitmap != null) {
            Glide.with(requireContext())
                .asBitmap()
                .load(currentBitmap)
                .into(imOrigin)
        }
    }

    private fun onOcrResult(text: String) {
        edtResult.setText(text)
        // The dialog appears only for an empty result on a fresh capture, and only while ocrFinished
        // is set. It is never shown when editing an existing page.
        if (text == "" && vm.isFromPage.value == false && vm.ocrFinished.value == true) {
            // Posts the dialog to the activity's UI thread instead of showing it directly inside
            // the observer callback.
            baseActivity.runOnUiThread {
                showTextNotFoundDialog()
            }
        }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        when (isLoading) {
            // Any true value shows the recognizing indicator; false hides it.
            true -> showLoading(R.string.recognizing)
            false -> hideLoading()
        }
    }

    private fun showStatus(msg: String) {
        showMessage(msg)
    }

    private fun updateSaveButtonLabel(fromPage: Boolean) {
        if (fromPage) {
            // Editing an existing page labels the button save; a fresh capture labels it create.
            btnCreate.setLabel(getString(R.string.save))
        } else {
            btnCreate.setLabel(getString(R.string.create))
        }
    }

    private fun showTextNotFoundDialog() {
        InformationDialog
            .create(requireContext())
            .setTitleResource(R.string.text_not_found)
            .setMessageResource(R.string.try_recrop_retake)
            .cancelable(true)
            .setOkButton(R.string.recrop) {
                // Recrop only steps back one screen, leaving the current capture in place.
                baseActivity?.onBackPressed()
            }
            .setCancelButton(R.string.retake) {
                // Retake stores true under RETAKE_PHOTO_KEY on the previous destination for it to
                // read, then pops this screen.
                findNavController().previousBackStackEntry?.savedStateHandle?.set(
                    RETAKE_PHOTO_KEY,
                    true
                )
                findNavController().popBackStack()
            }
            .show()
        // Reset right after showing. LiveData re-delivers the last empty result to the new
        // observer when the view is recreated, and the reset keeps the dialog from reopening then.
        vm.ocrFinished.value = false
    }

    private fun toggleImagePreview(view: View) {
        // Toggles on the current visibility. Showing the image also hides the keyboard, and the
        // button text and icon switch between hide and show.
        if (lOldImage.visibility == View.GONE) {
            lOldImage.visibility = View.VISIBLE
            val btnText = btnImage
            btnText.text = getString(R.string.hide_image)
            btnText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hide_image, 0, 0, 0)
            hideKeyboard()
        } else {
            lOldImage.visibility = View.GONE
            val btnText = btnImage
            btnText.text = getString(R.string.show_image)
            btnText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image, 0, 0, 0)
        }
    }

    private fun onBackClick(view: View) {
        baseActivity.onBackPressed()
    }

    private fun onProcessImageClick(view: View) {
        // Recognition starts only once a bitmap has been loaded; before that the click is ignored.
        val bitmap = vm.mImageBitmap.value
        if (bitmap != null) {
            vm.onPickImage(bitmap)
        }
    }

    private fun onCopyClick(view: View) {
        // context is null while the fragment is detached, and in that case nothing is copied.
        if (context != null) {
            ClipboardUtils.copyToClipboard(context!!, edtResult.text.toString())
            showToast(R.string.copied_to_clipboard)
        }
    }

    private fun onShareClick(view: View) {
        createAndShareText()
    }

    private fun createAndShareText() {
        // Copies the possibly edited text into mOcrResult before getCreatedText runs.
        vm.mOcrResult.value = edtResult.text.toString()
        showLoading(R.string.creating)
        // The Single runs on the computation scheduler and delivers on the main thread. The
        // emitted Uri becomes EXTRA_STREAM of an ACTION_SEND intent with a text MIME type, offered
        // through a chooser.
        vm.getCreatedText()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Uri> {
                override fun onSubscribe(d: Disposable) {
                    // Adding each subscription to disposables lets onDestroyView drop the
                    // callbacks that are still pending.
                    disposables.add(d)
                }

                override fun onSuccess(t: Uri) {
                    hideLoading()
                    val shareIntent = Intent()
                    shareIntent.apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_STREAM, t)
                        type = "text/*"
                    }

                    context?.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            context?.resources?.getText(R.string.send_to)
                        )
                    )
                }

                // A failure hides the indicator, logs under TAG and shows the exception text;
                // nothing is shared.
                override fun onError(e: Throwable) {
                    hideLoading()
                    Timber.tag(TAG).d(e)
                    showErrorMessage(e.toString())
                }
            })
    }

    private fun onSaveClick(view: View) {
        // When adsDisabled is set, the save runs at once. Otherwise PurchaseActivity opens, and
        // saveText runs later from onActivityResult only on RESULT_OK.
        if (com.lanbenix.adsmodule.AdUnitIds.adsDisabled) {
            saveText()
        } else {
            if (context != null) {
                startActivityForResult(
                    Intent(context, PurchaseActivity::class.java),
                    REQUEST_CODE_PURCHASE
                )
            }
        }
    }

    private fun saveText() {
        // Blocks repeated saves while a chain runs. Only the error paths re-enable the button,
        // because success leaves this screen.
        btnCreate.isClickable = false
        // As in sharing, the edited text is pushed into mOcrResult first.
        vm.mOcrResult.value = edtResult.text.toString()
        showLoading(R.string.creating)
        if (vm.isFromPage.value == false) {
            if (cameraHelper != null) {
                // true adds a page to an existing scan file whose id is cameraHelper.photoLimit.
                // false or null creates a new scan file stamped with cameraHelper.timestamp.
                when (cameraHelper?.isCapturingAdd) {
                    true -> {
                        // The !! throws if photoLimit is null.
                        val scanFileId = cameraHelper?.photoLimit!!
                        // Only the first rotation and the first points string are used, even when
                        // more images were passed in.
                        vm.addPageToScanFile(
                            scanFileId,
                            totalRotated[0],
                            pointsString[0]
                        )
                            .flatMap { page ->
                                Single.create<Page> { emitter ->
                                    SaveHelper.onFileCreated(requireContext())
                                    // Reached after onFileCreated returns, re-emitting the
                                    // unchanged page. subscribeOn also applies to this step, so
                                    // both run on the computation scheduler. An exception thrown
                                    // inside create goes to onError.
                                    emitter.onSuccess(page)
                                }
                            }
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : SingleObserver<Page> {
                                override fun onSubscribe(d: Disposable) {
                                    disposables.add(d)
                                }

                                override fun onSuccess(t: Page) {
                                    hideLoading()
                                    val intent =
                                        Intent(requireContext(), MainScreenActivity::class.java)
                                    // SINGLE_TOP with CLEAR_TOP reuses an existing
                                    // MainScreenActivity in the task, finishing the activities
                                    // above it. scan_file_id tells it which file to show.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.putExtra("scan_file_id", scanFileId)
                                    startActivity(intent)
                                }

                                override fun onError(e: Throwable) {
                                    btnCreate.isClickable = true
                                    Timber.tag(TAG).d(e)
                                    showErrorMessage(e.toString())
                                    hideLoading()
                                }
                            })
                    }
                    false, null -> {
                        // The new file's id is not known beforehand, so onSuccess reads it from
                        // the emitted ScanFile.
                        vm.addScanFileWithPage(
                            totalRotated[0],
                            pointsString[0],
                            cameraHelper?.timestamp!!
                        )
                            .flatMap { file ->
                                Single.create<ScanFile> { emitter ->
                                    SaveHelper.onFileCreated(requireContext())
                                    emitter.onSuccess(file)
                                }
                            }
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : SingleObserver<ScanFile> {
                                override fun onSubscribe(d: Disposable) {
                                    disposables.add(d)
                                }

                                override fun onSuccess(scanFile: ScanFile) {
                                    hideLoading()
                                    val intent =
                                        Intent(requireContext(), MainScreenActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.putExtra("scan_file_id", scanFile.id)
                                    startActivity(intent)
                                }

                                override fun onError(e: Throwable) {
                                    btnCreate.isClickable = true
                                    Timber.tag(TAG).d(e)
                                    showErrorMessage(e.toString())
                                    hideLoading()
                                }
                            })
                    }
                }
            }
        } else {
            // Editing an existing page writes into the folders taken from the arguments. On
            // success the screen goes back whatever Boolean is emitted.
            vm.saveTextFile(scanFileFolder, pageFolder)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(t: Boolean) {
                        hideLoading()
                        baseActivity.onBackPressed()
                    }

                    override fun onError(e: Throwable) {
                        btnCreate.isClickable = true
                        Timber.tag(TAG).d(e)
                        showErrorMessage(e.toString())
                        hideLoading()
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result code leaves the text unsaved and the button label
        // unchanged.
        if (requestCode == REQUEST_CODE_PURCHASE) {
            if (resultCode == Activity.RESULT_OK) {
                saveText()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity decides which helper is set; a host that is neither type leaves both
        // null.
        if (context is CameraActivity) {
            cameraHelper = context.getCaptureViewModel()
        } else if (context is MainScreenActivity) {
            mainScreenHelper = context.scanSessionViewModel
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Only cameraHelper is reset here; mainScreenHelper keeps its reference.
        cameraHelper = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing disposables disposes any running save or share chain, so their callbacks never
        // reach a destroyed view.
        disposables.clear()
    }
}

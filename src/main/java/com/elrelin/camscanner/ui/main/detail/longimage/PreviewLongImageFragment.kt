/*
 * Shows a preview of one long image built from the page Uris passed in the arguments, and lets the
 * user save or share it. onCreate reads the list and starts LongImageViewModel.createLongImage
 * before any view exists. onViewCreated then sets up the toolbar and the observers, which turn the
 * view model's result, loading and page count into a scaled preview and a progress indicator.
 * Saving and sharing both read the file path from the latest resultUri, so both show an error
 * toast while there is no result.
 */
package com.elrelin.camscanner.ui.main.detail.longimage

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import app.base.BaseMVVMFragment
import com.elrelin.pdf.camera.scanner.R
import app.dialog.InputDialogBuilder
import app.extensions.hideEmptyView
import app.extensions.runSafely
import app.extensions.showInterstitialOnNavigationClick
import app.extensions.showSecondaryHidePrimary
import app.extensions.showToast as showToastRes
import app.extensions.showToolbarAndAttachInsets
import logging.Logger
import longimage.LongImageViewModel
import longimage.handlePermissionResult
import longimage.saveWithStoragePermission
import media.MediaStoreHelper
import androidx.annotation.Keep
import permissions.RequiresPermissions
import app.pdf2.FileUtils2
import java.io.File

@Keep
class PreviewLongImageFragment : BaseMVVMFragment<LongImageViewModel>() {
    companion object {
        const val ARG_URI = "uri"
        const val TAG = "PreviewLongImage"
    }

    /**
     * Page Uris from the arguments; their count sizes the progress display and bounds the page
     * counts it accepts.
     */
    private lateinit var scannedUri: ArrayList<Uri>
    /**
     * Assigned only in createViewModel, which must have run before onCreate's body uses it.
     */
    private lateinit var vm: LongImageViewModel
    override fun getLayoutId() = R.layout.fragment_preview_long_image

    @RequiresPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    fun saveImageToStorage(filePath: String, name: String) {
        if (context == null) {
            return
        }

        val file = File(filePath)
        // Below Android Q the file is copied straight into the public Downloads folder as
        // name.jpg; an existing file of that name is reused and its content overwritten.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val dest = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                name + ".jpg"
            )
            Logger.tag(TAG).info("Saving file to ${dest.path}")

            if (dest.parentFile?.exists() == false) {
                dest.parentFile?.mkdirs()
            }

            if (!dest.exists()) {
                dest.createNewFile()
            }

            file.inputStream().use { inputStream ->
                dest.outputStream().use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            showMessage(getString(R.string.format_file_save_at, dest.path))
            Logger.tag(TAG).info("saved path: ${dest.path}")
            // The media scan lets other apps see the newly written file.
            FileUtils2.broadcastMediaScan(requireContext(), dest)
        } else {
            // From Q on the image goes through MediaStore on the primary external volume instead
            // of a direct file path.
            val externalUri = MediaStore.Files.getContentUri("external_primary")

            val path = "${Environment.DIRECTORY_DOWNLOADS}/Cam Scanner"
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "$name.jpg")
                put(MediaStore.Images.Media.RELATIVE_PATH, path)
                // IS_PENDING 1 keeps the entry hidden from other apps until its bytes are written
                // and the flag is cleared below.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }

            val uri = requireContext().contentResolver.insert(externalUri, values)

            // If insert returns null nothing is written and no message is shown.
            if (uri != null) {
                requireContext().contentResolver.openFileDescriptor(uri, "w").use {
                    ParcelFileDescriptor.AutoCloseOutputStream(it).write(file.readBytes())
                }
                // Clearing values first makes the update change only IS_PENDING, which publishes
                // the entry.
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                requireContext().contentResolver.update(uri, values, null, null)
                // The message shows the path resolved from the new content Uri, not the relative
                // path used for the insert.
                val path = getString(R.string.format_file_save_at, MediaStoreHelper.getPath(requireContext(), uri))
                showMessage(path)
                Logger.tag(TAG).info("saved path: $path")
            }
        }
    }

    override fun createViewModel(): LongImageViewModel {
        vm = ViewModelProvider(this).get(LongImageViewModel::class.java)
        return vm
    }

    private fun setupToolbar() {
        showToolbarAndAttachInsets()
        showSecondaryHidePrimary()
        hideEmptyView()
        findToolbar()?.let {
            setHasOptionsMenu(true)
            val navController = NavHostFragment.findNavController(this)
            it.setupWithNavController(navController)
            it.setNavigationOnClickListener {
                activity?.showInterstitialOnNavigationClick {
                    runSafely(navController)
                }
            }
            it.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
            it.setTitle(R.string.share_long_image)
        }
    }

    private fun observeViewModel() {
        vm.resultUri.observe(viewLifecycleOwner) { uri ->
            val bitmap = BitmapFactory.decodeFile(vm.resultUri.value?.path)
            // Scales the preview to 512 px wide with the same aspect ratio, e.g. 1024x4000 gives
            // ratio 0.5 and 512x2000.
            val ratio = 512.0 / bitmap.width
            val newHeight = bitmap.height * ratio
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 512, newHeight.toInt(), true)
            requireView().findViewById<TouchImageView>(R.id.preview_image).setImageBitmap(scaledBitmap)
            // The zoom is reset to 1 each time a new result arrives.
            requireView().findViewById<TouchImageView>(R.id.preview_image).zoom = 1f
        }
        vm.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                // With at least one page the progress shows a count out of scannedUri.size; with
                // none it shows only the text.
                if (scannedUri.size > 0) {
                    showProgressWithCount(R.string.creating, scannedUri.size)
                } else {
                    showProgress(R.string.creating)
                }
            } else {
                hideProgress()
            }
        }
        vm.pageCount.observe(viewLifecycleOwner) { pageCount ->
            if (scannedUri.size <= 0 || pageCount <= 0 || pageCount > scannedUri.size) {
                return@observe
            }
            updateProgressCount(pageCount)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_save -> {
                val bitmapPath = vm.resultUri.value?.path
                bitmapPath?.let { path ->
                    InputDialogBuilder.create(requireContext())
                        .setTitle(R.string.image_name)
                        .setInputText("long image")
                        .addFileNameFilter()
                        .setOkButton(R.string.save) {
                            // An empty name keeps the file unsaved and asks for a name instead.
                            if (it != "") {
                                // On Q and later the save runs directly; older versions go through
                                // saveWithStoragePermission, whose permission result returns via
                                // onRequestPermissionsResult.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    saveImageToStorage(path, it)
                                } else {
                                    saveWithStoragePermission(path, it)
                                }
                            } else {
                                context?.showToastRes(R.string.please_input_name)
                            }
                        }
                        .setCancelButton(R.string.cancel, null)
                        .show()
                } ?: run {
                    context?.showToastRes(R.string.unexpected_error)
                }
            }
            R.id.item_share -> {
                shareLongImage()
            }
        }
        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards the request code and grant results to handlePermissionResult, which finishes a
        // save started through saveWithStoragePermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handlePermissionResult(requestCode, grantResults)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_long_image, menu)
    }

    private fun shareLongImage() {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "image/jpeg"

        // Without a result path this shows an error toast and returns before any Uri is built.
        val file = File(vm.resultUri.value?.path ?: run {
            context?.showToastRes(R.string.unexpected_error)
            return
        })
        // The authority must match the app's FileProvider, and the file must lie in a path it
        // exposes, or getUriForFile throws.
        val fileUri = FileProvider.getUriForFile(requireContext(), "com.elrelin.pdf.camera.scanner.provider", file)
        share.putExtra(Intent.EXTRA_STREAM, fileUri)
        startActivity(share)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callers must put the list under ARG_URI; a missing list makes this cast throw.
        scannedUri = arguments?.getParcelableArrayList<Uri>("uri") as ArrayList<Uri>
        // Creation starts before the view exists; LiveData hands the latest values to the
        // observers attached in onViewCreated.
        vm.createLongImage(scannedUri)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

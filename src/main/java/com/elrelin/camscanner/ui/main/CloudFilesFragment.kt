/*
 * Lets the user pick a PDF or PowerPoint file from an installed cloud storage app and import it. A
 * tap resolves an explicit ACTION_GET_CONTENT intent for that app's package and starts it for a
 * result. onActivityResult copies the returned URI to the cache, passes the copy to
 * PdfImportViewModel.startImport and logs which service was used. The view model's LiveData then
 * drives the progress UI and error toasts, and on success restarts MainScreenActivity with the new
 * scan file's id. viewModel is assigned only in createViewModel, which must run before
 * onViewCreated or onActivityResult touch it.
 */
package com.elrelin.camscanner.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.base.BaseMVVMFragment
import com.bumptech.glide.Glide
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.pdf.camera.scanner.R
import app.extensions.hideEmptyView
import app.extensions.runSafely
import app.extensions.showInterstitialOnNavigationClick
import app.extensions.showSecondaryHidePrimary
import app.extensions.showToolbarAndAttachInsets
import app.ids.AppIds
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.pdfimport.PdfImportViewModel
import app.pdf2.AnalyticsLogger
import app.pdf2.FileUtils2

class CloudFilesFragment : BaseMVVMFragment<PdfImportViewModel>() {
  /**
   * These packages are left out of both the icon list and the picker map, even when they answer
   * the GET_CONTENT query.
   */
  private var ignoredPackages: List<String> =
      listOf(
          "com.android.documentsui",
          "com.elrelin.camscanner"
      )

  /**
   * Each type is queried separately, so an app appears once for every type it accepts: PDF, legacy
   * PowerPoint and PowerPoint Open XML.
   */
  val mimeTypes: Array<String> =
      arrayOf(
          "application/pdf",
          "application/vnd.ms-powerpoint",
          "application/vnd.openxmlformats-officedocument.presentationml.presentation"
      )

  private lateinit var viewModel: PdfImportViewModel

  /**
   * Stores the instance in the lateinit field as well as returning it, so the observers and
   * onActivityResult can reach it directly.
   */
  override fun createViewModel(): PdfImportViewModel {
    val viewModel = ViewModelProvider(this).get(PdfImportViewModel::class.java)
    this.viewModel = viewModel
    return viewModel
  }

  override fun getLayoutId(): Int = R.layout.fragment_cloud_files

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // A cancelled or failed pick does nothing: no import and no analytics event.
    if (resultCode != Activity.RESULT_OK) return
    val safeContext = context ?: return

    // Import starts for any successful result that carries a URI, whatever the request code. If
    // the URI is missing or copyUriToCache returns null, the chain stops and nothing is imported.
    data
        ?.data
        ?.let { uri -> FileUtils2.copyUriToCache(uri, safeContext) }
        ?.also { copiedFile ->
          viewModel.startImport(copiedFile)
        }

    // Analytics is logged from the request code alone, so it runs even when no URI came back;
    // unknown codes log nothing.
    when (requestCode) {
      REQUEST_DRIVE ->
          AnalyticsLogger.getInstance()
              .logCloudFiles(
                  safeContext,
                  "Drive"
              )
      REQUEST_DROPBOX ->
          AnalyticsLogger.getInstance()
              .logCloudFiles(
                  safeContext,
                  "DropBox"
              )
      REQUEST_ONEDRIVE ->
          AnalyticsLogger.getInstance()
              .logCloudFiles(
                  safeContext,
                  "OneDrive"
              )
      REQUEST_BOX ->
          AnalyticsLogger.getInstance()
              .logCloudFiles(
                  safeContext,
                  "Box"
              )
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupToolbar()
    loadCloudIcons()
    setClickListeners()
    observeViewModel()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and are
   * added again if the view is recreated.
   */
  private fun observeViewModel() {
    viewModel.pageProgress.observe(
        viewLifecycleOwner,
        Observer { progress: Int ->
          handleCreatingProgress(progress)
        }
    )

    viewModel.progress.observe(
        viewLifecycleOwner,
        Observer { progress: Int ->
          handleProgressCount(progress)
        }
    )

    viewModel.importing.observe(
        viewLifecycleOwner,
        Observer { importing: Boolean? ->
          importing?.let(::handleLoadingChanged)
        }
    )

    viewModel.errorMessage.observe(
        viewLifecycleOwner,
        Observer { message: String? ->
          message?.let(::showMessage)
        }
    )

    viewModel.scanFileResult.observe(
        viewLifecycleOwner,
        Observer { result: ScanFile? ->
          result?.let(::openScannedFile)
        }
    )
  }

  /**
   * Zero or negative page progress is ignored, so only real progress shows the creating indicator.
   */
  private fun handleCreatingProgress(progress: Int) {
    if (progress > 0) {
      showProgress(R.string.creating, progress)
    }
  }

  private fun handleProgressCount(progress: Int) {
    if (progress > 0) {
      updateProgressCount(progress)
    }
  }

  /**
   * Only the end of loading is acted on here; a true value changes nothing.
   */
  private fun handleLoadingChanged(isLoading: Boolean) {
    if (!isLoading) {
      hideProgress()
    }
  }

  override fun showMessage(message: String?) {
    showToast(message)
  }

  /**
   * Returns without doing anything if the fragment has no context. CLEAR_TASK together with
   * NEW_TASK discards the current task and makes MainScreenActivity its new root, and the file id
   * travels as the scan_file_id extra.
   */
  private fun openScannedFile(scannedFile: ScanFile) {
    val safeContext = context ?: return
    val intent = Intent(safeContext, MainScreenActivity::class.java).apply {
      addFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP or
              Intent.FLAG_ACTIVITY_SINGLE_TOP or
              Intent.FLAG_ACTIVITY_NEW_TASK or
              Intent.FLAG_ACTIVITY_CLEAR_TASK
      )
      putExtra("scan_file_id", scannedFile.id)
    }
    startActivity(intent)
    viewModel.clearScanFile()
  }

  /**
   * Maps each usable package to an explicit intent aimed at the activity that resolved, so
   * launching it opens that app's picker directly without the system chooser. When a package
   * accepts several types, the intent for the later type in mimeTypes replaces the earlier one: an
   * app that takes both PDF and pptx ends up with the pptx intent.
   */
  private fun buildIntentsByPackage(context: Context): ArrayMap<String, Intent> {
    val intentsByPackage = ArrayMap<String, Intent>()
    val pm = context.packageManager

    for (type in mimeTypes) {
      val queryIntent = Intent(Intent.ACTION_GET_CONTENT)
          .addCategory(Intent.CATEGORY_OPENABLE)
          .setType(type)
      val resolveInfos = pm.queryIntentActivities(queryIntent, 0)

      for (info in resolveInfos) {
        if (!ignoredPackages.contains(info.activityInfo.packageName)) {
          val intent = Intent()
              .setClassName(
                  info.activityInfo.packageName,
                  info.activityInfo.name
              )
              .setAction(Intent.ACTION_GET_CONTENT)
              .addCategory(Intent.CATEGORY_OPENABLE)
              .setType(type)

          intentsByPackage[info.activityInfo.packageName] = intent
        }
      }
    }
    return intentsByPackage
  }

  /**
   * Returns package names in query order, one entry per matching type, so names can repeat.
   * loadCloudIcons only checks which names are present.
   */
  fun listCloudPackages(context: Context): List<String> {
    val result: MutableList<String> = ArrayList()
    val pm = context.packageManager

    for (type in mimeTypes) {
      val queryIntent =
          Intent(Intent.ACTION_GET_CONTENT)
              .addCategory(Intent.CATEGORY_OPENABLE)
              .setType(type)

      val resolveInfos = pm.queryIntentActivities(queryIntent, 0)

      for (info in resolveInfos) {
        val packageName: String = info.activityInfo.packageName
        if (!ignoredPackages.contains(packageName)) {
          result.add(packageName)
        }
      }
    }
    return result
  }

  /**
   * Bundled drawables load first, so every tile has an icon. Each recognised installed package
   * then overwrites its tile with the app's own icon, and a repeated name simply reloads the same
   * icon. requireView and requireContext throw outside a live view, which cannot happen here
   * because this runs from onViewCreated.
   */
  private fun loadCloudIcons() {
    context?.also { safeContext ->
      Glide.with(safeContext)
          .load(R.drawable.ic_google_drive)
          .into(requireView().findViewById<ImageView>(AppIds.ViewIds.imgGoogleDrive))

      Glide.with(safeContext)
          .load(R.drawable.ic_dropbox)
          .into(requireView().findViewById<ImageView>(AppIds.ViewIds.imgDropbox))

      Glide.with(safeContext)
          .load(R.drawable.ic_onedrive)
          .into(requireView().findViewById<ImageView>(AppIds.ViewIds.imgOneDrive))

      Glide.with(safeContext)
          .load(R.drawable.ic_box)
          .into(requireView().findViewById<ImageView>(AppIds.ViewIds.imgBox))
    }

    // Prefer the installed app's own icon over the bundled one
    for (packageName in listCloudPackages(requireContext())) {
      // Packages other than the four named in the companion object are skipped.
      when (packageName) {
        GOOGLE_DRIVE_PACKAGE -> context?.also { safeContext ->
          Glide.with(safeContext)
              .load(FileUtils2.getAppIcon(safeContext, packageName))
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .into(requireView().findViewById<ImageView>(AppIds.ViewIds.imgGoogleDrive))
        }
        DROPBOX_PACKAGE -> context?.also { safeContext ->
          Glide.with(safeContext)
              .load(FileUtils2.getAppIcon(safeContext, packageName))
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .into(requireView().findViewById<ImageView>(AppIds.ViewIds.imgDropbox))
        }
        ONEDRIVE_PACKAGE -> context?.also { safeContext ->
          Glide.with(safeContext)
              .load(FileUtils2.getAppIcon(safeContext, packageName))
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .into(requireView().findViewById<ImageView>(AppIds.ViewIds.imgOneDrive))
        }
        BOX_PACKAGE -> context?.also { safeContext ->
          Glide.with(safeContext)
              .load(FileUtils2.getAppIcon(safeContext, packageName))
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .into(requireView().findViewById<ImageView>(AppIds.ViewIds.imgBox))
        }
      }
    }
  }

  private fun setClickListeners() {
    requireView().findViewById<LinearLayout>(AppIds.ViewIds.layoutGoogleDrive).setOnClickListener(this::onDriveClicked)
    requireView().findViewById<LinearLayout>(AppIds.ViewIds.layoutDropbox).setOnClickListener(this::onDropboxClicked)
    requireView().findViewById<LinearLayout>(AppIds.ViewIds.layoutOneDrive).setOnClickListener(this::onOneDriveClicked)
    requireView().findViewById<LinearLayout>(AppIds.ViewIds.layoutBox).setOnClickListener(this::onBoxClicked)
  }

  fun onDriveClicked(view: View) {
    launchCloudPicker(GOOGLE_DRIVE_PACKAGE, REQUEST_DRIVE)
  }

  fun onDropboxClicked(view: View) {
    launchCloudPicker(DROPBOX_PACKAGE, REQUEST_DROPBOX)
  }

  fun onOneDriveClicked(view: View) {
    launchCloudPicker(ONEDRIVE_PACKAGE, REQUEST_ONEDRIVE)
  }

  fun onBoxClicked(view: View) {
    launchCloudPicker(BOX_PACKAGE, REQUEST_BOX)
  }

  /**
   * The map is rebuilt on every tap, so an app installed or removed since the screen opened is
   * seen. A missing package shows a snackbar instead of starting anything.
   */
  private fun launchCloudPicker(packageName: String, requestCode: Int) {
    val intentsByPackage = buildIntentsByPackage(requireContext())
    val intent = intentsByPackage[packageName]

    if (intent != null) {
      startActivityForResult(intent, requestCode)
    } else {
      showSnackbar(getString(R.string.you_must_install_this_app))
    }
  }

  private fun setupToolbar() {
    showToolbarAndAttachInsets(this)
    showSecondaryHidePrimary(this)
    hideEmptyView(this)

    // Nothing below runs if no toolbar is returned.
    getToolbar()?.also { toolbar ->
      setHasOptionsMenu(true)

      // Bind toolbar navigation to NavController
      val navController = findNavController()
      // setupWithNavController installs its own navigation click listener, icon and title, so the
      // custom listener, icon and title are set after it in order to override them.
      toolbar.setupWithNavController(navController)
      toolbar.setNavigationOnClickListener { view ->
        onNavigationClicked(navController, view)
      }
      toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
      toolbar.setTitle(R.string.cloud_files)
    }
  }

  /**
   * Does nothing if the fragment is detached. Otherwise the navigation runs inside the callback
   * passed to showInterstitialOnNavigationClick.
   */
  private fun onNavigationClicked(navController: NavController, view: View) {
    activity?.also { safeActivity ->
      safeActivity.showInterstitialOnNavigationClick {
        navController.runSafely()
      }
    }
  }

  /**
   * The request codes link a result back to its service for analytics. The package names are
   * matched exactly against the packages of resolved activities.
   */
  companion object {
    const val REQUEST_DRIVE = 1
    const val REQUEST_DROPBOX = 2
    const val REQUEST_ONEDRIVE = 3
    const val REQUEST_BOX = 4

    const val GOOGLE_DRIVE_PACKAGE = "com.google.android.apps.docs"
    const val DROPBOX_PACKAGE = "com.dropbox.android"
    const val ONEDRIVE_PACKAGE = "com.microsoft.skydrive"
    const val BOX_PACKAGE = "com.box.android"
  }
}

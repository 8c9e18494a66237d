/*
 * Hosts the home screen's drawer and navigation shell, sending back presses, drawer picks, fab
 * taps and incoming scan-file intents either to the shared ScanSessionViewModel or to other
 * activities. onCreate wires the nav controller to the action bar and drawer, registers the
 * destination listener that restyles the fab, subscribes to the view model, fetches remote config,
 * and handles the launching intent last. Most back presses that leave a screen first call
 * AdManager's showInterstitial and run the real back navigation inside its callback.
 * FlagState.newFileCreated links handleIntent, which sets it, to showRateDialogIfDue, which reads
 * and clears it on each arrival at the scan-file screen.
 */
package com.elrelin.camscanner.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import com.lanbenix.adsmodule.AdManager
import com.lanbenix.adsmodule.AdUnitIds
import com.elrelin.camscanner.base.ui.BaseBillingMVVMActivity
import com.elrelin.camscanner.ui.camera.CameraActivity
import com.elrelin.camscanner.ui.policy.PrivacyActivity
import com.elrelin.camscanner.ui.purchase.PurchaseActivity
import com.elrelin.camscanner.ui.setting.SettingsActivity
import com.elrelin.pdf.camera.scanner.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import common.dpToPx
import common.sendEmail
import common.shareApps
import consent.ConsentManager
import app.extensions.setBottomMargin
import app.feedback.FeedbackDialog
import logging.Logger
import mainscreen.ExitDialog
import app.pdfimport.ScanSessionViewModel
import app.model.HomeMode
import app.pdf2.AppSettings
import app.pdf2.FileUtils2
import app.pdf2.FlagState
import app.tags.AllDocsItem

class MainScreenActivity : BaseBillingMVVMActivity<ScanSessionViewModel>() {

    /**
     * Assigned only in createViewModel; every method here reads it, so they all depend on that
     * call having run, since reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vm: ScanSessionViewModel
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Built in onCreate and read by onSupportNavigateUp and onToolbarNavigationClick, so neither
     * may run before onCreate.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * The drawer's rate entry, found in onCreate; until then updateRateItemVisibility does nothing
     * because of the safe call.
     */
    private var menuItem: MenuItem? = null
    /**
     * Cached so that repeated calls to showRateDialog reuse one FeedbackDialog instead of creating
     * a new one each time.
     */
    private var rateDialog: FeedbackDialog? = null

    override fun createViewModel(): ScanSessionViewModel {
        // ViewModelProvider scoped to this activity returns the same instance across configuration
        // changes, which the scanSessionViewModel getter then exposes.
        vm = ViewModelProvider(this)[ScanSessionViewModel::class.java]
        return vm
    }

    override fun getLayoutId(): Int = R.layout.activity_main_screen

    /** The shared view model of the screens hosted here. */
    val scanSessionViewModel: ScanSessionViewModel
        get() = vm

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        drawerLayout = findViewById(R.id.drawer)
        setSupportActionBar(findViewById(R.id.toolbar))
        val navView = findViewById<NavigationView>(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // Destinations in this set count as top level, so the toolbar shows the drawer toggle for
        // them instead of an up arrow.
        appBarConfiguration = AppBarConfiguration(
            setOf(R.id.nav_scan_file, R.id.nav_tag_manager, R.id.nav_pdf_tools, R.id.nav_pdf_viewer, R.id.nav_cloud_files),
            drawerLayout,
        )
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        NavigationUI.setupWithNavController(navView, navController)
        // This replaces the listener that setupWithNavController installed, which is why
        // onNavigationItemSelected has to call onNavDestinationSelected itself.
        navView.setNavigationItemSelectedListener { onNavigationItemSelected(navController, navView, it) }
        menuItem = navView.menu.findItem(R.id.item_rate)
        navController.addOnDestinationChangedListener(::onDestinationChanged)
        findViewById<FloatingActionButton>(R.id.fabCapture).setOnClickListener { onFabCaptureClick(navController, it) }
        // Keeps the capture fab above the system bottom inset each time insets are dispatched.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(drawerLayout, ::onApplyWindowInsets)
        observeViewModel()
        setupToolbar()
        fetchRemoteConfig()
        // Runs last, so the nav controller and the view model observers are already set up when
        // the launching intent opens a file.
        handleIntent(intent)
    }

    override fun initAds() {
        // The purchase state both turns ads off and is passed to consent initialisation.
        AdUnitIds.adsDisabled = isPurchased()
        ConsentManager.init(this, isPurchased())
    }

    override fun onBackPressed() {
        when {
            drawerLayout.isDrawerOpen(GravityCompat.START) -> {
                drawerLayout.closeDrawer(GravityCompat.START)
            }

            else -> when (findNavController(R.id.nav_host_fragment).currentDestination?.id ?: -1) {
                R.id.nav_scan_file -> {
                    // && binds tighter than ||, so back is passed on when a non-Normal home mode is
                    // set or when pages are being selected; only otherwise does back offer the exit
                    // dialog.
                    if (vm.homeMode != null && vm.homeMode != HomeMode.Normal || vm.isPageSelectMode()) {
                        vm.notifyBack()
                    } else {
                        showExitDialog()
                    }
                }

                R.id.watermarkFragment -> {
                    // The translucent navigation flag is set before the interstitial is shown.
                    window?.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    )
                    AdManager.getInstance().showInterstitial(this) {
                        // Leaves "update_from_search" = true in the previous entry's
                        // SavedStateHandle so the screen being returned to can read it, then pops
                        // the stack directly rather than calling super.onBackPressed.
                        findNavController(R.id.nav_host_fragment).previousBackStackEntry?.savedStateHandle?.set(
                            "update_from_search",
                            true,
                        )
                        findNavController(R.id.nav_host_fragment).popBackStack()
                    }
                }

                R.id.selectFileFragment -> {
                    window?.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    )
                    AdManager.getInstance().showInterstitial(this) {
                        // The super call inside the lambda runs the activity's inherited back
                        // handling only when the ad callback fires.
                        super.onBackPressed()
                    }
                }

                R.id.nav_tag_manager -> {
                    // Unlike scan files, this screen does not check isPageSelectMode before leaving.
                    if (vm.homeMode != null && vm.homeMode != HomeMode.Normal) {
                        vm.notifyBack()
                    } else {
                        AdManager.getInstance().showInterstitial(this) {
                            super.onBackPressed()
                        }
                    }
                }

                R.id.nav_pdf_tools -> {
                    // The temporary cache is cleared at once, before the ad and before the screen
                    // is actually left.
                    FileUtils2.clearCacheTemp(this)
                    AdManager.getInstance().showInterstitial(this) {
                        super.onBackPressed()
                    }
                }

                R.id.pageListFragment -> {
                    if (vm.isPageSelectMode()) {
                        vm.notifyBack()
                    } else {
                        AdManager.getInstance().showInterstitial(this) {
                            super.onBackPressed()
                        }
                    }
                }

                else -> {
                    AdManager.getInstance().showInterstitial(this) {
                        super.onBackPressed()
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent is ignored; only a non-null one reaches handleIntent.
        intent?.let {
            handleIntent(it)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // navigateUp with the configuration opens the drawer on top-level destinations; super is
        // used only when the nav controller cannot go up.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    fun handleIntent(intent: Intent) {
        if (intent.hasExtra(SCAN_FILE_ID_EXTRA)) {
            // Set here so the next arrival at nav_scan_file may show the rate dialog;
            // showRateDialogIfDue clears it on every such arrival.
            FlagState.newFileCreated = true
            // getIntExtra returns -1 when the value is not an Int, and that -1 is passed unchanged
            // to openScanFile in the default branch.
            val fileId = intent.getIntExtra(SCAN_FILE_ID_EXTRA, -1)
            // With no current destination the intent is dropped, but FlagState.newFileCreated stays true
            // until the next scan-file arrival clears it.
            findNavController(R.id.nav_host_fragment).currentDestination?.let { destination ->
                when (destination.id) {
                    // On the page list or the document view, the open screen is only told to
                    // refresh; no file is opened.
                    R.id.pageListFragment -> vm.notifyPagesAdded()
                    R.id.viewDocumentFragment -> vm.notifyPageChanged()
                    else -> {
                        vm.notifyReload()
                        vm.openScanFile(fileId)
                    }
                }
            }
        }
    }

    fun observeViewModel() {
        vm.run {
            // Once rated is true, the drawer's rate entry is hidden.
            rated.observe(this@MainScreenActivity) {
                updateRateItemVisibility(it)
            }
            fabVisibleEvent.observe(this@MainScreenActivity) {
                updateFabVisibility(it)
            }
        }
    }

    private fun updateRateItemVisibility(rated: Boolean) {
        menuItem?.isVisible = !rated
    }

    private fun updateFabVisibility(visible: Boolean?) {
        // A null value counts as not visible and hides the fab.
        if (visible == true) {
            findViewById<FloatingActionButton>(R.id.fabCapture).show()
        } else {
            findViewById<FloatingActionButton>(R.id.fabCapture).hide()
        }
    }

    private fun onFabCaptureClick(
        navController: NavController,
        view: View,
    ) {
        // The fab's action depends on the current screen; a null destination opens the camera with
        // the view model's current folder id.
        when (navController.currentDestination?.id) {
            R.id.pageListFragment -> vm.onAddPageClicked()
            R.id.nav_tag_manager -> vm.onAddTagClicked()
            else -> openCamera(vm.getCurrentFolderId())
        }
    }

    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        args: Bundle?,
    ) {
        // Runs on every destination change and decides the fab's icon and visibility; screens in
        // this list have no fab at all.
        when (destination.id) {
            R.id.viewDocumentFragment,
            R.id.selectFileFragment,
            R.id.previewLongImageFragment,
            R.id.selectPDFFileFragment,
            R.id.searchSelectPDFFileFragment,
            R.id.pdfPasswordFragment,
            R.id.search_pdf_file_fragment,
            R.id.watermarkFragment,
            R.id.norlaLiaFragment,
            R.id.nav_pdf_viewer,
            R.id.nav_cloud_files,
            R.id.nav_pdf_tools,
            R.id.documentDeformBatchFragment,
            R.id.valneNiaFragment,
            -> {
                findViewById<FloatingActionButton>(R.id.fabCapture).hide()
            }

            R.id.nav_tag_manager -> {
                // Only the icon changes here, so the fab stays shown or hidden as it was before
                // this screen was reached.
                findViewById<FloatingActionButton>(R.id.fabCapture).setImageResource(R.drawable.ic_baseline_add_24)
            }

            R.id.nav_scan_file -> {
                showCameraFab()
                showRateDialogIfDue()
            }

            else -> {
                showCameraFab()
            }
        }
    }

    private fun onNavigationItemSelected(
        navController: NavController,
        navView: NavigationView,
        item: MenuItem,
    ): Boolean {
        // True means the item matched a nav destination; the drawer is closed through its parent
        // only if that parent is a DrawerLayout.
        if (NavigationUI.onNavDestinationSelected(item, navController)) {
            (navView.parent as? DrawerLayout)?.closeDrawer(navView)
        } else {
            when (item.itemId) {
                R.id.item_rate -> showRateDialog()
                // Settings opens only after the interstitial's callback runs.
                R.id.item_setting -> AdManager.getInstance().showInterstitial(this) { openSettings() }
                R.id.item_share -> shareApp()
                R.id.item_feedback -> sendFeedbackEmail()
                R.id.item_privacy -> openPrivacyPolicy()
                R.id.item_premium -> startActivity(Intent(this, PurchaseActivity::class.java))
            }
            drawerLayout.closeDrawer(GravityCompat.START)
        }
        // Always returns false, so NavigationView never marks the tapped item as selected.
        return false
    }

    private fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val fab = findViewById<FloatingActionButton>(R.id.fabCapture)
        // The bottom margin is the system bottom inset plus 24dp converted by dpToPx, so the fab
        // keeps a fixed gap above the navigation bar.
        fab.setBottomMargin(insets.systemWindowInsetBottom + dpToPx(24f))
        return insets
    }

    fun openCamera(currentFolderId: Long) {
        val fabCapture: View = findViewById<FloatingActionButton>(R.id.fabCapture)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this,
            fabCapture,
            "transition",
        )
        // The fab's centre in its parent's coordinates, with width / 2 as integer division; for
        // example x = 900f and width = 168 give 984. CameraActivity receives this point as the
        // circular reveal origin.
        val cx = (fabCapture.x + fabCapture.width / 2).toInt()
        val cy = (fabCapture.y + fabCapture.height / 2).toInt()
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", cx)
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", cy)
        intent.putExtra("EXTRA_CURRENT_FOLDER", currentFolderId)
        ContextCompat.startActivity(this, intent, options.toBundle())
    }

    fun setupToolbar() {
        val navController = findNavController(R.id.nav_host_fragment)
        findViewById<Toolbar>(R.id.toolbar)?.let {
            it.setNavigationOnClickListener { view ->
                onToolbarNavigationClick(navController, view)
            }
        }
    }

    private fun onToolbarNavigationClick(
        navController: NavController,
        view: View,
    ) {
        NavigationUI.navigateUp(navController, appBarConfiguration)
    }

    fun showExitDialog() {
        // If the activity is already finishing or destroyed, it finishes without a dialog; a
        // failure while showing the dialog also finishes it.
        if (!isFinishing && !isDestroyed) {
            try {
                // The exit button's listener goes to closeActivity, which ignores the view and
                // finishes.
                ExitDialog.newInstance(this)
                    .setOnExitClickListener { closeActivity(it) }
                    .show()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
                finish()
            }
        } else {
            finish()
        }
    }

    private fun closeActivity(view: View?) {
        finish()
    }

    fun showCameraFab() {
        findViewById<FloatingActionButton>(R.id.fabCapture)
            .setImageResource(R.drawable.ic_baseline_photo_camera_24)
        findViewById<FloatingActionButton>(R.id.fabCapture).show()
        findViewById<FloatingActionButton>(R.id.fabCapture).show()
    }

    fun showRateDialogIfDue() {
        // The dialog needs both the rate timer to be due and a file created since the last visit;
        // lastShowRate is updated only if the dialog was actually shown.
        if (AppSettings.isRateDue() && FlagState.newFileCreated) {
            if (showRateDialog()) {
                AppSettings.lastShowRate = System.currentTimeMillis()
            }
        }
        // Cleared whether or not the dialog appeared, so one new file allows at most one check.
        FlagState.newFileCreated = false
    }

    fun showRateDialog(): Boolean {
        if (rateDialog == null) {
            // The callback marks the view model as rated.
            rateDialog = FeedbackDialog.create(this, "com.elrelin.pdf.camera.scanner") {
                vm.setRated(true)
            }
        }
        val dialog = rateDialog
        // Returns false without showing when create returned null, the dialog is already up, or
        // the activity is going away, so callers record a showing only when one really happened.
        if (dialog == null || dialog.isShowing || isFinishing || isDestroyed) return false
        dialog.show()
        return true
    }

    fun navigateToTagManager() {
        findNavController(R.id.nav_host_fragment).navigate(R.id.nav_tag_manager)
    }

    fun fetchRemoteConfig() {
        try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200L)
                .build()
            remoteConfig.setConfigSettingsAsync(configSettings)
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            // Registering with the activity ties the listener to it, so the Tasks API removes it
            // when the activity stops.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val showAdsTimeOut = remoteConfig.getLong("pdf_scanner_time_show_ads")
                    Logger.tag(TAG).d("startFetchRemoteConfig: pdf_scanner_time_show_ads: $showAdsTimeOut")
                    // Only a positive value changes the ad interval; zero or a negative value
                    // keeps the current one.
                    if (showAdsTimeOut > 0) {
                        AdManager.getInstance().setShowAdsInterval(showAdsTimeOut)
                    }
                } else {
                    Logger.tag(TAG).d("startFetchRemoteConfig: Fetch Failed")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.tag(TAG).d("startFetchRemoteConfig: Fetch Failed")
        }
    }

    fun resetScanState() {
        // Resets the view model's tag filter to the all-documents id.
        vm.filterByTag(AllDocsItem.ALL_DOCS_ID)
    }

    fun shareApp() {
        shareApps()
    }

    fun sendFeedbackEmail() {
        sendEmail(resources.getString(R.string.email_address))
    }

    fun openPrivacyPolicy() {
        startActivity(Intent(this, PrivacyActivity::class.java))
    }

    companion object {
        /**
         * The extra key handleIntent checks for; an intent without it is ignored.
         */
        const val SCAN_FILE_ID_EXTRA = "scan_file_id"
        const val TAG: String = "MainScreenActivity"
    }
}

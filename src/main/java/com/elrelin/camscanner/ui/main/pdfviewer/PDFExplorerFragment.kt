/*
 * Shows the PDF browser screen: a three-tab pager of file lists, a toolbar menu that switches
 * between grid and list layouts, and a popup that clears recent files. Storage access is checked
 * from onCreate. On Android 11 and later this needs all-files access, granted through a settings
 * dialog whose result returns in onActivityResult. Older versions go through the
 * runtime-permission helpers. Once access is held, loadPdfFiles asks the activity-scoped view
 * model to start observing data. The view model's showGrid stream then decides which of the two
 * cached layout menu items is visible.
 */
package com.elrelin.camscanner.ui.main.pdfviewer

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseMVVMFragment
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.pdf.camera.scanner.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.pdf2.StoragePermissionDialog
import app.extensions.attachToolbarInsets
import app.extensions.hideEmptyView
import app.extensions.showSecondaryHidePrimary
import app.extensions.showToolbarAndAttachInsets
import app.pdf.ui.FileListViewModel
import app.pdf.ui.MainPagerAdapter
import app.pdf.ui.handlePermissionResult
import app.pdf.ui.requestStoragePermission
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * RuntimePermissions, together with NeedsPermission on loadPdfFiles, marks this class for the
 * PermissionsDispatcher library, which generates code that runs loadPdfFiles only once both
 * storage permissions are granted.
 */
@RuntimePermissions
class PDFExplorerFragment : BaseMVVMFragment<FileListViewModel>() {

    companion object {
        /**
         * When a result with this request code comes back with RESULT_OK, onActivityResult runs
         * the whole access check again.
         */
        const val REQUEST_CODE_STORAGE = 11
    }

    /**
     * Obtained from the host activity's ViewModelProvider, so any other screen asking that
     * activity for FileListViewModel gets this same instance.
     */
    private lateinit var vm: FileListViewModel
    /**
     * Both items stay null until onPrepareOptionsMenu runs; updateMenuVisibility uses safe calls,
     * so a showGrid emission before then changes nothing.
     */
    private var gridItem: MenuItem? = null
    private var listItem: MenuItem? = null

    /**
     * Assigned in setupTabs; the btnMenu click listener reads it, so setupTabs must run before
     * that button can be tapped.
     */
    private lateinit var popupMore: PopupMenu
    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and are
     * attached again on each onViewCreated.
     */
    private fun setupObservers() {
        // Handle error events
        vm.errorEvent.observe(viewLifecycleOwner) { errorMessage ->
            toast(errorMessage)
        }

        // Switch the grid/list menu items
        vm.showGrid.observe(viewLifecycleOwner) { asGrid ->
            updateMenuVisibility(asGrid)
        }
    }
    private fun setupTabs(view: View) {
        val tabLayout: TabLayout = view.findViewById(R.id.tab_layout)
        val viewPager2: ViewPager2 = view.findViewById(R.id.viewPager2)

        val pagerAdapter = MainPagerAdapter(this)
        viewPager2.adapter = pagerAdapter

        // Positions 0 to 2 get their own titles; any further page the adapter may report falls
        // back to the app name.
        TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.tab_title_all_file)
                1 -> getString(R.string.tab_title_recent)
                2 -> getString(R.string.tab_title_favorite)
                else -> getString(R.string.app_name)
            }
        }.attach()

        // Popup menu for tab actions
        popupMore = PopupMenu(requireContext(), view.findViewById(R.id.btnMenu)).apply {
            inflate(R.menu.menu_pdf_explore_more)
            setOnMenuItemClickListener { menu ->
                if (menu.itemId == R.id.item_clear_recent) {
                    vm.clearRecent()
                }
                // Returning false leaves the click unconsumed, even when clear-recent has run.
                false
            }
        }

        view.findViewById<ImageButton>(R.id.btnMenu).setOnClickListener {
            popupMore.show()
        }
    }

    /**
     * Called from onCreate and again after a successful REQUEST_CODE_STORAGE result.
     */
    private fun ensureStorageAccess() {
        requestStorageAccess()
    }

    private fun requestStorageAccess() {
        // VERSION_CODES.R is API 30, where the all-files-access check replaces the legacy storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+
            if (Environment.isExternalStorageManager()) {
                loadPdfFiles()
            } else {
                // If the fragment is not attached to an activity, no dialog is shown and nothing
                // loads.
                activity?.let { act ->
                    StoragePermissionDialog.showPermissionDialog(act) { intent ->
                        startActivityForResult(intent, StoragePermissionDialog.MANAGE_STORAGE_REQUEST)
                    }
                }
            }
        } else {
            // Below Android 11
            requestStoragePermission()
        }
    }

    @NeedsPermission(value = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE])
    fun loadPdfFiles() {
        vm.observeData()
    }

    override fun getLayoutId(): Int = R.layout.fragment_pdf_explore

    override fun createViewModel(): FileListViewModel {
        vm = ViewModelProvider(requireActivity()).get(FileListViewModel::class.java)
        return vm
    }

    private fun setupToolbar() {
        showToolbarAndAttachInsets()
        showSecondaryHidePrimary()
        hideEmptyView()
        getToolbar()?.apply {
            setHasOptionsMenu(true)
            if (getBaseActivity() is MainScreenActivity) {
                (getBaseActivity() as MainScreenActivity).setupToolbar()
            }
            setNavigationIcon(R.drawable.ic_menu_2)
            attachToolbarInsets()
        }
    }

    /**
     * The visible item offers the other layout. For example, asGrid true hides the grid item and
     * shows the list item.
     */
    private fun updateMenuVisibility(isGridView: Boolean) {
        gridItem?.isVisible = !isGridView
        listItem?.isVisible = isGridView
    }

    private fun navigateToSearch() {
        // The navigation action is only defined from nav_pdf_viewer, and navigating with it from
        // another destination would throw, for example after a quick double tap has already moved
        // away.
        if (findNavController().currentDestination?.id == R.id.nav_pdf_viewer) {
            findNavController().navigate(R.id.action_nav_pdf_viewer_to_search_pdf_file_fragment)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        gridItem = menu.findItem(R.id.item_grid)
        listItem = menu.findItem(R.id.item_linear)

        // The items are cached first, so anything restoreGridMode triggers on showGrid finds
        // them non-null.
        vm.restoreGridMode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupTabs(view)
        setupObservers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ensureStorageAccess()
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_pdf_explore, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_search -> navigateToSearch()
            R.id.item_linear -> vm.showAsGrid(false)
            R.id.item_grid -> vm.showAsGrid(true)
        }
        // The result of super is returned even for handled items, so other menu handlers may still
        // see these clicks.
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the runtime-permission outcome to the shared helper, which decides whether
        // loading can proceed.
        handlePermissionResult(requestCode, grantResults)
    }

    /**
     * Handle the result of starting an Activity for a result.
     *
     * This function is called when an Activity that was started with startActivityForResult() returns
     * a result. It checks the request code and handles the result accordingly.
     *
     * @param requestCode The request code used to start the Activity.
     * @param resultCode The result code returned by the Activity.
     * @param data An Intent containing the result data from the Activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_STORAGE && resultCode == RESULT_OK) {
            ensureStorageAccess()
        } else if (requestCode == StoragePermissionDialog.MANAGE_STORAGE_REQUEST) {
            // Access is checked again because the user can return from the settings screen without
            // granting it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                loadPdfFiles()
            }
        }
    }
}

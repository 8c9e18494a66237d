/*
 * Runs a search screen over PDF files. onCreate asks the fragment-scoped PdfSearchViewModel to
 * load files, and setupSearchView feeds the SearchView's queries into it. The view model's file
 * list and SearchState are shown through a RecyclerView and an empty-text label. Tapping a row
 * opens the file in PDFViewerActivity. A row's overflow popup offers open, or delete after a
 * confirmation. When refreshTrigger fires, the current query is submitted again so the results are
 * recomputed.
 */
package com.elrelin.camscanner.ui.main.pdfviewer.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseMVVMFragment
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R
import app.extensions.attachLayoutInsets
import app.extensions.hideEmptyView
import app.extensions.showPrimaryHideSecondary
import app.extensions.showToolbarAndAttachInsets
import kotlinx.android.synthetic.main.fragment_search_pdf_file.view.*
import model.PdfFile
import app.pdf.ui.PdfFileActionListener
import app.pdf.ui.PdfFileAdapter
import app.search.PdfSearchViewModel
import app.search.SearchState
import utils.SearchViewQuery

class SearchPDFFileFragment : BaseMVVMFragment<PdfSearchViewModel>() {

    /**
     * Scoped to this fragment, so its state survives configuration changes but is cleared when the
     * fragment is finished for good.
     */
    private lateinit var vm: PdfSearchViewModel
    private lateinit var adapter: PdfFileAdapter
    /**
     * Holds only the most recent popup; each overflow click replaces it with a new one anchored to
     * that row.
     */
    private var popupMenu: PopupMenu? = null

    private fun createPopupMenu(anchor: View): PopupMenu {
        return PopupMenu(requireContext(), anchor).apply {
            menuInflater.inflate(R.menu.menu_pdf_file_search, menu)
        }
    }

    private fun setupFileList(view: View) {
        // Create adapter and add listener
        adapter = PdfFileAdapter().apply {
            listener = object : PdfFileActionListener {
                override fun onFileClick(position: Int, file: PdfFile) {
                    // Uses the same extras as the popup's open item, so both ways of opening a
                    // file start the viewer identically.
                    Intent(requireContext(), PDFViewerActivity::class.java).apply {
                        putExtra("open_pdf_file", "open")
                        putExtra("file_path", file.path)
                        startActivity(this)
                    }
                }

                override fun onFileMenuClick(position: Int, anchor: View, file: PdfFile) {
                    popupMenu = createPopupMenu(anchor).apply {
                        setOnMenuItemClickListener { menu ->
                            if (menu.itemId == R.id.item_delete) {
                                AlertDialog.Builder(requireContext())
                                    .setMessage(
                                        getString(
                                            R.string.format_delete_file,
                                            file.name
                                        )
                                    )
                                    .setPositiveButton(R.string.delete) { _, _ ->
                                        vm.deleteFile(file.path)
                                    }
                                    .setNegativeButton(R.string.cancel, null)
                                    .create()
                                    .show()
                            } else if (menu.itemId == R.id.item_open) {
                                Intent(requireContext(), PDFViewerActivity::class.java).apply {
                                    putExtra("open_pdf_file", "open")
                                    putExtra("file_path", file.path)
                                    startActivity(this)
                                }
                            }
                            // Every item click is reported as consumed, including items that match
                            // neither branch.
                            return@setOnMenuItemClickListener true
                        }
                        show()
                    }
                }
            }
        }

        // Setup RecyclerView
        view.rvFileList.apply {
            layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // The label points at the fragment's field, because inside this apply block a plain
            // `adapter` would mean the RecyclerView's own property.
            adapter = this@SearchPDFFileFragment.adapter
        }
    }

    private fun observeViewModel(view: View) {
        // Observe and render state
        vm.run {
            // Refresh trigger
            refreshTrigger.observe(viewLifecycleOwner) {
                // Setting the query with submit set to true fires the submit callback again, so
                // unchanged search text produces fresh results.
                view.searchView.setQuery(view.searchView.query, true)
            }
            // File list
            pdfFiles.observe(viewLifecycleOwner) { files ->
                adapter.submitList(files)
            }
            // Search state
            searchState.observe(viewLifecycleOwner) { state ->
                when (state) {
                    // NoSearch hides both the list and the empty label, NotFound shows only the
                    // label, and Found shows only the list.
                    SearchState.NoSearch -> {
                        view.tvEmpty.visibility = View.INVISIBLE
                        view.rvFileList.visibility = View.INVISIBLE
                    }

                    SearchState.NotFound -> {
                        view.tvEmpty.visibility = View.VISIBLE
                        view.rvFileList.visibility = View.INVISIBLE
                    }

                    SearchState.Found -> {
                        view.tvEmpty.visibility = View.INVISIBLE
                        view.rvFileList.visibility = View.VISIBLE
                    }

                    // A LiveData value can be null before anything is posted; in that case the
                    // views are left as they are.
                    null -> {}
                }
            }
        }
    }

    private fun setupSearchView() {
        // Initialize Toolbar configurations
        showToolbarAndAttachInsets()
        showPrimaryHideSecondary()
        hideEmptyView()

        // Configure SearchView
        getSearchView()?.apply {
            // Expands the SearchView right away so the input field is open when the screen
            // appears.
            onActionViewExpanded()
            vm.observeSearchQuery(SearchViewQuery.from(this))
        }

        // Setup back navigation
        getBackButton()?.setOnClickListener {
            hideKeyboard()
            // The keyboard is hidden before popping, so it does not stay on screen over the
            // previous destination.
            findNavController().popBackStack()
        }

        // Attach layout insets
        attachLayoutInsets()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading in onCreate rather than onViewCreated means it runs once per fragment instance,
        // not each time the view is rebuilt from the back stack.
        loadAllFiles()
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_pdf_file

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchView()
        // setupFileList must run before observeViewModel, because the pdfFiles observer calls
        // submitList on the lateinit adapter.
        setupFileList(view)
        observeViewModel(view)
    }

    override fun createViewModel(): PdfSearchViewModel {
        vm = ViewModelProvider(this).get(PdfSearchViewModel::class.java)
        return vm
    }

    private fun loadAllFiles() {
        vm.loadPdfFiles()
    }
}

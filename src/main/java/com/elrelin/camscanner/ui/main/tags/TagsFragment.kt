/*
 * Shows the tag list and lets the user filter, add, rename and delete tags. A stack of home modes
 * drives the toolbar: pushing or popping sets the host's home mode, redraws the toolbar and
 * notifies the listener, which switches adapter selection and the host's FAB visibility. The host
 * is the ScanSessionViewModel taken from MainScreenActivity in onAttach and cleared in onDetach.
 * Its add-tag and back events open the add dialog and pop the stack.
 */
package com.elrelin.camscanner.ui.main.tags

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseMVVMFragment
import com.elrelin.camscanner.room.entities.TagEntity
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.pdf.camera.scanner.R
import app.dialog.InputDialogBuilder
import app.extensions.getHtmlFormattedString
import app.extensions.setBottomPadding
import app.extensions.setTopMargin
import kotlinx.android.synthetic.main.fragment_tags_manager.*
import app.model.HomeMode
import app.pdfimport.ScanSessionViewModel
import app.tags.TagAdapter
import app.tags.TagClickListener
import app.tags.TagEntry
import app.tags.TagItem
import app.tags.TagViewModel
import java.util.Stack

class TagsFragment : BaseMVVMFragment<TagViewModel>() {
    /**
     * Created again on each view creation by setupAdapter, which must run before the recycler view
     * is given it.
     */
    private lateinit var adapter: TagAdapter

    /**
     * Null when the fragment is detached or attached to another activity, so every use goes
     * through a null-safe call.
     */
    private var _toolbarHost: ScanSessionViewModel? = null
    private val toolbarHost: ScanSessionViewModel?
        get() = _toolbarHost

    // The top of the stack is the toolbar mode currently shown.
    private val toolbarStates = Stack<HomeMode>()

    /**
     * Receives the new top mode after each push, after each pop that leaves a non-empty stack, and
     * when setupToolbar reapplies a kept state.
     */
    private var toolbarStateListener: ToolbarStateListener? = null

    /**
     * Assigned only in createViewModel, which must have run before onCreate reads it.
     */
    internal lateinit var viewModel: TagViewModel

    /**
     * Read by onCreateOptionsMenu, so it must be set before invalidateOptionsMenu rebuilds the
     * menu.
     */
    private var editMode: Boolean = false

    /**
     * Scoped to this fragment through ViewModelProvider(this), and stored so listeners and dialogs
     * can reach it.
     */
    public override fun createViewModel(): TagViewModel {
        val viewModel = ViewModelProvider(this)[TagViewModel::class.java]
        this.viewModel = viewModel
        return viewModel
    }

    private fun setupAdapter() {
        adapter = TagAdapter()
        adapter.setTagClickListener(object : TagClickListener {
            // Tapping a tag filters the host's list by that tag and then leaves this screen.
            override fun onItemClick(position: Int, item: TagItem) {
                toolbarHost?.filterByTag(item.id)
                baseActivity.onBackPressed()
            }

            override fun onItemMoreClick(item: TagEntry) {
                // Asks before deleting, with the tag name in the formatted message; only the
                // positive button deletes, by id.
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.delete)
                    .setMessage(
                        resources.getHtmlFormattedString(
                            R.string.format_delete_tag_confirm,
                            item.name
                        )
                    )
                    .setPositiveButton(R.string.ok) { dialog, which -> viewModel.deleteTag(item.id) }
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show()
            }

            override fun onItemSelected(item: TagEntry) {
                // Opens the rename dialog with the current name filled in.
                InputDialogBuilder.create(requireContext()).setTitle(R.string.tag_name)
                    .setInputText(item.name)
                    .setOkButtonListener(R.string.ok, RenameTagListener(this@TagsFragment, item))
                    .setCancelButton(R.string.cancel, null)
                    .show()
            }
        })
    }

    private fun showAddTagDialog(ignore: Void?) {
        InputDialogBuilder.create(requireContext()).setTitle(R.string.add_tag)
            .setHint(R.string.input_tag)
            .setOkButtonListener(
                R.string.add,
                object : InputDialogBuilder.TextConfirmListener {
                    override fun onConfirm(text: String) {
                        // Text such as "   " counts as blank, shows the invalid-tag message and
                        // saves nothing.
                        if (text.isBlank()) {
                            showMessage(R.string.invalid_tag)
                        } else {
                            viewModel.saveTag(TagEntity(name = text))
                        }
                    }
                })
            .setCancelButton(R.string.cancel, null)
            .show()
    }

    private fun onBackRequested(ignore: Void?) {
        popToolbarState()
    }

    /**
     * Applies the top system inset as the toolbar's top margin and returns the insets unchanged.
     */
    private fun applyToolbarInsets(
        toolbar: Toolbar,
        view: View, insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        toolbar.setTopMargin(insets.systemWindowInsetTop)
        return insets
    }

    /**
     * Pads the list bottom by the bottom system inset so the last row is not covered.
     */
    private fun applyListInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        rvTags.setBottomPadding(insets.systemWindowInsetBottom)
        return insets
    }

    /**
     * In Edit mode this is the close icon, so a click pops back to the mode below, e.g. Normal.
     */
    private fun onNavigationClick(view: View?) {
        popToolbarState()
    }

    private fun updateTagList(items: List<TagItem>) {
        adapter.setItems(items)
    }

    private fun setupRecyclerView() {
        // Registered before setupToolbar so the listener hears the first state it applies. Normal
        // turns selection off and shows the FAB; Edit turns it on and hides it; other modes are
        // ignored.
        setToolbarStateListener(object : ToolbarStateListener {
            override fun onToolbarStateChanged(state: HomeMode) {
                when (state) {
                    HomeMode.Normal -> {
                        adapter.updateSelectionMode(false)
                        toolbarHost?.fabVisibleEvent?.setValue(true)
                    }
                    HomeMode.Edit ->  {
                        adapter.updateSelectionMode(true)
                        toolbarHost?.fabVisibleEvent?.setValue(false)
                    }
                    else -> {}
                }
            }
        })

        setupToolbar()

        val recyclerView = rvTags
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * Example: [Normal, Edit] pops to [Normal], sets the host to Normal, restores the normal
     * toolbar and notifies Normal. Popping the last entry resets the host to Normal and then
     * throws IllegalStateException, so the stack must keep at least one entry. Popping an empty
     * stack throws EmptyStackException.
     */
    private fun popToolbarState() {
        toolbarStates.pop()
        if (toolbarStates.empty()) {
            toolbarHost?.homeMode = HomeMode.Normal
            throw IllegalStateException("Can not make toolbar state empty")
        } else {
            toolbarHost?.homeMode = toolbarStates.peek()
            applyToolbarState()
            toolbarStateListener?.onToolbarStateChanged(toolbarStates.peek())
        }
    }

    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. Host
        // events are observed only if a host exists.
        viewModel.entries.observe(viewLifecycleOwner) { items -> updateTagList(items) }
        toolbarHost?.addTagEvent?.observe(viewLifecycleOwner) { ignore ->
            showAddTagDialog(
                ignore
            )
        }
        // A back request (backEvent) pops the toolbar state.
        toolbarHost?.backEvent?.observe(viewLifecycleOwner) { ignore -> onBackRequested(ignore) }
    }

    fun setToolbarStateListener(listener: ToolbarStateListener) {
        toolbarStateListener = listener
    }

    private fun pushToolbarState(state: HomeMode) {
        // Pushes only when the mode differs from the top, so tapping Edit twice leaves [Normal,
        // Edit] with one Edit.
        if (toolbarStates.empty() || toolbarStates.peek() != state) {
            toolbarStates.push(state)
            toolbarHost?.homeMode = state
            applyToolbarState()
            toolbarStateListener?.onToolbarStateChanged(toolbarStates.peek())
        }
    }

    /**
     * The stack lives on the fragment, not the view. On first creation it is empty and Normal is
     * pushed. When the view is rebuilt, the kept top state is reapplied and announced without
     * being pushed again.
     */
    private fun setupToolbar() {
        val toolbar = toolbar
        if (toolbar != null) {
            setHasOptionsMenu(true)

            ViewCompat.setOnApplyWindowInsetsListener(toolbar) { view, insets ->
                applyToolbarInsets(
                    toolbar,
                    view,
                    insets
                )
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(rvTags) { view, insets ->
            applyListInsets(
                view, insets
            )
        }

        if (toolbarStates.empty()) {
            pushToolbarState(HomeMode.Normal)
        } else {
            applyToolbarState()
            toolbarStateListener?.onToolbarStateChanged(toolbarStates.peek())
        }

        // Hides the empty and error views after setup.
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.GONE
    }


    private fun enterEditToolbar() {
        editMode = true
        // Rebuilds the menu after editMode is true, so the edit item is left out.
        baseActivity.invalidateOptionsMenu()
        toolbar?.setNavigationIcon(com.darsh.multipleimageselect.R.drawable.ic_baseline_close_24)
        toolbar?.setNavigationOnClickListener { view -> onNavigationClick(view) }
        toolbar?.setTitle(R.string.tags_edit)
    }

    private fun exitEditToolbar() {
        editMode = false
        // Runs after editMode is false, so the rebuilt menu includes the edit item again.
        baseActivity.invalidateOptionsMenu()
        val toolbarContract = baseActivity
        if (toolbarContract is MainScreenActivity) toolbarContract.setupToolbar()
        // Set after the activity's toolbar setup, so this title and icon are the last ones
        // applied.
        toolbar?.setTitle(R.string.tags_manager)
        toolbar?.setNavigationIcon(R.drawable.ic_menu_2)
    }

    private fun applyToolbarState() {
        // Peeks without checking; every caller reaches this only when the stack has an entry.
        when (toolbarStates.peek()) {
            HomeMode.Normal -> exitEditToolbar()
            HomeMode.Edit -> enterEditToolbar()
            else -> {}
        }
    }

    interface ToolbarStateListener {
        fun onToolbarStateChanged(newState: HomeMode)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainScreenActivity) {
            // Only MainScreenActivity supplies a host; any other activity leaves it null.
            _toolbarHost = context.scanSessionViewModel
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads tags once per fragment instance, before any view exists; the entries observer
        // picks them up later.
        viewModel.reloadEntries()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The edit menu is shown only outside edit mode.
        if (!editMode) {
            inflater.inflate(R.menu.menu_edit_tags_mananger, menu)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped on detach so the fragment no longer refers to the activity's view model.
        _toolbarHost = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_edit) {
            // The result still comes from the superclass even when the edit item was handled here.
            pushToolbarState(HomeMode.Edit)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter must exist before the recycler view and listener use it, and
        // observers come last.
        setupAdapter()
        setupRecyclerView()
        observeViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tags_manager
    }
}

/*
 * Lets the user edit the naming template for documents. Template parts appear as a wrapping list,
 * and tapping one passes it to vm.showPart. Text from previewEvent is inserted at the cursor, and
 * every text change goes back through vm.onTextChanged. The view model then publishes the example
 * name, the timestamp and an invalid-format flag, which observers write into the layout. Apply
 * saves on an IO thread and closes on success. Back asks for confirmation while vm.isModified is
 * true.
 */
package com.elrelin.camscanner.ui.setting.nametemplate

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.pdf.camera.scanner.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.model.NameTemplatePart
import app.nameformat.NameFormatViewModel
import app.nameformat.NamePartAdapter
import app.nameformat.OnItemClickListener

/**
 * Edit name template of documents
 */
class NameTemplateActivity : BaseMVVMActivity<NameFormatViewModel>() {
    private val tag: String = NameTemplateActivity::class.java.simpleName
    /**
     * Assigned only in createViewModel. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vm: NameFormatViewModel
    private lateinit var namePartAdapter: NamePartAdapter
    private lateinit var edtNameTemplate: EditText

    override fun getLayoutId(): Int = R.layout.activity_name_template

    override fun createViewModel(): NameFormatViewModel {
        // Scoped to this activity, so the same instance is returned for this activity and kept
        // across configuration changes.
        vm = ViewModelProvider(this)[NameFormatViewModel::class.java]
        return vm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The order matters. init builds the adapter that initViews attaches, and initViews
        // assigns edtNameTemplate before the observers and listeners use it. Loading comes last,
        // so its emissions reach observers and the text watcher that are already registered.
        init()
        initViews()
        observeViewModel()
        setupListeners()
        loadNameTemplate()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_file_name_format, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.item_apply -> applyTemplate()
        }
        // The super result is returned even after handling home or apply.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Without pending changes, back behaves normally. With them, the activity only exits after
        // the user chooses the exit button.
        if (vm.isModified) {
            AlertDialog.Builder(this)
                .setMessage(R.string.exit_without_apply_the_change)
                .setPositiveButton(R.string.exit) { _: DialogInterface?, _: Int ->
                    superOnBackPressed()
                }.setNegativeButton(R.string.cancel, null)
                .create()
                .show()
        } else super.onBackPressed()
    }

    /**
     * Force call super onBackPressed() (for function call in lambda)
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }

    private fun applyTemplate() {
        // The save runs on Schedulers.io(), and its result is delivered on the main thread.
        // Completion closes the activity. Any error shows the invalid-format message, whatever its
        // cause.
        vm.saveTemplate()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) = Unit
                override fun onComplete() = finish()
                override fun onError(e: Throwable) {
                    showErrorDialog(getString(R.string.invalid_file_name_format))
                }
            })
    }

    private fun init() {
        namePartAdapter = NamePartAdapter(this).apply {
            setOnItemClickListener(object : OnItemClickListener {
                // Only the tapped part is used; position is ignored.
                override fun onItemClick(position: Int, namePart: NameTemplatePart) {
                    vm.showPart(namePart)
                }
            })
        }
    }

    private fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.run {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        edtNameTemplate = findViewById(R.id.edtTemplate)

        findViewById<RecyclerView>(R.id.rvNameTemplateItem).apply {
            // Row direction places parts side by side and wraps them onto new lines when a row is
            // full.
            layoutManager = FlexboxLayoutManager(this@NameTemplateActivity, FlexDirection.ROW)
            adapter = namePartAdapter
        }
    }

    private fun observeViewModel() {
        vm.run {
            previewText.observe(this@NameTemplateActivity) {
                // This replaces the whole text in two edits, so the watcher calls vm.onTextChanged
                // once with the cleared text and once with the new text.
                edtNameTemplate.text.clear()
                edtNameTemplate.text.insert(0, it)
            }

            fileName.observe(this@NameTemplateActivity) {
                findViewById<TextView>(R.id.tvDocNameExample).text = it
            }

            fileTimestamp.observe(this@NameTemplateActivity) {
                findViewById<TextView>(R.id.tvDocDateExample).text = it
            }

            availableParts.observe(this@NameTemplateActivity) {
                namePartAdapter.submitList(it)
            }

            previewEvent.observe(this@NameTemplateActivity) {
                // Inserting at the selection start adds the part at the cursor. The insert fires
                // the watcher, so the view model sees the updated template.
                edtNameTemplate.text.insert(edtNameTemplate.selectionStart, it)
            }

            formatInvalid.observe(this@NameTemplateActivity) {
                // INVISIBLE keeps the message's space in the layout, so showing it does not shift
                // other views.
                findViewById<TextView>(R.id.tvInvalidMessage).visibility =
                    if (it) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    private fun setupListeners() {
        findViewById<AppCompatImageView>(R.id.imvClear).setOnClickListener {
            // Clearing also fires the watcher, which sends empty text to the view model.
            edtNameTemplate.text.clear()
        }

        edtNameTemplate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            // Only the final text is forwarded, as the Editable itself. The signature allows it to
            // be null.
            override fun afterTextChanged(text: Editable?) {
                vm.onTextChanged(text)
            }
        })
    }

    private fun loadNameTemplate() {
        vm.loadTemplate()
    }
}

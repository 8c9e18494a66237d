/*
 * Shows the document settings screen, where one entry toggles a checked setting and another opens
 * the name template editor. It shares SettingViewModel with the hosting activity. Clicks send
 * changes to the view model, and LiveData observers copy its checkedState and subTitle back onto
 * the two SettingEntryView rows. Each time the fragment resumes, including on return from the
 * editor, it asks the view model to refresh.
 */
package com.elrelin.camscanner.ui.setting.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.elrelin.camscanner.base.ui.BaseFragment
import com.elrelin.camscanner.ui.setting.nametemplate.NameTemplateActivity
import com.elrelin.camscanner.view.SettingEntryView
import com.elrelin.pdf.camera.scanner.R
import androidx.core.os.bundleOf
import res.R as ResR
import app.setting.SettingViewModel

class DocumentSettingFragment : BaseFragment() {

    companion object {
        fun newInstance() = DocumentSettingFragment().apply {
            arguments = bundleOf()
        }
    }

    // Shared with the hosting activity
    private val viewModel by activityViewModels<SettingViewModel>()

    override fun getLayoutId(): Int = R.layout.fragment_document_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupToolbar()
        bindClickListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so it also runs after NameTemplateActivity, started below, closes.
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() {
    }

    private fun setupToolbar() {
        viewModel.toolbarState.setTitle(R.string.document_setting)
    }

    private fun bindClickListeners() {
        // Listeners and observers both look the entry up again by id instead of caching the view.
        requireView().findViewById<SettingEntryView>(ResR.id.settingCheckedEntry).run {
            setOnClickListener {
                // The new value is the negation of the current one, so true is sent as false. The
                // row itself is only updated through the checkedState observer below.
                viewModel.updateChecked(!viewModel.checkedState.value!!)
            }
        }

        requireView().findViewById<SettingEntryView>(ResR.id.settingNameTemplateEntry).run {
            setOnClickListener {
                startActivity(Intent(requireContext(), NameTemplateActivity::class.java))
            }
        }
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so the observers stop when the view is destroyed and
        // requireView() is only reached while a view exists.
        viewModel.checkedState.observe(viewLifecycleOwner) {
            requireView().findViewById<SettingEntryView>(ResR.id.settingCheckedEntry).checked = it
        }
        viewModel.subTitle.observe(viewLifecycleOwner) {
            requireView().findViewById<SettingEntryView>(ResR.id.settingNameTemplateEntry).subTitle = it
        }
    }
}

/*
 * Main settings list shown inside SettingsActivity: once its activity is ready it sets the toolbar
 * title to the settings string, and once its view exists it wires the document setting entry to
 * swap in DocumentSettingFragment.
 */
package com.elrelin.camscanner.ui.setting.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import androidx.core.os.bundleOf
import com.elrelin.camscanner.base.ui.BaseFragment
import com.elrelin.camscanner.ui.setting.SettingsActivity
import com.elrelin.camscanner.view.SettingEntryView
import com.elrelin.pdf.camera.scanner.R

class SettingFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_setting
    }

    companion object {
        fun newInstance() = SettingFragment().apply {
            arguments = bundleOf()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (getBaseActivity() as? SettingsActivity)?.apply {
            // createViewModel returns the activity's existing SettingViewModel, so this write
            // reaches the title observer; under any other host activity the as? cast gives null
            // and nothing happens.
            this.createViewModel().titleLiveData().value = R.string.settings
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.initView()
        this.setupClickListeners()
    }

    fun initData() {}

    fun initView() {}

    fun setupClickListeners() {
        requireView().findViewById<SettingEntryView>(R.id.document_setting_button).setOnClickListener {
            // Replaces this fragment in the shared frame with fade animations for both entering
            // and popping, and records the step on the back stack so back returns to this list.
            getBaseActivity().supportFragmentManager.commit {
                setCustomAnimations(
                    R.anim.fade_in, R.anim.fade_out,
                    R.anim.fade_in, R.anim.fade_out
                )
                replace(
                    R.id.frameLayout,
                    DocumentSettingFragment.newInstance(),
                    DocumentSettingFragment::class.java.simpleName
                )
                addToBackStack(DocumentSettingFragment::class.java.simpleName)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

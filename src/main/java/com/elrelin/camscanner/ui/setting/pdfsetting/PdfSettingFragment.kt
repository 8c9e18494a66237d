/*
 * Shows the PDF setting layout backed by a ScanFileViewModel scoped to this fragment, and when
 * hosted by SettingsActivity sets that activity's toolbar title to the PDF setting string through
 * the activity's SettingViewModel.
 */
package com.elrelin.camscanner.ui.setting.pdfsetting

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.base.BaseMVVMFragment
import app.scanfile.ScanFileViewModel
import com.elrelin.camscanner.ui.setting.SettingsActivity
import com.elrelin.pdf.camera.scanner.R

class PdfSettingFragment : BaseMVVMFragment<ScanFileViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_pdf_setting
    }

    lateinit var vm: ScanFileViewModel

    override fun createViewModel(): ScanFileViewModel {
        vm = ViewModelProvider(this).get(ScanFileViewModel::class.java)
        return vm
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (getBaseActivity() as? SettingsActivity)?.apply {
            // Under any other host the as? cast gives null, so the title stays as it was.
            this.createViewModel().titleLiveData().value = R.string.pdf_setting
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

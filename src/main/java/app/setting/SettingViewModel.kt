package app.setting

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.pdf2.AppSettings
import app.pdf2.ScanFiles

/**
 * State of the settings screens, shared by SettingsActivity and its fragments: the toolbar title,
 * the "display page details" switch and an example name built from the name template.
 */
class SettingViewModel(application: Application) : AndroidViewModel(application) {
    private val title = MutableLiveData<Int>()
    val checkedState = MutableLiveData<Boolean>()
    private val _subTitle = MutableLiveData<String>()
    val subTitle: LiveData<String> get() = _subTitle

    /** Lets a page set the host's toolbar title. */
    val toolbarState = ToolbarState()

    fun titleLiveData(): MutableLiveData<Int> = title

    fun updateChecked(checked: Boolean) {
        AppSettings.displayPageDetails = checked
        checkedState.value = checked
    }

    /** Reloads the stored settings, e.g. after the name template was edited. */
    fun refresh() {
        checkedState.value = AppSettings.displayPageDetails
        _subTitle.value = ScanFiles.buildNameFromTemplate()
    }

    inner class ToolbarState {
        fun setTitle(@StringRes resId: Int) {
            title.value = resId
        }
    }
}

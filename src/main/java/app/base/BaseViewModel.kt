package app.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel

/**
 * Base class for ViewModels in this app
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application)
{
    fun getAppContext(): Context = getApplication()
}

package app.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Base class for ViewModels in this app
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application)

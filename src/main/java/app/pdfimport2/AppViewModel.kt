/*
 * Adds nothing to BaseViewModel and only passes the Application to its base class.
 */
package app.pdfimport2

import android.app.Application
import app.base.BaseViewModel

class AppViewModel(application: Application) : BaseViewModel(application)

/*
 * Declares an empty BaseViewModel subclass that hands its Application straight to BaseViewModel.
 */
package app.viewmodel

import android.app.Application
import app.base.BaseViewModel

class AppViewModelFactory(application: Application) : BaseViewModel(application) {

}

package billing

import androidx.lifecycle.MutableLiveData

/** LiveData that a billing screen sets itself: its loading state, whether its purchases loaded. */
class BillingLiveData<T> : MutableLiveData<T>()

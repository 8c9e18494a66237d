// Stand-in for Google UMP consent (com.google.android.ump:user-messaging-platform), not served by Maven Central: no consent server; the answer is "not required", so flows go on to their callbacks.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

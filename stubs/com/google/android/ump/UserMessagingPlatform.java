// Stand-in for Google UMP consent (com.google.android.ump:user-messaging-platform), not served by Maven Central: no consent server; the answer is "not required", so flows go on to their callbacks.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {}

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) consentInformation = new ConsentInformation();
        return consentInformation;
    }

    /** Shows a form only when consent is REQUIRED; otherwise the listener is called at once with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(1, "No consent form is available."));
        } else {
            listener.onConsentFormDismissed(null);
        }
    }
}

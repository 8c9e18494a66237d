// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served by Maven Central: records nothing, writes to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() { return instance; }

    public void log(String message) { Log.d(TAG, message); }

    public void recordException(Throwable throwable) { Log.w(TAG, "non-fatal", throwable); }

    public void setCustomKey(String key, String value) { Log.d(TAG, key + " = " + value); }
}

// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), a sign-in service not served by Maven Central: signing in picks a Google account of the device (AccountManager, type com.google) through the system account chooser; that account stays signed in until signOut.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() { return intent; }
}

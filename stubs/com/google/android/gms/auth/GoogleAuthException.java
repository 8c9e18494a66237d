// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), a sign-in service not served by Maven Central: signing in picks a Google account of the device (AccountManager, type com.google) through the system account chooser; that account stays signed in until signOut.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) { super(message); }
}

// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), a sign-in service not served by Maven Central: signing in picks a Google account of the device (AccountManager, type com.google) through the system account chooser; that account stays signed in until signOut.
package com.google.android.gms.common;

public final class Scopes {
    public static final String EMAIL = "email";
    public static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";

    private Scopes() {}
}

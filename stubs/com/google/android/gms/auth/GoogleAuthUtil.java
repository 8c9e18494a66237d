// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), a sign-in service not served by Maven Central: signing in picks a Google account of the device (AccountManager, type com.google) through the system account chooser; that account stays signed in until signOut.
package com.google.android.gms.auth;

import android.content.Context;

/** OAuth tokens for a signed-in account: the stand-in token names the account and the scope. */
public final class GoogleAuthUtil {
    private GoogleAuthUtil() {}

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (!accountName.equals(com.google.android.gms.auth.api.signin.GoogleSignIn.signedInName(context))) {
            throw new GoogleAuthException("Account is not signed in: " + accountName);
        }
        return "stand-in:" + accountName + ":" + scope;
    }

    public static void clearToken(Context context, String token) {}
}

// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), a sign-in service not served by Maven Central: signing in picks a Google account of the device (AccountManager, type com.google) through the system account chooser; that account stays signed in until signOut.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(Account account) { this.account = account; }

    public Account getAccount() { return account; }

    public String getEmail() { return account.name; }

    /** The part of the address before the @. */
    public String getDisplayName() { return account.name.split("@")[0]; }
}

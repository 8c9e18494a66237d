// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), a sign-in service not served by Maven Central: signing in picks a Google account of the device (AccountManager, type com.google) through the system account chooser; that account stays signed in until signOut.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    static final String ACCOUNT_TYPE = "com.google";
    /** The app, known from the client that started the sign-in. */
    private static Context app;

    private GoogleSignIn() {}

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("google-sign-in", Context.MODE_PRIVATE);
    }

    /** Not part of the library: the signed-in account's name, or null. */
    public static String signedInName(Context context) { return prefs(context).getString("account", null); }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        app = context.getApplicationContext();
        return new GoogleSignInClient(app);
    }

    /** The signed-in account while it is still on the device, else null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = signedInName(context);
        if (name == null) return null;
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(name)) return new GoogleSignInAccount(account);
        }
        return null;
    }

    /** Signs in the account the chooser returned. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null || app == null) {
            source.setException(new IllegalArgumentException("No account was chosen"));
        } else {
            prefs(app).edit().putString("account", name).apply();
            source.setResult(new GoogleSignInAccount(new Account(name, ACCOUNT_TYPE)));
        }
        return source.getTask();
    }
}

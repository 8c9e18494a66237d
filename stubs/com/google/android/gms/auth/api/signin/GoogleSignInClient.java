// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), a sign-in service not served by Maven Central: signing in picks a Google account of the device (AccountManager, type com.google) through the system account chooser; that account stays signed in until signOut.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) { this.context = context; }

    /** The system chooser of the device's Google accounts; its result names the chosen account. */
    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[] {GoogleSignIn.ACCOUNT_TYPE}, null, null, null, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().clear().apply();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}

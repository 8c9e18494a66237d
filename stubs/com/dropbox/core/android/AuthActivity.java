// Stand-in for the Dropbox Android SDK's sign-in screen (com.dropbox.core.android.AuthActivity of dropbox-android-sdk),
// a sign-in service that is not rebuilt: it picks a Dropbox account of the device (AccountManager, type
// com.dropbox.android.account) through the system account chooser and keeps the outcome in result.
package com.dropbox.core.android;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthActivity extends Activity {
    static final String ACCOUNT_TYPE = "com.dropbox.android.account";
    static final String EXTRA_APP_KEY = "app_key";
    static final String EXTRA_ACCESS_TOKEN = "access_token";
    static final String EXTRA_UID = "uid";

    /** The outcome of the last sign-in: the picked account's token and id, or null. */
    public static Intent result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE}, null, null, null, null), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String name = resultCode == RESULT_OK && data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
        // The token names the account; the local Dropbox stand-in server answers for it.
        result = name == null ? null : new Intent()
                .putExtra(EXTRA_ACCESS_TOKEN, "stand-in:" + name)
                .putExtra(EXTRA_UID, name)
                .putExtra(EXTRA_APP_KEY, getIntent().getStringExtra(EXTRA_APP_KEY));
        finish();
    }
}

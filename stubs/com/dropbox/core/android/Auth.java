// Stand-in for the Dropbox Android SDK's sign-in (com.dropbox.core.android.Auth of dropbox-android-sdk; dropbox-core-sdk
// 6+ no longer holds it), a sign-in service that is not rebuilt: starting the OAuth flow opens AuthActivity, which picks
// a Dropbox account of the device (AccountManager); the credential names that account.
package com.dropbox.core.android;

import android.content.Context;
import android.content.Intent;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;
import java.util.Collection;

public final class Auth {
    private Auth() {}

    /** Opens the sign-in; the caller reads the outcome with getDbxCredential() when it resumes. */
    public static void startOAuth2PKCE(Context context, String appKey, DbxRequestConfig config, Collection<String> scopes) {
        startOAuth2Authentication(context, appKey);
    }

    public static void startOAuth2Authentication(Context context, String appKey) {
        AuthActivity.result = null;
        Intent intent = new Intent(context, AuthActivity.class).putExtra(AuthActivity.EXTRA_APP_KEY, appKey);
        context.startActivity(intent);
    }

    /** The credential of the account the last sign-in picked, or null when none was picked. */
    public static DbxCredential getDbxCredential() {
        String token = getOAuth2Token();
        return token == null ? null : new DbxCredential(token, null, null, AuthActivity.result.getStringExtra(AuthActivity.EXTRA_APP_KEY));
    }

    public static String getOAuth2Token() {
        return AuthActivity.result == null ? null : AuthActivity.result.getStringExtra(AuthActivity.EXTRA_ACCESS_TOKEN);
    }

    public static String getUid() {
        return AuthActivity.result == null ? null : AuthActivity.result.getStringExtra(AuthActivity.EXTRA_UID);
    }
}

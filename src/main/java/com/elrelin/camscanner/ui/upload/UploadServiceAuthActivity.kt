/*
 * Base activity that signs users in to Google Drive and Dropbox for upload screens and reports
 * results through onGoogleAccountLoaded and onDropboxAccountLoaded. For Google, initGoogleSignIn
 * reuses the last signed-in account, while startGoogleSignIn launches the sign-in screen under
 * requestCode, and onActivityResult routes matching successful results to
 * handleGoogleSignInIntent. For Dropbox, startDropboxAuth opens the auth flow, and every onResume
 * runs restoreSession. restoreSession takes the credential or token from private preferences, or
 * from the finished flow, saves it, then loads the account on an IO thread and delivers it on the
 * main thread. revokeAccess clears storage and revokes the token on a background pool, then reruns
 * restoreSession, which then reports a signed-out state. onDestroy releases the pending requests
 * and the pool.
 */
package com.elrelin.camscanner.ui.upload

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.base.BaseViewModel
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.dropbox.core.android.AuthActivity
import com.dropbox.core.json.JsonReadException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.api.services.drive.DriveScopes
import com.dropbox.core.v2.users.FullAccount
import io.reactivex.Single
import io.reactivex.SingleObserver
import dropbox.DropboxClientManager
import dropbox.DropboxRequestConfig
import app.upload.SignInCallback
import java.util.concurrent.Executors

abstract class UploadServiceAuthActivity<V: BaseViewModel> : BaseMVVMActivity<V>() {

    var googleAccount: GoogleSignInAccount? = null
    var dropboxAccount: FullAccount? = null

    var googleSignInClient: GoogleSignInClient? = null

    /**
     * Used both when launching Google sign-in and when matching the result, so changing it in
     * between makes the result be ignored.
     */
    var requestCode: Int = 0

    private val tag = UploadServiceAuthActivity::class.java.simpleName
    /**
     * Holds the pending Dropbox account requests so onDestroy can cancel them; after dispose,
     * anything added later is disposed at once.
     */
    val disposables by lazy { io.reactivex.disposables.CompositeDisposable() }

    /**
     * Preference name to store Dropbox credentials.
     */
    protected val prefsName: String = "dropbox-com.elrelin.pdf.camera.scanner"

    /**
     * Whether Dropbox auth keeps a full credential instead of a bare access token.
     */
    protected val useCredentialStore: Boolean = true

    /**
     * Whether user has signed in with their Dropbox account.
     */
    open val isSignedIn: Boolean
        get() {
            // Only checks that a value is stored for the active mode; the value is not parsed or
            // validated here.
            val prefs: SharedPreferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            return if (useCredentialStore) prefs.getString("credential", null) != null
                   else prefs.getString("access-token", null) != null
        }

    /**
     * Used only by revokeAccess, so token revocation stays off the main thread.
     */
    private val executor = Executors.newFixedThreadPool(4)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Load a user's Google account.
     *
     * @param account the current logged-in account
     */
    abstract fun onGoogleAccountLoaded(account: GoogleSignInAccount)

    /**
     * Load the user's current Dropbox account.
     *
     * @param account the current Dropbox account
     */
    abstract fun onDropboxAccountLoaded(account: FullAccount?)

    fun initGoogleSignIn() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope(DriveScopes.DRIVE_FILE))
            .build()
        googleSignInClient = GoogleSignIn.getClient(this@UploadServiceAuthActivity, options)

        googleAccount = GoogleSignIn.getLastSignedInAccount(this@UploadServiceAuthActivity)
        // With no earlier Google sign-in the callback is not called at all, rather than called
        // with null.
        googleAccount?.let(::onGoogleAccountLoaded)
    }

    fun startDropboxAuth() {
        startAuthFlow(
            this,
            "your-dropbox-app-key",
            listOf("account_info.read", "files.content.write")
        )
    }

    fun startAuthFlow(context: Context, key: String, scopes: List<String>) {
        // The PKCE flow takes the scopes and yields a full credential; the other branch ignores
        // the scopes and yields only an access token, matching what restoreSession looks for.
        if (useCredentialStore) com.dropbox.core.android.Auth.startOAuth2PKCE(context, key, DropboxRequestConfig.defaultConfig(), scopes)
        else                    com.dropbox.core.android.Auth.startOAuth2Authentication(context, key)
    }

    fun startGoogleSignIn() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope(DriveScopes.DRIVE_FILE))
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, options)
        // The result comes back through onActivityResult under the same requestCode.
        startActivityForResult(googleSignInClient!!.signInIntent, requestCode)
    }

    /**
     * Returns null until initGoogleSignIn or startGoogleSignIn has created the client.
     */
    fun signOutGoogle(): Task<Void>? {
        return googleSignInClient?.signOut()
    }

    fun restoreSession() {
        val prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // Example: on the first resume after the auth flow, nothing is stored yet, so the flow's
        // credential is saved and used; on later resumes, the saved copy is read instead.
        if (useCredentialStore) {
            val credential = prefs.getString("credential", null)
            if (credential == null) {
                val credentialRetrieved = com.dropbox.core.android.Auth.getDbxCredential()
                if (credentialRetrieved != null) {
                    // Persist the credential returned by the auth flow
                    prefs.edit()
                        .putString("credential", credentialRetrieved.toString())
                        .apply()
                    loginWithCredential(credentialRetrieved)
                } else {
                    // Still missing credential, we're not linked.
                    dropboxAccount = null
                    onDropboxAccountLoaded(null)
                }
            } else {
                // Use the credential we already have in storage.
                try {
                    // Unreadable stored text ends as an IllegalStateException that propagates out
                    // of onResume.
                    val storedCredential = com.dropbox.core.oauth.DbxCredential.Reader.readFully(credential)
                    loginWithCredential(storedCredential)
                } catch (e: JsonReadException) {
                    dropboxAccount = null

                    throw IllegalStateException("Credential data corrupted: " + e.message)
                }
            }
        } else {
            val accessToken = prefs.getString("access-token", null)
            if (accessToken == null) {
                val accessTokenRetrieved = com.dropbox.core.android.Auth.getOAuth2Token()
                if (accessTokenRetrieved != null) {
                    // Persist the token returned by the auth flow
                    prefs.edit()
                        .putString("access-token", accessTokenRetrieved)
                        .apply()
                    loginWithAccessToken(accessTokenRetrieved)
                } else {
                    // Still missing credential, we're not linked.
                    dropboxAccount = null
                    onDropboxAccountLoaded(null)
                }
            } else {
                // Use the credential we already have in storage.
                loginWithAccessToken(accessToken)
            }
        }

        // Save user id in prefs for use later
        val userId = com.dropbox.core.android.Auth.getUid()
        val storedUserId = prefs.getString("user-id", null)
        // Written only when the auth helper has an id that differs from the stored one, which
        // avoids needless preference writes.
        if (userId != null && userId != storedUserId) {
            prefs.edit().putString("user-id", userId).apply()
        }
    }

    fun handleGoogleSignInIntent(data: Intent) {
        GoogleSignIn.getSignedInAccountFromIntent(data)
            .addOnSuccessListener { googleSignInAccount ->
                googleAccount = googleSignInAccount
                // Not null here, since it was just set from the success result.
                onGoogleAccountLoaded(googleAccount!!)
                (this as? SignInCallback)?.onSuccess(googleSignInAccount)
            }
            .addOnFailureListener { e ->
                (this as? SignInCallback)?.onFailure(e)
            }

    }

    fun loginWithCredential(credential: com.dropbox.core.oauth.DbxCredential) {
        // The result of the one-argument call is dropped and the client is fetched again without
        // arguments, so this relies on state kept inside DropboxClientManager.
        DropboxClientManager.getClient(credential)
        fetchFullAccount(DropboxClientManager.getClient())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSubscribe { disposables.add(it) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object: SingleObserver<FullAccount> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) = Unit

                override fun onSuccess(t: FullAccount) {
                    dropboxAccount = t
                    onDropboxAccountLoaded(t)
                }

                // Failure is only logged, so dropboxAccount keeps its previous value and no
                // callback fires.
                override fun onError(e: Throwable) {
                    timber.log.Timber.tag(tag).d(e.toString())
                }
            })
    }

    fun loginWithAccessToken(accessToken: String) {
        DropboxClientManager.setAccessToken(accessToken)

        fetchFullAccount(DropboxClientManager.getClient())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSubscribe { disposables.add(it) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object: SingleObserver<FullAccount> {

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) = Unit

                override fun onSuccess(t: FullAccount) {
                    dropboxAccount = t
                    onDropboxAccountLoaded(t)
                }

                override fun onError(e: Throwable) {
                    // Unlike the credential path, a failure clears the account, but subscribers
                    // still get no onDropboxAccountLoaded call.
                    dropboxAccount = null
                    timber.log.Timber.tag(tag).d(e.toString())
                }
            })
    }

    /**
     * currentAccount is a blocking network call made on whatever thread subscribeOn picks; an
     * exception thrown inside create reaches the observer's onError.
     */
    fun fetchFullAccount(dbxClient: com.dropbox.core.v2.DbxClientV2): Single<FullAccount> {
        return Single
            .create {
                with(dbxClient) {
                    it.onSuccess(users().currentAccount)
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled sign-ins and results for other request codes are ignored; an OK result is
        // assumed to carry data.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // Sign in called with Google
            handleGoogleSignInIntent(data!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        // shutdown lets a revocation already running finish but rejects new tasks.
        executor.shutdown()
    }

    override fun onResume() {
        super.onResume()
        // Running on every resume is how the result of the Dropbox auth screen is picked up after
        // returning to this activity.
        restoreSession()
    }

    fun revokeAccess(): Task<Void> {
        return Tasks.call(executor) {
            // commit writes synchronously on this worker thread, so storage is already empty when
            // restoreSession runs afterwards.
            with(getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()) {
                remove("credential")
                remove("access-token")
                commit()
            }

            // Revoke the token and drop the client
            DropboxClientManager.getClient().auth().tokenRevoke()

            // If the revoke call above throws, the reset and the rest are skipped, and the
            // returned Task fails with that exception.
            DropboxClientManager.reset()

            // Clearing the stored auth result makes the next restoreSession find nothing pending,
            // so it reports null instead of saving the old token again.
            AuthActivity.result = null
            mainHandler.post {
                restoreSession()
            }
            // A Void task must complete with null.
            null
        }
    }
}

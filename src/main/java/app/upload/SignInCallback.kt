/*
 * Callback for a Google sign-in: it receives the account on success or the exception on failure.
 */
package app.upload

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

interface SignInCallback {
    fun onSuccess(account: GoogleSignInAccount)
    fun onFailure(exception: Exception)
}

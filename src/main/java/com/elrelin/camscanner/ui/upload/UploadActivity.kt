/*
 * Lets the user send the selected scan files, whose ids come from EXTRA_IDS, to a cloud service.
 * The service list is rebuilt from a new CloudItemProvider on every refresh. Entries are marked
 * authorized from the googleAccount and dropboxAccount held by UploadServiceAuthActivity, and the
 * list refreshes whenever an account loads or a sign-out succeeds. Adapter actions start sign-in
 * (primary), sign out (link), or ask for image or document format (secondary). Choosing a format
 * enqueues the upload with a numeric type code and closes the screen. Back passes through an
 * interstitial ad first.
 */
package com.elrelin.camscanner.ui.upload

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanbenix.adsmodule.AdManager
import com.elrelin.pdf.camera.scanner.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import app.model.CloudProvider
import app.data.CloudItemProvider
import com.dropbox.core.v2.users.FullAccount
import app.extensions.setTopMargin
import model.UploadService
import app.upload.ServiceAdapter
import app.upload.UploadViewModel
import androidx.core.view.ViewCompat

class UploadActivity : UploadServiceAuthActivity<UploadViewModel>() {
    val TAG = UploadActivity::class.java.simpleName
    lateinit var serviceAdapter: ServiceAdapter
    lateinit var vm: UploadViewModel
    /**
     * Starts empty and is replaced in setupServiceList with the ids from the intent.
     */
    var selectedIds: List<Int> = mutableListOf()

    /**
     * The toast reports ids.size. The upload is only enqueued in the view model before finish, so
     * this screen does not wait for it.
     */
    fun uploadAsImages(
        ids: List<Int>,
        provider: CloudProvider,
    ) {
        showToast(getString(R.string.format_upload_message, ids.size))
        // Upload type 1: images
        vm.enqueueUpload(ids, provider.value, 1)
        finish()
    }

    fun uploadAsDocuments(
        ids: List<Int>,
        provider: CloudProvider,
    ) {
        showToast(getString(R.string.format_upload_message, ids.size))
        // Upload type 0: document
        vm.enqueueUpload(ids, provider.value, 0)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_upload

    /**
     * serviceAdapter must be assigned before initGoogleSignIn and restoreSession, because the
     * account-loaded callbacks call refreshServiceList(serviceAdapter), and reading the lateinit
     * field unset throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()

        serviceAdapter = ServiceAdapter()

        refreshServiceList(serviceAdapter)

        setupServiceList(serviceAdapter)
        setupServiceListener(serviceAdapter)

        initGoogleSignIn()
        restoreSession()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onGoogleAccountLoaded(googleAccount: GoogleSignInAccount) {
        refreshServiceList(serviceAdapter)
    }

    override fun createViewModel(): UploadViewModel {
        // vm is only assigned here, so uploadAsImages and uploadAsDocuments depend on the base
        // class having called createViewModel first.
        vm = ViewModelProvider(this).get(UploadViewModel::class.java)
        return vm
    }

    /**
     * Only the first entry with a matching id is updated. For example, with a Dropbox account that
     * has no email but has the display name "Ann", that entry becomes authorized with the account
     * name "Ann". Without any account, entries keep whatever state getItems returns.
     */
    fun buildServiceList(): List<UploadService> {
        val services = CloudItemProvider().getItems()

        if (googleAccount != null) {
            services.firstOrNull { it.id == CloudProvider.GoogleDrive }?.apply {
                isAuthorized = true
                // googleAccount is a mutable property, so it is read again with a safe call even
                // after the null check.
                accountName = googleAccount?.email ?: "Unknown"
            }
        }
        if (dropboxAccount != null) {
            services.firstOrNull { it.id == CloudProvider.DropBox }?.apply {
                isAuthorized = true
                accountName =
                    dropboxAccount?.email ?: dropboxAccount?.name?.displayName ?: "Unknown"
            }
        }
        return services
    }

    fun refreshServiceList(adapter: ServiceAdapter) {
        adapter.setServices(buildServiceList())
        // This is a full rebind, because the list may change in authorization, names or length.
        adapter.notifyDataSetChanged()
    }

    override fun onDropboxAccountLoaded(dropboxSession: FullAccount?) {
        refreshServiceList(serviceAdapter)
    }

    override fun onBackPressed() {
        AdManager
            .getInstance()
            .showInterstitialAd(this) {
                super.onBackPressed()
            }
    }

    companion object {
        const val EXTRA_IDS = "ids"
        const val EXTRA_PATHS = "paths"
    }

    fun setupServiceList(adapter: ServiceAdapter) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        val recyclerService = findViewById<RecyclerView>(R.id.recyclerService)
        recyclerService.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerService.adapter = adapter

        // Read here rather than in onCreate, and the size also fills the file-detail text below.
        selectedIds = intent.getIntegerArrayListExtra(EXTRA_IDS) as MutableList<Int>
        findViewById<TextView>(R.id.textFileDetail).text =
            getString(R.string.format_upload_file_detail, selectedIds.size)

        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { _, insets ->
            toolbar.setTopMargin(insets.systemWindowInsetTop)
            insets
        }
    }

    fun setupServiceListener(adapter: ServiceAdapter) {
        adapter.setListener(
            object : ServiceAdapter.ServiceActionListener {
                override fun onPrimaryAction(
                    position: Int,
                    service: UploadService,
                ) {
                    when (service.id) {
                        // Any provider other than Google Drive and Dropbox is ignored by the
                        // primary action.
                        CloudProvider.GoogleDrive -> startGoogleSignIn()
                        CloudProvider.DropBox -> startDropboxAuth()
                        else -> {}
                    }
                }

                override fun onLinkAction(
                    position: Int,
                    service: UploadService,
                ) {
                    when (service.id) {
                        CloudProvider.DropBox -> {
                            // The name is read before revokeAccess and passed along, so the
                            // success message uses the account as it was when sign-out began.
                            val email =
                                dropboxAccount?.email
                                    ?: dropboxAccount?.name?.displayName ?: "Unknown"
                            revokeAccess()
                                .addOnSuccessListener {
                                    onDropboxSignOutSuccess(email, it)
                                }.addOnFailureListener { onDropboxSignOutFailure(it) }
                        }

                        CloudProvider.GoogleDrive -> {
                            // signOutGoogle can return null. In that case no listeners attach and
                            // no status is shown.
                            signOutGoogle()
                                ?.addOnSuccessListener { onGoogleSignOutSuccess(it) }
                                ?.addOnFailureListener { onGoogleSignOutFailure(it) }
                        }

                        else -> {}
                    }
                }

                override fun onSecondaryAction(
                    position: Int,
                    service: UploadService,
                ) {
                    // The array order defines which: 0 uploads as images, and 1 uploads as a
                    // document.
                    val types =
                        arrayOf(
                            getString(R.string.upload_image),
                            getString(R.string.upload_document),
                        )
                    androidx.appcompat.app.AlertDialog
                        .Builder(this@UploadActivity)
                        .setTitle(R.string.select_upload_format)
                        .setItems(types) { _, which ->
                            when (which) {
                                0 -> uploadAsImages(selectedIds, service.id)
                                1 -> uploadAsDocuments(selectedIds, service.id)
                            }
                        }.create()
                        .show()
                }
            },
        )
    }

    private fun onGoogleSignOutSuccess(void: Void?) {
        val email = googleAccount?.email ?: "Unknown"
        // Cleared before the refresh, so the rebuilt list leaves the Google Drive entry
        // unauthorized.
        googleAccount = null
        refreshServiceList(serviceAdapter)
        showStatus(getString(R.string.format_signout_account, email))
    }

    private fun onGoogleSignOutFailure(e: Exception) {
        // Shows the exception's toString, which includes its class name and message.
        showStatus(e.toString())
    }

    private fun onDropboxSignOutSuccess(
        email: String,
        void: Void?,
    ) {
        // The list is rebuilt from the current dropboxAccount, while the message names the account
        // captured before revoking.
        refreshServiceList(serviceAdapter)
        showStatus(getString(R.string.format_signout_account, email))
    }

    private fun onDropboxSignOutFailure(e: Exception) {
        showStatus(e.toString())
    }

    private fun showStatus(status: String) {
        showText(status)
    }
}

/*
 * Shows the stored upload history in a list and, when started with an "ids" list, asks the view
 * model to queue those items for upload. onCreate runs init, setupRecyclerView, initGoogleAccount
 * and checkViewModel in that order, and the order matters. init builds the adapter that
 * setupRecyclerView attaches, and it reads the last signed-in Google account that
 * initGoogleAccount checks. init also calls vm, so createViewModel must already have assigned it,
 * or the lateinit read throws. With a Google account, a Drive client limited to the app's own
 * files is built and kept in driveService; without one, a dialog closes the screen.
 */
package com.elrelin.camscanner.ui.upload

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.CloudProvider
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.darsh.multipleimageselect.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import drive.DriveService
import kotlinx.android.synthetic.main.activity_upload_history.*
import app.data.UploadHistoryManager
import app.upload.UploadHistory
import app.upload.UploadHistoryAdapter
import app.upload.UploadViewModel

@Deprecated("This Activity did not complete")
class UploadHistoryActivity: BaseMVVMActivity<UploadViewModel>() {

    /**
     * Created in init, so setupRecyclerView must run after init or the lateinit read throws.
     */
    lateinit var adapter: UploadHistoryAdapter
    lateinit var vm: UploadViewModel
    lateinit var items: List<UploadHistory>
    var driveService: DriveService? = null
    var account: GoogleSignInAccount? = null

    val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        const val EXTRA_UPLOAD_SERVICE_ID = "upload_service_id"
        const val EXTRA_UPLOAD_FORMAT = "upload_format"
    }

    override fun getLayoutId(): Int {
        return com.elrelin.pdf.camera.scanner.R.layout.activity_upload_history
    }

    override fun createViewModel(): UploadViewModel {
        // Kept in vm so init and checkViewModel can reach it; ViewModelProvider hands back the
        // same instance for this activity across configuration changes.
        vm = ViewModelProvider(this).get(UploadViewModel::class.java)
        return vm
    }

    fun checkViewModel() {
        // Fails fast if the view model has not been created
        vm
    }

    fun setupRecyclerView() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        with(rvLogging) {
            layoutManager = LinearLayoutManager(
                this@UploadHistoryActivity,
                LinearLayoutManager.VERTICAL,
                false
            )

            // A null itemAnimator turns off RecyclerView's default add, remove and change
            // animations.
            addItemDecoration(DividerItemDecoration(this@UploadHistoryActivity, DividerItemDecoration.VERTICAL))
            adapter = this@UploadHistoryActivity.adapter
            itemAnimator = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow reports android.R.id.home and is treated as back, but the item
        // still goes on to super, whose result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    fun initGoogleAccount() {
        val account = account
        // A null account here means GoogleSignIn had no last signed-in account during init; the
        // only way out of the dialog is to finish the activity.
        if (account == null) {
            AlertDialog.Builder(this@UploadHistoryActivity)
                .setMessage(com.elrelin.pdf.camera.scanner.R.string.auth_failed)
                .setPositiveButton(com.elrelin.pdf.camera.scanner.R.string.ok) { di, _ ->
                    finish()
                }
                .create()
                .show()
        } else {
            initDriveService(account)
        }
    }

    fun initDriveService(account: GoogleSignInAccount) {
        // The DRIVE_FILE scope limits the credential to files this app created or opened.
        val credential = GoogleAccountCredential.usingOAuth2(
            this,
            listOf(DriveScopes.DRIVE_FILE)
        )
        credential.selectedAccount = account.account

        val driveService = Drive.Builder(
            AndroidHttp.newCompatibleTransport(),
            GsonFactory(),
            credential
        ).setApplicationName(getString(R.string.app_name)).build()
        this.driveService = DriveService(driveService)
    }

    fun init() {
        // Without extras, the service id falls back to Google Drive's value and the format to 0.
        val serviceId = intent.getIntExtra(EXTRA_UPLOAD_SERVICE_ID, CloudProvider.GoogleDrive.value)
        val items = intent.getIntegerArrayListExtra("ids")
        val format = intent.getIntExtra(EXTRA_UPLOAD_FORMAT, 0)

        adapter = UploadHistoryAdapter()
        adapter.addItems(UploadHistoryManager.getInstance().getUploadHistories())

        account = GoogleSignIn.getLastSignedInAccount(this)

        // A missing "ids" extra gives null, so nothing is queued and only the existing history is
        // shown.
        items?.let {
            vm.enqueueUpload(it, serviceId, format)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        init()
        setupRecyclerView()
        initGoogleAccount()
        checkViewModel()
    }
}

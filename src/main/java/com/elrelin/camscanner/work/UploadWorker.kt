/*
 * Exports each requested scan file into the app's temp folder, as a PDF or as a ZIP of its page
 * images, and uploads it to Google Drive or Dropbox as a foreground WorkManager job. doWork reads
 * the file ids, format and provider key from the input data, then picks the provider's icon and
 * uploader. It calls createForegroundInfo, which stores notificationId; showProgressNotification
 * reuses that id, so this call must come first. Each file is then exported, uploaded, reported as
 * progress and added to the upload history. Network failures and stop requests end the run with a
 * retry; finishing the loop posts a summary notification.
 */
package com.elrelin.camscanner.work

import androidx.core.app.NotificationCompat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import app.cloud.CloudUploader
import app.cloud.DriveUploader
import app.cloud.DropboxUploader
import app.model.CloudProvider
import app.data.PageDao
import app.data.PageStoreImpl
import app.data.CloudItemProvider
import app.data.UploadHistoryManager
import app.model.UploadState
import app.upload.UploadHistory
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.pdf2.FileUtils2
import utils.NotificationIds
import app.pdf2.ScanFiles

import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.pdf.camera.scanner.R
import com.dropbox.core.DbxException
import com.dropbox.core.NetworkIOException

import timber.log.Timber

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketException
import javax.net.ssl.SSLException

class UploadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private val className = UploadWorker::class.java.simpleName
    private val notificationManager
            : NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
            as NotificationManager
    /**
     * Lazy, so the database is opened only when doWork first touches a repository, by which point
     * applicationContext is set.
     */
    private val scanFileRepoLazy: Lazy<ScanFileRepository> = lazy {
        ScanFileRepository(AppDatabase.getInstance(applicationContext))
    }
    private val scanFileRepo: ScanFileStore by scanFileRepoLazy
    private val pageRepoLazy: Lazy<PageStoreImpl> = lazy {
        PageStoreImpl(AppDatabase.getInstance(applicationContext))
    }
    private val pageRepo: PageDao by pageRepoLazy
    private var uploader: CloudUploader? = null
    private var launcherIcon: Bitmap? = null
    private var serviceIcon: Bitmap? = null
    /**
     * Stays -1 until createForegroundInfo runs; progress notifications are posted under this id so
     * they replace the foreground one.
     */
    private var notificationId = -1

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createChannel() {
        // The id must match the "notification_channel_task" id passed to every builder below.
        val notificationChannel: NotificationChannel =
            NotificationChannel(
                "notification_channel_task",
                "Notification Channel Task",
                NotificationManager.IMPORTANCE_DEFAULT
            )
        notificationManager.createNotificationChannel(notificationChannel)
    }

    fun createForegroundInfo(uploadCount: Int, email: String?): ForegroundInfo {
        // Channels exist only from API 26, and the notification must have its channel before it is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createChannel()
        val notification: Notification =
            NotificationCompat.Builder(applicationContext, "notification_channel_task")
                .setContentTitle(
                    applicationContext
                        .getString(
                            R.string.format_upload_count,
                            uploadCount
                        )
                )
                .setContentText(getString(R.string.preparing))
                .setSubText(email)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(serviceIcon)
                .setOngoing(true)
                .setProgress(
                    100,
                    0,
                    true
                )
                .build()
        // Kept in the field so later progress updates overwrite this same notification instead of
        // stacking new ones.
        notificationId = NotificationIds.nextId()
        return ForegroundInfo(notificationId!!, notification)
    }

    @Throws(FileNotFoundException::class)
    fun zipScanFile(scanFile: ScanFile): String {
        val tempFolder = File(applicationContext.filesDir, "temp")
        val destFolder = File(applicationContext.filesDir, "scanner_file")
        val photoFolder =
            File(tempFolder, scanFile.name!!)
        // Clears leftovers from an earlier run, because copyTo with overwrite false throws
        // FileAlreadyExistsException when a target already exists.
        if (photoFolder.exists()) {
            photoFolder.deleteRecursively()
        }
        // mkdir creates one level only, so temp must already exist, which doWork ensures through
        // ensureTempDir.
        photoFolder.mkdir()
        val scanFileDir =
            File(
                destFolder,
                scanFile.scanFileFolder!!
            )
        for (page in scanFile.id?.let { pageRepo.getAllPagesOfFile(it) }!!) {
            val pageDir =
                File(scanFileDir, page.pageFolder!!)
            // For a file named Doc, the page with index 2 becomes Doc_2.jpg.
            val pageFile =
                File(pageDir, page.scanned!!)
            // Copy the scanned page into photoFolder as <scan file name>_<page index>.jpg
            pageFile.copyTo(
                File(
                    photoFolder,
                    scanFile.name + "_" + page.index + ".jpg"
                ),
                false
            )
        }
        val zipFile = File(tempFolder, scanFile.name + ".zip")
        FileUtils2.zipFile(photoFolder.path, zipFile.path)
        return zipFile.path
    }

    @Throws(DbxException::class, IOException::class, InterruptedException::class)
    override fun doWork(): Result {
        // The id array is required; a missing key throws here.
        val scanFileIdArray = inputData.getIntArray(SCANFILE_ID_KEY)!!
        val scanFileCount = scanFileIdArray.size
        // The lookup may return fewer files than ids; the notification titles count ids, while
        // percentages use scanFiles.size.
        val scanFiles = scanFileRepo.getScanFilesByIds(scanFileIdArray.toCollection(ArrayList()))
        // 0 (the default) means PDF, 1 means ZIP; any other value also falls through to PDF below.
        val format: Int = inputData.getInt(FORMAT_KEY, 0)
        ensureTempDir()
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.outWidth = 256
        options.outHeight = 256
        launcherIcon = BitmapFactory.decodeResource(
            applicationContext
                .resources,
            R.mipmap.ic_launcher_round
        )
        // The default of -1 matches no provider, so the when below returns failure.
        val uploaderKey: Int = inputData.getInt(UPLOAD_SERVICE_KEY, -1)
        serviceIcon =
            when (uploaderKey) {
                CloudProvider.GoogleDrive.value -> BitmapFactory.decodeResource(
                    applicationContext
                        .resources, R.drawable.ic_google_drive
                )
                CloudProvider.DropBox.value -> BitmapFactory.decodeResource(
                    applicationContext
                        .resources, R.drawable.ic_dropbox
                )
                else -> return Result.failure()
            }
        uploader =
            when (uploaderKey) {
                CloudProvider.GoogleDrive.value -> DriveUploader(
                    applicationContext
                )
                CloudProvider.DropBox.value -> DropboxUploader(applicationContext)
                else -> return Result.failure()
            }
        // The uploader must report an account name or the !! throws before any upload starts.
        val account = uploader!!.accountName
        setForegroundAsync(createForegroundInfo(scanFileCount, account!!))
        for ((index, scanFile) in scanFiles.withIndex()) {
            // A retry reruns the worker with the same input, so files before this index are
            // exported and uploaded again.
            if (isStopped) {
                Timber.tag(className).d("Stopped")
                return Result.retry()
            }
            var fileName = scanFile.name + ".pdf"
            if (format != 0) {
                if (format == 1) {
                    fileName = scanFile.name + ".zip"
                }
            }
            Timber.tag(className).d(
                "doWork: Uploading %s",
                fileName
            )
            // Percentage of files finished before this one: with 4 files and index 1, 1 / 4 * 100
            // = 25.
            showProgressNotification(
                scanFileCount, index, fileName, (index * 1.0f / scanFiles.size * 100).toInt(),
                account
            )
            var exportedFilePath = if (format != 0) {
                when (format) {
                    1 -> {
                        zipScanFile(scanFile)
                    }
                    else -> {
                        createPdf(scanFile)
                    }
                }
            } else {
                createPdf(scanFile)
            }
            // Only these three network exceptions become a retry; any other exception from upload
            // propagates out of doWork.
            try {
                uploader?.upload(exportedFilePath)
            } catch (e: SocketException) {
                e.printStackTrace()
                Timber.tag(className).d("SocketException: Stopped -> Retry")
                return Result.retry()
            } catch (e: SSLException) {
                e.printStackTrace()
                Timber.tag(className)
                    .d("SSLException: Stopped -> Retry")
                return Result.retry()
            } catch (e: NetworkIOException) {
                e.printStackTrace()
                Timber.tag(className)
                    .d("NetworkIOException: Stopped -> Retry")
                return Result.retry()
            }
            if (isStopped) {
                Timber.tag(className).d("User Stopped")
                return Result.retry()
            }
            val indexNext = index + 1
            // indexNext never exceeds scanFiles.size, so the modulo leaves it unchanged: with 4
            // files and index 1, 2 % 5 = 2, and 2 / 4 * 100 = 50; the last file gives 4 / 4 * 100
            // = 100.
            val progressTmp = ((indexNext % (scanFiles.size + 1.0f) / scanFiles.size
                    * 100).toInt())
            showProgressNotification(
                scanFileCount,
                index,
                fileName,
                progressTmp,
                account
            )
            // Publishes the same percentage under the "progress" key for observers of this work.
            setProgressAsync(
                workDataOf(
                    "progress" to
                            progressTmp
                )
            )
            Timber.tag(className).d(
                "doWork: Done Upload %s",
                fileName
            )
            // Recorded only after the upload returned without a caught exception and the worker
            // was not stopped.
            recordUpload(uploaderKey, exportedFilePath, fileName)
        }
        Thread.sleep(500)
        // Uses a fresh id, so this summary is a separate notification from the ongoing one.
        showUploadedNotification(scanFileCount, account)
        return Result.success()
    }

    @Throws(IOException::class)
    fun createPdf(scanFile: ScanFile): String {
        val tempDir = File(applicationContext.filesDir, "temp")
        val pdfFile = File(tempDir, scanFile.name + ".pdf")
        ScanFiles.exportPdf(applicationContext, scanFile, scanFile.id?.let {
            pageRepo.getAllPagesOfFile(it)
        }!!, pdfFile)
        return pdfFile.path
    }

    /**
     * Ensure the temp directory inside the app's files directory is created
     *
     * @return true if the directory exists or was created, false if it could not be created
     */
    fun ensureTempDir(): Boolean {
        val tempDir = File(applicationContext.filesDir, "temp")
        // The short-circuit skips mkdir when the folder already exists.
        return tempDir.exists() || tempDir.mkdir()
    }

    /**
     * Not ongoing, so the user can dismiss it; each call takes a new id from NotificationIds.
     */
    fun showUploadedNotification(scanFileCount: Int, uploadServiceAccount: String) {
        val notification: Notification =
            NotificationCompat.Builder(applicationContext, "notification_channel_task")
                .setContentTitle(
                    applicationContext.getString(
                        R.string.format_uploaded_count,
                        scanFileCount
                    )
                )
                .setSubText(uploadServiceAccount)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(serviceIcon)
                .build()
        notificationManager.notify(NotificationIds.nextId(), notification)
    }

    fun showProgressNotification(
        scanFileCount: Int,
        index: Int,
        fileName: String,
        progress: Int,
        uploadServiceAccount: String
    ) {
        // The title gets the zero-based index, and both calls in doWork pass the same index, so
        // the number stays the same before and after each upload.
        val notification: Notification =
            NotificationCompat.Builder(applicationContext, "notification_channel_task")
                .setContentTitle(
                    getApplicationContext().getString(
                        R.string.format_upload_progress,
                        index,
                        scanFileCount
                    )
                )
                .setContentText(fileName)
                .setSubText(uploadServiceAccount)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(serviceIcon)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(
                    100,
                    progress,
                    false
                )
                .build()
        notificationManager.notify(notificationId, notification)
    }

    /** Adds the finished upload to the upload history. */
    private fun recordUpload(uploaderKey: Int, path: String, fileName: String) {
        // Takes the provider item whose id value equals uploaderKey; first throws
        // NoSuchElementException if none matches. The entry stores the exported file's size in
        // bytes, a success state and 100.0.
        val history = UploadHistoryManager.getInstance()
        val service = CloudItemProvider().getItems().first { it.id.value == uploaderKey }
        history.addUploadHistories(
            listOf(UploadHistory(history.nextSlot(), path, service, File(path).length().toDouble(), fileName, UploadState.UploadSuccess, 100.0))
        )
    }

    fun getString(@StringRes resId: Int): String {
        return applicationContext.getString(resId)
    }

    companion object {
        /**
         * Input data keys read by doWork; callers must use the same names when enqueuing the work.
         */
        const val SCANFILE_ID_KEY = "scanfile_id"
        const val FORMAT_KEY = "format"
        const val UPLOAD_SERVICE_KEY = "upload_service"
    }
}

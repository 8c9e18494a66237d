/*
 * Queues a background upload of scan files through WorkManager. enqueueUpload packs the file ids,
 * the format and the service code into the worker's input data under fixed keys. It also requires
 * a connected network, so the job waits until one is available. Each call enqueues a new,
 * independent one-time request.
 */
package app.upload

import android.app.Application
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.base.BaseViewModel
import com.elrelin.camscanner.work.UploadWorker

class UploadViewModel(application: Application) : BaseViewModel(application) {
    fun enqueueUpload(
        scanFileIdList: List<Int>,
        service: Int,
        format: Int
    ) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val workData = Data.Builder()
            .putIntArray("scanfile_id", scanFileIdList.toIntArray())
            .putInt("format", format)
            .putInt("upload_service", service)
            .build()
        val uploadWorker = OneTimeWorkRequest
            .Builder(UploadWorker::class.java)
            .setConstraints(constraints)
            .setInputData(workData)
            .build()
        WorkManager.getInstance(getAppContext()).enqueue(uploadWorker)
    }
}

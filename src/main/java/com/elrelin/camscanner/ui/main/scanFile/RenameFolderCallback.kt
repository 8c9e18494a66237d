/*
 * Handles the integer result of an RxJava Single that renames a folder. Its subscription is added
 * to the fragment's composite disposable. On success it logs the affected row count and reloads
 * the current folder; on error it logs the exception and shows its message.
 */
package com.elrelin.camscanner.ui.main.scanFile

import com.elrelin.camscanner.room.entities.Folder
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import timber.log.Timber

class RenameFolderCallback(private val fragment: ScanFileFragment, private val folder: Folder) :
    SingleObserver<Int> {

    /**
     * Reloads the folder whatever the count is, so a result of 0 rows still refreshes the view.
     */
    fun showRenameResult(rows: Int) {
        Timber.tag(fragment.logTag).d("Rename Folder $folder, $rows row effects")
        fragment.viewModel.reloadCurrentFolder()
    }

    override fun onSubscribe(d: Disposable) {
        fragment.compositeDisposable.add(d)
    }

    override fun onError(e: Throwable) {
        Timber.tag(fragment.logTag).e(e)
        fragment.showError(e.message)
    }

    override fun onSuccess(rows: Int) {
        showRenameResult(rows)
    }
}

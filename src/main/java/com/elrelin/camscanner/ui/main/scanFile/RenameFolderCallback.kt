package com.elrelin.camscanner.ui.main.scanFile

import com.elrelin.camscanner.room.entities.Folder
import dg.n0_2
import ig.c_2
import pm.b_2

class RenameFolderCallback(private val fragment: ScanFileFragment, private val folder: Folder) :
    n0_2<Int> {

    /**
     * Logs the affected row count, then reloads the folder so the new name shows.
     */
    fun showRenameResult(rows: Int) {
        b_2.q(fragment.logTag).a("Rename Folder $folder, $rows row effects")
        fragment.viewModel.reloadCurrentFolder()
    }

    /**
     * Registers d with the fragment's compositeDisposable.
     */
    override fun g(d: c_2) {
        fragment.compositeDisposable.c(d)
    }

    override fun onError(e: Throwable) {
        b_2.q(fragment.logTag).e(e)
        // The message may be null.
        fragment.showError(e.message)
    }

    override fun onSuccess(rows: Int) {
        showRenameResult(rows)
    }
}

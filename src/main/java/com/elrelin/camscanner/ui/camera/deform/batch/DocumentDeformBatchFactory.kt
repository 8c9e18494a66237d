/*
 * Creates a new, empty CompositeDisposable each time this function object is invoked.
 */
package com.elrelin.camscanner.ui.camera.deform.batch

import io.reactivex.disposables.CompositeDisposable

object DocumentDeformBatchFactory : () -> CompositeDisposable {
    override fun invoke() = CompositeDisposable()
}

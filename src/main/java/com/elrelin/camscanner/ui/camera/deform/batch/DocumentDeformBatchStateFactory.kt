/*
 * Creates a new FilterAdapter each time this function object is invoked.
 */
package com.elrelin.camscanner.ui.camera.deform.batch

import app.batch.ui.FilterAdapter

object DocumentDeformBatchStateFactory : () -> FilterAdapter {
    override fun invoke() = FilterAdapter()
}

/*
 * Creates a new FilterAdapter each time this function object is invoked.
 */
package com.elrelin.camscanner.ui.camera.deform

import app.batch.ui.FilterAdapter

object DocumentDeformStateFactory : () -> FilterAdapter {
    override fun invoke() = FilterAdapter()
}

/*
 * Creates a new FilterAdapter each time this function object is invoked.
 */
package com.elrelin.camscanner.ui.camera.card

import app.batch.ui.FilterAdapter

object DocumentDeformCardFactory : () -> FilterAdapter {
    override fun invoke() = FilterAdapter()
}

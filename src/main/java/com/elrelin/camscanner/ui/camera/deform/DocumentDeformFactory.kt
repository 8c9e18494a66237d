package com.elrelin.camscanner.ui.camera.deform

import ig.b_2

/**
 * Every call returns a new b_2, so callers never share an instance.
 */
object DocumentDeformFactory : () -> b_2 {
    override fun invoke() = b_2()
}

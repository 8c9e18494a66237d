package com.elrelin.camscanner.base.ui

import android.os.Bundle
import androidx.annotation.LayoutRes

/**
 * Activity with one view model. onCreate sets the layout and creates the view model before the
 * subclass's own onCreate code runs. Subclasses name the layout with getLayoutId() or
 * getLayoutResId().
 */
abstract class BaseMVVMActivity<VM> : BaseActivity() {

    abstract fun createViewModel(): VM

    @LayoutRes
    open fun getLayoutId(): Int = getLayoutResId()

    @LayoutRes
    open fun getLayoutResId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        createViewModel()
    }
}

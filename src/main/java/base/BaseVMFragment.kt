package base

/** The camera screens' name for the view-model fragment base: the same class as app.base.BaseMVVMFragment. */
typealias BaseVMFragment<VM> = app.base.BaseMVVMFragment<VM>

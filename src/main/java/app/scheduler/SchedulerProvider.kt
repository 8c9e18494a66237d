package app.scheduler

import io.reactivex.Scheduler

/**
 * The schedulers the Rx extensions (app.extensions.RxSchedulerExt) run work on and deliver results on.
 */
interface SchedulerProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}

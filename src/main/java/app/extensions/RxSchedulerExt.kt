/*
 * Rx helpers that subscribe on the provider's io scheduler and deliver results on its ui
 * scheduler, plus a Single operator that mirrors whether a call is in flight into a LiveData flag.
 */
package app.extensions

import androidx.lifecycle.MutableLiveData
import app.scheduler.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The flag turns true on subscribe and false on success or error; disposal fires neither hook, so
 * it stays true. setValue needs the main thread, so both hooks must run there.
 */
fun <T : Any> Single<T>.showLoadingWhile(liveData: MutableLiveData<Boolean>): Single<T> {
    return this
        .doOnSubscribe { liveData.value = true }
        .doOnTerminate { liveData.value = false }
}

fun Completable.applyCompletableSchedulers(scheduler: SchedulerProvider): Completable {
    return subscribeOn(scheduler.io())
        .observeOn(scheduler.ui())
}

fun <T : Any> Flowable<T>.applyFlowableSchedulers(scheduler: SchedulerProvider): Flowable<T> {
    return subscribeOn(scheduler.io())
        .observeOn(scheduler.ui())
}

fun <T : Any> Observable<T>.applyObservableSchedulers(scheduler: SchedulerProvider): Observable<T> {
    return subscribeOn(scheduler.io())
        .observeOn(scheduler.ui())
}

fun <T> Single<T>.applySingleSchedulers(scheduler: SchedulerProvider): Single<T> {
    return subscribeOn(scheduler.io())
        .observeOn(scheduler.ui())
}

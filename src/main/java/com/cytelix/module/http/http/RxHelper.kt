package com.cytelix.module.http.http

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Results arrive on the main thread, so subscribers may touch views directly.
 */
object RxHelper {
    /** Runs the request on the io scheduler and delivers on the main thread. */
    @JvmStatic
    fun <T> rxSchedulerHelper(): Observable.Transformer<T, T> = Observable.Transformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
}

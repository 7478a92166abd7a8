package com.cytelix.piaoquanvideoplus.util

import com.cytelix.module.http.http.CoreResponse
import com.cytelix.module.http.http.ResponseDataWrapper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Runs the request on the io scheduler and delivers on the main thread, unwrapping the envelope
 * (its code was checked when the body was read) into the data and its extra data.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<CoreResponse<T>>.schedulersAndHandleResult(): Observable<ResponseDataWrapper<T>> =
    map { ResponseDataWrapper(it.data as T, it.extData) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

/*
 * Callback types for image loads: a success flag, or a typed result or exception.
 */
package com.cytelix.piaoquanvideoplus.imageloader.listener

fun interface ImageLoadStatusListener {
    fun onLoadFinished(success: Boolean)
}

interface ImageLoadListener<T> {
    fun onLoadSuccess(resource: T)

    fun onLoadFailure(e: Exception?)
}

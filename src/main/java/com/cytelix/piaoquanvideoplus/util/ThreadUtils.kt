package com.cytelix.piaoquanvideoplus.util

import java.util.concurrent.Executors

/** Runs work off the main thread. */
object ThreadUtils {
    /**
     * Cached pool: idle threads are reused, new ones made otherwise, with no queue.
     */
    private val executor = Executors.newCachedThreadPool()

    fun runChildThread(block: () -> Any?) {
        // The block's result is dropped.
        executor.execute { block() }
    }
}

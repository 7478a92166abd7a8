package com.cytelix.module.http.http

/** Work that must wait until the device id (mid) can be read, i.e. until the permission request is over. */
private val waitMidRequests = ArrayList<() -> Unit?>()

fun waitMidIfNecessary(isRequestingPermissions: Boolean, callback: () -> Unit?) {
    if (isRequestingPermissions) {
        synchronized(waitMidRequests) { waitMidRequests.add(callback) }
    } else {
        callback()
    }
}

fun executeWaitMidRequests() {
    // Callbacks are copied and cleared under the lock, then run outside it. A callback that queues
    // more work adds it for the next call.
    val requests = synchronized(waitMidRequests) { ArrayList(waitMidRequests).also { waitMidRequests.clear() } }
    requests.forEach { it() }
}

fun clearWaitMidRequest() = synchronized(waitMidRequests) { waitMidRequests.clear() }

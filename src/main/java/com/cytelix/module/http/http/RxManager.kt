package com.cytelix.module.http.http

import rx.Subscription
import rx.subscriptions.CompositeSubscription

/** Holds a group of requests so that they can be cancelled together. */
class RxManager {
    private val subscriptions = CompositeSubscription()

    fun add(subscription: Subscription?) {
        if (subscription != null) subscriptions.add(subscription)
    }

    /** Cancels the group's requests; the manager stays usable. */
    fun clear() = subscriptions.clear()

    /**
     * Same as clear(). Unlike unsubscribe(), this leaves the composite able to accept later adds.
     */
    fun reset() = clear()
}

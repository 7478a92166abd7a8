package com.cytelix.piaoquanvideoplus.http

/** The old name of the app's request subscriber: the same class as the http module's. */
typealias BaseResponseSubscriber<T> = com.cytelix.module.http.http.BaseResponseSubscriber<T>

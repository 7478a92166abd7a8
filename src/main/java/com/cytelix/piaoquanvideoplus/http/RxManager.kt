package com.cytelix.piaoquanvideoplus.http

/** The old name of the request group: the same class as the http module's. */
typealias RxManager = com.cytelix.module.http.http.RxManager

package com.cytelix.module.http.http

/** For requests whose result nobody reads. */
class EmptyResponseSubscriber<T> : BaseResponseSubscriber<T>()

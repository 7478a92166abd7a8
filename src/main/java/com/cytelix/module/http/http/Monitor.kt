package com.cytelix.module.http.http

/** Marks an endpoint whose fetch time and failures are reported. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Monitor(val value: Boolean)

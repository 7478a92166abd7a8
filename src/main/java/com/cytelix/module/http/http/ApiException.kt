package com.cytelix.module.http.http

/** A response whose code is not success. */
class ApiException(val code: Int, message: String?) : RuntimeException(message)

package com.cytelix.core

import android.content.Context

/** The in-house media library's entry point: it keeps the application context for its tools. */
object CoreLib {
    lateinit var context: Context
        private set

    fun init(context: Context) {
        // The application context is kept, so holding it here cannot keep an activity alive.
        this.context = context.applicationContext
    }
}

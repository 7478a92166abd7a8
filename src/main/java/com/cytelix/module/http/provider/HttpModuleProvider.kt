package com.cytelix.module.http.provider

import android.content.Context
import com.cytelix.module.http.bean.HttpCommonParams

/** What the app hands the http module: its context, its common request values and its error-code handling. */
interface HttpModuleProvider {
    fun getApplicationContext(): Context

    /**
     * Called for each non-success envelope code when validation is on, before the request fails.
     */
    fun onHttpErrorCode(errorCode: Int)

    fun injectHttpCommonParams(): HttpCommonParams
}

package com.cytelix.module.http

import com.cytelix.module.http.bean.ABTestData
import com.cytelix.module.http.provider.HttpModuleProvider

object HttpModuleGlobal {
    /**
     * Set by register(). Reading it before then throws, so register must run before the module
     * uses the provider.
     */
    lateinit var provider: HttpModuleProvider
        private set

    /** AB-test groups sent as abInfoData when a request leaves that field empty. */
    val sAbInfoDataMap: MutableMap<String, ABTestData> = HashMap()

    fun register(provider: HttpModuleProvider) {
        this.provider = provider
    }
}

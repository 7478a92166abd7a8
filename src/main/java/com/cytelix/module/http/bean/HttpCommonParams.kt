/*
 * Immutable carrier for request-wide values such as login uid, token, session ids and version.
 */
package com.cytelix.module.http.bean

data class HttpCommonParams(
    val appType: String,
    val machineCode: String,
    val loginUid: Long,
    val token: String,
    val sessionId: String,
    val subSessionId: String,
    val androidId: String,
    val appChannel: String,
    val versionName: String
)

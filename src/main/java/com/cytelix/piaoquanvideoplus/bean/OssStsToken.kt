package com.cytelix.piaoquanvideoplus.bean

/** Temporary OSS credentials for one object: its bucket and name. */
data class OssStsToken(
    val accessKeyId: String = "",
    val accessKeySecret: String = "",
    val securityToken: String = "",
    val expiration: String = "",
    val endPoint: String = "",
    val bucket: String = "",
    val fileName: String = ""
)

package com.cytelix.piaoquanvideoplus.bean

/** Temporary OSS credentials and where to upload. */
data class OssToken(
    val accessKeyId: String = "",
    val accessKeySecret: String = "",
    val securityToken: String = "",
    val expiration: String = "",
    val endPoint: String = "",
    val bucket: String = ""
)

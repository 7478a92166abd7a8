/*
 * Builds an Alibaba Cloud OSS client from an OssToken. The token's key pair, security token and
 * expiration feed a federation credential provider, and its endpoint sets the service host. The
 * client gets fixed timeouts, a concurrency limit and a retry limit. The constants are integer
 * codes for upload scenes and file types.
 */
package com.cytelix.piaoquanvideoplus.common

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.cytelix.piaoquanvideoplus.bean.OssToken

const val UPLOAD_SCENE_VIDEO = 1      // 上传场景:视频
const val UPLOAD_SCENE_USER = 2       // 上传场景:用户

const val UPLOAD_FILE_TYPE_PIC = 1    // 上传文件类型:图片
const val UPLOAD_FILE_TYPE_VIDEO = 2  // 上传文件类型:视频
const val UPLOAD_FILE_TYPE_VOICE = 3  // 上传文件类型:音频
const val UPLOAD_FILE_TYPE_FILE = 4   // 上传文件类型:文件
const val UPLOAD_FILE_TYPE_GIF = 5    // 上传文件类型:GIF

fun getOssClient(context: Context, ossToken: OssToken): OSSClient {
    val credentialProvider: OSSCredentialProvider = object : OSSFederationCredentialProvider() {
        // Each call wraps the same captured OssToken values, so the credentials change only when
        // getOssClient is called again with a new token.
        override fun getFederationToken(): OSSFederationToken? {
            try {
                return OSSFederationToken(ossToken.accessKeyId, ossToken.accessKeySecret, ossToken.securityToken,
                    ossToken.expiration)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only if building the token throws, after the stack trace is printed.
            return null
        }
    }
    val config = ClientConfiguration()
    config.connectionTimeout = 30 * 1000 // 连接超时
    config.socketTimeout = 30 * 1000 // socket超时
    config.maxConcurrentRequest = 5 // 最大并发请求数
    config.maxErrorRetry = 2 // 失败后最大重试次数
    return OSSClient(context, ossToken.endPoint, credentialProvider, config)
}

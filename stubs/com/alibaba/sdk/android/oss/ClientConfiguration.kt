// Stand-in for Aliyun OSS ClientConfiguration (com.alibaba.sdk.android.oss): timeouts (ms), concurrency and retries of OSSClient.
package com.alibaba.sdk.android.oss

class ClientConfiguration {
    var connectionTimeout = 15_000
    var socketTimeout = 15_000
    var maxConcurrentRequest = 5
    var maxErrorRetry = 2
}

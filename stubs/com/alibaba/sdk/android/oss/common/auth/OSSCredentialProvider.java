// Stand-in for Aliyun OSS OSSCredentialProvider (com.alibaba.sdk.android.oss.common.auth): source of upload credentials.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
    OSSFederationToken getFederationToken();
}

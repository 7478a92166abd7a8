// Stand-in for Aliyun OSS OSSFederationCredentialProvider (com.alibaba.sdk.android.oss.common.auth): app-supplied STS token provider.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    @Override public abstract OSSFederationToken getFederationToken();
}

// Stand-in for Aliyun OSS OSSFederationToken (com.alibaba.sdk.android.oss.common.auth): temporary STS credentials.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    private final String tempAK, tempSK, securityToken, expiration;

    public OSSFederationToken(String tempAK, String tempSK, String securityToken, String expiration) {
        this.tempAK = tempAK;
        this.tempSK = tempSK;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    /**
     * The OSS SDK's class also has getters for tempSK and expiration.
     */
    public String getTempAK() { return tempAK; }
    public String getSecurityToken() { return securityToken; }
}

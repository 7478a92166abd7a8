// Stand-in for Aliyun phone-number auth ResultCode (com.mobile.auth.gatewayauth): result codes carried in TokenRet.
package com.mobile.auth.gatewayauth;

/**
 * Only five of the SDK's result codes.
 */
public class ResultCode {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    public static final String CODE_ERROR_ENV_CHECK_FAIL = "600024";
    public static final String CODE_ERROR_USER_CANCEL = "700000";
    public static final String CODE_ERROR_USER_SWITCH = "700001";
}

// Stand-in for Aliyun OSS ServiceException (com.alibaba.sdk.android.oss): the server answered with a non-2xx status.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;
    private final String rawMessage;

    public ServiceException(int statusCode, String rawMessage) {
        super("HTTP " + statusCode + ": " + rawMessage);
        this.statusCode = statusCode;
        this.rawMessage = rawMessage;
    }

    public int getStatusCode() { return statusCode; }
    public String getRawMessage() { return rawMessage; }
}

// Stand-in for Aliyun OSS ClientException (com.alibaba.sdk.android.oss): a request failed on the client side (I/O, missing file or credentials).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) { super(message); }
    public ClientException(String message, Throwable cause) { super(message, cause); }
}

// Stand-in for the cloud object store SDK's ClientException (com.alibaba.sdk.android.oss): no
// answer, a network or file error.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for the cloud object store SDK's ServiceException (com.alibaba.sdk.android.oss): the
// server answered with an error.
package com.alibaba.sdk.android.oss;

/**
 * OSSClient passes the HTTP status as text in errorCode; the SDK's getStatusCode is absent.
 */
public class ServiceException extends Exception {
    private final String errorCode;
    private final String requestId;
    private final String hostId;
    private final String rawMessage;

    public ServiceException(String errorCode, String requestId, String hostId, String rawMessage) {
        super("[StatusCode]: " + errorCode + " [RawMessage]: " + rawMessage);
        this.errorCode = errorCode;
        this.requestId = requestId;
        this.hostId = hostId;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}

// Stand-in for the cloud object store SDK's ServiceException (the server answered with an error),
// under the shrunk name the app was built with (com.a.a.a.a.e_2; see deps.md sec. 7).
package com.a.a.a.a;

public class e_2 extends Exception {
    private final String errorCode;
    private final String requestId;
    private final String hostId;
    private final String rawMessage;

    public e_2(String errorCode, String requestId, String hostId, String rawMessage) {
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

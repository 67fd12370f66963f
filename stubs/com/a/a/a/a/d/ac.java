// Stand-in for the cloud object store SDK's PutObjectResult, under the shrunk name the app was
// built with (com.a.a.a.a.d.ac; see deps.md sec. 7).
package com.a.a.a.a.d;

public class ac {
    private final String eTag;
    private final String requestId;
    private final String callbackReturnBody;

    public ac(String eTag, String requestId, String callbackReturnBody) {
        this.eTag = eTag;
        this.requestId = requestId;
        this.callbackReturnBody = callbackReturnBody;
    }

    /** The ETag. */
    public String a() {
        return eTag;
    }

    /** The request id. */
    public String o() {
        return requestId;
    }

    /** What the upload callback answered. */
    public String b() {
        return callbackReturnBody;
    }
}

// Stand-in for the cloud object store SDK's PutObjectResult
// (com.alibaba.sdk.android.oss.model.PutObjectResult).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final String eTag;
    private final String requestId;
    private final String callbackReturnBody;

    public PutObjectResult(String eTag, String requestId, String callbackReturnBody) {
        this.eTag = eTag;
        this.requestId = requestId;
        this.callbackReturnBody = callbackReturnBody;
    }

    /** The ETag. */
    public String getETag() {
        return eTag;
    }

    /** The request id. */
    public String getRequestId() {
        return requestId;
    }

    /** What the upload callback answered. */
    public String getServerCallbackReturnBody() {
        return callbackReturnBody;
    }
}

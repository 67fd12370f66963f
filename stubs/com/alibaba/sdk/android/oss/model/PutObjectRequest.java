// Stand-in for the cloud object store SDK's PutObjectRequest
// (com.alibaba.sdk.android.oss.model.PutObjectRequest): a file to put under a bucket and key, with
// the store's upload callback settings (sent on to the server as they are).
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

import java.util.Map;

public class PutObjectRequest {
    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private Map<String, String> callbackParam;
    private Map<String, String> callbackVars;
    private OSSProgressCallback<PutObjectRequest> progressCallback;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    /** Sets the callback parameters (callbackUrl, callbackBody, callbackBodyType). */
    public void setCallbackParam(Map<String, String> callbackParam) {
        this.callbackParam = callbackParam;
    }

    /** Sets the callback variables (x:name to value). */
    public void setCallbackVars(Map<String, String> callbackVars) {
        this.callbackVars = callbackVars;
    }

    /** Sets the progress callback. */
    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }

    /** The object key. */
    public String getObjectKey() {
        return objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public Map<String, String> getCallbackParam() {
        return callbackParam;
    }

    public Map<String, String> getCallbackVars() {
        return callbackVars;
    }

    public OSSProgressCallback<PutObjectRequest> getProgressCallback() {
        return progressCallback;
    }
}

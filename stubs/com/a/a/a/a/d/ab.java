// Stand-in for the cloud object store SDK's PutObjectRequest, under the shrunk name the app was
// built with (com.a.a.a.a.d.ab; see deps.md sec. 7): a file to put under a bucket and key, with
// the store's upload callback settings (sent on to the server as they are).
package com.a.a.a.a.d;

import com.a.a.a.a.a.b_2;

import java.util.Map;

public class ab {
    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private Map<String, String> callbackParam;
    private Map<String, String> callbackVars;
    private b_2<ab> progressCallback;

    public ab(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    /** Sets the callback parameters (callbackUrl, callbackBody, callbackBodyType). */
    public void a(Map<String, String> callbackParam) {
        this.callbackParam = callbackParam;
    }

    /** Sets the callback variables (x:name to value). */
    public void b(Map<String, String> callbackVars) {
        this.callbackVars = callbackVars;
    }

    /** Sets the progress callback. */
    public void a(b_2<ab> progressCallback) {
        this.progressCallback = progressCallback;
    }

    /** The object key. */
    public String b() {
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

    public b_2<ab> getProgressCallback() {
        return progressCallback;
    }
}

// Stand-in for the cloud object store SDK's client interface (com.alibaba.sdk.android.oss.OSS).
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface OSS {
    /** Puts the object in the background; the callback gets the result on that thread. */
    void asyncPutObject(PutObjectRequest request, com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback);
}

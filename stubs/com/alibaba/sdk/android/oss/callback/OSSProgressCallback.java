// Stand-in for the cloud object store SDK's OSSProgressCallback
// (com.alibaba.sdk.android.oss.callback.OSSProgressCallback).
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<Request> {
    /** Bytes sent so far, of the total. */
    void onProgress(Request request, long currentSize, long totalSize);
}

// Stand-in for the cloud object store SDK's OSSCompletedCallback
// (com.alibaba.sdk.android.oss.callback.OSSCompletedCallback).
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface OSSCompletedCallback<Request, Result> {
    /** Success. */
    void onSuccess(Request request, Result result);

    /** Failure: one of the two exceptions is set. */
    void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}

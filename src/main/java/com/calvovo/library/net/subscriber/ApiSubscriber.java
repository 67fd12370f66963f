package com.calvovo.library.net.subscriber;

import com.calvovo.library.net.error.NetErrors;

/**
 * Subscriber of a request: whatever the request fails with reaches onError(ApiException) as a
 * code and a message that can be shown.
 */
public abstract class ApiSubscriber<T> extends rx.Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onError(NetErrors.handle(e));
    }

    public abstract void onError(NetErrors.ApiException e);
}

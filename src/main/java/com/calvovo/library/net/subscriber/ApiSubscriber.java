package com.calvovo.library.net.subscriber;

import com.calvovo.library.net.error.NetErrors;

import rx.Subscriber;

/**
 * Subscriber of a request: whatever the request fails with reaches onError(ApiException) as a
 * code and a message that can be shown.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onError(NetErrors.handle(e));
    }

    public abstract void onError(NetErrors.ApiException e);
}

/*
 * Checks that ApiSubscriber turns each failure into a NetErrors.ApiException before it calls
 * onError. errorOf subscribes to Observable.error, which emits at once on subscribe, so the
 * captured exception is there when errorOf returns.
 */
package com.calvovo.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class ApiSubscriberTest {

    private static NetErrors.ApiException errorOf(Throwable failure) {
        // A one-element array lets the anonymous subscriber hand the exception back to errorOf.
        final NetErrors.ApiException[] seen = new NetErrors.ApiException[1];
        Observable.error(failure).subscribe(new ApiSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                seen[0] = e;
            }
        });
        return seen[0];
    }

    @Test
    public void failuresReachOnErrorAsApiExceptions() {
        assertEquals(NetErrors.TIMEOUT_ERROR, errorOf(new SocketTimeoutException()).getCode());
        assertEquals(NetErrors.NETWORK_ERROR, errorOf(new ConnectException()).getCode());
        assertEquals(NetErrors.UNKNOWN, errorOf(new IllegalStateException()).getCode());
        // An ApiException that is already built passes through as the same instance and keeps its
        // message.
        NetErrors.ApiException own = new NetErrors.ApiException(7, "请检查网络连接是否正常...");
        assertSame(own, errorOf(own));
        assertEquals("请检查网络连接是否正常...", errorOf(own).getMessage());
    }
}

/*
 * Retrofit adapter factory for service methods declared to return ApiObservable<T>. get returns
 * null for every other return type, so Retrofit tries its next factory. Otherwise it builds an
 * adapter whose response type is T. adapt wraps the Call in an Observable that runs the request
 * synchronously on the subscribing thread each time it is subscribed to.
 */
package com.calvovo.library.net.adapter;

import com.calvovo.library.net.ApiObservable;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.Subscriber;

/**
 * Lets a Retrofit service method return ApiObservable&lt;T&gt;: the call runs when the observable is
 * subscribed to, and emits the body, or fails with HttpException for a non-2xx answer.
 */
public class CallAdapterFactory extends CallAdapter.Factory {

    public static CallAdapterFactory create() {
        return new CallAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // A raw ApiObservable with no type argument is declined too, since no body type could be
        // read from it.
        if (getRawType(returnType) != ApiObservable.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // Upper bound of the first type argument: for ApiObservable<? extends User> this gives
        // User, the type the converter parses the body into.
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<ApiObservable<?>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public <R> ApiObservable<?> adapt(final Call<R> call) {
                return new ApiObservable<>(Observable.create(new Observable.OnSubscribe<R>() {
                    @Override
                    public void call(Subscriber<? super R> subscriber) {
                        try {
                            // Each subscription clones the call, because a Call can run only once;
                            // subscribing twice sends two requests.
                            Response<R> response = call.clone().execute();
                            if (!response.isSuccessful()) {
                                // A 404, for example, throws here and reaches onError below as an
                                // HttpException, which NetErrors turns into code 1003.
                                throw new HttpException(response);
                            }
                            // A subscriber that unsubscribed while the request was running gets
                            // nothing; the body is dropped.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(response.body());
                                subscriber.onCompleted();
                            }
                        } catch (Throwable t) {
                            // IO errors, conversion errors and HTTP errors all arrive here.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(t);
                            }
                        }
                    }
                }));
            }
        };
    }
}

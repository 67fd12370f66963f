package com.calvovo.library.net;

import com.calvovo.library.base.BaseApplication;
import com.calvovo.library.net.subscriber.ApiSubscriber;

import rx.c.o;
import rx.k_2;

/**
 * Observable wrapper for API.
 *
 * @param <T> target type
 */
public class ApiObservable<T> {
    private rx.d_2<T> observable;

    public ApiObservable(rx.d_2<T> observable) {
        this.observable = observable.a(threadTransformer());
    }

    public rx.d_2<T> getObservable() {
        return observable;
    }

    public final SubscriptionHolder subscribe(ApiSubscriber<? super T> apiSubscriber) {
        return new SubscriptionHolder(observable.b(apiSubscriber));
    }

    public final k_2 subscribe(ApiSubscriber<? super T> apiSubscriber, rx.k.b_2 compositeSubscription) {
        k_2 subscription = observable.b(apiSubscriber);
        compositeSubscription.a(subscription);
        return subscription;
    }

    public <R> ApiObservable<R> flatMap(final Mapper<T, R> mapper) {
        rx.d_2<R> result = observable
                .d(BaseApplication.getScheduler())
                .a(rx.a.b.a_2.a())
                .n(new o<T, rx.d_2<R>>() {
                    @Override
                    public rx.d_2<R> a(T item) {
                        ApiObservable<R> apiObservable = mapper.map(item);

                        if (apiObservable == null) {
                            return null;
                        }

                        return apiObservable.getObservable();
                    }
                })
                .a(rx.a.b.a_2.a());


        return new  ApiObservable<>(result);
    }


    /**
     * Thread transformer.
     */
    rx.d_2.d threadTransformer() {
        return new rx.d_2.d() {
            @Override
            public Object a(Object o) {
                return ((rx.d_2) o)
                        .d(BaseApplication.getScheduler())
                        .g(BaseApplication.getScheduler())
                        .a(rx.a.b.a_2.a());
            }
        };
    }

    public interface Mapper<T, R> {
        ApiObservable<R> map(T t);
    }

}

/*
 * Wraps an Rx Observable so work is subscribed and unsubscribed on the application's scheduler,
 * with results observed on the Android main thread. A subscription can come back in a
 * SubscriptionHolder or be added straight to a CompositeSubscription for bulk cancelling. flatMap
 * chains a follow-up call built by a Mapper and wraps the result again.
 */
package com.calvovo.library.net;

import com.calvovo.library.base.BaseApplication;
import com.calvovo.library.net.subscriber.ApiSubscriber;

import rx.functions.Func1;
import rx.Subscription;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Observable wrapper for API.
 *
 * @param <T> target type
 */
public class ApiObservable<T> {
    private Observable<T> observable;

    public ApiObservable(Observable<T> observable) {
        // Every instance applies the thread switch at construction, including those built by
        // flatMap. getObservable therefore already includes it.
        this.observable = observable.compose(threadTransformer());
    }

    public Observable<T> getObservable() {
        return observable;
    }

    public final SubscriptionHolder subscribe(ApiSubscriber<? super T> apiSubscriber) {
        return new SubscriptionHolder(observable.subscribe(apiSubscriber));
    }

    public final Subscription subscribe(ApiSubscriber<? super T> apiSubscriber, CompositeSubscription compositeSubscription) {
        Subscription subscription = observable.subscribe(apiSubscriber);
        // Adding to the caller's container lets the call be cancelled together with others, for
        // example when a presenter clears its container.
        compositeSubscription.add(subscription);
        return subscription;
    }

    public <R> ApiObservable<R> flatMap(final Mapper<T, R> mapper) {
        Observable<R> result = observable
                .subscribeOn(BaseApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<T, Observable<R>>() {
                    @Override
                    public Observable<R> call(T item) {
                        // The mapper turns each upstream item into the next request. The returned
                        // wrapper's observable already carries its own thread switch.
                        ApiObservable<R> apiObservable = mapper.map(item);

                        if (apiObservable == null) {
                            return null;
                        }

                        return apiObservable.getObservable();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());


        return new  ApiObservable<>(result);
    }


    /**
     * Thread transformer.
     */
    Observable.Transformer threadTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object o) {
                return ((Observable) o)
                        .subscribeOn(BaseApplication.getScheduler())
                        .unsubscribeOn(BaseApplication.getScheduler())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public interface Mapper<T, R> {
        ApiObservable<R> map(T t);
    }

}

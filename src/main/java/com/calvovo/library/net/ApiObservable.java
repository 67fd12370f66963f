package com.calvovo.library.net;

import com.calvovo.library.base.BaseApplication;
import com.calvovo.library.net.subscriber.ApiSubscriber;

import rx.functions.Func1;
import rx.Subscription;

/**
 * Observable wrapper for API.
 *
 * @param <T> target type
 */
public class ApiObservable<T> {
    private rx.Observable<T> observable;

    public ApiObservable(rx.Observable<T> observable) {
        this.observable = observable.compose(threadTransformer());
    }

    public rx.Observable<T> getObservable() {
        return observable;
    }

    public final SubscriptionHolder subscribe(ApiSubscriber<? super T> apiSubscriber) {
        return new SubscriptionHolder(observable.subscribe(apiSubscriber));
    }

    public final Subscription subscribe(ApiSubscriber<? super T> apiSubscriber, rx.subscriptions.CompositeSubscription compositeSubscription) {
        Subscription subscription = observable.subscribe(apiSubscriber);
        compositeSubscription.add(subscription);
        return subscription;
    }

    public <R> ApiObservable<R> flatMap(final Mapper<T, R> mapper) {
        rx.Observable<R> result = observable
                .subscribeOn(BaseApplication.getScheduler())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Func1<T, rx.Observable<R>>() {
                    @Override
                    public rx.Observable<R> call(T item) {
                        ApiObservable<R> apiObservable = mapper.map(item);

                        if (apiObservable == null) {
                            return null;
                        }

                        return apiObservable.getObservable();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());


        return new  ApiObservable<>(result);
    }


    /**
     * Thread transformer.
     */
    rx.Observable.Transformer threadTransformer() {
        return new rx.Observable.Transformer() {
            @Override
            public Object call(Object o) {
                return ((rx.Observable) o)
                        .subscribeOn(BaseApplication.getScheduler())
                        .unsubscribeOn(BaseApplication.getScheduler())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    public interface Mapper<T, R> {
        ApiObservable<R> map(T t);
    }

}

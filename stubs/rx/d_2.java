// Stand-in for RxJava 1's Observable under its shrunk name rx.d_2 (rxjava 1.1.6 member order): it is
// an rx.Observable, so it goes to the real library unchanged; each operator hands on to the real one
// and gives its result back under this name (wrap()).
package rx;

import rx.functions.Action1;
import rx.functions.Func1;

public class d_2<T> extends Observable<T> {

    protected d_2(Observable.OnSubscribe<T> f) {
        super(f);
    }

    public static <T> d_2<T> wrap(final Observable<T> o) {
        if (o instanceof d_2) {
            return (d_2<T>) o;
        }
        return new d_2<T>(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                o.unsafeSubscribe(subscriber);
            }
        });
    }

    /** create(OnSubscribe) */
    public static <T> d_2<T> a(Observable.OnSubscribe<T> f) {
        return wrap(Observable.create(f));
    }

    /** from(Iterable) */
    public static <T> d_2<T> c(Iterable<? extends T> iterable) {
        return wrap(Observable.<T>from(iterable));
    }

    /** empty() */
    public static <T> d_2<T> c() {
        return wrap(Observable.<T>empty());
    }

    /** mergeDelayError(Iterable) */
    public static <T> d_2<T> e(Iterable<? extends Observable<? extends T>> sequences) {
        return wrap(Observable.<T>mergeDelayError(sequences));
    }

    /** observeOn */
    public final d_2<T> a(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** subscribeOn */
    public final d_2<T> d(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** unsubscribeOn */
    public final d_2<T> g(Scheduler scheduler) {
        return wrap(unsubscribeOn(scheduler));
    }

    /** compose */
    public <R> d_2<R> a(d<T, R> transformer) {
        return transformer.a(this);
    }

    /** subscribe(Subscriber) */
    public final k_2 b(Subscriber<? super T> subscriber) {
        return k_2.of(subscribe(subscriber));
    }

    /** subscribe(Action1, Action1): onNext and onError */
    public final k_2 b(Action1<? super T> onNext, Action1<Throwable> onError) {
        return k_2.of(subscribe(onNext, onError));
    }

    /** subscribe(Action1) */
    public final k_2 g(Action1<? super T> onNext) {
        return k_2.of(subscribe(onNext));
    }

    /** subscribe() */
    public final k_2 C() {
        return k_2.of(subscribe());
    }

    /** onBackpressureBuffer() */
    public final d_2<T> r() {
        return wrap(onBackpressureBuffer());
    }

    /** concatMap */
    public final <R> d_2<R> c(Func1<? super T, ? extends Observable<? extends R>> func) {
        return wrap(concatMap(func));
    }

    /** flatMap */
    public final <R> d_2<R> n(Func1<? super T, ? extends Observable<? extends R>> func) {
        return wrap(flatMap(func));
    }

    /** filter */
    public final d_2<T> l(Func1<? super T, Boolean> predicate) {
        return wrap(filter(predicate));
    }

    /** map */
    public final <R> d_2<R> r(Func1<? super T, ? extends R> func) {
        return wrap(map(func));
    }

    /** Observable.OnSubscribe under its shrunk name (call is a(j_2)). */
    public interface a_2<T> extends Observable.OnSubscribe<T> {
        void a(j_2<? super T> subscriber);

        @Override
        default void call(Subscriber<? super T> subscriber) {
            a(j_2.wrap(subscriber));
        }
    }

    /** Observable.Transformer under its shrunk name (call is a(Object)). */
    public interface d<T, R> extends rx.c.o<d_2<T>, d_2<R>> {
    }
}

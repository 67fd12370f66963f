// Stand-in for RxJava 1's Subscriber under its shrunk name rx.j_2: it is an rx.Subscriber, so it
// goes to the real library unchanged; wrap() hands a real Subscriber on under this name.
package rx;

public abstract class j_2<T> extends Subscriber<T> implements k_2 {

    protected j_2() {
        super();
    }

    protected j_2(Subscriber<?> subscriber) {
        super(subscriber);
    }

    public static <T> j_2<T> wrap(final Subscriber<T> s) {
        if (s instanceof j_2) {
            return (j_2<T>) s;
        }
        return new j_2<T>(s) {
            @Override
            public void onNext(T t) {
                s.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                s.onError(e);
            }

            @Override
            public void onCompleted() {
                s.onCompleted();
            }
        };
    }
}

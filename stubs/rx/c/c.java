// Stand-in for RxJava 1's Action1 under its shrunk name rx.c.c (call is a(T)): it is an
// rx.functions.Action1 whose call hands on to a().
package rx.c;

import rx.functions.Action1;

public interface c<T> extends Action1<T> {
    void a(T t);

    @Override
    default void call(T t) {
        a(t);
    }
}

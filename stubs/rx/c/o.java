// Stand-in for RxJava 1's Func1 under its shrunk name rx.c.o (call is a(T)): it is an
// rx.functions.Func1 whose call hands on to a().
package rx.c;

import rx.functions.Func1;

public interface o<T, R> extends Func1<T, R> {
    R a(T t);

    @Override
    default R call(T t) {
        return a(t);
    }
}

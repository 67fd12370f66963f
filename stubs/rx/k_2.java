// Stand-in for RxJava 1's Subscription under its shrunk name rx.k_2: it is an rx.Subscription;
// of() hands a real one on under this name.
package rx;

public interface k_2 extends Subscription {

    static k_2 of(final Subscription s) {
        if (s instanceof k_2) {
            return (k_2) s;
        }
        return new k_2() {
            @Override
            public void unsubscribe() {
                s.unsubscribe();
            }

            @Override
            public boolean isUnsubscribed() {
                return s.isUnsubscribed();
            }
        };
    }
}

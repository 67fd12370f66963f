// Stand-in for RxJava 1's CompositeSubscription under its shrunk name rx.k.b_2: holds a real
// rx.subscriptions.CompositeSubscription.
package rx.k;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public final class b_2 {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** clear() */
    public void a() {
        subscriptions.clear();
    }

    /** add() */
    public void a(Subscription s) {
        subscriptions.add(s);
    }

    /** remove() */
    public void b(Subscription s) {
        subscriptions.remove(s);
    }
}

/*
 * Keeps one Rx Subscription so callers can cancel it, check it, or hand it to a
 * CompositeSubscription later.
 */
package com.calvovo.library.net;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Subscription holder.
 */

public class SubscriptionHolder {

    private Subscription subscription;

    public SubscriptionHolder(Subscription subscription) {
        this.subscription = subscription;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void unsubscribe() {
        // Unlike addTo, this does not check for a null subscription.
        subscription.unsubscribe();
    }

    public boolean isUnsubscribed() {
        return subscription.isUnsubscribed();
    }

    public void addTo(CompositeSubscription compositeSubscription) {
        // A null subscription is skipped, leaving the container unchanged.
        if (subscription != null)
            compositeSubscription.add(subscription);
    }
}

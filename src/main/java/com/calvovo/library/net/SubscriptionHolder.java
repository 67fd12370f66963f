package com.calvovo.library.net;

import rx.k_2;

/**
 * Subscription holder.
 */

public class SubscriptionHolder {

    private k_2 subscription;

    public SubscriptionHolder(k_2 subscription) {
        this.subscription = subscription;
    }

    public k_2 getSubscription() {
        return subscription;
    }

    public void setSubscription(k_2 subscription) {
        this.subscription = subscription;
    }

    public void unsubscribe() {
        subscription.unsubscribe();
    }

    public boolean isUnsubscribed() {
        return subscription.isUnsubscribed();
    }

    public void addTo(rx.k.b_2 compositeSubscription) {
        if (subscription != null)
            compositeSubscription.a(subscription);
    }
}

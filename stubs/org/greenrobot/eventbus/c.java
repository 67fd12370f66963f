// Stand-in for EventBus 3 under its shrunk name org.greenrobot.eventbus.c: the default bus, handed
// on to the real org.greenrobot.eventbus.EventBus.getDefault(), so both names post to one bus.
package org.greenrobot.eventbus;

public final class c {
    private static final c DEFAULT = new c();

    private c() {
    }

    /** getDefault() */
    public static c a() {
        return DEFAULT;
    }

    /** post(event) */
    public void d(Object event) {
        EventBus.getDefault().post(event);
    }
}

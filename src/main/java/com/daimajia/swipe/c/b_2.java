package com.daimajia.swipe.c;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

/**
 * Callers choose between the overloads of a and b by argument type, so keep their signatures
 * distinct.
 */
public interface b_2 extends com.daimajia.swipe.interfaces.SwipeItemMangerInterface {

    public void a();

    public void a(SwipeLayout p0);

    public void a(com.daimajia.swipe.d.a_2.a_3 p0);

    public List<Integer> b();

    public void b(int p0);

    public void b(SwipeLayout p0);

    public void b_(int p0);

    public List<SwipeLayout> c();

    public boolean c(int p0);

    public com.daimajia.swipe.d.a_2.a_3 d();

    // The library's own names (its item manager accepts only an adapter of its interface),
    // handed on to the shrunk ones above.
    default void openItem(int position) {
        b_(position);
    }

    default void closeItem(int position) {
        b(position);
    }

    default void closeAllExcept(SwipeLayout layout) {
        a(layout);
    }

    default void closeAllItems() {
        a();
    }

    default List<Integer> getOpenItems() {
        return b();
    }

    default List<SwipeLayout> getOpenLayouts() {
        return c();
    }

    default void removeShownLayouts(SwipeLayout layout) {
        b(layout);
    }

    default boolean isOpen(int position) {
        return c(position);
    }

    default com.daimajia.swipe.util.Attributes.Mode getMode() {
        return com.daimajia.swipe.util.Attributes.Mode.valueOf(d().name());
    }

    default void setMode(com.daimajia.swipe.util.Attributes.Mode mode) {
        a(com.daimajia.swipe.d.a_2.a_3.valueOf(mode.name()));
    }
}

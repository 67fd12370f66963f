// Stand-in for the shrunk name of AndroidSwipeLayout's
// com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl (served library
// com.daimajia.swipelayout:library:1.2.0), with the shrunk names of its
// SwipeItemMangerInterface methods handed on to the real ones.
package com.daimajia.swipe.b;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

public class c extends SwipeItemRecyclerMangerImpl {
    public c(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    /** closeAllItems */
    public void a() {
        closeAllItems();
    }

    /** closeAllExcept */
    public void a(SwipeLayout layout) {
        closeAllExcept(layout);
    }

    /** setMode */
    public void a(com.daimajia.swipe.d.a_2.a_3 mode) {
        setMode(Attributes.Mode.valueOf(mode.name()));
    }

    /** getOpenItems */
    public List<Integer> b() {
        return getOpenItems();
    }

    /** closeItem */
    public void b(int position) {
        closeItem(position);
    }

    /** removeShownLayouts */
    public void b(SwipeLayout layout) {
        removeShownLayouts(layout);
    }

    /** openItem */
    public void b_(int position) {
        openItem(position);
    }

    /** getOpenLayouts */
    public List<SwipeLayout> c() {
        return getOpenLayouts();
    }

    /** isOpen */
    public boolean c(int position) {
        return isOpen(position);
    }

    /** getMode */
    public com.daimajia.swipe.d.a_2.a_3 d() {
        return com.daimajia.swipe.d.a_2.a_3.valueOf(getMode().name());
    }
}

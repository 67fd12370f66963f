package com.daimajia.swipe.c;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

/**
 * Callers choose between the overloads of a and b by argument type, so keep their signatures
 * distinct.
 */
public interface b_2 {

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
}

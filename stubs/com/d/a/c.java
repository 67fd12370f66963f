// Stand-in for NineOldAndroids' AnimatorListenerAdapter under its shrunk name com.d.a.c: like the
// real adapter, each callback does nothing until a subclass overrides it.
package com.d.a;

public abstract class c implements a_2.a_3 {
    @Override
    public void a(a_2 animation) {
    }

    @Override
    public void b(a_2 animation) {
    }

    @Override
    public void c(a_2 animation) {
    }

    @Override
    public void d(a_2 animation) {
    }
}

// Stand-in for the shrunk name of AndroidSwipeLayout's com.daimajia.swipe.util.Attributes
// (served library com.daimajia.swipelayout:library:1.2.0); its Mode enum is nested as a_3.
package com.daimajia.swipe.d;

public class a_2 {
    public enum a_3 {
        Single, Multiple
    }
}

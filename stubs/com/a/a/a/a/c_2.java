// Stand-in for the cloud object store SDK's client interface (OSS), under the shrunk name the app
// was built with (com.a.a.a.a.c_2; see deps.md sec. 7).
package com.a.a.a.a;

import com.a.a.a.a.d.ab;
import com.a.a.a.a.d.ac;

public interface c_2 {
    /** Puts the object in the background; the callback gets the result on that thread. */
    void a(ab request, com.a.a.a.a.a.a_2<ab, ac> callback);
}

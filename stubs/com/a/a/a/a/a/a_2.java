// Stand-in for the cloud object store SDK's OSSCompletedCallback, under the shrunk name the app
// was built with (com.a.a.a.a.a.a_2; see deps.md sec. 7).
package com.a.a.a.a.a;

import com.a.a.a.a.b_2;
import com.a.a.a.a.e_2;

public interface a_2<Request, Result> {
    /** Success. */
    void a(Request request, Result result);

    /** Failure: one of the two exceptions is set. */
    void a(Request request, b_2 clientException, e_2 serviceException);
}

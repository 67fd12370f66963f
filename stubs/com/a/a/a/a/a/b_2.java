// Stand-in for the cloud object store SDK's OSSProgressCallback, under the shrunk name the app was
// built with (com.a.a.a.a.a.b_2; see deps.md sec. 7).
package com.a.a.a.a.a;

public interface b_2<Request> {
    /** Bytes sent so far, of the total. */
    void a(Request request, long currentSize, long totalSize);
}

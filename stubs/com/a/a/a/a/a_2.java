// Stand-in for the cloud object store SDK's ClientConfiguration, under the shrunk name the app was
// built with (com.a.a.a.a.a_2; see deps.md sec. 7). The store is not reached from here: the
// stand-in client (d_2) puts objects to the app's replacement server.
package com.a.a.a.a;

public class a_2 {
    int connectionTimeout = 15 * 1000;
    int socketTimeout = 15 * 1000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;

    /** Connection timeout, ms. */
    public void c(int timeout) {
        connectionTimeout = timeout;
    }

    /** Socket (read) timeout, ms. */
    public void b(int timeout) {
        socketTimeout = timeout;
    }

    /** Most uploads at once. */
    public void a(int max) {
        maxConcurrentRequest = max;
    }

    /** Retries after an I/O failure. */
    public void d(int max) {
        maxErrorRetry = max;
    }
}

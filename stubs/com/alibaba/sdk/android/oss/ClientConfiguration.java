// Stand-in for the cloud object store SDK's ClientConfiguration
// (com.alibaba.sdk.android.oss.ClientConfiguration). The store is not reached from here: the
// stand-in OSSClient puts objects to the app's replacement server.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    int connectionTimeout = 15 * 1000;
    int socketTimeout = 15 * 1000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;

    /** Connection timeout, ms. */
    public void setConnectionTimeout(int timeout) {
        connectionTimeout = timeout;
    }

    /** Socket (read) timeout, ms. */
    public void setSocketTimeout(int timeout) {
        socketTimeout = timeout;
    }

    /** Most uploads at once. */
    public void setMaxConcurrentRequest(int max) {
        maxConcurrentRequest = max;
    }

    /** Retries after an I/O failure. */
    public void setMaxErrorRetry(int max) {
        maxErrorRetry = max;
    }
}

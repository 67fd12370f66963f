/*
 * Wraps an InputStream and reports the running byte count to an OSS progress callback about every
 * one percent of the expected total, and at the exact total.
 */
package com.calvovo.smarttool.upload;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

    private InputStream source;
    private com.alibaba.sdk.android.oss.callback.OSSProgressCallback listener;
    private long total;
    private long bytesRead = 0;
    private long notifyStep = 1;

    public ProgressInputStream(InputStream source, com.alibaba.sdk.android.oss.callback.OSSProgressCallback listener, long total) {
        this.source = source;
        this.listener = listener;
        this.total = total;
        // The step is total / 100 when the total exceeds 100, e.g. 1000 bytes gives a step of 10.
        // Otherwise it stays 1, so every byte is reported.
        if (total > 100) {
            // 设置为百分之一
            this.notifyStep = total / 100;
        }
    }

    /**
     * Only the single-byte read is overridden, so each byte read through it counts once.
     */
    @Override
    public int read() throws IOException {
        int i = source.read();
        bytesRead++;
        if (bytesRead % notifyStep == 0 || bytesRead == total) {
            // 回调进度
            listener.onProgress(null, bytesRead, total);
        }
        return i;
    }

}

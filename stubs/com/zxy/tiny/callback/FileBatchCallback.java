// Stand-in for Tiny image compression (com.zxy.tiny.callback.FileBatchCallback), not served by any
// registry: told on the main thread whether the batch worked and where the compressed files are.
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    void callback(boolean isSuccess, String[] outfiles);
}

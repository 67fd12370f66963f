// Stand-in for Tiny image compression: callback.FileBatchCallback under its shrunk name b.f (not
// served by any registry): told on the main thread whether the batch worked and where the
// compressed files are.
package com.zxy.a.b;

public interface f {
    void a(boolean isSuccess, String[] outfiles);
}

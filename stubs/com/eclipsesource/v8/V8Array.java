// Stand-in for J2V8's V8Array (see V8): the arguments of a function call, handed on to Rhino.
package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;

public class V8Array {
    final List<Object> values = new ArrayList<>();

    public V8Array(V8 runtime) {
    }

    public V8Array push(String value) {
        values.add(value);
        return this;
    }

    public void release() {
        values.clear();
    }
}

// Stand-in for the cloud object store SDK's ClientException (no answer: network or file error),
// under the shrunk name the app was built with (com.a.a.a.a.b_2; see deps.md sec. 7).
package com.a.a.a.a;

public class b_2 extends Exception {
    public b_2(String message, Throwable cause) {
        super(message, cause);
    }
}

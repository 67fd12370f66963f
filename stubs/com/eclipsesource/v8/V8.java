// Stand-in for J2V8's V8 runtime (its served jars need native V8 code that this JVM host cannot
// load on every machine): it hands the script on to Rhino (org.mozilla:rhino), a JavaScript engine
// in plain Java, so the script really runs. Each runtime has its own global scope.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class V8 {
    private final Scriptable scope;

    private V8() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static V8 createV8Runtime() {
        return new V8();
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        // Interpreted: no classes are generated, and large scripts have no method size limit.
        cx.setOptimizationLevel(-1);
        return cx;
    }

    public void executeVoidScript(String script) {
        Context cx = enter();
        try {
            cx.evaluateString(scope, script, "script", 1, null);
        } finally {
            Context.exit();
        }
    }

    /** Calls a global function; as in J2V8, a missing function or a non-string result throws. */
    public String executeStringFunction(String name, V8Array parameters) {
        Context cx = enter();
        try {
            Object function = scope.get(name, scope);
            if (!(function instanceof Function)) {
                throw new IllegalStateException(name + " is not a function");
            }
            Object result = ((Function) function).call(cx, scope, scope, parameters.values.toArray());
            if (!(result instanceof CharSequence)) {
                throw new IllegalStateException(name + " did not return a string");
            }
            return result.toString();
        } finally {
            Context.exit();
        }
    }

    public void release() {
    }
}

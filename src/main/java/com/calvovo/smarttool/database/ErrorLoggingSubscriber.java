/*
 * Base Rx subscriber whose subclasses supply onNext. It ignores completion. For each error it
 * prints the stack trace, then renders the full trace to a string and sends it to LogUtils under
 * this class's simple name.
 */
package com.calvovo.smarttool.database;

import com.calvovo.library.util.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import rx.Subscriber;

/**
 * 捕获日志
 */

public abstract class ErrorLoggingSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // 记录日志
        e.printStackTrace();
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        LogUtils.Logger.logError(ErrorLoggingSubscriber.class.getSimpleName(), writer.toString());

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

/*
 * Runs the bundled recog_js/scheduleparse.js script in a V8 runtime and calls its parseSchedule
 * function on the input text, returning the string it produces. parseScheduleAsync does this on an
 * io thread and emits the result on the main thread. parseScheduleText and runV8Function do it
 * synchronously. Each call loads the script from assets again and starts a new runtime.
 */
package com.calvovo.smarttool.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;

import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScheduleJsParser {

    public static Observable<String> parseScheduleAsync(final Context context, final String text) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String result = "";
                try {
                    InputStream stream;
                    // On an IOException the error is logged, and an empty string is still emitted,
                    // followed by completion.
                    stream = context.getAssets().open("recog_js/scheduleparse.js");
                    String encode = readStreamToString(stream);
                    V8 runtime = V8.createV8Runtime();
                    runtime.executeVoidScript(encode);
                    V8Array params = new V8Array(runtime).push(text);
                    result = runtime.executeStringFunction("parseSchedule", params);
                    params.release();
                    runtime.release();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtils.Logger.log("test", "result : " + result);
                // Emits one value, then completes.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static String parseScheduleText(final String src) {
        String result = src;
        if (!TextUtils.isEmpty(src)) {
            // The two timestamps bracket the script run so its duration shows in the log.
            LogUtils.Logger.log("Js", "" + System.currentTimeMillis());
            try {
                // Set to null before the call, so a failure returns null, while empty or null
                // input is returned unchanged.
                result = null;
                result = ScheduleJsParser.runV8Function("parseSchedule", src);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.Logger.log("Js", "" + System.currentTimeMillis());
        }
        return result;
    }

    public static String runV8Function(String funcName, String param) throws Exception {
        long start = System.currentTimeMillis();
        V8 runtime = V8.createV8Runtime();
        // The script must run first so that funcName is defined in this runtime before it is
        // called.
        runtime.executeVoidScript(readStreamToString(SmartToolApplication.getInstance().getAssets().open("recog_js/scheduleparse.js")));
        V8Array params = new V8Array(runtime).push(param);
        String result = runtime.executeStringFunction(funcName, params);
        params.release();
        return result;
    }

    /**
     * Reads in 1 KB chunks until end of stream and closes the stream; on a read error, the bytes
     * read so far are returned. toString() decodes using the platform default charset.
     */
    public static String readStreamToString(InputStream stream) {
        java.io.ByteArrayOutputStream sb = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = stream.read(buffer)) != -1) {
                sb.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}

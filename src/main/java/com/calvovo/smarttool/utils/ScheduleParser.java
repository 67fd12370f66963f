package com.calvovo.smarttool.utils;

import android.content.Context;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;

import java.io.IOException;

/**
 * Turns typed or spoken text into TodoData JSON with the bundled script
 * assets/recog_js/scheduleparse.js (function parseSchedule), run in J2V8.
 */
public class ScheduleParser {

    private static final String SCRIPT_PATH = "recog_js/scheduleparse.js";
    private static final String FUNCTION = "parseSchedule";

    private static String script;

    /**
     * Reads the script off the main thread, so that the first parse does not wait for it.
     */
    public static void loadScriptAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadScript(context);
            }
        }).start();
    }

    private static synchronized String loadScript(Context context) {
        if (script == null) {
            try {
                script = ScheduleJsParser.readStreamToString(context.getAssets().open(SCRIPT_PATH));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return script;
    }

    /**
     * Returns the JSON of a TodoData: title, shorttitle, timeexpression, todotime, todotype,
     * todosubtype, importance and todoclassifyid.
     */
    public static String parseSchedule(Context context, String text) {
        V8 runtime = V8.createV8Runtime();
        try {
            runtime.executeVoidScript(loadScript(context));
            V8Array params = new V8Array(runtime).push(text == null ? "" : text);
            String result = runtime.executeStringFunction(FUNCTION, params);
            params.release();
            return result;
        } finally {
            runtime.release();
        }
    }
}

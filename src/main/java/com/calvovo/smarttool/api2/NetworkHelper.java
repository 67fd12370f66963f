/*
 * Static helpers for posting a string map as JSON through HttpClient, plus the callback interfaces
 * that request code implements. init stores the context and builds a Handler on the main looper;
 * it must run before anything reads those fields. postRequest replaces a null map with an empty
 * one, serialises it with the shared JSON converter and returns the okhttp call that
 * HttpClient.postJson gives back.
 */
package com.calvovo.smarttool.api2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

public class NetworkHelper {
    public static final String TAG = NetworkHelper.class.getSimpleName();
    private static Context appContext = null;
    HashMap<Object, List<okhttp3.Call>> callbacksByTarget = new HashMap<>();

    private static Handler mainHandler;

    public static void init(Context context) {
        appContext = context;
        // Bound to the main looper whatever thread calls init, so work posted to it runs on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static okhttp3.Call postRequest(String url, HashMap<String, String> params, final ErrorCallback callback) {
        // Guarantees the converter never receives null.
        params = orEmpty(params);
        String body = JsonUtils.getInstance().getConverter().toJson(params);
        return HttpClient.getInstance().postJson(url, body, new HttpClient.StringCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(HttpClient.ErrorType errorType) {
            }
        });

    }

    @NonNull
    private static JsonResponse buildNetworkError(HttpClient.ErrorType errorType) {
        // errorType is not read; every error maps to a response carrying the same fixed
        // description.
        JsonResponse errorResponse = new JsonResponse();
        errorResponse.setDesc("网络异常");
        return errorResponse;
    }

    private static HashMap<String, String> orEmpty(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    /**
     * Wraps a task so that run calls execute and catches any Throwable, Errors included. The stack
     * trace is logged under TAG, and nothing escapes run to kill the thread that ran it.
     */
    public abstract static class SafeRunnable implements Runnable {
        @Override
        public void run() {
            try {
                execute();
            } catch (Throwable throwable) {
                StringWriter writer = new StringWriter();
                throwable.printStackTrace(new PrintWriter(writer));
                LogUtil.error(TAG, writer.toString());
            }
        }

        public abstract void execute();
    }

    /**
     * Each callback gets either an error response or its result with the full success response:
     * one item here, a list in ListCallback, and a decoded image in BitmapCallback.
     */
    public interface ItemCallback<T> {
        void onError(JsonResponse errorResponse);

        void onItem(T item, JsonResponse successResponse);
    }

    public interface ListCallback<T> {
        void onError(JsonResponse errorResponse);

        void onList(List<T> list, JsonResponse successResponse);
    }


    public interface ErrorCallback {
        void onError(JsonResponse errorResponse);
    }

    public interface BitmapCallback {
        void onError(JsonResponse errorResponse);

        void onBitmap(Bitmap bitmap);
    }
}

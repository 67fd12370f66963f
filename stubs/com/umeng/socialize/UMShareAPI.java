// Plain stand-in for the Umeng share SDK's UMShareAPI (a share/sign-in service that is not rebuilt
// here). No QQ, WeChat or Weibo app is installed on this host: isInstall is false and a sign-in
// reports "not installed" to its listener, on the main thread. Only a test's own call answers:
// answerAuth makes a platform installed and its sign-in complete with the data the test gives.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final Map<SHARE_MEDIA, Map<String, String>> answers = new HashMap<>();
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Only a test calls this: the platform counts as installed and signs in with data (null: not installed). */
    public static void answerAuth(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            answers.remove(platform);
        } else {
            answers.put(platform, data);
        }
    }

    static boolean installed(SHARE_MEDIA platform) {
        return answers.containsKey(platform);
    }

    public boolean isInstall(Context context, SHARE_MEDIA platform) {
        return installed(platform);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = answers.get(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (data != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(data));
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not installed"));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

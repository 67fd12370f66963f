// Plain stand-in for the Umeng share SDK's ShareAction (a share/sign-in service that is not rebuilt
// here). No platform app is installed on this host: share() reports "not installed" to the
// callback on the main thread, unless a test made the platform installed (UMShareAPI.answerAuth),
// when the share is reported done.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA shared = platform;
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(shared);
                if (UMShareAPI.installed(shared)) {
                    listener.onResult(shared);
                } else {
                    listener.onError(shared, new IllegalStateException(shared + " is not installed"));
                }
            }
        });
    }
}

/*
 * Lets page JavaScript open the share screen with a title, text, link and image URL. The values
 * are packed into a Bundle on the constructing thread, and ShareActivity is started from the
 * stored Context.
 */
package com.calvovo.smarttool.ui.html;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.calvovo.smarttool.ui.mine.ShareActivity;

public class JSGoShare {
    public JSGoShare() {
    }

    public JSGoShare(Context context) {
        this.context = context;
        handler = new Handler();
    }


    private Handler handler;
    private Context context;

    /**
     * @param title    分享标题
     * @param detail   分享内容
     * @param url      分享链接
     * @param imageUrl 分享图片
     */
    @JavascriptInterface
    public void goShareOnAndroid(final String title, final String detail, final String url, final String imageUrl) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The keys are fixed strings, so renaming one here breaks the lookup on the
                // receiving side unless it is changed there too. Null arguments are stored as null
                // extras.
                bundle.putString("title", title);
                bundle.putString("extra_content", detail);
                bundle.putString("url", url);
                // The single image URL goes under "image_list" as a plain string, not a list.
                bundle.putString("image_list", imageUrl);
                bundle.putInt("share_type", 3);
                Intent intent = new Intent(context, ShareActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

}

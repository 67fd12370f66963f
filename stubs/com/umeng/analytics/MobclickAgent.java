// Plain stand-in for the Umeng analytics SDK's MobclickAgent (an analytics service that is not
// rebuilt here): page events are accepted and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

// Plain stand-in for the JPush SDK's JPluginPlatformInterface (a push service that is not rebuilt
// here): it hooks vendor push channels into activities; there are none here, so every call is
// accepted and does nothing.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {
    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}

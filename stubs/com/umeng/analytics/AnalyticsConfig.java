// Plain stand-in for the Umeng analytics SDK's AnalyticsConfig (an analytics service that is not
// rebuilt here): the channel is the manifest's UMENG_CHANNEL meta-data, "Unknown" without one.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no package info: no channel
        }
        return "Unknown";
    }
}

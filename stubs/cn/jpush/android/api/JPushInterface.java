// Plain stand-in for the JPush SDK's JPushInterface (a push service that is not rebuilt here).
// This device has no push service, so it never registers: getRegistrationID is empty. Alias and
// tag calls are accepted and answered with success, as the SDK answers them, by a broadcast to the
// app's JPushMessageReceiver (manifest action JPushMessageReceiver.ACTION). The ACTION_* and
// EXTRA_* names are those of the broadcasts the app's own push receiver takes, so a test can
// deliver a push message through it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
        answer(context, JPushMessageReceiver.OPERATION_ALIAS, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        answer(context, JPushMessageReceiver.OPERATION_ALIAS, sequence);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        answer(context, JPushMessageReceiver.OPERATION_TAG, sequence);
    }

    public static void cleanTags(Context context, int sequence) {
        answer(context, JPushMessageReceiver.OPERATION_TAG, sequence);
    }

    private static void answer(Context context, String operation, int sequence) {
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_OPERATION, operation)
                .putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence));
    }
}

/*
 * Static device and app helpers whose only shared state is the per-view tap times used by
 * isFastClick. They read the device id and app version, throttle repeated taps, look for a running
 * service, check and open notification settings, launch another app by package, and find or insert
 * a contact named after the app. addContact inserts without checking, so hasPresetContact is the
 * check that keeps it from adding a second contact with that name.
 */
package com.calvovo.smarttool.utils;

import android.app.ActivityManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.SparseArray;

import com.calvovo.library.base.BaseApplication;
import com.calvovo.smarttool.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {

    /**
     * Taps on the same view closer together than this are one tap.
     */
    private static final long FAST_CLICK_MS = 800;
    /**
     * Last tap time per view id, read and replaced by isFastClick. It grows by one entry for each
     * distinct id and is never cleared.
     */
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    public static String getAppVersion() {
        // Uses the application instance, so no caller context is needed. Flags 0 are enough to
        // read versionName.
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package cannot be found; an empty version is returned
            // instead of throwing.
            return "";
        }
    }

    /**
     * True when the view with this id was tapped less than FAST_CLICK_MS ago.
     */
    public static boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.get(viewId);
        // The time is stored before the comparison, so every tap, fast or not, restarts the
        // window. Taps at 0, 500 and 1000 ms give false, true, true, because each gap is 500 ms.
        lastClicks.put(viewId, now);
        // The first tap on an id has no stored time, so it is never fast.
        return last != null && now - last < FAST_CLICK_MS;
    }

    /**
     * True when a service of this app with the given simple class name is running.
     */
    public static boolean isServiceRunning(Context context, String simpleName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // Matching on "." plus the simple name means "MyService" matches "com.x.MyService"
                // but not "com.x.OtherMyService".
                if (info.service.getClassName().endsWith("." + simpleName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // NEW_TASK is required when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens QQ; does nothing when QQ is not installed.
     */
    public static void launchQq(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, and then nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The preset contact is the app itself, under its name, so that its phone and SMS reminders
     * show who is calling.
     */
    public static boolean hasPresetContact(Context context) {
        // The display name must equal the app_name string exactly. Any number of matching rows
        // counts as present.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + " = ?",
                new String[]{context.getString(R.string.app_name)}, null);
        if (cursor == null) {
            return false;
        }
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public static void addContact(Context context) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Null account type and name make this a local raw contact that is not tied to a sync
        // account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Back reference 0 fills RAW_CONTACT_ID with the id created by the first operation in this
        // batch, so the two operations must stay in this order.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, context.getString(R.string.app_name))
                .build());
        try {
            // Both inserts are applied as one batch. A failure, such as a SecurityException
            // without contacts permission, is only printed, so the caller gets no signal.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

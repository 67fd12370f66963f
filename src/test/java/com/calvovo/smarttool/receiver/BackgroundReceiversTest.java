/*
 * Checks under Robolectric that a boot broadcast schedules a repeating alarm every fifteen
 * minutes, and that firing it starts no service. It also checks that the connectivity receiver
 * schedules an alarm only while a connected network is reported.
 */
package com.calvovo.smarttool.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Boot / network change schedule the tick alarm; a tick starts no service (API 26+). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void bootSchedulesTickAndTickStartsNoBackgroundService() throws Exception {
        // The package is set so the broadcast reaches this app's receivers, and idling the main
        // looper runs them.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        // Fires the alarm's PendingIntent directly, as the alarm manager would.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void connectivityChangeSchedulesOnlyWhenOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a direct onReceive schedules nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        new ConnectivityAlarmReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(alarms().getNextScheduledAlarm());

        // With a connected Wi-Fi network, the broadcast path leads to exactly one scheduled alarm.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms().getScheduledAlarms().size() == 1);
    }
}

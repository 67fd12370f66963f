/*
 * Checks how the launcher screen chooses its next screen from the first-run flag, the stored token
 * and usercode, and the saved gesture lock. Each launch() builds a fresh LoadingActivity, asserts
 * that it finishes at once, and returns the intent it started. The tests therefore change the
 * prefs between launches and read the route each time.
 */
package com.calvovo.smarttool.ui.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.guide.FirstGuideActivity;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.utils.SafeCenterStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher screen routes a first run to the guide, then to login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private Intent launch() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The launcher must close itself after routing; a screen left open fails here.
        assertTrue(loading.isFinishing());
        return shadowOf(loading).getNextStartedActivity();
    }

    @Test
    public void routesByFirstRunTokenAndLock() {
        UserPrefs prefs = UserPrefs.getDefaultInstance();
        prefs.setFirstInNew(true);
        prefs.setToken("");
        assertEquals(FirstGuideActivity.class.getName(), launch().getComponent().getClassName());

        // With the flag cleared and still no token, the route becomes login.
        prefs.setFirstInNew(false);
        assertEquals(LoginOneActivity.class.getName(), launch().getComponent().getClassName());

        // With both token and usercode set the route is the main screen, and no gesture-lock flag
        // is passed while no lock is saved.
        prefs.setToken("t1");
        prefs.setUsercode("u1");
        Intent main = launch();
        assertEquals(ContainerActivity.class.getName(), main.getComponent().getClassName());
        // Either no extras at all or a false flag counts as unlocked.
        assertTrue(main.getExtras() == null || !main.getExtras().getBoolean("has_gesture_lock"));

        SafeCenterBean lock = SafeCenterStore.getSafeCenter();
        lock.setGesturePassLock(true);
        // Switching the lock on with an empty pattern list is enough for the launcher to pass
        // has_gesture_lock as true.
        lock.setmChosenPattern(new java.util.ArrayList<>());
        SafeCenterStore.saveSafeCenter(lock);
        assertTrue(launch().getExtras().getBoolean("has_gesture_lock"));
    }

    @Test
    public void aTokenWithoutUsercodeIsDroppedAfterRouting() {
        UserPrefs prefs = UserPrefs.getDefaultInstance();
        prefs.setFirstInNew(false);
        prefs.setToken("t1");
        prefs.setUsercode("");
        assertEquals(ContainerActivity.class.getName(), launch().getComponent().getClassName());
        // A token without a usercode is still routed to the main screen once, but the token is
        // cleared, so the next launch goes to login.
        assertEquals("", prefs.getToken());
        assertEquals(LoginOneActivity.class.getName(), launch().getComponent().getClassName());
    }
}

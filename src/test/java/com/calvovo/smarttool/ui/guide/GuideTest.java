/*
 * Drives the first-run guide screens under Robolectric and checks where their start button leads.
 * The last page is built twice in one test, first without and then with a stored token, to cover
 * the login route and the main-screen route. The first page is checked to keep its button disabled
 * until its animation has run.
 */
package com.calvovo.smarttool.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide; its last page clears the flag and opens login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void lastPageClearsTheFirstRunFlagAndOpensLogin() {
        // With the first-run flag set and no token, the last page must route to login.
        UserPrefs.getDefaultInstance().setFirstInNew(true);
        UserPrefs.getDefaultInstance().setToken("");
        SixGuideActivity six = Robolectric.buildActivity(SixGuideActivity.class).setup().get();
        // Idling lets the page's timed animation finish so that the start button accepts the
        // click.
        StartDriver.idle(2000);
        six.findViewById(R.id.im_start).performClick();
        assertFalse(UserPrefs.getDefaultInstance().isFirstInNew());
        assertEquals(LoginOneActivity.class.getName(), shadowOf(six).getNextStartedActivity().getComponent().getClassName());

        // A non-empty token switches the route to the main screen; a fresh activity is built
        // because the first one has already started login.
        UserPrefs.getDefaultInstance().setToken("t1");
        six = Robolectric.buildActivity(SixGuideActivity.class).setup().get();
        StartDriver.idle(2000);
        six.findViewById(R.id.im_start).performClick();
        assertEquals(ContainerActivity.class.getName(), shadowOf(six).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageMovesOnOnlyAfterItsAnimation() {
        FirstGuideActivity first = Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
        View start = first.findViewById(R.id.im_start);
        // Before its animation runs, the button is disabled and the third image is hidden.
        assertFalse(start.isEnabled());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.im_image3).getVisibility());
        // After 3000 ms of idling the animation has finished, and the enabled button moves on to
        // the second page.
        StartDriver.idle(3000);
        assertTrue(start.isEnabled());
        start.performClick();
        assertEquals(TwoGuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }
}

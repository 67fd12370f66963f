/*
 * Drives a pattern-lock view, a password lock view and a draggable layout with synthetic touch
 * events under Robolectric, and checks what their listeners receive. Each test builds an activity,
 * attaches the view at a fixed size and idles the main looper so the view is laid out. It then
 * dispatches down, move and up events at chosen coordinates. Steps that depend on timing advance
 * the paused main looper with idleFor instead of sleeping. The assertions cover the order of
 * reported cells, which clears count as the user's, a wrong pattern's delayed reset, and how a tap
 * reaches the touch and click listeners.
 */
package com.calvovo.smarttool.widght;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Robolectric runner supplies the Android framework classes and a main looper that the tests
 * advance by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    @Test
    public void aDrawnGestureIsReportedDotByDotAndOnlyTheUsersClearIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockPatternView view = new LockPatternView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        // The fixed 300 by 300 size makes each of the three grid cells 100 pixels wide, which the
        // touch coordinates below rely on.
        root.addView(view, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        // Idling runs the pending layout pass; before it the view has no size for the touches to
        // land in.
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> detected = new ArrayList<>();
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals, yet must record the call.
        final boolean[] cleared = {false};
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternCleared() {
                cleared[0] = true;
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                for (LockPatternView.Cell cell : pattern) {
                    // Indices are read row by row as row*3+column, so the right column's middle
                    // dot is 1*3+2 = 5.
                    detected.add(cell.getIndex());
                }
            }
        });

        // Dots sit at 50, 150, 250 on each axis: an L from the top-left dot over the top row and
        // down the right column, passing the top-right dot twice.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Trace: (100,50) lies between dots; (150,52) hits dot 1; (250,48) hits dot 2; (250,100)
        // lies between; (252,150) hits dot 5; (250,60) returns to dot 2, which is already in the
        // pattern.
        float[][] path = {{100, 50}, {150, 52}, {250, 48}, {250, 100}, {252, 150}, {250, 60}};
        for (float[] p : path) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 60, 0));
        // The return to dot 2 adds no second entry, and nothing follows dot 5.
        assertEquals("[0, 1, 2, 5]", detected.toString());

        // A clear the code asks for is not one the user made: a listener that clears again on
        // onPatternCleared would otherwise never stop.
        view.setPattern(LockPatternView.DisplayMode.ERROR);
        // The clear is posted to the main looper, so idling 700 ms carries the clock past the 600
        // ms delay and runs it.
        view.clearPatternDelayed(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The code-requested clear has run, but it did not reach onPatternCleared.
        assertFalse(cleared[0]);
        // A down followed by a cancel is a gesture the user makes, and this clear must reach the
        // listener.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 50, 50, 0));
        assertTrue(cleared[0]);
    }

    /** A new pattern started within 500 ms of a wrong one is judged whole. */
    @Test
    public void theWrongPatternsResetDoesNotClearTheNextOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockView view = new LockView(activity);
        FrameLayout root = new FrameLayout(activity);
        // The 280 by 280 size places the circle centres at the coordinates the later comment
        // gives.
        root.addView(view, new FrameLayout.LayoutParams(280, 280));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> tried = new ArrayList<>();
        view.setOnUnlockListener(new LockView.OnUnlockListener() {
            // Every finished gesture is recorded and always rejected, so each one counts as a
            // wrong attempt.
            public boolean isPasswordCorrect(String passWord) { tried.add(passWord); return false; }
            public void onUnlocked() { }
            public void onUnlockFailed() { }
        });

        // Circles sit at 60, 140, 220 on each axis: a wrong "1", then the top row within 500 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 60, 0));
        // A down and up on the first circle produce the one-digit attempt "1".
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 60, 0));
        // The new gesture starts 200 ms after the wrong one, inside the 500 ms window of its
        // reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 140, 60, 0));
        // Another 400 ms brings the total to 600 ms, so the wrong pattern's reset comes due while
        // the new gesture is still in progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 220, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 220, 60, 0));
        // "123" shows that the top row kept all three circles through the reset.
        assertEquals("[1, 123]", tried.toString());
    }

    /** DragRelativeLayout: a tap on its bare area reaches its touch listener once an event and clicks it. */
    @Test
    public void aTapOnTheDragLayoutsBareAreaIsSeenOnceAndClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragRelativeLayout layout = new DragRelativeLayout(activity);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> seen = new ArrayList<>();
        final int[] clicks = {0};
        layout.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes each event; the action codes are recorded so that a repeated
            // delivery would show up.
            public boolean onTouch(View v, MotionEvent event) { seen.add(event.getAction()); return true; }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { clicks[0]++; }
        });
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The up comes 50 ms after the down at the same point, a short tap.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // 0 and 1 are ACTION_DOWN and ACTION_UP, each seen exactly once.
        assertEquals("[0, 1]", seen.toString());
        // The click still fires once even though the touch listener consumed both events.
        assertEquals(1, clicks[0]);
    }
}

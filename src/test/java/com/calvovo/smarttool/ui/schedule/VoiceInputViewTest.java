/*
 * Drives VoiceInputView and DiffuseRippleView under Robolectric and checks the callbacks they
 * produce. setUp builds a bare activity and creates the view. It records every onStatusChanged
 * call into statuses as "status:data", then starts recording so that a shadow recognizer exists.
 * The recognizer tests feed that recognizer results or errors through recognizer() and compare the
 * log. The touch tests build their own views and send down/up pairs through touch().
 */
package com.calvovo.smarttool.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.widght.DiffuseRippleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The press-to-talk input of the home "+": what the platform recognizer reports becomes
 * the status codes and text that the home screen acts on.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputViewTest {
    private VoiceInputView view;
    /**
     * Shared log of status and data joined by a colon, so a null data appears as the text "null",
     * e.g. "2:null".
     */
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VoiceInputView(activity);
        view.setInputStatusListener(new VoiceInputView.InputStatusListener() {
            @Override
            public void onStatusChanged(int status, String data) {
                statuses.add(status + ":" + data);
            }
        });
        // Must run before any test calls recognizer(), which reads the latest recognizer that
        // Robolectric has recorded.
        view.startRecording();
    }

    private static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void recognizedSpeechIsShownAndHandedOnOnce() {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("明天下午三点开会", "明天下午三点开车")));
        // Two candidates are fed, but the expected log holds only the first, reported once with
        // status 1, and the same text must land in tv_content.
        recognizer().triggerOnResults(results);

        assertEquals(Arrays.asList("1:明天下午三点开会"), statuses);
        assertEquals("明天下午三点开会", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void errorsReportNoResultThenTheirKind() {
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        // A network error yields 2, then 3, then 2 again, all without data; the second half shows
        // that another error kind changes only the middle code, to 4.
        assertEquals(Arrays.asList("2:null", "3:null", "2:null"), statuses);

        statuses.clear();
        // Restarting records a new recognizer, which recognizer() then returns, so the second
        // error goes to the current session.
        view.startRecording();
        recognizer().triggerOnError(SpeechRecognizer.ERROR_TOO_MANY_REQUESTS);
        assertEquals(Arrays.asList("2:null", "4:null", "2:null"), statuses);
    }

    @Test
    public void anEmptyResultCountsAsNoMatch() {
        // A Bundle without RESULTS_RECOGNITION: the log gets 2 twice and never 1, and the content
        // view shows the no-result text instead of a candidate.
        recognizer().triggerOnResults(new Bundle());
        assertEquals(Arrays.asList("2:null", "2:null"), statuses);
        assertEquals("无识别结果!", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
    }

    /** The voice screen's mic: a touch that began outside its circle neither stops nor cancels. */
    @Test
    public void aTouchStartedOutsideTheMicReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission is granted so that calls never expects "denied" in either half of the
        // test.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final List<String> calls = new ArrayList<>();
        DiffuseRippleView mic = new DiffuseRippleView(activity);
        // A 420 by 420 layout puts the circle's centre at (210, 210); the corner (0, 0) lies
        // outside it.
        mic.layout(0, 0, 420, 420);
        mic.setDiffuseRippleOnTouchListener(new DiffuseRippleView.RippleTouchListener() {
            public void onPress() { calls.add("press"); }
            public void onRelease() { calls.add("release"); }
            public void onPermissionDenied() { calls.add("denied"); }
            public void onCancel() { calls.add("cancel"); }
        });
        // Each of these pairs starts its down at the corner and ends its up at the centre or the
        // corner; neither may produce any callback.
        touch(mic, 0, 0, 210, 210);
        touch(mic, 0, 0, 0, 0);
        assertEquals(new ArrayList<String>(), calls);
        // A down at the centre is a press; the up then decides the outcome: at the corner it
        // cancels, at the centre it releases.
        touch(mic, 210, 210, 0, 0);
        touch(mic, 210, 210, 210, 210);
        assertEquals(Arrays.asList("press", "cancel", "press", "release"), calls);
    }

    /** The hold-to-talk overlay is built with its mic, and a press on the mic starts listening. */
    @Test
    public void theVoiceOverlaysMicStartsListeningOnAPress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelfVoiceInputView overlay = new SelfVoiceInputView(activity);
        long now = SystemClock.uptimeMillis();
        overlay.findViewById(R.id.imv_press_btn).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A single down event on imv_press_btn is enough to switch tv_tips to the listening
        // prompt.
        assertEquals("上滑取消返回首页", ((TextView) overlay.findViewById(R.id.tv_tips)).getText().toString());
    }

    /**
     * Sends a down and an up sharing one start time, the up 50 ms later, so the view sees one
     * complete gesture.
     */
    private static void touch(android.view.View view, float downX, float downY, float upX, float upY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, downY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, upY, 0));
    }
}

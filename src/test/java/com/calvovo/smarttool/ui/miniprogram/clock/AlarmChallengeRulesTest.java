/*
 * Checks two alarm dismiss challenges under Robolectric. One test feeds synthetic accelerometer
 * readings to a ShakeDetector and counts how often its listener fires. The other marks one wrong
 * and one correct index on a QuestionOptionAdapter, then renders all three option rows. The sensor
 * test depends on real elapsed time between readings, so its sleep must come before the strong
 * reading.
 */
package com.calvovo.smarttool.ui.miniprogram.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Sensor;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.QuestionOptionAdapter;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.ShakeDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

/**
 * Rules the ringing alarm's dismiss challenges rest on: the shake detector of the
 * shake-it-off screen, and the answer marks of the number-stroke quiz.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmChallengeRulesTest {

    /**
     * Builds an accelerometer event whose values array is {x, y, z}. ShadowSensor supplies the
     * sensor, so no device hardware is involved.
     */
    private static android.hardware.SensorEvent reading(float x, float y, float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, z})
                .build();
    }

    @Test
    public void shakeFiresAboveThresholdButNotForGravityOrTooSoon() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShakeDetector detector = new ShakeDetector(activity);
        // A one-element array lets the anonymous listener bump a count that the test method can
        // read, because captured locals must be effectively final.
        final int[] shakes = {0};
        detector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                shakes[0]++;
            }
        });

        // A resting reading has only gravity on z, a magnitude of 9.8, which the test expects to
        // stay below the shake threshold.
        detector.onSensorChanged(reading(0f, 0f, 9.8f));
        assertEquals("a phone lying still does not dismiss", 0, shakes[0]);

        // The 60 ms pause keeps the strong reading outside the 50 ms too-soon window counted from
        // the earlier reading.
        Thread.sleep(60);
        // A reading of 20 on x with 9.8 on z has a magnitude of sqrt(400 + 96.04), about 22.3,
        // which is expected to fire exactly once.
        detector.onSensorChanged(reading(20f, 0f, 9.8f));
        assertEquals(1, shakes[0]);

        // A reading within 50 ms of the last accepted one is dropped.
        detector.onSensorChanged(reading(25f, 0f, 9.8f));
        assertEquals(1, shakes[0]);
        detector.stop();
    }

    @Test
    public void quizMarksTheWrongOptionStruckAndTheCorrectOneWithTheCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionOptionAdapter adapter = new QuestionOptionAdapter(
                Arrays.asList("3", "5", "7"), activity, R.layout.item_number_stroke);
        // Option 0 is marked wrong and option 2 correct, while option 1 stays unmarked, giving one
        // row of each kind.
        adapter.setWrongIndex(0);
        adapter.setCorrectIndex(2);
        FrameLayout parent = new FrameLayout(activity);

        View wrong = adapter.getView(0, null, parent);
        CharSequence wrongText = ((TextView) wrong.findViewById(R.id.ll_question)).getText();
        assertEquals("3", wrongText.toString());
        // The wrong answer keeps its text but carries a StrikethroughSpan, so getText must return
        // a Spanned for the cast to hold.
        assertTrue(((Spanned) wrongText).getSpans(0, wrongText.length(), StrikethroughSpan.class).length > 0);
        assertEquals(View.GONE, wrong.findViewById(R.id.im_correct).getVisibility());

        View plain = adapter.getView(1, null, parent);
        assertEquals("5", ((TextView) plain.findViewById(R.id.ll_question)).getText().toString());

        View correct = adapter.getView(2, null, parent);
        // The correct answer's text is expected to be cleared, with the check image shown in its
        // place.
        assertEquals("", ((TextView) correct.findViewById(R.id.ll_question)).getText().toString());
        assertEquals(View.VISIBLE, correct.findViewById(R.id.im_correct).getVisibility());
    }
}

package com.calvovo.smarttool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.calvovo.smarttool.ui.main.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;

import server.PlannerServer;

/**
 * The host's part of a start (README: "Start the app"): launches the manifest's launcher activity
 * under Robolectric, with the replacement server running, and follows the first run (guide, phone
 * check, registration of a new number with the code the server sends) to the main screen. Each
 * screen is written to target/start/ as a PNG and its view tree. Kept out of the
 * normal test run by surefire's excludes; README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private static final String MOBILE = "13800001234";
    private final File out = new File("target/start");
    private int screen;

    @Test
    public void start() throws Exception {
        PlannerServer server = new PlannerServer();
        AppConfig.serverOverride = server.start(0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = open(launch);
            // The guide: each page opens the next when its button is tapped (the fourth's is
            // long-pressed; the fifth moves on by itself once its text is printed).
            for (String button : new String[]{"im_start", "im_add", "ll_addschedule", "long im_add", null, "im_start"}) {
                activity = next(activity);
                if (button != null && button.startsWith("long ")) {
                    activity.findViewById(id(button.substring(5))).performLongClick();
                } else if (button != null) {
                    activity.findViewById(id(button)).performClick();
                }
            }
            activity = next(activity);                        // phone check
            ((EditText) activity.findViewById(R.id.login_name)).setText(MOBILE);
            activity.findViewById(R.id.next).performClick();
            activity = next(activity);                        // registration, which asks for a code
            while (server.smsCode(MOBILE) == null) {
                idle(100);
            }
            ((EditText) activity.findViewById(R.id.login_code)).setText(server.smsCode(MOBILE));
            ((EditText) activity.findViewById(R.id.login_pass)).setText("secret1");
            write(activity);
            activity.findViewById(R.id.login).performClick();
            activity = next(activity);                        // main screen
            if (!(activity instanceof ContainerActivity) || android.text.TextUtils.isEmpty(com.calvovo.smarttool.prefs.UserPrefs.getDefaultInstance().getToken())) {
                throw new AssertionError("did not reach the main screen: " + activity);
            }
        } finally {
            server.stop();
        }
    }

    private int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "com.calvovo.smarttool");
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(3000);
        write(activity);
        return activity;
    }

    /** Waits (up to 10 s) for the activity that the given one starts, and opens it. */
    private Activity next(Activity from) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(from.getApplication()).getNextStartedActivity();
            if (started != null) {
                return open(started);
            }
            idle(100);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
    }

    private void idle(long millis) throws InterruptedException {
        Thread.sleep(millis / 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void write(Activity activity) throws IOException {
        out.mkdirs();
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter tree = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            tree(root, "", tree);
        }
    }

    private void tree(View view, String indent, PrintWriter tree) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        tree.println(line.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append(']'));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ", tree);
            }
        }
    }
}

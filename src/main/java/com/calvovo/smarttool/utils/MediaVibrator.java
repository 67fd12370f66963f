/*
 * Plays one sound at a time through a single app-wide player, optionally with a repeating
 * vibration. Each play call first runs stopAll, so the previous sound and vibration end before
 * start() stores the new player, sets the shared looping flag, prepares the player synchronously
 * and starts it. stopPlayer releases the player and clears looping but leaves vibration on, while
 * stopAll also cancels vibration. The remaining public stop methods simply call one of these two.
 */
package com.calvovo.smarttool.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * The one player of the app's rings and alerts: plays a raw resource or a file/URL, once or in a
 * loop, with or without vibration.
 */
public class MediaVibrator {

    /**
     * Timing in ms: wait 500, then vibrate 1000. startVibrate repeats this from index 0 until it
     * is cancelled.
     */
    private static final long[] VIBRATE_PATTERN = {500, 1000};

    /**
     * True while a looping ring (an alarm) plays; screens that only preview rings leave it alone.
     */
    public static boolean looping;

    private static MediaVibrator instance;

    private final Context context;
    private MediaPlayer mediaPlayer;

    private MediaVibrator(Context context) {
        // Keeps the application context, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaVibrator getInstance(Context context) {
        if (instance == null) {
            instance = new MediaVibrator(context);
        }
        return instance;
    }

    /**
     * Null when nothing was started or after any stop call.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void playResource(int resId, boolean loop, boolean vibrate) {
        // Frees the previous player, and cancels its vibration, before a new player is built.
        stopAll();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            start(player, loop, vibrate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play(int resId, boolean loop, boolean vibrate) {
        playResource(resId, loop, vibrate);
    }

    public void playUrl(String url, boolean loop, boolean vibrate) {
        stopAll();
        try {
            MediaPlayer player = new MediaPlayer();
            // Accepts a path or URL. Because start() calls prepare synchronously, a network URL
            // blocks the calling thread until it is ready.
            player.setDataSource(url);
            start(player, loop, vibrate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void start(MediaPlayer player, boolean loop, boolean vibrate) throws Exception {
        // The player is stored before prepare, so if prepare or start throws, a later stop call
        // still releases it.
        mediaPlayer = player;
        looping = loop;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(loop);
        player.prepare();
        player.start();
        if (vibrate) {
            startVibrate();
        }
    }

    public void startVibrate() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Repeat index 0 loops the vibration indefinitely, whether or not the sound loops.
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    private void stopVibrate() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Stops and frees the player; vibration goes on.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException when the player never became playable, for
                // example after prepare failed. release still runs afterwards.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even when there was no player.
        looping = false;
    }

    public void stopSound() {
        stopPlayer();
    }

    public void mute() {
        stopPlayer();
    }

    public void release() {
        stopPlayer();
    }

    /**
     * Stops sound and vibration.
     */
    public void stopAll() {
        stopPlayer();
        stopVibrate();
    }

    public void stop() {
        stopAll();
    }

    public void cancel() {
        stopAll();
    }
}

/*
 * Plays one audio file at a time through a single MediaPlayer held in static fields, so every
 * caller controls the same playback. play builds the player on first use or resets it for reuse,
 * loads the file, and starts it once asynchronous preparation finishes. pause and resume toggle
 * playback through the paused flag, and release frees the player so the next play builds a new
 * one.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayer
{
    private static MediaPlayer player;
    private static boolean paused;

    public static void play(String filePath, MediaPlayer.OnCompletionListener onCompletionListener)
    {
        if (player == null)
        {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    // Resetting returns the player to idle so the next play can reuse it, and
                    // returning false makes MediaPlayer go on to call the completion listener.
                    player.reset();
                    return false;
                }
            });
        }
        else
        {
            player.reset();
        }
        // Any exception from setting the source or preparing is caught and ignored, so play
        // returns without starting anything.
        try
        {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(filePath);
            // 准备完成后再开始播放
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    mp.start();
                }
            });
            player.prepareAsync();
        }
        catch (Exception e)
        {
        }

    }

    public static void pause()
    {
        if (player != null && player.isPlaying())
        {
            player.pause();
            paused = true;
        }
    }

    public static void resume()
    {
        if (player != null && paused)
        {
            player.start();
            paused = false;
        }
    }

    public static void release()
    {
        if (player != null)
        {
            player.release();
            player = null;
        }
    }
}

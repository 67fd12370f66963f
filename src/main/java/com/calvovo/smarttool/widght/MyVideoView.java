/*
 * A TextureView that plays one video through a MediaPlayer it owns, tracking how far the player
 * has got in currentState and what the caller asked for in targetState. Calls made before the
 * surface exists only record the URI and the target; onSurfaceTextureAvailable then opens the
 * video. The prepared callback either starts playback or tells the caller, depending on the
 * target. Control methods call the player only in states that accept them, and otherwise just
 * record the target or do nothing. Player callbacks update the state before they forward to the
 * caller's listeners, and a Handler schedules delayed pauses and loops over a time segment.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class MyVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * 媒体播放器
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * 视频UI的宽度
     */
    private int videoWidth;
    /**
     * 视频UI的高度
     */
    private int videoHeight;

    /**
     * 视频时长
     */
    private int duration;

    /**
     * 视频的路径
     */
    private Uri videoUri;

    /**
     * 硬件载体
     */
    private SurfaceTexture surfaceTexture = null;

    /**
     * 播放视频完成监听器
     */
    private MediaPlayer.OnCompletionListener completionListener;


    /*
     * 下面两个参数用来控制视频的播放状态
     */

    /**
     * 视频状态
     */
    private int currentState = STATE_IDLE;
    /**
     * 目标状态
     */
    private int targetState = STATE_IDLE;

    //下面的参数是跟播放状态没有任何关系的扩展
    /**
     * 初始音量
     */
    private float volume = -1;

    /**
     * 准备工作执行监听器
     */
    private MediaPlayer.OnPreparedListener preparedListener;

    /**
     * 快进完成监听器
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    /**
     * 视频出现异常监听器
     */
    private MediaPlayer.OnErrorListener errorListener;

    //播放状态
    private static final int STATE_ERROR = -1;
    /**
     * currentState follows the player's actual progress and is set around each player call and in
     * its callbacks. targetState records the last request from start, pause, stop, release,
     * setVideoPath or startPlayback, and is read in onPrepared and onSurfaceTextureAvailable.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_RELEASED = 7;


    //消息类型
    private static final int MSG_PAUSE = 0;
    /**
     * MSG_UPDATE_PROGRESS messages carry the position to return to in arg1 and the segment length
     * in milliseconds in arg2.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;


    private PlayStateListener playStateListener;

    public MyVideoView(Context context) {
        super(context);
        init();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    protected void init() {
        //1、获取音量

        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Stores the music stream's volume index as a float; the field keeps -1 when the audio
            // service throws UnsupportedOperationException.
            this.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (UnsupportedOperationException e) {
        }
        this.videoWidth = 0;
        this.videoHeight = 0;
        //2、设置SurfaceTextureListener
        setSurfaceTextureListener(this);
        //3、设置初始的播放状态
        this.currentState = STATE_IDLE;
        this.targetState = STATE_IDLE;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * 设置视频的路径
     */
    public void setVideoPath(String path) {
        // Without a surface, openVideo only keeps the URI, and onSurfaceTextureAvailable opens it
        // later. With the target PREPARED, the caller's OnPreparedListener fires when preparation
        // finishes and playback does not start.
        this.targetState = STATE_PREPARED;//设置状态
        openVideo(Uri.parse(path));
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * 重新打开当前视频
     */
    public void startPlayback() {
        // Resets the target to PREPARED even if start had asked for playing, so the reopened video
        // waits for start. It does nothing until a URI has been stored, since openVideo ignores
        // null.
        this.targetState = STATE_PREPARED;//设置状态
        openVideo(videoUri);
    }

    /**
     * 视频的时长
     */
    public int getDuration() {
        return this.duration;
    }

    /**
     * 视频出现异常
     */
    private void handleError(Exception e) {
        // targetState is left unchanged, so if a start attempt failed while the target was
        // PLAYING, onPrepared starts the reopened video again.
        e.printStackTrace();
        //1、设置播放状态
        this.currentState = STATE_ERROR;

        //2、重新打开视频
        openVideo(videoUri);
    }

    public void start() {
        this.targetState = STATE_PLAYING;
        // In any other state, including STOPPED, only the target is recorded, so a video that is
        // still preparing begins playing from onPrepared. After stop, playing again goes through
        // startPlayback or setVideoPath, which prepare the video again.
        if (this.mediaPlayer != null && (currentState == STATE_PREPARED
                || currentState == STATE_PAUSED
                || currentState == STATE_PLAYING
                || currentState == STATE_COMPLETED)) {
            //播放视频
            try {
                // The isPlaying guard avoids a second start call, yet the listener is still told
                // true when playback was already running.
                if (!this.isPlaying()) {
                    this.mediaPlayer.start();
                }
                currentState = STATE_PLAYING;
                if (playStateListener != null) {
                    this.playStateListener.onPlayStateChanged(true);
                }
            } catch (IllegalStateException e) {
                handleError(e);
            } catch (Exception e) {
                handleError(e);
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        this.targetState = STATE_PAUSED;
        if (this.mediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSED)) {
            //可以暂停视频
            try {
                this.mediaPlayer.pause();
                this.currentState = STATE_PAUSED;
                if (playStateListener != null) {
                    this.playStateListener.onPlayStateChanged(false);
                }
            } catch (IllegalStateException e) {
                handleError(e);
            } catch (Exception e) {
                handleError(e);
            }
        }
    }

    /**
     * 停止播放视频
     */
    public void stop() {
        this.targetState = STATE_STOPPED;
        // After this the state is STOPPED, which start, seekTo, setVolume and setLooping all
        // refuse.
        if (this.mediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSED)) {
            //可以停止视频
            try {
                this.mediaPlayer.stop();
                this.currentState = STATE_STOPPED;
                if (playStateListener != null) {
                    this.playStateListener.onPlayStateChanged(false);
                }
            } catch (IllegalStateException e) {
                handleError(e);
            } catch (Exception e) {
                handleError(e);
            }
        }
    }

    /**
     * 设置声音的大小
     */
    public void setVolume(float volume) {
        // Outside the four listed states the call is dropped without storing the value, so a
        // volume set before preparation is not applied later.
        if (this.mediaPlayer != null && (currentState == STATE_PREPARED
                || currentState == STATE_PAUSED
                || currentState == STATE_PLAYING
                || currentState == STATE_COMPLETED)) {
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置是否循环播放
     */
    public void setLooping(boolean looping) {
        if (this.mediaPlayer != null && (currentState == STATE_PREPARED
                || currentState == STATE_PAUSED
                || currentState == STATE_PLAYING
                || currentState == STATE_COMPLETED)) {
            try {
                mediaPlayer.setLooping(looping);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 视频的快进
     */
    public void seekTo(int msec) {
        if (this.mediaPlayer != null && (currentState == STATE_PREPARED
                || currentState == STATE_PAUSED
                || currentState == STATE_PLAYING
                || currentState == STATE_COMPLETED)) {
            try {
                // Negative positions are clamped, so seekTo(-500) seeks to 0.
                mediaPlayer.seekTo(msec < 0 ? 0 : msec);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取正在播放的视频的位置
     */
    public int getCurrentPosition() {
        int position = 0;
        if (this.mediaPlayer != null) {
            switch (currentState) {
                case STATE_PLAYING:
                case STATE_PAUSED:
                    try {
                        position = mediaPlayer.getCurrentPosition();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A finished video reports its full duration without asking the player, e.g. 30000
                // for a 30 s clip; every other state, including PREPARED, reports 0.
                case STATE_COMPLETED:
                    position = this.getDuration();
                    break;
            }
        }

        return position;
    }


    /**
     * 判断视频是否在播放
     */
    public boolean isPlaying() {
        if (this.mediaPlayer != null && currentState == STATE_PLAYING) {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 释放资源
     */
    public void release() {
        this.targetState = STATE_RELEASED;
        this.currentState = STATE_RELEASED;
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With the field cleared, the next openVideo builds a fresh player with its listeners
            // and surface instead of resetting a released one.
            this.mediaPlayer = null;
        }
    }


    /**
     * 打开视频
     */
    public void openVideo(Uri uri) {
        // Opening needs a URI and a live surface. Without a surface the URI is only stored for
        // onSurfaceTextureAvailable, and a null URI changes nothing.
        if (uri != null && this.surfaceTexture != null && getContext() != null) {

            this.videoUri = uri;

            this.duration = 0;

            Exception exception = null;

            try {
                // The listeners, stream type, full volume and output Surface are set only when a
                // player is created. A reused player is reset, which returns it to the idle state
                // before the new data source is set.
                if (this.mediaPlayer == null) {
                    this.mediaPlayer = new MediaPlayer();
                    this.mediaPlayer.setOnPreparedListener(internalPreparedListener);
                    mediaPlayer.setOnCompletionListener(internalCompletionListener);
                    mediaPlayer.setOnErrorListener(internalErrorListener);
                    this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    this.mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
                    this.mediaPlayer.setVolume(1f, 1f);
                    mediaPlayer.setSurface(new Surface(this.surfaceTexture));
                } else {
                    this.mediaPlayer.reset();
                }

                this.mediaPlayer.setDataSource(getContext(), videoUri);
                this.mediaPlayer.prepareAsync();
                // The state is set after prepareAsync returns, and onPrepared acts only while it
                // is still PREPARING.
                this.currentState = STATE_PREPARING;
            } catch (IOException e) {
                exception = e;
            } catch (IllegalArgumentException e) {
                exception = e;
            } catch (Exception e) {
                exception = e;
            }

            //异常处理
            if (exception != null) {
                exception.printStackTrace();
                this.currentState = STATE_ERROR;

                // A failed open goes through the same internal listener as player errors, with
                // MEDIA_ERROR_UNKNOWN and extra 0, so the caller's OnErrorListener sees it too.
                if (this.internalErrorListener != null) {
                    this.internalErrorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }

            }
        } else if (this.surfaceTexture == null && uri != null) {
            this.videoUri = uri;
        }
    }

    public interface PlayStateListener {
        public abstract void onPlayStateChanged(boolean isPlaying);
    }


    //视频播放完成监听器
    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // start accepts COMPLETED, so calling it after this plays the video again.
            currentState = STATE_COMPLETED;
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        }
    };

    /**
     * 视频错误监听器
     */
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {


            currentState = STATE_ERROR;


            if (errorListener != null) {
                errorListener.onError(mp, what, extra);
            }

            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    /**
     * 视频可以快进的监听器
     */
    private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override //快进完成监听
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(mediaPlayer);
            }
        }
    };

    /**
     * 视频准本工作监听器
     */
    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {


        @Override
        public void onPrepared(MediaPlayer mp) {

            // Only a PREPARING state moves to PREPARED, so a callback that arrives after an error
            // or a release is ignored.
            if (currentState == STATE_PREPARING) {
                //1、设置已准备好
                currentState = STATE_PREPARED;
                //2、视频的时长
                try {
                    duration = mp.getDuration();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                //3、设置当前视频的尺寸,用于指定当前UI的宽高
                try {
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                //4、自动播放
                switch (targetState) {
                    case STATE_PLAYING:
                        start();
                        break;

                    // With the target PREPARED, the caller's listener is called with the view's
                    // player field. With the target PLAYING, start runs instead and that listener
                    // is not called; any other target does nothing here.
                    case STATE_PREPARED:
                        if (preparedListener != null) {
                            preparedListener.onPrepared(mediaPlayer);
                        }
                        break;
                }

            }

        }
    };


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // True on the first availability and again after onSurfaceTextureDestroyed has cleared the
        // field, so each new surface opens the stored URI once.
        boolean isFirstInit = this.surfaceTexture == null;

        this.surfaceTexture = surfaceTexture;


        if (isFirstInit) {
            // A pending start request keeps the target PLAYING, so onPrepared plays at once;
            // otherwise startPlayback sets the target to PREPARED.
            if (this.targetState == STATE_PLAYING) {
                openVideo(videoUri);
            } else {
                startPlayback();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture; the player is released
        // as well, so a new surface builds a new player.
        this.surfaceTexture = null;
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * 判断是否准备好
     */
    public boolean isPrepared() {
        return this.mediaPlayer != null && this.currentState == STATE_PREPARED;
    }


    /**
     * Handler() without a Looper binds to the thread that constructs the view, so these messages
     * run on that thread.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAUSE:
                    pause();
                    break;
                case MSG_UPDATE_PROGRESS:
                    // Each time the segment length elapses while the video is still playing,
                    // playback jumps back to arg1 and the same message is posted again. The
                    // segment repeats until playback pauses or stops, or cancelMessages removes
                    // the message.
                    if (isPlaying()) {
                        seekTo(msg.arg1);
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_UPDATE_PROGRESS, msg.arg1, msg.arg2), msg.arg2);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A newer call replaces a pending pause: schedulePause(3000) followed one second later by
     * schedulePause(5000) pauses six seconds after the first call.
     */
    public void schedulePause(int delayMillis) {
        if (messageHandler.hasMessages(MSG_PAUSE)) {
            messageHandler.removeMessages(MSG_PAUSE);
        }
        messageHandler.sendEmptyMessageDelayed(MSG_PAUSE, delayMillis);
    }

    public void cancelMessages() {
        pause();
        if (messageHandler.hasMessages(MSG_PAUSE)) {
            messageHandler.removeMessages(MSG_PAUSE);
        }
        if (messageHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
            messageHandler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    public void playFrom(int startMillis, int endMillis) {
        // playFrom(10000, 15000) seeks to 10000, starts playback and jumps back every 5000 ms,
        // looping that span. If the player is not yet prepared, nothing starts, and the first
        // check finds the video not playing, so no loop runs.
        int totalMillis = endMillis - startMillis;
        seekTo(startMillis);
        if (!isPlaying()) {
            start();
        }
        if (messageHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
            messageHandler.removeMessages(MSG_UPDATE_PROGRESS);
        }
        // arg1 is the position read right after the seek, and each loop returns to it.
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_UPDATE_PROGRESS, getCurrentPosition(), totalMillis), totalMillis);
    }
}

/*
 * Full-screen player that reads a serialized video bean from the launching intent's extras and
 * gives its path to a custom video view. setUpDatas uses the view field, so it depends on
 * setUpViews having bound that field first.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.VideoBean;
import com.calvovo.smarttool.widght.MyVideoView;

public class VideoPlayActivity extends BaseActivity {


    private MyVideoView videoView;

    @Override
    protected int generateLayout() {
        // Set while the layout id is produced, so the window is already full screen when the
        // content is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_video_play;
    }

    @Override
    protected void setUpViews() {
        videoView = (MyVideoView) findViewById(R.id.vv_play);
    }

    @Override
    protected void setListenner() {

    }

    /**
     * Display size in pixels, filled in setUpDatas.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void setUpDatas() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();// 屏幕高

        Bundle bundle = getIntent().getExtras();
        // When the extras or the "video_bean" entry is absent, no path is set and the view stays
        // empty.
        if (bundle != null) {
            VideoBean videoBean = (VideoBean) bundle.getSerializable("video_bean");
            if (videoBean != null) {
                videoView.setVideoPath(videoBean.getVideoPath());
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                    }
                });
            }
        }
    }
}

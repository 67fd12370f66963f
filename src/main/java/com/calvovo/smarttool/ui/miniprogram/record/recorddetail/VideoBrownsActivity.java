/*
 * Shows a record's videos in a swipeable pager with an "n/total" counter and lets the user delete
 * the page being viewed; it reuses the picture browser's layout. Items arrive as PicUpload entries
 * under "image_list", with an optional "record_detail", and the browser always opens on the first
 * page. The delete button remembers the page and opens a RecordDeleteDialog, whose confirm click
 * comes back to this activity's onClick. That handler deletes through the API when the record and
 * the item's id are known, and otherwise only locally. removeCurrentVideo posts the removed
 * position on EventBus and rebuilds the pager with a fresh adapter.
 */
package com.calvovo.smarttool.ui.miniprogram.record.recorddetail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.PicUpload;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.RecordDetailBean;
import com.calvovo.smarttool.model.VideoBean;
import com.calvovo.smarttool.widght.HackyViewPager;
import com.calvovo.smarttool.widght.RecordDeleteDialog;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频浏览
 */

public class VideoBrownsActivity extends BaseActivity implements View.OnClickListener {

    private HackyViewPager viewPager;
    private VideoPagerAdapter adapter;
    /**
     * Passed to each VideoPagerAdapter by reference; removeCurrentVideo shrinks it in place before
     * building the next adapter.
     */
    private ArrayList<PicUpload> picList;
    private ImageView closeButton, deleteButton;
    private TextView numberText;
    /**
     * Set only from the "record_detail" extra; without it deletion never reaches the server.
     */
    private RecordDetailBean recordDetail;

    private RecordDeleteDialog optionsDialog;
    /**
     * Page index captured when delete is pressed; the confirm handler and the removal both use it.
     */
    private int currentPosition;

    @Override
    protected int generateLayout() {
        // Same layout as ImageBrowseActivity, so the view ids below match that screen.
        return R.layout.activity_image_browse;
    }

    @Override
    protected void setUpViews() {
        viewPager = (HackyViewPager) findViewById(R.id.imgs_viewpager);
        closeButton = (ImageView) findViewById(R.id.im_close);
        numberText = (TextView) findViewById(R.id.im_num);
        deleteButton = (ImageView) findViewById(R.id.im_delete);
    }

    @Override
    protected void setUpDatas() {
        Bundle extras = getIntent().getExtras();
        // With no extras, no list, adapter or counter is set up.
        if (extras == null) {
            return;
        }
        picList = extras.getParcelableArrayList("image_list");
        adapter = new VideoPagerAdapter(VideoBrownsActivity.this, picList);
        viewPager.setAdapter(adapter);
        // No start index is read, so the counter always begins at 1.
        numberText.setText("1/" + picList.size());
        if (extras.containsKey("record_detail")) {
            recordDetail = extras.getParcelable("record_detail");
        }
    }

    @Override
    protected void setListenner() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, hence the +1.
                numberText.setText((position + 1) + "/" + picList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the dialog opens, so the confirm acts on this page.
                currentPosition = viewPager.getCurrentItem();
                if (optionsDialog == null) {
                    optionsDialog = new RecordDeleteDialog(context);
                }
                optionsDialog.show();
                // The activity is the confirm listener, so confirming runs onClick below.
                optionsDialog.setConfirmClickListener(VideoBrownsActivity.this);
            }
        });
    }

    /**
     * Confirm handler: dismisses the dialog, then uses the server path only when the record
     * detail, its daily record and the entry's id are all present; otherwise the entry is removed
     * locally.
     */
    @Override
    public void onClick(View v) {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        PicUpload pic = picList.get(currentPosition);
        if (recordDetail != null && recordDetail.getDailyrecord() != null
                && !TextUtils.isEmpty(pic.getId())) {
            deleteVideo(recordDetail.getDailyrecord().getId(), pic.getId() + "");
        } else {
            removeCurrentVideo();
        }
    }

    /**
     * Sends both ids as JSON under the DeleteVideo code and reads the reply through fetchMap. Only
     * a non-null successful result posts a RecordBean event and removes the page. Errors are
     * logged under the "Record" tag instead of being shown, and a failed result leaves the page as
     * it is.
     */
    public void deleteVideo(String recordId, String videoId) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("dailyrecordid", recordId);
        params.put("videoid", videoId);
        Map<String, String> param = RequestParams.buildParams(ApiCode.DeleteVideo.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().fetchMap(param)
                .subscribe(new ApiSubscriber<BaseResult<Map<String, String>>>() {
                    @Override
                    public void onNext(BaseResult<Map<String, String>> result) {
                        hideLoadingDialog();
                        if (result != null && result.isSuccessful()) {
                            EventBus.getDefault().post(new RecordBean());
                            removeCurrentVideo();
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        LogUtils.Logger.log("Record", e.getMessage());
                    }
                });
    }

    /**
     * 移除对应的视频
     */
    private void removeCurrentVideo() {
        // The last remaining video stays in the list; the position is posted and the browser
        // closes.
        if (picList.size() == 1) {
            VideoBean videoBean = new VideoBean();
            videoBean.setPosition(currentPosition);
            EventBus.getDefault().post(videoBean);
            context.finish();
        } else {
            // 只移除对应的视频，通知记录列表刷新
            VideoBean videoBean = new VideoBean();
            // Posted before the removal, so the position is the video's index before it leaves the
            // list.
            videoBean.setPosition(currentPosition);
            EventBus.getDefault().post(videoBean);
            picList.remove(currentPosition);
            // VideoPagerAdapter builds its page layouts only in its constructor, so the shortened
            // list needs a new adapter for the pages to match.
            adapter = new VideoPagerAdapter(VideoBrownsActivity.this, picList);
            viewPager.setAdapter(adapter);
            // Example: with 3 videos, deleting index 2 leaves 2 and selects index 1, shown as
            // "2/2"; deleting index 0 asks for -1, which ViewPager clamps to 0, shown as "1/2".
            viewPager.setCurrentItem(currentPosition - 1);
            numberText.setText((viewPager.getCurrentItem() + 1) + "/" + picList.size());
        }
    }
}

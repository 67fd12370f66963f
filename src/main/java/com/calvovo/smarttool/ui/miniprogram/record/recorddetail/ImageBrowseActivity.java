/*
 * Shows a record's pictures full screen in a swipeable pager with an "n/total" counter, and lets
 * the user delete the page being viewed. setUpDatas reads the picture list, an optional start
 * index and an optional record detail from the intent extras. It hands that same list object to
 * PhotoPagerAdapter, so removing an entry here changes what the adapter counts and loads. Deleting
 * takes two steps: the delete button remembers the current page and opens a RecordDeleteDialog,
 * whose confirm click lands in this activity's onClick. A picture with an id inside a known record
 * is deleted through the API first, otherwise only locally, and either way removeCurrentImage
 * posts the removed position on EventBus.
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
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.PicUpload;
import com.calvovo.smarttool.model.PictureBean;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.RecordDetailBean;
import com.calvovo.smarttool.widght.HackyViewPager;
import com.calvovo.smarttool.widght.RecordDeleteDialog;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片浏览
 */

public class ImageBrowseActivity extends BaseActivity implements View.OnClickListener {

    private HackyViewPager viewPager;
    private PhotoPagerAdapter adapter;
    /**
     * Shared by reference with the adapter; its indices are the pager's page positions.
     */
    private ArrayList<PicUpload> picList;
    private ImageView closeButton, deleteButton;
    private TextView numberText;

    /**
     * Set only when the caller passed "record_detail"; without it every deletion is local only.
     */
    private RecordDetailBean recordDetail;

    private RecordDeleteDialog optionsDialog;
    /**
     * Page index captured when the delete button is pressed, so the picture deleted is the one
     * that was showing at that moment.
     */
    private int currentPosition;

    @Override
    protected int generateLayout() {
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
        // With no extras, no list, adapter or counter is set up at all.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        picList = extras.getParcelableArrayList("image_list");
        // The adapter keeps this list instance, which is why later removals here need only
        // notifyDataSetChanged.
        adapter = new PhotoPagerAdapter(ImageBrowseActivity.this, picList);
        viewPager.setAdapter(adapter);
        // Example: choose_pos 2 with 5 pictures opens the third page and shows "3/5"; -1, or an
        // index of 5 or more, falls back to the first page and "1/5".
        if (extras.containsKey("choose_pos")) {
            int pos = extras.getInt("choose_pos");
            if (pos != -1 && pos < picList.size()) {
                viewPager.setCurrentItem(pos);
                numberText.setText((pos + 1) + "/" + picList.size());
            } else {
                numberText.setText("1/" + picList.size());
            }
        } else {
            numberText.setText("1/" + picList.size());
        }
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
                // The dialog is created once and reused on later presses.
                if (optionsDialog == null) {
                    optionsDialog = new RecordDeleteDialog(context);
                }
                optionsDialog.show();
                // The activity itself is the confirm listener, so confirming runs onClick below.
                optionsDialog.setConfirmClickListener(ImageBrowseActivity.this);
            }
        });
    }

    /**
     * Puts both ids into a JSON body under the DeleteImage code and sends it through the login
     * client. Only a non-null successful result posts a RecordBean event and removes the page. A
     * failed result leaves the page in place without a message, while an error shows its message
     * as a toast.
     */
    public void deleteImage(String recordId, String picId) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("dailyrecordid", recordId);
        params.put("photoid", picId);
        Map<String, String> param = RequestParams.buildParams(ApiCode.DeleteImage.getNo(), JsonUtils.getInstance().getConverter().toJson(params), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(param)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        hideLoadingDialog();
                        if (result != null && result.isSuccessful()) {
                            EventBus.getDefault().post(new RecordBean());
                            removeCurrentImage();
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }


    /**
     * Confirm handler for RecordDeleteDialog. It closes the dialog, then takes the server path
     * only when the record detail, its daily record and the picture's id are all present;
     * otherwise the picture is removed locally only.
     */
    @Override
    public void onClick(View v) {
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        // currentPosition was set by the delete button, so it indexes the list as it was when the
        // dialog opened.
        PicUpload pic = picList.get(currentPosition);
        if (recordDetail != null && recordDetail.getDailyrecord() != null
                && !TextUtils.isEmpty(pic.getId())) {
            deleteImage(recordDetail.getDailyrecord().getId(), pic.getId() + "");
        } else {
            removeCurrentImage();
        }
    }

    /**
     * 移除对应的图片，并通知列表刷新
     */
    private void removeCurrentImage() {
        // With one picture left, the entry stays in the list; the event is posted and the browser
        // closes, so the pager never has to show zero pages.
        if (picList.size() == 1) {
            PictureBean pictureBean = new PictureBean();
            // Posted before picList.remove, so the position is the picture's index before removal.
            pictureBean.setPosition(currentPosition);
            EventBus.getDefault().post(pictureBean);
            context.finish();
        } else {
            PictureBean pictureBean = new PictureBean();
            pictureBean.setPosition(currentPosition);
            EventBus.getDefault().post(pictureBean);
            // Example: with 4 pictures and index 2 deleted, the list drops to 3,
            // notifyDataSetChanged makes the adapter rebuild its cached pages, and index 2 now
            // shows the picture that used to follow.
            picList.remove(currentPosition);
            adapter.notifyDataSetChanged();
            // Read from the pager after the change, because deleting the last page makes ViewPager
            // clamp its current item back by one; both cases above show "3/3".
            numberText.setText((viewPager.getCurrentItem() + 1) + "/" + picList.size());
        }
    }
}

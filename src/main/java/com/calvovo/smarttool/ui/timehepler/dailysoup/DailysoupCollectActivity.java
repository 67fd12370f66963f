/*
 * Shows the current daily item (image, English and Chinese text, push date with weekday) and lets
 * the user collect it or share a rendered image of it. setUpDatas starts the query, and its
 * success handler fills the dailysoup field that the collect and share handlers read later.
 * Collecting posts that same object back to the server and moves the button to its collected
 * state. Sharing asks for storage permission, inflates a detail layout behind the visible screen
 * and fills it. It then waits for layout passes, draws the layout to a PNG in the download
 * directory and hands the file to ShareActivity.
 */
package com.calvovo.smarttool.ui.timehepler.dailysoup;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.BitmapUtils;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.Dailysoup;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.ui.mine.ShareActivity;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.MediaFileUtils;
import com.calvovo.smarttool.utils.keyboard.util.AspectRatioUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class DailysoupCollectActivity extends BasePermissionsActivity {


    private ImageView galleryButton;
    private TextView collectButton;
    private ImageView dailysoupImage;
    private TextView chineseView;
    private TextView englishView;
    private ImageView backButton;
    private TextView timeView;
    private TextView tipsView;
    private ImageView shareButton;
    /**
     * Set by the query's success handler, and null until then; the collect handler rewrites its
     * ids and state before sending it.
     */
    private Dailysoup dailysoup;
    /**
     * Host for the temporary capture layout that shareDailysoupImage inserts and captureLayout
     * removes again.
     */
    private FrameLayout parentLayout;

    @Override
    protected void setUpViews() {

        galleryButton = findViewById(R.id.iv_gallery);
        collectButton = findViewById(R.id.tv_collect);
        dailysoupImage = findViewById(R.id.iv_dailysoup);
        backButton = findViewById(R.id.iv_back);
        timeView = findViewById(R.id.tv_time);
        chineseView = findViewById(R.id.tv_chinese);
        englishView = findViewById(R.id.tv_english);
        tipsView = findViewById(R.id.tv_tips);
        shareButton = findViewById(R.id.iv_shared);
        parentLayout = findViewById(R.id.fr_parent);


    }

    @Override
    protected void setUpDatas() {
        loadDailysoup();
        // Posted so the ratio 119F/100F is applied after the image view has been laid out and has
        // real dimensions.
        dailysoupImage.post(new Runnable() {
            @Override
            public void run() {
                AspectRatioUtils.setAspectRatio(dailysoupImage, 119F/100F);
            }
        });

    }

    @Override
    protected void setListenner() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitywithnoBundle(DailysoupListActivity.class);
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an item with beCollected "1" is submitted, which is the state where the
                // query handler enables the button; any other state makes the tap do nothing.
                if(dailysoup != null && "1".equals(dailysoup.getBeCollected())){
                    if (dailysoup != null && "1".equals(dailysoup.getBeCollected())) {
                        // Before submitting, the item's id moves into templateid, id is cleared
                        // and state becomes "1", so the request body carries the template id
                        // instead of an item id.
                        dailysoup.setTemplateid(dailysoup.getId());
                        dailysoup.setId(null);
                        dailysoup.setState("1");
                    }
                    showLoadingDialog();
                    // The request parameters are built from the DailysoupAddOrUpdate action number
                    // with the modified item as the body.
                    Map<String, String> maps2 = ReportRequestBuilder
                            .create()
                            .setAction(ApiCode.DailysoupAddOrUpdate.getNo())
                            .setBody(dailysoup).buildParams();
                    SmartToolApplication.getLoginNetClient().submitAck(maps2)
                            .subscribe(new ApiSubscriber() {
                                @Override
                                public void onNext(Object responeBody) {
                                    handleResponse((BaseNewResult) responeBody);
                                }

                                @Override
                                public void onError(NetErrors.ApiException exception) {
                                    hideLoadingDialog();
                                    ToastUtils.showShortToast(exception.getMessage());
                                }

                                // On success the button gets the collected label, blue background
                                // and disabled state, the tip is hidden, and beCollected becomes
                                // "2". This is the same look the query handler gives a "2" item.
                                public void handleResponse(BaseNewResult baseResult) {
                                    hideLoadingDialog();
                                    if (baseResult.isSuccessful()) {
                                        collectButton.setText("已收藏");
                                        collectButton.setEnabled(false);
                                        collectButton.setBackgroundResource(R.drawable.bg_round_180_4e8bff);
                                        tipsView.setVisibility(View.GONE);
                                        dailysoup.setBeCollected("2");
                                    } else {
                                        ToastUtils.showShortToast(baseResult.getMsg());
                                    }
                                }
                            });
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // WRITE_EXTERNAL_STORAGE is the only permission asked for; the list is turned into
                // the String[] that performRequestPermissions takes, with request code 16.
                List<String> permisson = new ArrayList<>();
                permisson.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                String[] permissonall = new String[permisson.size()];
                permisson.toArray(permissonall);
                // Runtime permission requests exist only from API 23 (M); on older versions
                // sharing starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    performRequestPermissions(null, permissonall, 16, new PermissionCallback() {
                        @Override
                        public void onPermissionAllGranted() {
                            // An exception thrown while the capture layout is being prepared
                            // synchronously is reported to the user as a missing file permission.
                            try {
                                shareDailysoupImage();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast("请允许程序读写文件权限");
                            }

                        }

                        @Override
                        public void onPermissionGranted(int[] ints) {
                            // Shows a toast saying the permission is blocked and must be enabled
                            // in the system settings page.
                            ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                        }
                    });
                }else{
                    shareDailysoupImage();
                }

            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_dailysoup_collect;
    }

    /**
     * Fetches the current item with the DailysoupQuery action; the loading dialog shown here is
     * hidden by whichever callback runs.
     */
    private void loadDailysoup() {
        showLoadingDialog();
        Map<String, String> maps = ReportRequestBuilder
                .create()
                .setAction(ApiCode.DailysoupQuery.getNo()).buildParams();
        SmartToolApplication.getLoginNetClient().fetchDailySoup(maps)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object responeBody) {
                        handleResponse((BaseNewResult<Dailysoup>) responeBody);
                    }

                    @Override
                    public void onError(NetErrors.ApiException exception) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(exception.getMessage());
                    }

                    public void handleResponse(BaseNewResult<Dailysoup> baseResult) {
                        hideLoadingDialog();
                        if (baseResult.isSuccessful()) {
                            // A successful response with null data leaves both the views and the
                            // dailysoup field unchanged.
                            ResultData<Dailysoup> result = baseResult.getData();
                            if (result != null) {
                                dailysoup = result.getResult();
                                ImageLoader.loadImage(dailysoup.getImageurl(),dailysoupImage);
                                englishView.setText(dailysoup.getEncontent());
                                chineseView.setText(dailysoup.getContent());
                                // pushtime goes through Joda DateTime and is shown as yyyy-MM-dd,
                                // then 周, then DateUtils' weekday for getDayOfWeek. Joda numbers
                                // Monday as 1 and Sunday as 7.
                                DateTime calendarDay = new DateTime(dailysoup.getPushtime());
                                timeView.setText(calendarDay.toString("yyyy-MM-dd") +" 周" + DateUtils.getChineseWeekday(calendarDay.getDayOfWeek()));
                                // beCollected picks the button state: "1" is blue and enabled with
                                // the tip hidden, "0" is grey and disabled with the tip shown, and
                                // "2" is blue, disabled and labelled collected. Any other value
                                // keeps the layout's defaults.
                                if("1".equals(dailysoup.getBeCollected())){
                                    collectButton.setBackgroundResource(R.drawable.bg_round_180_4e8bff);
                                    collectButton.setText("收藏");
                                    tipsView.setVisibility(View.GONE);
                                    collectButton.setEnabled(true);
                                }else if("0".equals(dailysoup.getBeCollected())){
                                    collectButton.setBackgroundResource(R.drawable.bg_round_180_bbbbbb);
                                    collectButton.setText("收藏");
                                    tipsView.setVisibility(View.VISIBLE);
                                    collectButton.setEnabled(false);
                                }else if("2".equals(dailysoup.getBeCollected())){
                                    collectButton.setText("已收藏");
                                    collectButton.setBackgroundResource(R.drawable.bg_round_180_4e8bff);
                                    tipsView.setVisibility(View.GONE);
                                    collectButton.setEnabled(false);
                                }
                            }
                        } else {
                            ToastUtils.showShortToast(baseResult.getMsg());
                        }
                    }
                });

    }

    /**
     * Builds the share picture from a second layout filled with the current image drawable, the
     * English and Chinese text joined by a blank line, and the date. It also shows the code image
     * and hides the top bar.
     */
    private void shareDailysoupImage(){
        // Inflated against parentLayout so that layout params are generated, but with attachToRoot
        // false; index 0 then places it first among the FrameLayout's children, so it is drawn
        // behind the visible screen.
        final ViewGroup captureView = ( ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_dailysoup_detail2,parentLayout,false);
        parentLayout.addView(captureView,0);
        ImageView imageView = captureView.findViewById(R.id.iv_content);
        EditText editText = captureView.findViewById(R.id.et_content);
        TextView time = captureView.findViewById(R.id.tv_time);
        ImageView back = captureView.findViewById(R.id.iv_back);
        View mask = captureView.findViewById(R.id.mask);
        ScrollView scrollView =   captureView.findViewById(R.id.scrollView);
        ImageView download = captureView.findViewById(R.id.iv_download);
        RelativeLayout relativeLayout = captureView.findViewById(R.id.rl_dailysoup);
        LinearLayout ll_top = captureView.findViewById(R.id.ll_top);
        ImageView rq_code = captureView.findViewById(R.id.iv_rq_code);
        imageView.setImageDrawable(dailysoupImage.getDrawable());
        editText.setText(dailysoup.getEncontent() + "\n\n" + dailysoup.getContent());
        DateTime calendarDay = new DateTime(dailysoup.getPushtime());
        time.setText(calendarDay.toString("yyyy-MM-dd") +" 周" + DateUtils.getChineseWeekday(calendarDay.getDayOfWeek()));
        rq_code.setVisibility(View.VISIBLE);
        ll_top.setVisibility(View.GONE);
        // Posting waits until the new views are attached and laid out before the ratio is set.
        // captureLayout posts once more so that the ratio change has been laid out before drawing.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                View iv_content = captureView.findViewById(R.id.iv_content);
                AspectRatioUtils.setAspectRatio(iv_content, 119F/100F);
                captureLayout(captureView);
            }
        });

    }

    private void  captureLayout(final ViewGroup layout){
        layout.post(new Runnable() {
            @Override
            public void run() {
                View revealView = layout.findViewById(R.id.rl_dailysoup);
                // The bitmap takes rl_dailysoup's measured size, and the whole inflated layout is
                // drawn into it from the top-left corner, so only that region is kept.
                Bitmap dst = Bitmap.createBitmap(revealView.getMeasuredWidth(), revealView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(dst);
                layout.draw(canvas);
                if(dst != null && !dst.isRecycled()){
                    try {

                        // Saves to an img folder under the app's download directory, creating the
                        // folder if needed, as a PNG named after the current time in
                        // yyyy_MM_dd_HH_mm_ss with quality 90.
                        String path = MediaFileUtils.getDownloadDirPath(SmartToolApplication.getInstance());
                        File downDirFile = new File(path, "img");
                        if (!downDirFile.exists()) {
                            downDirFile.mkdirs();
                        }
                        DateTime calendarDay = new DateTime();
                        File shareImage = new File(downDirFile, calendarDay.toString("yyyy_MM_dd_HH_mm_ss") + ".png");
                        BitmapUtils.saveBitmap(shareImage, dst, 90);
                        shareImage(shareImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Removes the capture layout whether or not saving succeeded, because save errors
                // are caught above.
                parentLayout.removeView(layout);
            }
        });

    }

    /**
     * Passes the saved file's absolute path and this activity's simple class name to ShareActivity
     * under the keys image and class_name.
     */
    private void shareImage(File file) {
        Bundle bundle = new Bundle();
        bundle.putString("image", file.getAbsolutePath());
        bundle.putString("class_name", getClass().getSimpleName());
        startActivity(ShareActivity.class, bundle);
    }

}

/*
 * Shows one Dailysoup entry passed in by intent, lets the user edit its text, and saves or shares
 * a picture of it. setUpViews binds the views, setUpDatas fills them from the "dailysoup_model"
 * extra, and setListenner wires the back, keyboard, mask, download and share handlers. Closing the
 * soft keyboard sends the edited text to the server through updateDailysoup, and a successful save
 * posts an EventBus string that makes the list screen reload. Saving and sharing both go through
 * buildScreenshotObservable, which draws dailysoupLayout into a bitmap, stamps a bundled QR image
 * over it and writes a PNG, with topLayout hidden until the stream ends.
 */
package com.calvovo.smarttool.ui.timehepler.dailysoup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.BitmapUtils;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.Dailysoup;
import com.calvovo.smarttool.ui.mine.ShareActivity;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.KeyboardHeightWatcher;
import com.calvovo.smarttool.utils.MediaFileUtils;
import com.calvovo.smarttool.utils.keyboard.util.AspectRatioUtils;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DailysoupDetailActivity extends BasePermissionsActivity {


    private ImageView backButton;
    private TextView timeText;
    private EditText contentEdit;
    private ImageView contentImage;
    private View maskView;
    private ScrollView scrollView;
    /**
     * Model read from the intent in setUpDatas; updateDailysoup writes the edited text into this
     * same object and sends it back to the server.
     */
    private Dailysoup dailysoup;
    private ImageView downloadButton;
    private ImageView shareButton;
    private RelativeLayout dailysoupLayout;
    private LinearLayout topLayout;
    private ImageView qrCodeView;
    /**
     * Created and attached in setListenner and detached in onDestroy.
     */
    private KeyboardHeightWatcher keyboardWatcher;


    @Override
    protected void setUpViews() {
        contentImage = (ImageView) findViewById(R.id.iv_content);
        contentEdit = (EditText) findViewById(R.id.et_content);
        timeText = (TextView) findViewById(R.id.tv_time);
        backButton = (ImageView) findViewById(R.id.iv_back);
        maskView = findViewById(R.id.mask);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        downloadButton = (ImageView) findViewById(R.id.iv_download);
        shareButton = (ImageView) findViewById(R.id.iv_shared);
        dailysoupLayout = (RelativeLayout) findViewById(R.id.rl_dailysoup);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        qrCodeView = (ImageView) findViewById(R.id.iv_rq_code);


    }

    @Override
    protected void setUpDatas() {
        // The list screen puts the selected model under this key, and the cast expects a Dailysoup
        // there.
        dailysoup = (Dailysoup) getIntent().getSerializableExtra("dailysoup_model");
        ImageLoader.loadImage(dailysoup.getImageurl(), contentImage);
        contentEdit.setText(dailysoup.getUsercontent());
        // Joda DateTime built from pushtime; getDayOfWeek gives 1 for Monday through 7 for Sunday,
        // and DateUtils turns that number into the weekday shown after the date and " 周".
        DateTime calendarDay = new DateTime(dailysoup.getPushtime());
        timeText.setText(calendarDay.toString("yyyy-MM-dd") + " 周" + DateUtils.getChineseWeekday(calendarDay.getDayOfWeek()));


        // Posted so it runs after the view has been through layout; AspectRatioUtils then sets the
        // image height from its width with the fixed ratio 1190/1000, which is 1.19.
        contentImage.post(new Runnable() {
            @Override
            public void run() {
                AspectRatioUtils.setHeightRatio(contentImage, 1190f / 1000f);
            }
        });
    }

    @Override
    protected void setListenner() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Keyboard visibility drives the editing mode: showing the keyboard starts editing, and
        // hiding it ends editing and saves.
        keyboardWatcher = new KeyboardHeightWatcher()
                .setKeyboardStateListener(new KeyboardHeightWatcher.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean show) {
                        if (show) {

                            // The mask is stretched to its parent's full height and shown so taps
                            // outside the text land on it, and the scroll moves to the bottom so
                            // the edit area stays in view.
                            ViewGroup.LayoutParams layoutParams = maskView.getLayoutParams();
                            layoutParams.height = ((View) maskView.getParent()).getHeight();
                            maskView.setLayoutParams(layoutParams);
                            maskView.setVisibility(View.VISIBLE);
                            scrollView.fullScroll(View.FOCUS_DOWN);

                            // The edit box is pinned at its current pixel height while typing so
                            // it does not resize as lines change, and the cursor is placed after
                            // the last character.
                            ViewGroup.LayoutParams layoutParams2 = contentEdit.getLayoutParams();
                            layoutParams2.height = contentEdit.getHeight();
                            contentEdit.setLayoutParams(layoutParams2);
                            contentEdit.setCursorVisible(true);
                            contentEdit.setSelection(contentEdit.getText().length());

                        } else {

                            // On hide the box returns to wrap_content, the mask and cursor go
                            // away, and the text is saved, so every keyboard close sends one
                            // server request.
                            ViewGroup.LayoutParams layoutParams = contentEdit.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            contentEdit.setLayoutParams(layoutParams);

                            maskView.setVisibility(View.GONE);
                            contentEdit.setCursorVisible(false);

                            updateDailysoup();

                        }
                    }
                })
                .attachToActivity(this);



        // Tapping the mask hides the keyboard, which reaches the hide branch above and so saves
        // the text.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(DailysoupDetailActivity.this);
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without write storage permission, a notice dialog is shown first and the system
                // request is made only when its confirm button is tapped; with the permission
                // already held, the screenshot is saved at once.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    final NoticeDialog noticeDialog = new NoticeDialog(context);
                    noticeDialog.show();
                    noticeDialog.setTitleImage(R.drawable.popup_img_photo2);
                    noticeDialog.setTitle("温馨提示");
                    noticeDialog.setDetail("快速读取照片,声音\n选择靓照,设置属于你的头像\n选择铃声,定制专属音效");
                    noticeDialog.setConfirmText("马上开启");
                    noticeDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // When every requested permission is granted the dialog is dismissed
                            // and the image saved; the other callback only shows a toast telling
                            // the user to enable the permission in system settings.
                            performRequestPermissions(null, permissions, 1, new PermissionCallback() {
                                @Override
                                public void onPermissionAllGranted() {
                                    noticeDialog.dismiss();
                                    try {
                                        saveImage();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPermissionGranted(int[] grantResults) {
                                    ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                }
                            });
                        }
                    });



                } else {
                    saveImage();
                }

            }
        });


        // 分享
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single permission passes through a list into an array because
                // performRequestPermissions takes a String array.
                ArrayList<String> permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                String[] requestPermissions = new String[permissionList.size()];
                permissionList.toArray(requestPermissions);
                // Runtime permission requests exist only from API 23 (M); below that the
                // permission is granted at install time, so sharing starts directly.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    performRequestPermissions(null,
                            requestPermissions,
                            16, new PermissionCallback() {
                                @Override
                                public void onPermissionAllGranted() {
                                    try {
                                        shareImage();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showShortToast("请允许程序读写文件权限");
                                    }
                                }

                                @Override
                                public void onPermissionGranted(int[] grantResults) {
                                    ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                }
                            });
                } else {
                    shareImage();
                }
            }
        });
    }

    /**
     * 分享
     */
    private void shareImage() {
        // topLayout is hidden before the capture and shown again in onCompleted or onError,
        // whichever ends the stream.
        topLayout.setVisibility(View.GONE);
        // 截屏
        buildScreenshotObservable().subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String s) {
                // The saved file's absolute path is handed to ShareActivity under the "image" key.
                Bundle bundle = new Bundle();
                bundle.putString("image", s);
                startActivity(ShareActivity.class, bundle);
            }

            @Override
            public void onCompleted() {
                topLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShortToast(e.getMessage());
                topLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 保存编辑后的内容
     */
    private void updateDailysoup() {
        // Writes the edited text into the model, then sends the whole model with the
        // DailysoupAddOrUpdate action; the loading dialog is hidden in both onNext and onError.
        if (dailysoup != null) {
            dailysoup.setUsercontent(contentEdit.getText().toString());
            showLoadingDialog();
            Map<String, String> map = ReportRequestBuilder.create()
                    .setAction(ApiCode.DailysoupAddOrUpdate.getNo())
                    .setBody(dailysoup)
                    .buildParams();
            SmartToolApplication.getLoginNetClient().submitAck(map)
                    .subscribe(new ApiSubscriber<BaseNewResult>() {
                        @Override
                        public void onError(ApiException e) {
                            hideLoadingDialog();
                            ToastUtils.showShortToast(e.getMessage());
                        }

                        @Override
                        public void onNext(BaseNewResult baseNewResult) {
                            hideLoadingDialog();
                            if (baseNewResult.isSuccessful()) {
                                // DailysoupListActivity.update listens for this exact string and
                                // reloads its first page.
                                EventBus.getDefault().post("EVENT_KEY_REFRESH_DAILYSOUP");
                            } else {
                                ToastUtils.showShortToast(baseNewResult.getMsg());
                            }
                        }
                    });
        }
    }


    /**
     * Nothing is drawn until subscribe, and each subscription captures and writes a new file. The
     * work runs on the io scheduler and results arrive on the main thread, so subscribers can
     * change views in their callbacks.
     */
    private Observable<String> buildScreenshotObservable() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Bitmap bitmap;
                // The bitmap is sized from the layout's measured width and height; if either is
                // zero, overlayBitmap returns null and the stream ends with the parse error below.
                bitmap = Bitmap.createBitmap(dailysoupLayout.getMeasuredWidth(),
                        dailysoupLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                dailysoupLayout.draw(canvas);
                Bitmap rqCodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_erweima_enjoy);
                // The QR drawable is drawn at qrCodeView's x and y, which are relative to its
                // parent, at full alpha 255; the captured bitmap is kept because recycleBottom is
                // false.
                bitmap = overlayBitmap(bitmap, rqCodeBitmap, (int) qrCodeView.getX(), (int) qrCodeView.getY(), 255, false);

                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        // Files go into an "img" folder under MediaFileUtils.getSmartToolDir(),
                        // created if absent, and are named from the current time down to the
                        // second, so two captures within one second get the same name.
                        File file = new File(MediaFileUtils.getSmartToolDir(), "img");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String time = new DateTime().toString("yyyy_MM_dd_HH_mm_ss");
                        File filePiture = new File(file, time + ".png");
                        // Any exception from creating the folder or writing the file is passed to
                        // onError, which both callers show as a toast.
                        BitmapUtils.saveBitmap(filePiture, bitmap, 90);
                        subscriber.onNext(filePiture.getAbsolutePath());
                        subscriber.onCompleted();
                    } catch (Exception ex) {
                        subscriber.onError(ex);
                    }
                } else {
                    subscriber.onError(new RuntimeException("图片解析出错！"));
                }
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Captures the layout and reports the saved path in a toast; topLayout is hidden for the
     * capture and shown again when the stream completes or fails.
     */
    public void saveImage() {
        topLayout.setVisibility(View.GONE);
        buildScreenshotObservable().subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String s) {
                ToastUtils.showShortToast("保存成功 目录为： " + s);
            }

            @Override
            public void onCompleted() {
                topLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShortToast(e.getMessage());
                topLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected int generateLayout() {
        return R.layout.activity_dailysoup_detail2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the watcher attached in setListenner.
        keyboardWatcher.detachFromActivity(this);
    }

    private byte[] bitmapToPng(Bitmap src) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 90, output);
        return output.toByteArray();
    }

    /**
     * Returns a mutable copy of bitmapBottom with overlay drawn at (startX, startY) using the
     * given alpha from 0 to 255, or null when bitmapBottom is null or has zero width or height. An
     * empty overlay leaves the copy unchanged, and bitmapBottom is recycled only when
     * recycleBottom is true.
     */
    public static Bitmap overlayBitmap(Bitmap bitmapBottom, Bitmap overlay, int startX, int startY, int alpha, boolean recycleBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap;
        if ((isBitmapEmpty(bitmapBottom))) {
            return null;
        }

        // Copied as mutable because a Canvas can only draw into a mutable bitmap; the caller's
        // bitmap stays as it was.
        bitmap = bitmapBottom.copy(bitmapBottom.getConfig(), true);

        if (!isBitmapEmpty(overlay)) {
            Canvas canvas = new Canvas(bitmap);
            paint.setAlpha(alpha);
            canvas.drawBitmap(overlay, startX, startY, paint);
        }

        if (recycleBottom && !bitmapBottom.isRecycled()) {
            bitmapBottom.recycle();
        }
        return bitmap;
    }

    /**
     * Null and zero-sized bitmaps count alike, so overlayBitmap's checks cover both.
     */
    private static boolean isBitmapEmpty(Bitmap src) {
        return (src == null || ((src.getWidth() == 0) || (src.getHeight() == 0)));
    }
}

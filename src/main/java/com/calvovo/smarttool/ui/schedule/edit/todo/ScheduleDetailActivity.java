/*
 * Shows a schedule edit card over a dimmed full-window background, and closes it through the
 * card's own close animation. Setup registers on EventBus, posts the creation of the mask bitmap
 * until the background layout has been measured, and opens the card. The close button, the back
 * key and the close-detail bus event all just call close on the card. The card's close listener
 * then calls the fragment's saveEditing and finishes. finish clears the window background and
 * recycles both bitmaps, and the two apply methods check for that before drawing.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.schedule.edit.todo.fragment.EditScheduleFragment;
import com.calvovo.smarttool.widght.PopCardParentView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class ScheduleDetailActivity extends BaseTitleActivity {
    private FrameLayout backgroundLayout;
    private PopCardParentView popCardParentView;
    private View closeView;

    /**
     * Mask bitmap sized to the background layout. It is null until the posted runnable runs, and
     * null again after finish.
     */
    private Bitmap screenshot;
    /**
     * Built lazily from screenshot by applyDimmedBackground and reused on later calls; recycled in
     * finish.
     */
    private Bitmap dimmedScreenshot;

    private TodoUnitData scheduleBean;

    private EditScheduleFragment scheduleFragment;
    private boolean animate = false;

    @Override
    protected void setUpViews() {
        closeView = findViewById(R.id.closeView);
        popCardParentView = (PopCardParentView) findViewById(R.id.popCardParentView);
        backgroundLayout = (FrameLayout) findViewById(R.id.flBackground);
        // The fragment comes from the layout, so it is looked up rather than added; onClose calls
        // it without a null check.
        scheduleFragment = ((EditScheduleFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_schedule_detail));
    }

    @Override
    protected void setUpDatas() {
        // Paired with unregister in onDestroy; processEvenBusAction receives the close event only
        // while registered.
        EventBus.getDefault().register(this);

        createBackgroundBitmap();

        popCardParentView.open();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("schedule_bean")){
            scheduleBean = (TodoUnitData) bundle.getSerializable("schedule_bean");

        }
    }


    private void createBackgroundBitmap(){
        // Posting defers the work until after the layout pass, when getMeasuredWidth and
        // getMeasuredHeight return the laid-out size instead of zero.
        backgroundLayout.post(new Runnable() {
            @Override
            public void run() {
                // 创建一个与背景布局大小相同的半透明遮罩Bitmap
                screenshot = Bitmap.createBitmap(backgroundLayout.getMeasuredWidth(), backgroundLayout.getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                Paint paint = new Paint();
                paint.setColor(getResources().getColor(R.color._99000000));
                canvas.drawRect(0, 0, screenshot.getWidth(), screenshot.getHeight(), paint);

                //设置全屏背景为遮罩Bitmap
                applyScreenshotBackground();

            }
        });


    }

    /**
     * 设置全屏背景为遮罩Bitmap
     */
    public void applyScreenshotBackground() {
        // Returns early when called before the posted runnable has built the bitmap, or after
        // finish has recycled it.
        if (screenshot == null || screenshot.isRecycled()) {
            return;
        }
        getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(screenshot));
    }

    /**
     * 设置全屏背景为上半部分遮罩、下半部分浅色的Bitmap
     */
    public void applyDimmedBackground() {
        if (screenshot == null || screenshot.isRecycled()) {
            return;
        }
        // Built only once. For a 1080x1920 mask it copies the mask, then paints rows 960 to 1920
        // with _f7f8fb, leaving the top half masked.
        if (dimmedScreenshot == null) {
            dimmedScreenshot = Bitmap.createBitmap(screenshot.getWidth(), screenshot.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dimmedScreenshot);
            Paint paint = new Paint();
            canvas.drawBitmap(screenshot, 0, 0, paint);
            paint.setColor(getResources().getColor(R.color._f7f8fb));
            canvas.drawRect(0, screenshot.getHeight() / 2, screenshot.getWidth(), screenshot.getHeight(), paint);
        }

        getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(dimmedScreenshot));
    }





    @Override
    protected void setListenner() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card animates its own close; the activity finishes only in onClose below.
                popCardParentView.requestFocus();
                popCardParentView.close();
            }
        });
        popCardParentView.setOnCloseListener(new PopCardParentView.OnCloseListener() {
            @Override
            public void onClose() {
                popCardParentView.requestFocus();
                // Runs before finish on every close path, since the button, the back key and the
                // bus event all end here.
                scheduleFragment.saveEditing(true,null);
                finish();
            }
        });


    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_schedule_detail_;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 退出页面取消切换动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It only starts the card closing, and onClose finishes the
        // activity.
        hideSoftInput(this);
        popCardParentView.close();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void processEvenBusAction(EventActionBean eventActionBean){
        // Any other action key is ignored; this one takes the same path as the back key, closing
        // the card first.
        if ("event_key_close_schedule_detail".equals(eventActionBean.getAction_key())){
            onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The decor background is reset before recycling, so the window no longer draws a
        // BitmapDrawable backed by a recycled bitmap.
        if(getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        if(screenshot != null && !screenshot.isRecycled()){
            screenshot.recycle();
            // Nulling lets the null checks in both apply methods skip the released bitmaps.
            screenshot = null;
        }
        if(dimmedScreenshot != null && !dimmedScreenshot.isRecycled()){
            dimmedScreenshot.recycle();
            dimmedScreenshot = null;
        }
        super.finish();
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }
    public PopCardParentView getPopCardParent(){
        return popCardParentView;
    }



}

package com.calvovo.smarttool.ui.schedule.edit.plan;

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
import com.calvovo.smarttool.ui.schedule.edit.plan.fragment.PlanScheduleEditFragment;
import com.calvovo.smarttool.widght.PopCardParentView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class PlanScheduleDetailActivity extends BaseTitleActivity {

	private TodoUnitData scheduleBean;

	private FrameLayout background;
	private View closeView;
	private PopCardParentView popCardParentView;
	private PlanScheduleEditFragment scheduleDetailFragment;

	private Bitmap backgroundBitmap; // 背景位图
	private Bitmap blurredBitmap; // 下半部分填充底色后的背景位图

	@Override
	protected void setUpViews() {
		closeView = findViewById(R.id.closeView);
		popCardParentView = (PopCardParentView) findViewById(R.id.popCardParentView);
		background = (FrameLayout) findViewById(R.id.flBackground);

		scheduleDetailFragment = (PlanScheduleEditFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_schedule_detail);
	}

	@Override
	protected void setUpDatas() {
		// Registered here and unregistered in onDestroy, so events are received only while the
		// activity exists.
		EventBus.getDefault().register(this);
		captureBackground();
		popCardParentView.open();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("schedule_bean")) {
				// Stays null when the extras or the "schedule_bean" key are missing.
				scheduleBean = (TodoUnitData) extras
						.getSerializable("schedule_bean");
			}
		}
	}

	// 捕获背景
	private void captureBackground() {
		// The bitmap is created inside a posted runnable so that the frame's measured width and
		// height are read after layout. Before layout they can be 0, which Bitmap.createBitmap
		// rejects.
		background.post(new Runnable() {
			@Override
			public void run() {
				backgroundBitmap = Bitmap.createBitmap(
						background.getMeasuredWidth(),
						background.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(backgroundBitmap);
				Paint paint = new Paint();
				paint.setColor(getResources().getColor(R.color._99000000));
				canvas.drawRect(0, 0, backgroundBitmap.getWidth(),
						backgroundBitmap.getHeight(), paint);
				applyBackground();
			}
		});
	}

	// 设置背景
	public void applyBackground() {
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			getWindow().getDecorView().setBackgroundDrawable(
					new BitmapDrawable(backgroundBitmap));
		}
	}

	// 设置下半部分填充底色的背景
	public void applyBlurredBackground() {
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			// Built once and reused on later calls. It copies the background bitmap and then
			// paints its bottom half; for a height of 1920 the fill covers y 960 to 1920.
			if (blurredBitmap == null) {
				blurredBitmap = Bitmap.createBitmap(
						backgroundBitmap.getWidth(),
						backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(blurredBitmap);
				Paint paint = new Paint();
				canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
				paint.setColor(getResources().getColor(R.color._f7f8fb));
				canvas.drawRect(0, backgroundBitmap.getHeight() / 2,
						backgroundBitmap.getWidth(),
						backgroundBitmap.getHeight(), paint);
			}
			getWindow().getDecorView().setBackgroundDrawable(
					new BitmapDrawable(blurredBitmap));
		}
	}

	@Override
	protected void setListenner() {
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popCardParentView.requestFocus();
				popCardParentView.close();
			}
		});
		popCardParentView.setOnCloseListener(new PopCardParentView.OnCloseListener() {
			@Override
			public void onClose() {
				popCardParentView.requestFocus();
				// Unsaved edits in the fragment are saved before finish so they are not lost when
				// the card closes.
				if(scheduleDetailFragment.hasUnsavedChanges()){
					scheduleDetailFragment.saveInputs(true);
				}
				finish();
			}
		});
	}

	@Override
	protected int generateLayout() {
		return R.layout.activity_plan_schedule_detail;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passing zero for both animation resources turns off the window transition when the
		// activity is paused.
		overridePendingTransition(0, 0);
	}

	// 重写返回键
	@Override
	public void onBackPressed() {
		hideSoftInput(this);
		popCardParentView.close();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void processEvenBusAction(EventActionBean bean) {
		// 关闭事项详情
		if ("event_key_close_schedule_detail"
				.equals(bean.getAction_key())) {
			onBackPressed();
		}
	}

	@Override
	public void finish() {
		// The window background is reset first so the decor view no longer draws a bitmap that is
		// about to be recycled.
		if (getWindow() != null && getWindow().getDecorView() != null) {
			getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		}
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
			blurredBitmap.recycle();
			blurredBitmap = null;
		}
		super.finish();
	}

	public PopCardParentView getPopCardParentView() {
		return popCardParentView;
	}
}

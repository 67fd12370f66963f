/*
 * Third guide page. The add-schedule row starts disabled. After 1.5 s, startFinalAnimation shows
 * the date and title rows and fades both from transparent to opaque over 1000 ms. When the fade
 * ends, the row is enabled, and tapping it opens FourGuideActivity and finishes this page. The
 * back key is ignored.
 */
package com.calvovo.smarttool.ui.guide;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;

/**
 * 创建日程,延时后渐显日程的日期和标题。
 */
public class ThreeGuideActivity extends BaseTitleActivity {

	private TextView tvFinalDate, tvFinalTitle;
	private LinearLayout llAddSchedule, llFinalTitle, llFinalDate;
	@Override
	protected int generateLayout() {
		return R.layout.activity_three_guide;
	}

	@Override
	protected void setUpDatas() {
		// Disabled here rather than in setUpViews; it stays off until the title fade completes.
		llAddSchedule.setEnabled(false);

		// 1.5 秒后开启,日期和标题的动画(alpha渐变)
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startFinalAnimation();
			}
		}, 1500);

	}

	/**
	 * 屏蔽掉手机的返回键功能
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void setListenner() {
		llAddSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				startActivitywithnoBundle(FourGuideActivity.class);
				context.finish();
				
			}
		});
	}

	private void startFinalAnimation() {
		int[] iScreenSize = AppConfig.getScreenSize(context);

		final ObjectAnimator anim1 =
			ObjectAnimator.ofFloat(llFinalDate, "alpha", new float[]{ 0, 1}).setDuration(1000);
		final ObjectAnimator anim2 =
			ObjectAnimator.ofFloat(llFinalTitle, "alpha",  new float[]{0, 1}).setDuration(1000);

		// Both rows must be visible for the alpha change to show. The animators start alpha at 0,
		// so each row fades in rather than appearing at once.
		llFinalDate.setVisibility(View.VISIBLE);
		llFinalTitle.setVisibility(View.VISIBLE);

		anim1.start();
		anim2.start();

		// Only anim2 gets a listener: both fades start together and last 1000 ms, so its end also
		// marks the end of the date fade.
		anim2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				// Re-enables the row that setUpDatas disabled, so the next page can only be opened
				// after the date and title are fully shown.
				llAddSchedule.setEnabled(true);
			}
		});
	}

	@Override
	protected void setUpViews() {
		llFinalDate = (LinearLayout) findViewById(R.id.ll_final_date);
		tvFinalDate = (TextView) findViewById(R.id.tv_final_date);
		llFinalTitle = (LinearLayout) findViewById(R.id.ll_final_title);
		tvFinalTitle = (TextView) findViewById(R.id.tv_final_title);

		llAddSchedule = (LinearLayout) findViewById(R.id.ll_addschedule);
	}
}

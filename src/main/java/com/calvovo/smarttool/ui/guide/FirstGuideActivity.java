/*
 * First of six guide pages. setUpViews hides the second and third images and disables the start
 * button. setUpDatas then places the three images relative to the screen width and slides them in
 * one after another from the right edge. Only when the last slide ends does the start button
 * become usable. Tapping it opens TwoGuideActivity and finishes this page. The back key is
 * ignored.
 */
package com.calvovo.smarttool.ui.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;

/**
 * 引导页面,加入动画效果
 */
public class FirstGuideActivity extends BaseTitleActivity {

	private ImageView ivImage1,ivImage2,ivImage3,ivStart;

	@Override
	protected int generateLayout() {
		return R.layout.activity_first_guide;
	}

	@Override
	protected void setUpDatas() {
		startEntryAnimation();
	}

	@Override
	protected void setListenner() {
		ivStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivitywithnoBundle(TwoGuideActivity.class);
				context.finish();
			}
		});
	}

	/**
	 * 屏蔽掉手机的返回键功能
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void setUpViews() {
		// The hidden images and the disabled start button are revealed or enabled later by the
		// animation chain in startEntryAnimation.
		ivImage1 = (ImageView) findViewById(R.id.im_image1);
		ivImage2 = (ImageView) findViewById(R.id.im_image2);
		ivImage3 = (ImageView) findViewById(R.id.im_image3);
		ivStart = (ImageView) findViewById(R.id.im_start);

		ivImage2.setVisibility(View.INVISIBLE);
		ivImage3.setVisibility(View.INVISIBLE);
		ivStart.setEnabled(false);
	}

	/**
	 * 加入进入动画效果
	 */
	private void startEntryAnimation() {
		int[] iScreenSize = AppConfig.getScreenSize(context);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage1.getLayoutParams();
		layoutParams.topMargin = DensityUtil.dip2px(context, 149);
		// Subtracting a 290 dp block from the screen width and halving the rest centres that block
		// horizontally. For example, with a 1080 px screen and dip2px(290) giving 870 px,
		// leftMargin is (1080 - 870) / 2 = 105 px.
		layoutParams.leftMargin = (iScreenSize[0] - DensityUtil.dip2px(context, 290)) / 2;
		ivImage1.setLayoutParams(layoutParams);

		layoutParams = (RelativeLayout.LayoutParams) ivImage2.getLayoutParams();
		layoutParams.topMargin = DensityUtil.dip2px(context, 215);
		layoutParams.leftMargin =
			(iScreenSize[0] - DensityUtil.dip2px(context, 290)) / 2 + DensityUtil.dip2px(context, 65);
		ivImage2.setLayoutParams(layoutParams);


		layoutParams = (RelativeLayout.LayoutParams) ivImage3.getLayoutParams();
		layoutParams.topMargin = DensityUtil.dip2px(context, 282);
		layoutParams.leftMargin =
			(iScreenSize[0] - DensityUtil.dip2px(context, 290)) / 2 + DensityUtil.dip2px(context, 17);
		ivImage3.setLayoutParams(layoutParams);



		// 屏幕动画,第一个图片先划进来 第二 第三
		final ObjectAnimator anim1 =
			ObjectAnimator.ofFloat(ivImage1, "translationX", new float[]{iScreenSize[0], ivImage1.getLeft()}).setDuration(600);
		final ObjectAnimator anim2 =
			ObjectAnimator.ofFloat(ivImage2, "translationX", new float[]{iScreenSize[0], ivImage2.getLeft()}).setDuration(600);
		final ObjectAnimator anim3 =
			ObjectAnimator.ofFloat(ivImage3, "translationX", new float[]{iScreenSize[0], ivImage3.getLeft()}).setDuration(600);

		anim1.start();

		// The listener is attached after start, but the animation ends on a later frame, so
		// onAnimationEnd still reaches it and the chain holds.
		anim1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The image is made visible only as its own slide starts, so it does not appear in
				// place before sliding in.
				ivImage2.setVisibility(View.VISIBLE);
				anim2.start();

			}
		});

		anim2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				ivImage3.setVisibility(View.VISIBLE);
				anim3.start();
			}
		});

		anim3.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Enabled only after the third image lands, so the next page cannot be opened in
				// the middle of the sequence.
				ivStart.setEnabled(true);
			}
		});

	}
}

/*
 * Second guide page. setUpViews hides the second image and disables the add icon. setUpDatas
 * slides the first image in from the right edge, and when it ends, reveals and slides in the
 * second image. When the second slide ends, the add icon is enabled. Tapping it opens
 * ThreeGuideActivity and finishes this page. The back key is ignored.
 */
package com.calvovo.smarttool.ui.guide;

import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;

public class TwoGuideActivity extends BaseTitleActivity{

	private ImageView ivImage1,ivImage2,ivAdd;

	@Override
	protected int generateLayout() {
		return R.layout.activity_two_guide;
	}

	/**
	 * 屏蔽掉手机的返回键功能
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void setUpDatas() {

		// The screen width, iScreenSize[0], is the starting translationX, so each image begins
		// just off the right edge and moves to its getLeft() value over 600 ms.
		int[] iScreenSize = AppConfig.getScreenSize(context);

		// 屏幕动画,第一个图片先划进来,然后第二个
		final ObjectAnimator anim1 =
			ObjectAnimator.ofFloat(ivImage1, "translationX", new float[]{iScreenSize[0], ivImage1.getLeft()}).setDuration(600);
		final ObjectAnimator anim2 =
			ObjectAnimator.ofFloat(ivImage2, "translationX", new float[]{iScreenSize[0], ivImage2.getLeft()}).setDuration(600);


		anim1.start();

		// Added after start, but it still fires because the 600 ms animation ends on a later
		// frame. It links the two slides in order.
		anim1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The second image was hidden in setUpViews and is shown only as its own slide
				// begins.
				ivImage2.setVisibility(View.VISIBLE);
				anim2.start();

			}
		});

		anim2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				// The icon is enabled only after both images have landed, so tapping cannot skip
				// the sequence.
				ivAdd.setEnabled(true);
			}
		});
	}

	@Override
	protected void setListenner() {
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivitywithnoBundle(ThreeGuideActivity.class);
				context.finish();
			}
		});

	}

	@Override
	protected void setUpViews() {
		ivImage1 = (ImageView) findViewById(R.id.im_image1);
		ivImage2 = (ImageView) findViewById(R.id.im_image2);
		ivAdd = (ImageView) findViewById(R.id.im_add);

		// These initial states are undone by the anim1 and anim2 end listeners set up in
		// setUpDatas.
		ivImage2.setVisibility(View.INVISIBLE);
		ivAdd.setEnabled(false);
	}
}

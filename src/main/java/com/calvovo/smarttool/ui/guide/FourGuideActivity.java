/*
 * Slides the third image in from the right edge over 600 ms. When the slide ends, it enables the
 * add icon. A long press on that icon, not a tap, opens FiveGuideActivity and finishes this page.
 * The back key is ignored.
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

public class FourGuideActivity extends BaseTitleActivity{
	private ImageView ivImage3,ivAdd;

	@Override
	protected int generateLayout() {
		return R.layout.activity_four_guide;
	}

	@Override
	protected void setUpDatas() {
		int[] iScreenSize = AppConfig.getScreenSize(context);

		final ObjectAnimator anim3 =
			ObjectAnimator.ofFloat(ivImage3, "translationX", new float[]{iScreenSize[0], ivImage3.getLeft()}).setDuration(600);

		anim3.start();
		anim3.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				ivAdd.setEnabled(true);
			}
		});
	}

	@Override
	protected void setListenner() {
		// Returning true consumes the long press, so no click event follows it.
		ivAdd.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				startActivitywithnoBundle(FiveGuideActivity.class);
				context.finish();

				return true;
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
		ivImage3 = (ImageView) findViewById(R.id.im_image3);
		ivAdd = (ImageView) findViewById(R.id.im_add);

		// Kept disabled until anim3 ends, so the long press cannot skip the slide-in.
		ivAdd.setEnabled(false);
	}
}

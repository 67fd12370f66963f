/*
 * Last guide page. It slides one image in from the right edge, with no completion listener, so the
 * start button works at once. Tapping start sets the first-in flag to false. It then opens
 * ContainerActivity when a token is stored, or LoginOneActivity otherwise, and finishes this page.
 * The back key is ignored.
 */
package com.calvovo.smarttool.ui.guide;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;

public class SixGuideActivity extends BaseTitleActivity{
	private ImageView ivFour,ivStart;

	@Override
	protected int generateLayout() {
		return R.layout.activity_six_guide;
	}

	@Override
	protected void setUpDatas() {

		int[] iScreenSize = AppConfig.getScreenSize(context);

		final ObjectAnimator anim1 =
			ObjectAnimator.ofFloat(ivFour, "translationX", new float[]{iScreenSize[0], ivFour.getLeft()}).setDuration(600);

		anim1.start();
	}

	@Override
	protected void setListenner() {
		ivStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written before choosing the next screen, so it is stored on both
				// routes.
				UserPrefs.getDefaultInstance().setFirstInNew(false);
				// TextUtils.isEmpty treats both null and "" as empty, so a missing token and a
				// blank token both go to the login page.
				if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
					startActivitywithnoBundle(ContainerActivity.class);
				} else {
					startActivitywithnoBundle(LoginOneActivity.class);
				}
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
		ivFour = (ImageView) findViewById(R.id.im_four);
		ivStart = (ImageView) findViewById(R.id.im_start);
	}
}

package com.calvovo.smarttool.ui.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.d.a.a_2;
import com.d.a.c;
import com.d.a.l;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;

/**
 * 引导页面,加入动画效果
 */
public class FirstGuideActivity extends BaseTitleActivity {

	/**
	 * Images 2 and 3 start hidden and ivStart disabled; the listener chain in startEntryAnimation
	 * reveals and enables them in order.
	 */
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
		ivImage1 = (ImageView) findViewById(R.id.im_image1);
		ivImage2 = (ImageView) findViewById(R.id.im_image2);
		ivImage3 = (ImageView) findViewById(R.id.im_image3);
		ivStart = (ImageView) findViewById(R.id.im_start);

		// Kept hidden and disabled here so the user cannot move on before the entry sequence ends.
		ivImage2.setVisibility(View.INVISIBLE);
		ivImage3.setVisibility(View.INVISIBLE);
		ivStart.setEnabled(false);
	}

	/**
	 * 加入进入动画效果
	 */
	private void startEntryAnimation() {
		// Index 0 is used as the screen width in pixels for the margins and start offsets below.
		int[] iScreenSize = AppConfig.getScreenSize(context);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage1.getLayoutParams();
		layoutParams.topMargin = DensityUtil.dip2px(context, 149);
		// Centers a 290dp-wide block: on a 1080px screen at density 3, (1080 - 870) / 2 = 105px.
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
		final l anim1 =
			l.a(ivImage1, "translationX", new float[]{iScreenSize[0], ivImage1.getLeft()}).e_(600);
		final l anim2 =
			l.a(ivImage2, "translationX", new float[]{iScreenSize[0], ivImage2.getLeft()}).e_(600);
		final l anim3 =
			l.a(ivImage3, "translationX", new float[]{iScreenSize[0], ivImage3.getLeft()}).e_(600);

		anim1.a();

		// Only this listener makes image 2 visible and starts anim2, so image 2 follows image 1.
		anim1.a(new c() {
			@Override
			public void a(a_2 animation) {
				super.a(animation);
				ivImage2.setVisibility(View.VISIBLE);
				anim2.a();

			}
		});

		anim2.a(new c() {
			@Override
			public void a(a_2 animation) {
				super.a(animation);
				ivImage3.setVisibility(View.VISIBLE);
				anim3.a();
			}
		});

		// The only place ivStart is enabled, after the third image's listener runs.
		anim3.a(new c() {
			@Override
			public void a(a_2 animation) {
				super.a(animation);
				ivStart.setEnabled(true);
			}
		});

	}
}

package com.calvovo.smarttool.ui.guide;

import android.view.View;
import android.widget.ImageView;

import com.d.a.a_2;
import com.d.a.c;
import com.d.a.l;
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

		final l anim3 =
			l.a(ivImage3, "translationX", new float[]{iScreenSize[0], ivImage3.getLeft()}).e_(600);

		anim3.a();
		// ivAdd is enabled only in this listener; until then it stays disabled as set in
		// setUpViews.
		anim3.a(new c() {
			@Override
			public void a(a_2 animation) {
				super.a(animation);

				ivAdd.setEnabled(true);
			}
		});
	}

	@Override
	protected void setListenner() {
		// Only a long press advances to the fifth page; finishing this page keeps it off the back
		// stack.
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

		// Disabled so the long press cannot skip ahead before the image's listener runs.
		ivAdd.setEnabled(false);
	}
}

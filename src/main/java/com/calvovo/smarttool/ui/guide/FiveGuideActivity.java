/*
 * Types a fixed phrase into the PrinterTextView each time the page resumes. When printing
 * finishes, it opens SixGuideActivity and finishes itself. A long press on the voice icon is
 * consumed and does nothing else, and the back key is ignored.
 */
package com.calvovo.smarttool.ui.guide;

import android.view.View;
import android.widget.ImageView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.widght.PrinterTextView;

/**
 * 逐字显示文本，结束后启动第六个引导页面。
 */
public class FiveGuideActivity extends BaseTitleActivity {

	private PrinterTextView printerText;
	private ImageView ivVoice;

	@Override
	protected int generateLayout() {
		return R.layout.activity_five;
	}

	@Override
	protected void setUpDatas() {
	}

	@Override
	protected void setListenner() {

		ivVoice.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true marks the long press as handled.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Because this runs in onResume, printing starts over whenever the page comes back to the
		// foreground.
		printerText.setPrintText("去云南旅游");
		printerText.startPrint();
		printerText.setOnPrintTextListenner(new PrinterTextView.OnPrintTextListener() {
			@Override
			public void onPrintFinished() {
				startActivitywithnoBundle(SixGuideActivity.class);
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
		printerText = (PrinterTextView) findViewById(R.id.print_textview);
		ivVoice = (ImageView) findViewById(R.id.im_voice);
	}
}

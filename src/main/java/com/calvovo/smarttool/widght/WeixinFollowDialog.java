/*
 * Prompt that cannot be cancelled, whose "later" text closes it, while the "know" text does
 * nothing until a caller supplies a handler through setKnowClickListener after onCreate.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class WeixinFollowDialog extends Dialog{

	private Context context;
	private TextView clockTimeView,laterView,knowView;
	
	public WeixinFollowDialog(Context context) {
		super(context,R.style.loadDialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_weixin_guanzhu);
		clockTimeView = (TextView) findViewById(R.id.clock_time);
		laterView = (TextView) findViewById(R.id.notice_later);
		knowView = (TextView) findViewById(R.id.notice_know);
		setCancelable(false);
		// Later is the only built-in way out, since setCancelable(false) blocks the back key and
		// outside touches.
		laterView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		
		});
	}
	
	/**
	 * Views are bound in onCreate, so call this only after the dialog has been shown.
	 */
	public void setKnowClickListener(View.OnClickListener listener) {
		knowView.setOnClickListener(listener);
	}
	
}

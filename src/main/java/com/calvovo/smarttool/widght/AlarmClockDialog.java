/*
 * Alarm prompt that cannot be cancelled, with a "later" and a "know" button. The know button
 * dismisses by default; the later button does nothing until a caller assigns a handler, and both
 * setters need onCreate to have bound the views first.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class AlarmClockDialog extends Dialog{

	private Context context;
	private TextView clockTimeView,laterView,knowView;
	
	public AlarmClockDialog(Context context) {
		super(context,R.style.loadDialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alarm_clock);
		clockTimeView = (TextView) findViewById(R.id.clock_time);
		laterView = (TextView) findViewById(R.id.notice_later);
		knowView = (TextView) findViewById(R.id.notice_know);
		setCancelable(false);
		knowView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		
		});
	}
	
	/**
	 * Call only after onCreate, since laterView is null until then.
	 */
	public void setLaterClickListener(View.OnClickListener listener) {
		laterView.setOnClickListener(listener);
	}

	/**
	 * Replaces the default dismiss handler set in onCreate, so a listener passed here must call
	 * dismiss itself if the dialog should close.
	 */
	public void setKnowClickListener(View.OnClickListener listener) {
		knowView.setOnClickListener(listener);
	}
	
}

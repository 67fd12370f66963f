/*
 * Notice dialog that plays a frame animation from an image's background while open and closes from
 * an exit icon. onCreate starts the AnimationDrawable and registers a dismiss listener that stops
 * it, so the animation runs only between creation and dismissal. setNotice fills the message text
 * and needs onCreate to have run first.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class ZuanzhuNoticeDialog extends Dialog{

	private Context context;
	private ImageView animView;
	private ImageView exitView;
	private TextView noticeText;
	
	public ZuanzhuNoticeDialog(Context context) {
		super(context,R.style.loadDialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_zuanzhu_notice);
		animView = (ImageView) findViewById(R.id.anim_imageView);
		exitView = (ImageView) findViewById(R.id.schedule_exit);
		noticeText = (TextView) findViewById(R.id.tv_notice);
		exitView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		
		});
		// The animation is stopped in the dismiss listener below.
		final AnimationDrawable animationDrawable = (AnimationDrawable) animView.getBackground();
		// The image's background must be an AnimationDrawable, or the cast above throws
		// ClassCastException.
		animationDrawable.start();
		// Setting another dismiss listener on this dialog later replaces this one and leaves the
		// animation running.
		setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				animationDrawable.stop();
			}
		
		});
	}
	
	/**
	 * noticeText is bound in onCreate, so call this after show().
	 */
	public void setNotice(String notice){
		noticeText.setText(notice);
	}
	
}

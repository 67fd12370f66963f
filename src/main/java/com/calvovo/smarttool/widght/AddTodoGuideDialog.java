/*
 * Shows a guide image and an acknowledge image in a dialog that the back key and outside touches
 * cannot close. Callers supply the top image and the acknowledge handler, and only that handler
 * can close it.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calvovo.smarttool.R;

public class AddTodoGuideDialog extends Dialog{

	private Context context;
	private ImageView topImage,knowImage;
	
	public AddTodoGuideDialog(Context context) {
		super(context,R.style.loadDialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_tododata_guide);
		setCancelable(false);
		topImage = (ImageView) findViewById(R.id.im_top);
		knowImage = (ImageView) findViewById(R.id.im_ikonw);
	}
	
	/**
	 * The views are looked up in onCreate, which runs when the dialog is first created or shown,
	 * so call this and setKnowClickListener only after that.
	 */
	public void setTopImage(int resId) {
		topImage.setImageResource(resId);
	}
	
	public void setKnowClickListener(View.OnClickListener listener) {
		knowImage.setOnClickListener(listener);
	}
	
}

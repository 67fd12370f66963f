/*
 * A full-screen popup menu is inflated from dialog_option_menu as soon as the popup is
 * constructed. It offers schedule, record and close entries. One listener given to
 * setClickListener handles all three, so the host tells them apart by view id. Because the views
 * exist from the constructor on, the setters can run before the popup is shown.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class OptionMenuPopup extends PopupWindow {
	private Context context;
	private TextView scheduleView;
	private TextView recordView;
	private View contentView;
	private Button closeButton;
	private Drawable background;

	public OptionMenuPopup(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public void setContentBackground(Drawable background){
		if(background != null){
			// A null background is ignored, so the layout's own background stays.
			contentView.setBackgroundDrawable(background);
		}
	}

	public void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_option_menu, null);
		scheduleView = contentView.findViewById(R.id.tv_schedule);
		recordView = contentView.findViewById(R.id.tv_record);
		closeButton = contentView.findViewById(R.id.btn_close);
		setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.AlphaAnimation);
		// An empty ColorDrawable is set as the background. On older platform versions a
		// PopupWindow reacts to outside touches and the back key only when it has a background.
		this.setBackgroundDrawable(new ColorDrawable());

	}

	/**
	 * One listener is shared by all three entries, so it has to branch on the clicked view's id.
	 */
	public void setClickListener(View.OnClickListener listener){
		scheduleView.setOnClickListener(listener);
		recordView.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);
	}
}

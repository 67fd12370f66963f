/*
 * Dialog for editing an item's title, with a title line, a text field and cancel and confirm
 * buttons. Its layout and views are set up in the constructor, so every setter works before
 * show(). onCreate then wires cancel to the stored cancel listener, or to dismiss if none was set.
 * Confirm has no handler until setConfirmListener is called, and the caller reads the typed text
 * with getInputText.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvovo.smarttool.R;

/**
 * 编辑事项标题弹窗
 */
public class ModifyTitleDialog extends Dialog {

	private TextView titleView;

	private EditText inputView;

	private TextView cancelView;

	private TextView confirmView;

	private Context context;

	private View lineView;

	private ViewGroup containerView;
	
	private View.OnClickListener cancelListener;


	public ModifyTitleDialog(Context context) {
		super(context, R.style.loadDialog);
		this.context = context;
		setContentView(R.layout.dialog_modify_title_ios);
		inputView = (EditText) findViewById(R.id.edt_input);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		titleView = (TextView) findViewById(R.id.tv_title);
		confirmView = (TextView) findViewById(R.id.tv_confirm);
		lineView = findViewById(R.id.line);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-applies a listener given to setCancelListener before creation; otherwise cancel just
		// closes the dialog.
		if ( cancelListener != null ) {
			cancelView.setOnClickListener(cancelListener);
		}else {
			cancelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}

			});
		}
		
	}

	/**
	 * 获取输入框文字
	 */
	public String getInputText() {
		return inputView.getText().toString();
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 设置输入框文字
	 * 
	 * @param content
	 */
	public void setInputText(String content) {
		// content must not be null because its length is read to place the cursor at the end, e.g.
		// "Meeting" puts the cursor at index 7, after the last letter.
		inputView.setText(content);
		inputView.setSelection(content.length());
	}

	
	/**
	 * 设置取消按钮文字
	 * @param cancel
	 */
	public ModifyTitleDialog setCancelText(String cancel){
		cancelView.setText(cancel);
		return this;
	}
	
	/**
	 * 设置取消事件
	 */
	public ModifyTitleDialog setCancelListener(View.OnClickListener listener){
		// Stored so that onCreate keeps this listener instead of installing the default dismiss.
		cancelListener = listener;
		cancelView.setOnClickListener(cancelListener);
		return this;
	}
	
	/**
	* 设置按钮可见性
	*/
   public ModifyTitleDialog setButtonsVisibility(int visibility){
      // Hides or shows the cancel button and its divider together, and relabels confirm with a
      // fixed string whatever visibility is passed.
      cancelView.setVisibility(visibility);
      confirmView.setText("好的");
      lineView.setVisibility(visibility);
      return this;
   }

	/**
	 * 清空输入框文字
	 */
	public void clearInput() {
		inputView.setText("");
	}
	
	/**
	 * 设置确定事件
	 */
	public void setConfirmListener(View.OnClickListener listener) {
		confirmView.setOnClickListener(listener);
	}

}

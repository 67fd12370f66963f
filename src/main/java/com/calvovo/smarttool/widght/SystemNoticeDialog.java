/*
 * Shows a non-cancelable notice dialog with an icon, a title, a detail text, an optional bottom
 * text and a confirm button. Its views are bound in onCreate, so the setters need the dialog to be
 * shown first. The close icon dismisses the dialog, while the confirm button does only what the
 * caller's listener does.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;

/**
 * 系统通知对话框
 */
public class SystemNoticeDialog extends Dialog {

    private ImageView closeButton;
    private ImageView titleImage;
    private TextView titleView;
    private TextView detailView;
    private TextView bottomView;
    private TextView confirmView;

    private Context context;

    public SystemNoticeDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_system_notice);
        closeButton = (ImageView) findViewById(R.id.im_closedialog);
        titleImage = (ImageView) findViewById(R.id.im_titleImage);
        titleView = (TextView) findViewById(R.id.tv_title);
        detailView = (TextView) findViewById(R.id.tv_detail);
        bottomView = (TextView) findViewById(R.id.tv_bottom);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        setCancelable(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置顶部图标
     */
    public void setTitleImage(int resId) {
        titleImage.setImageResource(resId);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置详细内容
     */
    public void setDetail(String detail) {
        detailView.setText(detail);
    }

    /**
     * 设置确定按钮文案
     */
    public void setConfirmText(String doing){
        confirmView.setText(doing);
    }

    /**
     * 底部显示隐藏控制
     */
    public void setBottomVisibility(int visible){
        bottomView.setVisibility(visible);
    }

    /**
     * 设置确定按钮点击事件
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

}

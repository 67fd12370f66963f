/*
 * A non-cancelable notice with a title image, a title, detail text, two buttons and a close icon,
 * set up through chainable setters. The setters must be called after show() because views are
 * bound in onCreate. While attached to a window the dialog is registered on the default EventBus.
 * A share-success event then updates the remaining sign-card count in the title and enables or
 * disables the left button.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.EventActionBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 计划签到提示弹窗
 */

public class PlanSignNoticeDialog extends Dialog{

    private Context context;
    private ImageView closeButton;
    private ImageView titleImage;
    private TextView titleText;
    private TextView detailText;
    private Button leftButton;
    private Button rightButton;

    public PlanSignNoticeDialog(Context context) {
        super(context,R.style.loadDialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_sign_notice);
        closeButton= (ImageView) findViewById(R.id.im_closedialog);
        titleImage= (ImageView) findViewById(R.id.im_titleImage);
        titleText= (TextView) findViewById(R.id.tv_title);
        detailText= (TextView) findViewById(R.id.tv_detail);
        leftButton= (Button) findViewById(R.id.btn_left);
        rightButton= (Button) findViewById(R.id.btn_right);
        setCancelable(false);
        // Default close behaviour; setCloseClickListener replaces this listener, so a caller's
        // listener must dismiss the dialog itself if the dialog should close.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public PlanSignNoticeDialog setTitleImage(int resid){
        titleImage.setImageResource(resid);
        return this;
    }

    public PlanSignNoticeDialog setTitleText(String text){
        titleText.setText(text);
        return this;
    }

    public PlanSignNoticeDialog setDetailText(String text){
        detailText.setText(text);
        return this;
    }
    public PlanSignNoticeDialog setDetailGravity(int gravity){
        detailText.setGravity(gravity);
        return this;
    }

    public PlanSignNoticeDialog setLeftText(String text){
        leftButton.setText(text);
        return this;
    }

    public PlanSignNoticeDialog setLeftEnabled(boolean enabled){
        leftButton.setEnabled(enabled);
        return this;
    }

    public PlanSignNoticeDialog setRightEnabled(boolean enabled){
        rightButton.setEnabled(enabled);
        return this;
    }

    public PlanSignNoticeDialog setRightText(String text){
        rightButton.setText(text);
        return this;
    }
    public PlanSignNoticeDialog setLeftClickListener(View.OnClickListener listener){
        leftButton.setOnClickListener(listener);
        return this;
    }
    public PlanSignNoticeDialog setRightClickListener(View.OnClickListener listener){
        rightButton.setOnClickListener(listener);
        return this;
    }

    @Subscribe
    public void onPlanAddNumSuccess(EventActionBean actionBean){
        if ("event_key_refresh_schare_success".equals(actionBean.getAction_key())){
            // Events with other action keys are ignored. The count is cast to String from the
            // event's data map; any value other than exactly "0", including null, enables the left
            // button, and a value of "3" gives the title "补签卡还剩3张".
            String plan_sign_cards = (String) actionBean.getAction_data().get("plan_sign_cards");
            setTitleText("补签卡还剩"+plan_sign_cards+"张");
            if (!"0".equals(plan_sign_cards)){
                setLeftEnabled(true);
            }else {
                setLeftEnabled(false);
            }
        }
    }

    public PlanSignNoticeDialog setCloseClickListener(View.OnClickListener listener){
        closeButton.setOnClickListener(listener);
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment and is undone on detach, so events reach the
        // dialog only while it is displayed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a notice from dialog_add_sleepingnote_notice that back presses and outside taps cannot
 * close. The user closes it with its close icon, and the caller supplies the action of the
 * acknowledge text.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class SleepNoticeDialog extends Dialog {

    private Context context;
    private TextView titleText,knowText;
    private ImageView closeImage;

    public SleepNoticeDialog(Context context){
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_sleepingnote_notice);
        knowText = findViewById(R.id.notice_know);
        closeImage = findViewById(R.id.dialog_cloce);
        setCancelable(false);//不能通过返回键点击和点击外部关闭
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * knowText is looked up in onCreate, so call this only after show() has created the dialog;
     * before that the field is null and this throws NullPointerException.
     */
    public void setKnowClickListener(View.OnClickListener clickListener){
        knowText.setOnClickListener(clickListener);
    }

}

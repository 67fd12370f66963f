/*
 * Shows a one-step guide dialog with a top image and an acknowledge button. The dialog cannot be
 * cancelled, so the listener given to setConfirmClickListener is the only way out and has to
 * dismiss it. Both setters use views bound in onCreate and must be called after show().
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calvovo.smarttool.R;

public class PlanDetailGuideDialog extends Dialog {
    private Context context;
    private ImageView topImage;
    private ImageView confirmImage;

    public PlanDetailGuideDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_detail_guide);
        setCancelable(false);
        topImage = findViewById(R.id.im_top);
        confirmImage = findViewById(R.id.im_ikonw);
        setCancelable(false);
    }

    public void setTopImageResource(int image){
        topImage.setImageResource(image);
    }

    public void setConfirmClickListener(View.OnClickListener listener){
        confirmImage.setOnClickListener(listener);
    }
}

/*
 * Displays an app update prompt with version, size, scrollable release notes, close and update
 * buttons and a checkbox. Back presses and outside taps cannot close it, so the caller must wire
 * both buttons. Every setter uses views found in onCreate and so works only after show().
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class UpdateAppDialog extends Dialog {

    private TextView versionText,sizeText,detailText;
    private Button closeButton,updateButton;
    private CheckBox checkBox;

    private Context context;

    public UpdateAppDialog(Context context){
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);
        versionText = findViewById(R.id.tv_update_version);
        sizeText = findViewById(R.id.tv_update_size);
        detailText = findViewById(R.id.tv_update_detail);
        // Lets detail text that is taller than the view scroll inside it.
        detailText.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeButton = findViewById(R.id.close);
        updateButton = findViewById(R.id.update);
        checkBox = findViewById(R.id.check);
        setCancelable(false);//不能通过返回键点击和点击外部关闭
    }

    /**
     * Null or empty input leaves the layout's default text in place; setSize and setDetail follow
     * the same rule.
     */
    public void setVersion(String ver){
        if(!TextUtils.isEmpty(ver))versionText.setText(ver);
    }

    public void setSize(String size){
        if(!TextUtils.isEmpty(size))sizeText.setText(size);
    }

    public void setDetail(String detail){
        if(!TextUtils.isEmpty(detail))detailText.setText(detail);
    }

    /**
     * Nothing in the dialog dismisses it on these clicks, so this listener and the close listener
     * must call dismiss themselves.
     */
    public void setUpdateClickListener(android.view.View.OnClickListener listener){
        updateButton.setOnClickListener(listener);
    }

    public void setCloseClickListener(android.view.View.OnClickListener listener){
        closeButton.setOnClickListener(listener);
    }

    /**
     * Reads the box's state at the moment of the call, for example inside the close or update
     * listener.
     */
    public boolean isCheckBoxChecked(){
        return checkBox.isChecked();
    }

}

/*
 * Shows a dialog whose body is HTML rendered into a TextView, and either the close icon or the
 * subtitle dismisses it. setContent may be called before or after the dialog is created, because
 * the text is kept in a field and pushed into the view once onCreate has looked the view up.
 */
package com.calvovo.smarttool.ui.timehepler.care;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class CareResultDialog extends Dialog {


    private ImageView closeView;
    private TextView subtitleView;
    private TextView contentView;
    private String content;

    public CareResultDialog(@NonNull Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_questtion_finish);
        closeView = findViewById(R.id.iv_close);
        subtitleView = findViewById(R.id.tv_subitm);
        contentView = findViewById(R.id.tv_content);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CareResultDialog.this.dismiss();
            }
        });
        subtitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CareResultDialog.this.dismiss();
            }
        });
        // Applies any content given before the views existed; without this step a setContent call
        // made before show() would never reach the screen.
        setContent(content);
    }


    public void setContent(String content){
        this.content = content;
        // Rendering is skipped while the view is still null (before onCreate) or the string is
        // null or empty, so earlier text stays as it was.
        if(contentView!=null && !TextUtils.isEmpty(content)){
            contentView.setText(Html.fromHtml(content));
        }

    }
}

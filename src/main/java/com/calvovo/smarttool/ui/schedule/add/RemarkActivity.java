/*
 * Collects a free-text remark and returns it to the calling screen as a result; nothing is
 * returned while the input is empty.
 */
package com.calvovo.smarttool.ui.schedule.add;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;

/**
 * Des: 备注信息界面
 */
public class RemarkActivity extends BaseTitleActivity {

    private EditText remarkInput;

    @Override
    protected int generateLayout() {
        return R.layout.activity_remark;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("备注");
        rightText.setVisibility(View.VISIBLE);
        rightText.setBackgroundResource(R.drawable.selector_record_ok);
    }

    @Override
    protected void setListenner() {
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title bar's right text validates the input. A non-empty remark goes
                // back under "record_detail" with RESULT_OK, and the soft keyboard is hidden
                // before the screen closes.
                String remark=remarkInput.getText().toString();
                if(TextUtils.isEmpty(remark)){
                    ToastUtils.showShortToast("请输入备注信息");
                }else{
                    Intent mInnt=new Intent();
                    mInnt.putExtra("record_detail",remark);
                    setResult(RESULT_OK,mInnt);
                    hideSoftInput(context);
                    context.finish();
                }
            }
        });
    }

    @Override
    protected void setUpViews() {
        // The remark field is the view with id suggestion.
        remarkInput = findViewById(R.id.suggestion);
    }
}

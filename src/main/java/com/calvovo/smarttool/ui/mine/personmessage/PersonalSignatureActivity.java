/*
 * Lets the user edit a personal signature, shows how many characters remain, and saves it to the
 * server. setUpDatas fills the field from the launching intent's "signature_content" extra, and
 * the text watcher calls updateCount on every edit. updateCount keeps withinLimit in step with the
 * text, and the save button reads that flag before calling saveSignature. On success,
 * saveSignature posts a "personal_data_change" EventActionBean carrying the new text and finishes
 * the screen.
 */
package com.calvovo.smarttool.ui.mine.personmessage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置个性签名
 */
public class PersonalSignatureActivity extends BaseTitleActivity {
    //个性签名编辑框
    private EditText signatureInput;
    //个性签名剩余字数
    private TextView countText;
    //最大可输入的字符个数
    private final int maxLength = 28;
    //可以保存的标志
    private boolean withinLimit = true;

    @Override
    protected void setUpViews() {
        signatureInput = (EditText) findViewById(R.id.edt_personal_signature);
        countText = (TextView) findViewById(R.id.tv_tips_text_count);
        // The counter starts at the full 28 and stays there until updateCount runs for prefilled
        // or typed text.
        countText.setText(maxLength + "");
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("设置个性签名");
        rightText.setBackgroundResource(R.drawable.selector_clock_save);
        rightText.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
        params.width = DensityUtil.dpToPx(context, 22);
        params.height = DensityUtil.dpToPx(context, 14);
        rightText.setLayoutParams(params);
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle. A missing or empty signature leaves the field blank and the counter at 28.
        String signature_content = getIntent().getExtras().getString("signature_content");
        if (!TextUtils.isEmpty(signature_content)) {
            signatureInput.setText(signature_content);
            // Puts the cursor after the prefilled text so that typing appends to it.
            signatureInput.setSelection(signature_content.length());
            // Recomputes the counter and withinLimit for the prefilled text, so a stored signature
            // longer than the limit blocks saving straight away.
            updateCount(signature_content);
        }
    }

    @Override
    protected void setListenner() {
        signatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String changedString = editable.toString();
                updateCount(changedString);
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!withinLimit) {
                    ToastUtils.showShortToast("个性签名不能超过30个字哟!");
                } else {
                    // The limit was checked on the untrimmed text, so leading or trailing spaces
                    // count toward the 28 but are not sent.
                    saveSignature(signatureInput.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_personal_signature;
    }

    /**
     * 保存用户的个性签名
     */
    private void saveSignature(final String signature) {
        showLoadingDialog();
        Map<String, String> mDataMap = new HashMap<String, String>();
        mDataMap.put("signature", signature);
        String mDataStr = JsonUtils.getInstance().getParser().toJson(mDataMap);
        // The signature goes to the server as a JSON object with a single "signature" key, sent as
        // the data part of a ModifyPersonMessage request.
        Map<String, String> mRequestMap = RequestParams.buildParams(ApiCode.ModifyPersonMessage.getNo(), mDataStr, null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchStringMap(mRequestMap)
                .subscribe(new ApiSubscriber<BaseNewResult<Map<String, String>>>() {
                    @Override
                    public void onError(NetErrors.ApiException apiException) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(apiException.getMessage());
                    }

                    @Override
                    public void onNext(BaseNewResult<Map<String, String>> result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            ToastUtils.showShortToast("修改成功");
                            EventActionBean actionBean = new EventActionBean();
                            actionBean.setAction_key("personal_data_change");
                            actionBean.setAction_data("signature_content", signature);
                            // Subscribers to this event get the new signature under
                            // "signature_content" without fetching it again.
                            EventBus.getDefault().post(actionBean);
                            context.finish();
                        } else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * 根据编辑框的字数改变动态按钮改变
     *
     * @param changedString 编辑框内容
     */
    private void updateCount(String changedString) {
        // length() counts UTF-16 chars. For example, 30 typed chars give 28 - 30 = -2, so the
        // counter shows "-2" in red and saving is blocked; exactly 28 chars give 0, which is still
        // allowed.
        int count = maxLength - changedString.length();
        if (count >= 0) {
            withinLimit = true;
            countText.setTextColor(getResources().getColor(R.color._bdbdbd));
        } else {
            withinLimit = false;
            countText.setTextColor(getResources().getColor(R.color._ff3434));
        }
        String showCount = count + "";
        countText.setText(showCount);
    }
}

/*
 * Validates the old password, the new password and its confirmation, then sends a change request
 * and closes the screen on success. All checks and the request live in the submit button's click
 * listener. The request carries an ApiCode number and the JSON of both passwords, is sent through
 * the login net client, and shows its outcome as a toast.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;

import java.util.HashMap;
import java.util.Map;

public class ModifyLoginPassActivity extends BaseTitleActivity {
    private EditText oldPassEdit;
    private EditText newPassEdit;
    private EditText confirmPassEdit;
    private Button submitButton;

    @Override
    protected int generateLayout() {
        return R.layout.activity_modify_login_pass;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("修改密码");
    }

    @Override
    protected void setListenner() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are trimmed, so text of only spaces counts as empty, spaces do not
                // count toward length, and the trimmed values are what gets sent.
                String oldPass = oldPassEdit.getText().toString().trim();
                String newPass = newPassEdit.getText().toString().trim();
                String newPassConfirm = confirmPassEdit.getText().toString().trim();
                // Each check shows its own toast and stops the chain. For example, old "abc" fails
                // the length check before the new password is looked at.
                if (TextUtils.isEmpty(oldPass)) {
                    ToastUtils.showShortToastInContext("请填写旧密码和新密码后再点击确认", context);
                }  else if (oldPass.length() < 6) {
                    ToastUtils.showShortToastInContext("密码长度不正确，应为6-16位字符", context);
                } else if (TextUtils.isEmpty(newPass)) {
                    ToastUtils.showShortToastInContext("新密码不能为空", context);
                } else if (newPass.length() < 6) {
                    ToastUtils.showShortToastInContext("密码长度不正确，应为6-16位字符", context);
                } else if (TextUtils.isEmpty(newPassConfirm)) {
                    ToastUtils.showShortToastInContext("请确认新密码", context);
                } else if (!newPass.equals(newPassConfirm)) {
                    ToastUtils.showShortToastInContext("两次密码输入不一致", context);
                } else {
                    Map<String, String> extras = new HashMap<>();
                    extras.put("oldpassword", oldPass);// 这里表明传入的密码还未被加密
                    extras.put("newpassword", newPass);// 这里表明传入的密码还未被加密
                    showLoadingDialog();
                    // The request is built only once every check above has passed, so each tap
                    // that passes them sends one request.
                    Map<String, String> params = RequestParams.buildParams(ApiCode.ModifyLoginPass.getNo(), JsonUtils.getInstance().getConverter().toJson(extras), null, null);
                    SmartToolApplication.getLoginNetClient().fetchStringMap(params)
                            .subscribe(new ApiSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleResult((BaseNewResult) o);
                                }

                                public void handleResult(BaseNewResult<Map<String, String>> mapBaseNewResult) {
                                    // The dialog is hidden before the result is read, so it goes
                                    // away on both success and failure.
                                    hideLoadingDialog();
                                    if (mapBaseNewResult.isSuccessful()) {
                                        ToastUtils.showShortToastInContext("密码更改成功", context);
                                        // The screen closes only on success; on failure it stays
                                        // open with the fields filled so the user can correct
                                        // them.
                                        context.finish();
                                    } else {
                                        ToastUtils.showShortToastInContext(mapBaseNewResult.getMsg(), context);
                                    }
                                }

                                @Override
                                public void onError(NetErrors.ApiException ex) {
                                    // Transport or API errors also hide the dialog and show the
                                    // exception message.
                                    hideLoadingDialog();
                                    ToastUtils.showShortToastInContext(ex.getMessage(), context);
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void setUpViews() {
        oldPassEdit = findViewById(R.id.old_pass);
        newPassEdit = findViewById(R.id.new_pass);
        confirmPassEdit = findViewById(R.id.new_pass_confirm);
        submitButton = findViewById(R.id.login);
    }
}

/*
 * Shows the email from the cached user JSON in UserPrefs, and its button opens
 * MofifyMobileTypeActivity with the email-change type. It stays registered on EventBus while it
 * exists, and closes itself when the string event reporting a successful phone or email change
 * arrives.
 */
package com.calvovo.smarttool.ui.mine.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EmailActivity extends BaseTitleActivity {
    private TextView emailText;
    private Button nextButton;

    @Override
    protected int generateLayout() {
        return R.layout.activity_email;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("邮箱号");
        EventBus.getDefault().register(this);

        final String userMsg = UserPrefs.getDefaultInstance().getUserMessage();
        // An empty stored string, or one that parses to null, leaves the text view unchanged.
        if(!TextUtils.isEmpty(userMsg)) {
            Type type = new TypeToken<UserMessage>(){}.getType();
            UserMessage message = JsonUtils.getInstance().getConverter().fromJson(userMsg, type);
            if(message != null) {
                emailText.setText(message.getEmail());
            }
        }
    }

    @Override
    protected void setListenner() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The type extra tells the next screen to run the email-change flow and not the
                // mobile one.
                bundle.putInt("type", MofifyMobileTypeActivity.TYPE_CHANGE_EMAIL);
                startActivity(MofifyMobileTypeActivity.class, bundle);
            }
        });
    }

    @Override
    protected void setUpViews() {
        emailText = (TextView) findViewById(R.id.mobile_check);
        nextButton = (Button) findViewById(R.id.login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers every posted String here; only the change-success key closes the screen,
     * and any other key, such as the user-refresh string BandEmailActivity posts, is ignored.
     */
    @Subscribe
    public void bandSussess(String sps) {
        if (sps.equals("EVENT_KEY_FRESH_CHANGE_PHONE_OR_EMAIL_SUCSSUS")) {
            context.finish();
        }
    }
}

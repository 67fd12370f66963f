/*
 * Shows the user's profile and acts as a hub of links to other screens. It loads the profile from
 * the server through loadUserMessage, caches it in UserPrefs and fills the avatar, nickname and
 * signature views. setUpView binds the views and sets viewCreated; loadData then fetches only when
 * the fragment is visible, the view exists and no load has yet succeeded. Later reloads come from
 * a RESULT_OK return of the profile editor and from the "personal_data_change" EventBus action.
 * The share button and loadUserMessage share the pendingShare flag, so a share tap made before the
 * profile arrives is finished once it loads.
 */
package com.calvovo.smarttool.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseLazyFragment;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.mine.dayschedule.DaySheduleNewActivity;
import com.calvovo.smarttool.ui.mine.individuation.SpecificRingSettingActivity;
import com.calvovo.smarttool.ui.mine.individuation.program.ProgramSettingActivity;
import com.calvovo.smarttool.ui.mine.noticesetting.NoticeSettingActivity;
import com.calvovo.smarttool.ui.mine.personmessage.PersonMessageActivity;
import com.calvovo.smarttool.ui.mine.pullout.DataBackUpOrPullOutActivity;
import com.calvovo.smarttool.ui.mine.recyclebin.RecycleBinNewActivity;
import com.calvovo.smarttool.ui.mine.setting.MySettingActivity;
import com.calvovo.smarttool.ui.mine.setting.SafeActivity;
import com.calvovo.smarttool.ui.mine.unconfirm.InventoryFolderActivity;
import com.calvovo.smarttool.ui.miniprogram.record.DaySummaryActivity;
import com.calvovo.smarttool.ui.plan.main.AllPlanActivity;
import com.calvovo.smarttool.ui.schedule.system.SystemSyncSettingActivity;
import com.calvovo.smarttool.ui.timehepler.AppListActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类描述： 个人资料
 */

public class MineFragment extends BaseLazyFragment {
    private RelativeLayout personMessageLayout;
    private ImageView userImage;
    private TextView nicknameText;
    private TextView signText;
    //我的计划
    private TextView planText;
    private LinearLayout syncLayout;
    //全部事件
    private TextView allScheduleText;
    //日程待办
    private TextView todoText;
    //今日总结
    private TextView summaryText;
    //系统日历同步设置
    private TextView syncText;
    private LinearLayout suggestLayout;
    private LinearLayout helpLayout;
    private LinearLayout goodPraiseLayout;
    private LinearLayout shareLayout;

    private LinearLayout littleProgramLayout;
    private ImageView settingImage;
    /**
     * Request code for the profile editor; onActivityResult reloads the profile only for this code
     * with RESULT_OK.
     */
    private static final int REQUEST_PERSON_INFO = 1;

    private LinearLayout ringLayout;
    private TextView exportText;
    private TextView safeText;
    private TextView recycleText;
    private TextView noticeText;
    private TextView ringText;
    private TextView programText;
    private TextView otherText;
    /**
     * Last profile returned by the server, or null before the first successful load; the share and
     * profile buttons read it.
     */
    private UserMessage userMessage;
    /**
     * Set only at the end of setUpView, so loadData cannot run before the views it fills are
     * bound.
     */
    private boolean viewCreated = false;
    /**
     * Set when share is tapped while userMessage is null; stays set until a load returns a
     * non-null message, so a later successful load from any trigger then opens the share page.
     */
    private boolean pendingShare = false;
    /**
     * Becomes true once the server returns result data, even when that data holds no user message,
     * and then stops loadData from fetching again.
     */
    private boolean dataLoaded;

    @Override
    protected int generateLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void setUpData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

    }

    @Override
    public void setListenner() {
        syncText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners that first call ensureLoggedIn open their screen only when it returns
                // true; the plan, export, safety, recycle bin, notice, ring, program and other
                // buttons skip this check.
                if (SmartToolApplication.getInstance().ensureLoggedIn(context)) {
                    startActivitywithnoBundle(SystemSyncSettingActivity.class);
                }
            }
        });

        allScheduleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SmartToolApplication.getInstance().ensureLoggedIn(context)) {
                    startActivitywithnoBundle(DaySheduleNewActivity.class);
                }
            }
        });
        todoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SmartToolApplication.getInstance().ensureLoggedIn(context)) {
                    startActivitywithnoBundle(InventoryFolderActivity.class);
                }
            }
        });
        planText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(AllPlanActivity.class);
            }
        });
        personMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click before the login check, so taps by logged-out users are counted
                // as well.
                BehaviorTracker.trackClick(context, "personal_center_information_bt", "单击”个人资料“区域");
                if (SmartToolApplication.getInstance().ensureLoggedIn(context)) {
                    Bundle bundle = new Bundle();
                    // userMessage may still be null here if no load has succeeded; the bundle then
                    // carries null to PersonMessageActivity.
                    bundle.putSerializable("user_message",userMessage);
                    startActivityNeedResult(PersonMessageActivity.class,bundle,REQUEST_PERSON_INFO);
                }
            }
        });
        summaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SmartToolApplication.getInstance().ensureLoggedIn(context)) {
                    startActivitywithnoBundle(DaySummaryActivity.class);
                    BehaviorTracker.trackClick(context, "personal_center_today_diary_bt", "单击”今日总结“");
                }
            }
        });
        littleProgramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SmartToolApplication.getInstance().ensureLoggedIn(context)) {
                    startActivitywithnoBundle(AppListActivity.class);
                    BehaviorTracker.trackClick(context, "personal_center_applets_bt", "单击”小程序“");
                    
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SmartToolApplication.getInstance().ensureLoggedIn(context)){
                    // With a profile in hand, opens the share URL at once; without one, it flags
                    // the share and fetches the profile so that onNext can open the page.
                    if(userMessage != null){
                        Intent intent = new Intent(context, LoadUrlActivity.class);
                        intent.putExtra("url", userMessage.getFriend_sharecode_path());
                        intent.putExtra("title", "示例小组");
                        startActivity(intent);
                    }
                    else{
                        // 获取不到UserMessage, 必须要进行等UserMessage获取到才能跳转分享界面
                        pendingShare = true;
                        // Also shows the loading dialog; if this request fails, pendingShare stays
                        // true and nothing opens.
                        loadUserMessage();
                    }
    
                    // Logged on both branches, so one tap is counted once whether the page opens
                    // now or after the fetch.
                    BehaviorTracker.trackClick(context, "personal_center_share_bt", "单击”分享好友“");
                }
            }
        });
        suggestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SmartToolApplication.getInstance().ensureLoggedIn(context)){
                    BehaviorTracker.trackClick(context, "personal_center_feedback_bt", "单击“意见反馈”");
                    Intent intent = new Intent(context, LoadUrlActivity.class);
                    // The feedback URL comes from the app-wide system config, not from the user
                    // profile.
                    intent.putExtra("url", AppConfig.systemConfig.getFeedback_activity_h5());
                    intent.putExtra("title", "反馈有奖");
                    startActivity(intent);
                }
            }
        });
        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SmartToolApplication.getInstance().ensureLoggedIn(context)){
                    BehaviorTracker.trackClick(context, "personal_center_setting_bt", "单击“设置”");
                    // Request code 2 has no case in onActivityResult, so only the super call sees
                    // this screen's result.
                    startActivityNeedResult(MySettingActivity.class, null, 2);
                }
            }
        });
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SmartToolApplication.getInstance().ensureLoggedIn(context)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_message",userMessage);
                    startActivityNeedResult(PersonMessageActivity.class,bundle,REQUEST_PERSON_INFO);
                }
            }
        });
        exportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(DataBackUpOrPullOutActivity.class);
            }
        });

        safeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(SafeActivity.class);
            }
        });
        recycleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(RecycleBinNewActivity.class);
            }
        });
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(NoticeSettingActivity.class);
            }
        });
        ringText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(SpecificRingSettingActivity.class);
            }
        });
        programText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(ProgramSettingActivity.class);
            }
        });
        otherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(OtherSettingActivity.class);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_PERSON_INFO:
                    loadUserMessage();
                    break;
            }
        }
    }

    @Subscribe
    public void EventBusAction(EventActionBean actionBean){
        // Guards against a null bean before the key is compared.
        if(actionBean == null)return;
        if("personal_data_change".equals(actionBean.getAction_key())){
            loadUserMessage();
        }
    }

    @Override
    protected void loadData() {
        // Returns silently when hidden or before setUpView; the fetch then waits for a later call
        // made after both are true.
        if(!userVisible || !viewCreated) return;

        // Once one load has succeeded, further calls do nothing; reloads after edits go through
        // loadUserMessage directly.
        if(!dataLoaded){
            loadUserMessage();
        }
    }

    /**
     * Shows a loading dialog, requests the profile and hides the dialog in both onError and
     * onNext. Only a successful response with a non-null result updates state, prefs and views.
     */
    private void loadUserMessage(){
        showLoadingDialog();
        // Builds the request map from the GetPersonMessage code with the other three arguments
        // null.
        Map<String, String> map = RequestParams.buildParams(ApiCode.GetPersonMessage.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchUserMessage(map)
                .subscribe(new ApiSubscriber<BaseNewResult<UserMessage>>() {

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseNewResult<UserMessage> model) {
                        hideLoadingDialog();
                        // An unsuccessful model or null data leaves userMessage, dataLoaded and
                        // the views unchanged.
                        if (model.isSuccessful()) {
                            ResultData<UserMessage> resultData = model.getData();
                            if(resultData != null){
                                // Set before the null check on the result, so a response with
                                // empty data still blocks later loadData fetches.
                                dataLoaded = true;
                                // Overwrites any earlier profile; a null result also clears
                                // userMessage, and the next share tap then triggers a new fetch.
                                userMessage = resultData.getResult();
                                if(userMessage != null){
                                    // Finishes a share tap that arrived before the profile, using
                                    // the same URL and title as the share listener.
                                    if(pendingShare){
                                        // 重新获取到UserMessage后立即跳转
                                        Intent intent = new Intent(context, LoadUrlActivity.class);
                                        intent.putExtra("url", userMessage.getFriend_sharecode_path());
                                        intent.putExtra("title", "示例小组");
                                        startActivity(intent);
                                        // Cleared only after the page has opened, so one pending
                                        // tap opens the share page once.
                                        pendingShare = false;
                                    }

                                    // Stores the whole profile as JSON together with the current
                                    // and old mobile numbers in the default UserPrefs.
                                    UserPrefs.getDefaultInstance().setUserMessage(JsonUtils.getInstance().getConverter().toJson(userMessage));
                                    UserPrefs.getDefaultInstance().setMobile(userMessage.getMobile());
                                    UserPrefs.getDefaultInstance().setOldMobile(userMessage.getOldmobile());
                                    // The username wins over the external nickname; if both are
                                    // empty, the nickname view keeps whatever text it had.
                                    if (!TextUtils.isEmpty(userMessage.getUsername())) {
                                        nicknameText.setText(userMessage.getUsername());
                                    } else if (!TextUtils.isEmpty(userMessage.getExtnickname())) {
                                        nicknameText.setText(userMessage.getExtnickname());
                                    }
                                    // An empty signature leaves the previous text in place instead
                                    // of clearing it.
                                    if (!TextUtils.isEmpty(userMessage.getSignature())) {
                                        signText.setText(userMessage.getSignature());
                                    }
                                    // Same rule for the avatar: the user image first, then the
                                    // external image, otherwise the view is left unchanged.
                                    if (!TextUtils.isEmpty(userMessage.getUserimage())) {
                                        ImageLoader.loadImage(userMessage.getUserimage(), userImage);
                                    } else if (!TextUtils.isEmpty(userMessage.getExtuserimage())) {
                                        ImageLoader.loadImage(userMessage.getExtuserimage(), userImage);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void setUpView(View view) {
        personMessageLayout = view.findViewById(R.id.person_message_linear);
        userImage = view.findViewById(R.id.user_image);
        nicknameText = view.findViewById(R.id.tv_nicheng);
        planText = view.findViewById(R.id.tv_plan);
        signText = view.findViewById(R.id.sign_text);
        syncLayout = view.findViewById(R.id.tongbu_linear);
        allScheduleText = view.findViewById(R.id.tv_all_schedule);
        todoText = view.findViewById(R.id.tv_daiban);
        summaryText = view.findViewById(R.id.tv_summary);
        syncText = view.findViewById(R.id.synchronous_text);
        suggestLayout = view.findViewById(R.id.suggest_linear);
        helpLayout = view.findViewById(R.id.help_linear);
        goodPraiseLayout = view.findViewById(R.id.goodPrise_linear);
        shareLayout = view.findViewById(R.id.share_linear);
        ringLayout = view.findViewById(R.id.ring_linear);
        littleProgramLayout = view.findViewById(R.id.littleprogram_linear);
        settingImage = view.findViewById(R.id.im_setting);
        exportText = view.findViewById(R.id.daochu_text);
        safeText = view.findViewById(R.id.safe_text);
        recycleText = view.findViewById(R.id.recycle_text);
        noticeText = view.findViewById(R.id.notice_text);
        ringText = view.findViewById(R.id.ring_text);
        programText = view.findViewById(R.id.zanshi_text);
        otherText = view.findViewById(R.id.other_text);
        // Must follow every findViewById above, because loadData may at once call loadUserMessage,
        // which writes to these views.
        viewCreated = true;
        // Triggers the first fetch when the fragment is already visible; otherwise loadData
        // returns without loading.
        loadData();
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the super call, balancing the register in setUpData so EventBus holds
        // no reference to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}

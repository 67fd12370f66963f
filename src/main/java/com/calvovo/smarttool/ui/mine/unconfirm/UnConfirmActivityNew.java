package com.calvovo.smarttool.ui.mine.unconfirm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.adapter.FragmentPageAdapter;
import com.calvovo.smarttool.ui.plan.main.entity.TabEntity;
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.PopupHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class UnConfirmActivityNew extends BaseTitleActivity {

    public UnConfirmDragImageView dragImageView;
    public LinearLayout noticeLayout;
    public RelativeLayout contentLayout;
    private TextView noticeOkText;
    public ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private CommonTabLayout tabLayout;
    // Set while a tab click drives the pager, so the page change does not select the tab again
    private boolean ignorePageSync = false;
    /**
     * Kept as a field so the notice-bar handler can read its currentSchedule.
     */
    private UnConfirmAllFragment allFragment;

    @Override
    protected int generateLayout() {
        return R.layout.activity_un_confirm_new;
    }

    @Override
    protected void setUpViews() {
        dragImageView = (UnConfirmDragImageView) findViewById(R.id.add_schedule);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_linear);
        // Hidden from the start. In this class only the OK text sets its visibility, hiding it
        // again.
        noticeLayout.setVisibility(View.GONE);
        noticeOkText = (TextView) findViewById(R.id.notice_ok);
        viewPager = (ViewPager) findViewById(R.id.unconfirm_viewPager);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        tabLayout = (CommonTabLayout) findViewById(R.id.base_titleBar_menu);
    }

    @Override
    protected void setUpDatas() {
        // Keeps one page on each side of the current page alive in memory.
        viewPager.setOffscreenPageLimit(1);
        fragments = new ArrayList<>();
        allFragment = new UnConfirmAllFragment();
        fragments.add(allFragment);
        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        mTitle.setText("清单");
        // INVISIBLE keeps the button's space in the title bar, and its click listener is still
        // attached below.
        rightButton.setVisibility(View.INVISIBLE);
        rightButton.setImageResource(R.drawable.bg_seach_schedule);
        ArrayList<CustomTabEntity> items = new ArrayList<>();
        items.add(new TabEntity(getString(R.string.unconfirm_all), 0, 0));
        items.add(new TabEntity(getString(R.string.unconfirm_folder), 0, 0));
        tabLayout.setTabData(items);
    }

    @Override
    protected void setListenner() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click for tracking only; nothing else runs.
                BehaviorTracker.trackClick(context, "personal_center_backlog_search_bt", "搜索“待办事项”");

            }
        });

        noticeOkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeLayout.setVisibility(View.GONE);

            }
        });

        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the fragment has a current schedule; otherwise the tap does
                // nothing.
                if (allFragment != null && allFragment.currentSchedule != null) {
                    EventActionBean bean = new EventActionBean("event_key_refresh_unconfirm_refresh_list");
                    bean.setAction_data("schedule_bean", allFragment.currentSchedule.getTodotime());
                    EventBus.getDefault().post(bean);
                    context.finish();
                }

            }
        });

        dragImageView.setDragEventListener(new UnConfirmDragImageView.DragEventListener() {
            @Override
            public void onTap() {
            }

            @Override
            public void onVoiceInputStart() {

            }

            @Override
            public void onVoiceInputEnd() {

            }

            @Override
            public void onRecordPermissionMissing() {
                // The explanation dialog opens only if RECORD_AUDIO is still not granted when this
                // is called.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    PopupHelper.showMicrophonePermissionDialog(UnConfirmActivityNew.this);
                }
            }
        });

        dragImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddManifest();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: tapping tab 1 sets the flag and moves the pager, so this call skips
                // setCurrentTab and clears the flag. A swipe arrives with the flag false, so the
                // tab follows the page.
                if (!ignorePageSync) {
                    tabLayout.setCurrentTab(position);
                }
                ignorePageSync = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {


            @Override
            public void onTabSelect(int position) {
                ignorePageSync = true;
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    private void startAddManifest() {
        BehaviorTracker.trackClick(context, "personal_center_backlog_add_bt", "待办事项”+“号添加");
        // TextUtils.isEmpty treats both null and "" as empty, so either one counts as logged out.
        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            Intent intent = new Intent(context, LoginOneActivity.class);
            context.startActivity(intent);
            ToastUtils.showShortToast("若想使用更多功能,请您先登录");
        } else {
            Intent intentWrite = new Intent(this, AddManifestActivity.class);
            startActivity(intentWrite);
        }
    }
}

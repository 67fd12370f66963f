/*
 * Hosts the full plan list: the activity finds its list fragment in the layout, wires the calendar
 * and add icons, and reacts to EventBus messages. It registers with the default EventBus in
 * setUpViews and unregisters in onDestroy, so it receives events only between those two calls. The
 * three refresh strings and the add and modify action events all end in
 * AllPlanListFragment.refresh. The first-add event instead shows a frequency notice dialog, which
 * can lead on to editing the new plan.
 */
package com.calvovo.smarttool.ui.plan.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.plan.library.PlanLibraryActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.widght.FrequencyNoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有计划列表
 */
public class AllPlanActivity extends BasePermissionsActivity implements View.OnClickListener {

    /**
     * Looked up from the layout in setUpViews; the string callback checks it for null before use,
     * while the action handlers call it directly.
     */
    private AllPlanListFragment listFragment;

    @Override
    protected void setUpViews() {
        // Registration here pairs with the unregister in onDestroy; both subscriber methods below
        // receive events from this point on.
        EventBus.getDefault().register(this);
        listFragment = (AllPlanListFragment) getSupportFragmentManager().findFragmentById(R.id.all_plan_fragment);
    }

    @Override
    protected void setUpDatas() {

    }

    @Override
    protected void setListenner() {
        findViewById(R.id.main_plan_calendar_iv).setOnClickListener(this);
        findViewById(R.id.main_plan_add_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The calendar icon closes this screen; the add icon opens the plan library, where new
        // plans are chosen.
        switch (v.getId()) {
            case R.id.main_plan_calendar_iv:
                finish();
                break;

            case R.id.main_plan_add_iv:
                startActivity(new Intent(this, PlanLibraryActivity.class));
                break;
        }
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_all_plan;
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. Any of the three
     * refresh keys reloads the list; every other string is ignored.
     */
    @Subscribe
    public void callback(String str) {
        if ("event_key_refresh_plan_list".equals(str)
                || "event_key_refresh_plan_update".equals(str)
                || "event_key_show_all_plan".equals(str)) {
            if (listFragment != null) {
                listFragment.refresh();
            }
        }
    }

    /**
     * The plan carried by the first-add event, kept so the dialog's left button can hand it to the
     * detail screen.
     */
    private PlanBasicData planData;
    private FrequencyNoticeDialog confirmDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusAction(EventActionBean eventActionBean) {
        if (eventActionBean == null) {
            return;
        }
        // First plan added: show the notice dialog. Both buttons and any dismissal clear the
        // plan-first-finish flag, so the flag is reset however the dialog closes; a button's own
        // dismiss call also triggers the dismiss listener.
        if ("event_key_first_add_plan".equals(eventActionBean.getAction_key())) {
            planData = (PlanBasicData) eventActionBean.getAction_data().get("event_key_first_add_plan");
            confirmDialog = new FrequencyNoticeDialog(this);
            confirmDialog.show();
            confirmDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the plan detail screen directly in edit mode for the stored plan,
                    // passed as a parcelable under "plan_data".
                    Intent intent = new Intent(AllPlanActivity.this, PlanDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("extra_go_edit", true);
                    bundle.putParcelable("plan_data", planData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    UserPrefs.getDefaultInstance().setPlanFirstFinish(false);
                }
            });
            confirmDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    UserPrefs.getDefaultInstance().setPlanFirstFinish(false);
                }
            });
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    UserPrefs.getDefaultInstance().setPlanFirstFinish(false);
                }
            });
        } else if ("event_key_first_modify_plan".equals(eventActionBean.getAction_key())) {
            eventActionBean.getAction_data().get("event_key_first_modify_plan");
            listFragment.refresh();
        } else if ("event_key_add_plan".equals(eventActionBean.getAction_key())) {
            Object planBasicData = eventActionBean.getAction_data().get("event_key_add_plan");
            if (planBasicData instanceof PlanBasicData) {
                PlanBasicData basicData = (PlanBasicData) planBasicData;
                listFragment.setPendingScrollId(basicData.getId());
                listFragment.refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register in setUpViews, so the bus stops delivering to this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

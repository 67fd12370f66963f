/*
 * Shows the plan list screen: a PlanListFragment fills the content area, and a header TextView
 * shows the selected month and keeps its DateTime as the view's tag. The tag is the one record of
 * the current month: the month picker and EventBus events update it, and refreshContent passes it
 * to the content fragment. The calendar and add buttons open other screens once the user is logged
 * in. String events refresh the list. EventActionBean events show a notice after the first plan is
 * added, refresh, or jump to a newly added plan's month. The fragment registers with EventBus in
 * setUpView and unregisters in onDestroy.
 */
package com.calvovo.smarttool.ui.plan.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.base.BaseFragment;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.plan.library.PlanLibraryActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.widght.FrequencyNoticeDialog;
import com.calvovo.smarttool.widght.datepicker.MonthPickerDialog;

import java.util.LinkedList;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class PlanListFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for starting PlanLibraryActivity; onActivityResult only forwards results to the
     * superclass.
     */
    public static final int REQUEST_CODE_ADD_PLAN = 109;

    private View addButton;
    private TextView dateText;

    /**
     * Created in setUpContentFragment and told the selected month through setCurrentDate.
     */
    private PlanListFragment contentFragment;
    private PopupWindow popupWindow;

    private final int requestCode = 107;
    /**
     * Plan from the latest first-add event. The dialog's edit button reads this field when
     * clicked, so a newer event replaces what it opens.
     */
    private PlanBasicData firstPlanData;
    private FrequencyNoticeDialog firstPlanDialog;

    @Override
    protected int generateLayout() {
        return R.layout.fragment_main_plan_list;
    }

    @Override
    protected void setUpView(View rootView) {
        setUpContentFragment();

        dateText = (TextView) rootView.findViewById(R.id.main_plan_date_tv);
        rootView.findViewById(R.id.main_plan_calendar_iv).setOnClickListener(this);
        addButton = rootView.findViewById(R.id.main_plan_add_iv);
        addButton.setOnClickListener(this);
        // Registration here pairs with unregister in onDestroy; events posted earlier are not
        // received.
        EventBus.getDefault().register(this);
    }

    private void setUpContentFragment() {
        contentFragment = new PlanListFragment();
        // Uses the activity's fragment manager. commitAllowingStateLoss lets the commit go through
        // even after the activity's state is saved.
        getCuActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_plan_content_fl, contentFragment)
                .show(contentFragment)
                .commitAllowingStateLoss();

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // The tag, not the text, holds the month that pickers and refreshes read.
        DateTime today = new DateTime(System.currentTimeMillis());
        dateText.setText(today.toString("yyyy年MM月"));
        dateText.setTag(today);
    }

    @Override
    protected void setListenner() {
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow points up while the picker is open; the dismiss listener turns it back
                // down.
                dateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up_edit_nav_nor, 0);
                showDatePicker();
            }
        });
    }

    private void showDatePicker() {
        MonthPickerDialog monthPicker = new MonthPickerDialog(context);
        // The picker opens on the month currently in the tag.
        monthPicker.setSelectedDate((DateTime) dateText.getTag());
        monthPicker.setOnMonthSelectedListener(new MonthPickerDialog.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int year, int month) {
                // Builds midnight on the first of the chosen month; Joda's constructor takes
                // months 1 to 12.
                DateTime selectedDay = new DateTime(year, month, 1, 0, 0);
                dateText.setText(selectedDay.toString("yyyy年MM月"));
                dateText.setTag(selectedDay);
                contentFragment.setCurrentDate(selectedDay);
            }
        });
        monthPicker.show();
        // Set after show(); it still runs on dismissal and restores the down arrow.
        monthPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_edit_nav_nor, 0);

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_plan_calendar_iv) {
            // Both buttons check ensureLoggedIn, and the screen opens only when it returns true.
            if (SmartToolApplication.getInstance().ensureLoggedIn(context)) {
                startActivity(new Intent(getContext(), PlanMonthActivity.class));
            }
        } else if (v.getId() == R.id.main_plan_add_iv) {
            if (SmartToolApplication.getInstance().ensureLoggedIn(context)) {
                startActivityForResult(new Intent(getContext(), PlanLibraryActivity.class), REQUEST_CODE_ADD_PLAN);
            }
        }
    }

    public static PlanListFragment2 newInstance() {
        return new PlanListFragment2();
    }

    @Subscribe
    public void callback(String action) {
        // Either refresh key reloads the month in the tag; other strings are ignored.
        if ("event_key_refresh_plan_list".equals(action) || "event_key_refresh_plan_update".equals(action)) {
            if (contentFragment != null) {
                refreshContent();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires contentFragment to exist and the tag to hold a DateTime.
     */
    public void refreshContent() {
        contentFragment.setCurrentDate((DateTime) dateText.getTag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusAction(EventActionBean action) {
        if (action == null) return;

        // Runs on the main thread because it shows dialogs and changes views.
        if ("event_key_first_add_plan".equals(action.getAction_key())) {
            // The first-add notice is skipped while an AllPlanActivity is in the activity list.
            if (isAllPlanActivityOpen()) return;
            firstPlanData = (PlanBasicData) action.getAction_data().get("event_key_first_add_plan");

            // A single dialog is reused, and its listeners are set again on every event.
            if (firstPlanDialog == null) {
                firstPlanDialog = new FrequencyNoticeDialog(getActivity());
            }
            firstPlanDialog.show();
            firstPlanDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PlanDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("extra_go_edit", true);
                    bundle.putParcelable("plan_data", firstPlanData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if (firstPlanDialog != null) {
                        firstPlanDialog.dismiss();
                    }
                    // dismiss() also triggers the dismiss listener, so the flag ends false however
                    // the dialog closes.
                    UserPrefs.getDefaultInstance().setPlanFirstFinish(false);
                }
            });

            firstPlanDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (firstPlanDialog != null) {
                        firstPlanDialog.dismiss();
                    }
                    UserPrefs.getDefaultInstance().setPlanFirstFinish(false);
                }
            });

            firstPlanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    UserPrefs.getDefaultInstance().setPlanFirstFinish(false);
                }
            });

        } else if ("event_key_first_modify_plan".equals(action.getAction_key())) {

            Object actionData = action.getAction_data().get("event_key_first_modify_plan");

            // The list refreshes only when the payload is a Long.
            if (actionData instanceof Long) {
                Long time = (Long) actionData;
                refreshContent();
            }
        } else if ("event_key_add_plan".equals(action.getAction_key())) {
            Object actionData = action.getAction_data().get("event_key_add_plan");
            if (actionData instanceof PlanBasicData) {
                PlanBasicData planBasicData = (PlanBasicData) actionData;
                contentFragment.setScrollTargetId(planBasicData.getId());
                DateTime selectedDay = new DateTime(planBasicData.getTodotime());
                dateText.setText(selectedDay.toString("yyyy年MM月"));
                dateText.setTag(selectedDay);
                refreshContent();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Checks the app's activity list by simple class name. A null list counts as open, which also
     * suppresses the notice.
     */
    private boolean isAllPlanActivityOpen() {
        LinkedList<BaseActivity> linkedList = SmartToolApplication.getInstance().getActivities();
        if (linkedList != null) {
            for (BaseActivity activity : linkedList) {
                if (AllPlanActivity.class.getSimpleName().equals(activity.getClass().getSimpleName
                        ())) {
                    return true;
                }
            }
        }else{
            return true;
        }
        return false;
    }
}

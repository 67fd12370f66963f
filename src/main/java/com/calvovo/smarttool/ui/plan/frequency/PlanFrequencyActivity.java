/*
 * Builds the "add plan" screen, where the user enters a plan name, picks an icon and chooses one
 * of five frequency tabs (custom, daily, weekly, monthly, every-N interval), each with its own
 * setting view. Each setting view reports its picks through a callback that stores them in the
 * presenter's dateCache under the tab's index. updateNextButton then copies the active tab's entry
 * into the presenter's selectedDates and enables or disables the next button. The next button
 * writes name and holiday filter into the presenter's plan and calls save. A RESULT_OK from the
 * confirm screen, opened with request code 1, finishes this screen with RESULT_OK.
 */
package com.calvovo.smarttool.ui.plan.frequency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CommonMenuBean;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.ui.plan.frequency.widget.IconPickerDialog;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.CusRepeatPicker;
import com.calvovo.smarttool.widght.SwitchButtonLong;
import com.calvovo.smarttool.widght.plan.CustomFrequencyView;
import com.calvovo.smarttool.widght.plan.MonthlyFrequencyView;
import com.calvovo.smarttool.widght.plan.WeeklyFrequencyView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 新建计划
 */
public class PlanFrequencyActivity extends BaseMvpActivity implements FrequencyContract.View2 {
    private ScrollView scrollView;
    private ImageView planIcon;
    private ImageView itemIndicator;
    private EditText planNameInput;
    private FrameLayout customItemLayout;
    private FrameLayout dailyItemLayout;
    private FrameLayout weeklyItemLayout;
    private FrameLayout monthlyItemLayout;
    private FrameLayout freqItemLayout;
    private RelativeLayout dailySettingLayout;
    private CusRepeatPicker freqPicker;
    private CustomFrequencyView customFrequencyView;
    private WeeklyFrequencyView weeklyFrequencyView;
    private MonthlyFrequencyView monthlyFrequencyView;
    private SwitchButtonLong switchButton;
    private Button nextButton;

    /**
     * Tabs in index order 0 custom, 1 daily, 2 weekly, 3 monthly, 4 interval; the index is the key
     * used by dateCache, showSettingView, updateNextButton and moveIndicator.
     */
    private List<ViewGroup> frequencyItems = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_plan_frequency;
    }

    @Override
    protected void setUpViews() {
        mTitle.setText("添加计划");
        scrollView = findViewById(R.id.sv_container);
        planIcon = findViewById(R.id.iv_plan_icon);
        itemIndicator = findViewById(R.id.iv_item_indicator);
        planNameInput = findViewById(R.id.et_plan_name);
        customItemLayout = findViewById(R.id.fl_item_custom);
        dailyItemLayout = findViewById(R.id.fl_item_daily);
        weeklyItemLayout = findViewById(R.id.fl_item_weekly);
        monthlyItemLayout = findViewById(R.id.fl_item_monthly);
        freqItemLayout = findViewById(R.id.fl_item_freq);
        dailySettingLayout = findViewById(R.id.rl_setting_daily);
        freqPicker = findViewById(R.id.cp_setting_freq);
        customFrequencyView = findViewById(R.id.cf_setting_view);
        weeklyFrequencyView = findViewById(R.id.wf_setting_weekly);
        monthlyFrequencyView = findViewById(R.id.mf_setting_monthly);
        switchButton = findViewById(R.id.sb_switch);
        nextButton = findViewById(R.id.btn_next);

        frequencyItems.add(customItemLayout);
        frequencyItems.add(dailyItemLayout);
        frequencyItems.add(weeklyItemLayout);
        frequencyItems.add(monthlyItemLayout);
        frequencyItems.add(freqItemLayout);

        // Posted to the view's message queue so the first tab's click runs after layout, because
        // moveIndicator reads tab widths, which are zero before then.
        itemIndicator.post(new Runnable() {
            @Override
            public void run() {
                frequencyItems.get(0).performClick();
            }
        });

        // The calendar range covers six whole months: start is midnight on the first of the
        // current month, and end is one millisecond before the first of the month six months
        // ahead, i.e. the last instant of the fifth following month.
        DateTime startDay = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
        DateTime endDay = DateTime.now().plusMonths(6).withDayOfMonth(1).withTimeAtStartOfDay().plusMillis(-1);
        customFrequencyView.setDates(startDay,endDay,DateTime.now());

        adjustNameInputHeight();
    }

    @Override
    protected void setUpDatas() {
        ((FrequencySetupPresenter) presenter).initWithBundle(getIntent().getExtras());
    }

    @Override
    protected void setListenner() {
        planNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                planNameInput.setCursorVisible(hasFocus);
            }
        });

        planNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty name enables the button; an empty name leaves the button's state
                // unchanged.
                if (s.toString().length() > 0) {
                    nextButton.setEnabled(true);
                }
                // Two or more lines shrink the text to 14sp, otherwise 16sp; the height is
                // recomputed after either change because it is derived from the current line
                // height.
                if (planNameInput.getLineCount() >= 2) {
                    planNameInput.setTextSize(14f);
                    adjustNameInputHeight();
                } else {
                    planNameInput.setTextSize(16f);
                    adjustNameInputHeight();
                }
            }
        });

        planNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only when the text can scroll does the field keep the enclosing ScrollView from
                // taking the drag, and it gives control back on finger up. Returning false still
                // lets the EditText handle the event itself.
                if (ViewCompat.canScrollVertically(planNameInput, 1) || ViewCompat.canScrollVertically(planNameInput, -1)) {
                    // disallow parent to intercept touch event
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    // if we have released the finger from touching on the view, cancel it
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        planIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIconPicker(0);
            }
        });

        for (int i = 0; i < frequencyItems.size(); i++) {
            // Copied into a final local so each listener keeps its own tab index.
            final int index = i;
            frequencyItems.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemSelected(index);
                    moveIndicator(index);
                    showSettingView(index);
                    // updateNextButton may disable the button when the tab has no cached dates;
                    // the interval tab (last index) is then forced enabled, since its picker
                    // always has a value.
                    updateNextButton(index);
                    ((FrequencySetupPresenter) presenter).plan.setTodotype(TodoIconHelper.getWeekDayName(index));
                    if (index == frequencyItems.size() - 1) {
                        nextButton.setEnabled(true);
                    }
                }
            });
        }

        customFrequencyView.setCustomFrequencyCallback(new CustomFrequencyView.FrequencyCallback() {
            @Override
            public void onDatesChanged(List<DatePickerBean> dates) {
                ((FrequencySetupPresenter) presenter).dateCache.put(0, dates);
                updateNextButton(0);
            }
        });

        weeklyFrequencyView.setWeeklyFrequencyCallback(new WeeklyFrequencyView.WeeklyFrequencyCallback() {

            @Override
            public void onFrequencyChanged(List<DatePickerBean> dates) {
                ((FrequencySetupPresenter) presenter).dateCache.put(2, dates);
                updateNextButton(2);
            }
        });

        monthlyFrequencyView.setMonthlyFrequencyCallback(new MonthlyFrequencyView.MonthlyFrequencyCallback() {
            @Override
            public void onFrequencyChanged(List<DatePickerBean> dates) {
                ((FrequencySetupPresenter) presenter).dateCache.put(3, dates);
                updateNextButton(3);
            }
        });

        // The picker value goes through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException. The result is cached under index 4 as a single-entry list.
        freqPicker.setPickerChangedListener(new CusRepeatPicker.PickerChangedListener() {
            @Override
            public void onPickerChanged(String value, String unit) {
                DatePickerBean datePickerBean = new DatePickerBean();
                datePickerBean.setUnit(unit);
                datePickerBean.setIntValue(Integer.parseInt(value));
                List<DatePickerBean> selectedDatePicker = new ArrayList<>();
                selectedDatePicker.add(datePickerBean);
                ((FrequencySetupPresenter) presenter).dateCache.put(4, selectedDatePicker);
                updateNextButton(4);
                nextButton.setEnabled(true);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FrequencySetupPresenter) presenter).plan.setTitle(planNameInput.getText().toString().trim());
                ((FrequencySetupPresenter) presenter).plan.setShorttitle(planNameInput.getText().toString().trim());
                ((FrequencySetupPresenter) presenter).plan.setFilterholiday(switchButton.isChecked() ? 0 : 1);

                if ("f".equals(((FrequencySetupPresenter) presenter).plan.getTodotype())) {
                    DatePickerBean numberSelect = freqPicker.getNumberWheelSelect();
                    DatePickerBean unitSelect = freqPicker.getNuniteWheelSelect();
                    DatePickerBean datePickerBean = new DatePickerBean();
                    datePickerBean.setUnit(unitSelect.getUnit());
                    datePickerBean.setIntValue(numberSelect.getIntValue());
                    ((FrequencySetupPresenter) presenter).plan.setTodotype(unitSelect.getUnit());
                    //每隔多少天|多少周|多少月，操作比较特殊，所以这里单独处理
                    ((FrequencySetupPresenter) presenter).selectedDates.clear();
                    ((FrequencySetupPresenter) presenter).selectedDates.add(datePickerBean);
                }
                ((FrequencySetupPresenter) presenter).save();
            }
        });
    }

    @Override
    public void setPlanName(String planName) {
        // Null or empty names are ignored. The cursor is moved to the end, and clearing focus
        // hides it through the focus listener.
        if (!TextUtils.isEmpty(planName)) {
            planNameInput.setText(planName);
            planNameInput.setSelection(planNameInput.getText().length());
            planNameInput.clearFocus();
        }
    }

    @Override
    public void setPlanIcon(String iconId) {
        // Both checks must pass before the icon id is mapped to a drawable.
        if (!TextUtils.isEmpty(iconId) && StringUtils.isValid(iconId)) {
            planIcon.setImageResource(TodoIconHelper.getPlanKuIcon(iconId));
        }
    }

    @Override
    public void showPlanInfo(Bundle bundle) {
        // A null bundle starts the confirm screen without a result, so onActivityResult never
        // closes this screen in that case; otherwise request code 1 matches the check there.
        if (bundle == null) {
            startActivitywithnoBundle(PlanConfirmActivity.class);
        } else {
            startActivityNeedResult(PlanConfirmActivity.class, bundle, 1);
        }
    }

    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToastIfContextSet(msg);
        }
    }

    @Override
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK closes this screen; other results leave it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    /**
     * Every tab's first two children get the selected state, true only for the chosen index; each
     * tab must have at least two children.
     */
    private void setItemSelected(int index) {
        for (int i = 0; i < frequencyItems.size(); i++) {
            ViewGroup parent = frequencyItems.get(i);
            parent.getChildAt(0).setSelected(i == index);
            parent.getChildAt(1).setSelected(i == index);
        }
    }

    /**
     * The indicator's translation is relative to its laid-out position: it sums the widths of tabs
     * 0..index, then subtracts half the first tab and half the indicator. Example: tabs 100px
     * wide, indicator 20px, index 2 gives 300 - 50 - 10 = 240, centring it over the third tab when
     * tabs are equal width.
     */
    private void moveIndicator(int index) {
        int width = 0;
        for (int i = 0; i <= index; i++) {
            width += frequencyItems.get(i).getWidth();
        }
        int offset = itemIndicator.getWidth() / 2;
        itemIndicator.animate().translationX(width - frequencyItems.get(0).getWidth() / 2 - offset).setDuration(200).start();
    }

    private void updateNextButton(int index) {
        ((FrequencySetupPresenter) presenter).selectedDates.clear();
        // Daily needs no date picks, so the button is always enabled for it.
        if (index == 1) {//如果是'每天'
            nextButton.setEnabled(true);
        } else {
            List<DatePickerBean> checkedDate = ((FrequencySetupPresenter) presenter).dateCache.get(index);
            if (checkedDate != null && checkedDate.size() > 0) {
                ((FrequencySetupPresenter) presenter).selectedDates.addAll(((FrequencySetupPresenter) presenter).dateCache.get(index));
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Index 1 (daily) hides all four setting views; other indices outside 0 to 4 change nothing.
     */
    private void showSettingView(int index) {
        switch (index) {
            case 0:
                customFrequencyView.setVisibility(View.VISIBLE);
                weeklyFrequencyView.setVisibility(View.GONE);
                monthlyFrequencyView.setVisibility(View.GONE);
                freqPicker.setVisibility(View.GONE);
                break;
            case 1:
                customFrequencyView.setVisibility(View.GONE);
                weeklyFrequencyView.setVisibility(View.GONE);
                monthlyFrequencyView.setVisibility(View.GONE);
                freqPicker.setVisibility(View.GONE);
                break;
            case 2:
                customFrequencyView.setVisibility(View.GONE);
                weeklyFrequencyView.setVisibility(View.VISIBLE);
                monthlyFrequencyView.setVisibility(View.GONE);
                freqPicker.setVisibility(View.GONE);
                break;
            case 3:
                customFrequencyView.setVisibility(View.GONE);
                weeklyFrequencyView.setVisibility(View.GONE);
                monthlyFrequencyView.setVisibility(View.VISIBLE);
                freqPicker.setVisibility(View.GONE);
                break;
            case 4:
                customFrequencyView.setVisibility(View.GONE);
                weeklyFrequencyView.setVisibility(View.GONE);
                monthlyFrequencyView.setVisibility(View.GONE);
                freqPicker.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void showIconPicker(int iconId) {
        List<CommonMenuBean> menuList = new ArrayList<>();
        int[] icons = TodoIconHelper.getPlanKuIcons();
        for (int i = 0; i < icons.length; i++) {
            CommonMenuBean item = new CommonMenuBean();
            // Server ids run from "1" to the icon count, one above each position in the icon
            // array. The item whose id equals the presenter's current commonMenu id starts
            // selected.
            item.setServerId(String.valueOf(i + 1));
            item.setSelected(((FrequencySetupPresenter) presenter).commonMenu != null && item.getServerId().equals(((FrequencySetupPresenter) presenter).commonMenu.getServerId()));
            menuList.add(item);
        }
        IconPickerDialog pickerDialog = new IconPickerDialog.IconPickerDialogBuilder(this)
                .setMenuList(menuList)
                .setListener(new IconPickerDialog.OnIconSelectListener() {
                    @Override
                    public void onIconSelected(int position, CommonMenuBean commonMenu) {
                        ((FrequencySetupPresenter) presenter).commonMenu = commonMenu;
                        ((FrequencySetupPresenter) presenter).plan.setPlanicon(commonMenu.getServerId());
                        PlanFrequencyActivity.this.setPlanIcon(commonMenu.getServerId());
                        nextButton.setEnabled(true);
                    }
                })
                .build();
        pickerDialog.show();
    }

    public static Intent createIntent(Context context, long planId, String planName, String planIcon, TodoData todoData) {
        Intent intent = new Intent(context, PlanFrequencyActivity.class);
        intent.putExtra("extras_plan_id", planId);
        intent.putExtra("extras_plan_title", planName);
        intent.putExtra("extras_plan_icon", planIcon);
        intent.putExtra("schedule_bean", todoData);
        return intent;
    }

    public FrequencySetupPresenter newPresenter() {
        return new FrequencySetupPresenter(this);
    }

    private void adjustNameInputHeight() {
        // The cast needs the field's parent to be a LinearLayout, otherwise a ClassCastException
        // is thrown. The height is two text lines plus 10dp, matching the 5dp top and bottom
        // padding set below.
        LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) planNameInput.getLayoutParams());
        lp.height = planNameInput.getLineHeight() * 2 + DensityUtil.dp2px(context, 10);
        planNameInput.setLayoutParams(lp);
        planNameInput.setPadding(0, DensityUtil.dp2px(context, 5), 0, DensityUtil.dp2px(context, 5));
    }
}

/*
 * Edits two day-of-week schedules, one for workdays and one for weekends, plus a holiday switch,
 * and saves them whenever the screen finishes. In memory each schedule is a '#'-joined string of
 * day numbers, where 1 to 7 mean Monday to Sunday. The presenter exchanges seven '#'-joined flags
 * with Sunday first, so toDayNumbers converts them on load and toSelectionFlags converts them back
 * on save. Choosing days in either picker sets the other schedule to the complement of that
 * choice. setUpDatas shows a Monday-to-Friday default and asks the presenter to load;
 * showHealthOption overwrites the defaults with loaded data; finish() calls saveOptions.
 */
package com.calvovo.smarttool.ui.timehepler.health;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.HealthOptionBean;
import com.calvovo.smarttool.model.HealthOptionWeekend;
import com.calvovo.smarttool.model.HealthOptionWorkday;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.widght.SwitchButtonLong;

import java.util.ArrayList;

/**
 * 健康日志 设置界面
 */

public class HealthOptionActivity extends BaseTitleActivity implements HealthView {

    private View titleBarView;

    private TextView workdayDaysText;

    private TextView workdayHintText;

    private EditText workdayTitleEdit;

    private LinearLayout workdayRangeLayout;

    private LinearLayout workdaySettingLayout;


    private TextView weekendDaysText;

    private TextView weekendHintText;

    private EditText weekendTitleEdit;

    private LinearLayout weekendSettingLayout;

    private LinearLayout weekendRangeLayout;

    /**
     * Saved as the dailyplanholiday value: "1" when checked, "0" otherwise.
     */
    private SwitchButtonLong holidaySwitch;

    private HealthPresenter presenter;

    /**
     * 工作日设置Bean
     */
    private HealthOptionWorkday workdayBean;

    /**
     * 周末设置Bean
     */
    private HealthOptionWeekend weekendBean;

    /**
     * Workday days as day numbers joined by '#', for example "1#2#3#4#5". It is rewritten by both
     * pickers and by showHealthOption, and is converted to flags only when saving.
     */
    private String workdayConfig;

    /**
     * Same format as workdayConfig; either picker keeps it as the complement of the workday days.
     */
    private String weekendConfig;

    /**
     * 标志: 是否需要刷新
     * <pre> 设置项修改后需要刷新界面</pre>
     */
    private boolean needReload;


    @Override
    protected int generateLayout() {
        return R.layout.activity_health_option;
    }

    @Override
    protected void setUpViews() {
        titleBarView = findViewById(R.id.base_titleBar);
        workdayDaysText = (TextView) findViewById(R.id.health_option_day_0);
        weekendDaysText = (TextView) findViewById(R.id.health_option_day_1);
        workdayTitleEdit = (EditText) findViewById(R.id.health_option_title_0);
        workdayRangeLayout = (LinearLayout) findViewById(R.id.health_option_range_0);
        workdaySettingLayout = (LinearLayout) findViewById(R.id.health_option_setting_0);
        weekendSettingLayout = (LinearLayout) findViewById(R.id.health_option_setting_1);
        weekendTitleEdit = (EditText) findViewById(R.id.health_option_title_1);
        weekendRangeLayout = (LinearLayout) findViewById(R.id.health_option_range_1);
        holidaySwitch = (SwitchButtonLong) findViewById(R.id.health_option_setting_switch);

        presenter = new HealthPresenterImpl(this);

        workdayHintText = (TextView) findViewById(R.id.health_option_hint_0);
        weekendHintText = (TextView) findViewById(R.id.health_option_hint_1);
    }

    @Override
    protected void setUpDatas() {

        mTitle.setText("设置");

        // The cursor stays hidden until the title field is clicked; see the click listener in
        // setListenner.
        workdayTitleEdit.setCursorVisible(false);

        // The Monday-to-Friday default is shown until loaded options replace it in
        // showHealthOption.
        workdayConfig = null;

        if (workdayConfig == null) {
            workdayConfig = "1#2#3#4#5";
        }

        String workdayString = describeDays(workdayConfig);
        workdayDaysText.setText(workdayString);

        // The weekend starts as the complement of the default, here "6#7", shown as "每周: 六 日".
        weekendConfig = complementDays(workdayConfig);
        weekendDaysText.setText(describeDays(weekendConfig));
        presenter.loadOptions();
    }


    /**
     * 从星期的配置字符串取补集
     * <pre>
     * 这里只处理两份设置，只处理总数为7天的情况(含0天和7天)
     * </pre>
     * <pre>{@link #describeDays(String)}</pre>
     *
     * @param workdays 星期的配置字符串
     * @return 返回weekdays的补集配置字符串
     */
    private String complementDays(String workdays) {
        // Empty input means no workdays, so every day is in the complement.
        if (TextUtils.isEmpty(workdays)) {
            return "1#2#3#4#5#6#7";
        }
        String[] strings = workdays.split("#");
        // This counts tokens, not distinct days, so any seven tokens, including repeats, give an
        // empty complement.
        if (strings.length == 0 || strings.length == 7) {
            return "";
        }
        // Starts from all seven day numbers and removes each token by value, so repeated tokens or
        // tokens outside 1 to 7 remove nothing. For example, "1#2#3#4#5" leaves [6, 7], which is
        // joined into "6#7".
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add((i + 1) + "");
        }
        for (int i = 0; i < strings.length; i++) {
            list.remove(strings[i]);
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i) + "#");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


    /**
     * 将星期组合字符串换成字样
     * <pre>
     * 方式为 : 每周: 一 二 三 ...
     * </pre>
     * <pre>{@link #complementDays(String)}</pre>
     *
     * @param workdays 星期的配置字符串
     * @return 以字样的格式将配置字符串描述
     */
    private String describeDays(String workdays) {

        // An empty config shows "无" instead of the weekly prefix.
        if (TextUtils.isEmpty(workdays)) {
            return "无";
        }
        String[] strings = workdays.split("#");
        StringBuilder sb = new StringBuilder();
        sb.append("每周: ");
        // For example, "1#6#7" gives "每周: 一 六 日"; a token outside 1 to 7 adds only a space.
        for (int i = 0; i < strings.length; i++) {
            sb.append(toChineseDay(strings[i]) + " ");
        }
        // Removes the space after the last day name.
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }


    /**
     * Maps "1" to "7" onto Chinese weekday names, with "7" as Sunday; any other token yields an
     * empty string.
     */
    private String toChineseDay(String day) {
        String chineseDay = "";
        switch (day) {
            case "1":
                chineseDay = "一";
                break;
            case "2":
                chineseDay = "二";
                break;
            case "3":
                chineseDay = "三";
                break;
            case "4":
                chineseDay = "四";
                break;
            case "5":
                chineseDay = "五";
                break;
            case "6":
                chineseDay = "六";
                break;
            case "7":
                chineseDay = "日";
                break;
        }
        return chineseDay;
    }

    /**
     * 退出Activity
     * <pre> 覆写该方法完成: 数据保存</pre>
     */
    @Override
    public void finish() {
        LogUtils.log("finish", "finishfinish");
        // Saving happens on every call to finish() and before super.finish(), while the views and
        // config fields still hold what the user left.
        saveOptions();
        super.finish();
    }

    /**
     * 保存选项
     */
    private void saveOptions() {

        // An empty title field falls back to the loaded bean's title. It stays empty if no options
        // were loaded.
        String workdayTitle = workdayTitleEdit.getText().toString();
        if (TextUtils.isEmpty(workdayTitle) && workdayBean != null) {
            workdayTitle = TextHelper.nullToEmpty(workdayBean.getTitle());
        }
        // The local names shadow the fields: the fields hold day numbers, and here they become
        // seven Sunday-first flags.
        String workdayConfig = toSelectionFlags(this.workdayConfig);

        String weekendTitle = weekendTitleEdit.getText().toString();
        if (TextUtils.isEmpty(weekendTitle) && weekendBean != null) {
            weekendTitle = TextHelper.nullToEmpty(weekendBean.getTitle());
        }
        String weekendConfig = toSelectionFlags(this.weekendConfig);

        String holiday = "0";
        if (holidaySwitch.isChecked()) {
            holiday = "1";
        }

        // The argument order is workday title, workday flags, weekend flags, weekend title,
        // holiday. The two titles are not next to each other, so keep this order when editing the
        // call.
        presenter.saveOptions(workdayTitle, workdayConfig, weekendConfig, weekendTitle, holiday);
    }


    /**
     * 将星期字符串(1-7)转变成标志的形式
     * <pre>
     *     例如: 1#3#7 -> 1#1#0#1#0#0#0
     * </pre>
     *
     * @param configstr 星期形式的字符串
     * @return 七个标志，首位为周日
     */
    private String toSelectionFlags(String configstr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // Position 0 tests day 7 (Sunday) and positions 1 to 6 test days 1 to 6. contains()
            // matches raw substrings, which finds the right day only while every day number is a
            // single digit.
            boolean contain = configstr.contains((i == 0 ? 7 : i) + "");
            sb.append(contain ? "1" : "0");
            sb.append("#");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


    @Override
    protected void setListenner() {

        // When the field loses focus while empty and options are loaded, the loaded title is put
        // back, so a cleared title reappears.
        workdayTitleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == false) {

                    String title = workdayTitleEdit.getText().toString();

                    if (TextUtils.isEmpty(title) && workdayBean != null) {
                        workdayTitleEdit.setText(TextHelper.nullToEmpty(workdayBean.getTitle()));
                    }
                }
            }
        });
        // Same restore rule for the weekend title.
        weekendTitleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == false) {

                    String title = weekendTitleEdit.getText().toString();

                    if (TextUtils.isEmpty(title) && weekendBean != null) {
                        weekendTitleEdit.setText(TextHelper.nullToEmpty(weekendBean.getTitle()));
                    }
                }
            }
        });

        // Tapping the title bar closes the soft keyboard.
        titleBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput(HealthOptionActivity.this);
            }
        });

        // Shows the cursor that setUpDatas hid.
        workdayTitleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workdayTitleEdit.setCursorVisible(true);
            }
        });

        // The dialog opens with the current workday days. After a choice, the weekend becomes the
        // complement; for example, choosing "1#2#3" sets the weekend to "4#5#6#7".
        workdayRangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 显示星期选择对话框
                WeekPickerDialog picker = new WeekPickerDialog(HealthOptionActivity.this, workdayConfig);

                picker.setOnWeekSelectedListener(new WeekPickerDialog.OnWeekSelectedListener() {
                    @Override
                    public void onDaysSelected(String config) {
                        workdayConfig = config;
                        String workdayString = describeDays(workdayConfig);
                        workdayDaysText.setText(workdayString);

                        weekendConfig = complementDays(workdayConfig);
                        weekendDaysText.setText(describeDays(weekendConfig));
                    }
                });

                picker.show();
            }
        });

        // Mirror of the workday picker: the weekend choice is stored and the workday becomes its
        // complement.
        weekendRangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示星期选择对话框
                WeekPickerDialog picker = new WeekPickerDialog(HealthOptionActivity.this, weekendConfig);

                picker.setOnWeekSelectedListener(new WeekPickerDialog.OnWeekSelectedListener() {
                    @Override
                    public void onDaysSelected(String config) {
                        weekendConfig = config;
                        String weekendString = describeDays(weekendConfig);
                        weekendDaysText.setText(weekendString);

                        workdayConfig = complementDays(weekendConfig);
                        workdayDaysText.setText(describeDays(workdayConfig));
                    }
                });

                picker.show();
            }
        });

        // Ignored until options are loaded, because the "type" extra comes from the bean. Both
        // setting rows use request code 0, and onActivityResult reloads on RESULT_OK.
        workdaySettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (workdayBean == null) {
                    return;
                }
                // 转入HealthTimeSetActivity
                Intent i = new Intent(HealthOptionActivity.this, HealthTimeSetActivity.class);
                i.putExtra("type", workdayBean.getType());
                startActivityForResult(i, 0);
            }
        });
        // Same as the workday row, but passes the weekend bean's type.
        weekendSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weekendBean == null) {
                    return;
                }
                // 转入HealthTimeSetActivity
                Intent i = new Intent(HealthOptionActivity.this, HealthTimeSetActivity.class);
                i.putExtra("type", weekendBean.getType());
                startActivityForResult(i, 0);
            }
        });
    }


    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * 显示健康日志选项
     *
     * @param option 选项
     */
    @Override
    public void showHealthOption(HealthOptionBean option) {
        // Loaded options are ignored unless both the workday and weekend parts are present, which
        // leaves the current beans and views unchanged.
        if (option == null) return;
        if (option.getWorkday() == null || option.getWeekend() == null) {
            return;
        }
        workdayBean = option.getWorkday();
        weekendBean = option.getWeekend();

        // After returning from HealthTimeSetActivity, only the reminder hints are refreshed, so
        // unsaved title, day and switch edits on this screen are kept. needReload is cleared so
        // that the next load fills everything.
        if (needReload) {
            needReload = false;
            workdayHintText.setText(formatAheadCount(workdayBean.getAheadcount()));
            weekendHintText.setText(formatAheadCount(weekendBean.getAheadcount()));
        } else {
            // The days text comes straight from the loaded configstr, while workdayConfig is
            // rebuilt from the Sunday-first flags; for example, "0#1#1#1#1#1#0" gives "1#2#3#4#5".
            workdayDaysText.setText(TextHelper.nullToEmpty(workdayBean.getConfigstr()));
            workdayHintText.setText(formatAheadCount(workdayBean.getAheadcount()));
            workdayTitleEdit.setText(TextHelper.nullToEmpty(workdayBean.getTitle()));
            workdayConfig = toDayNumbers(workdayBean.getConfig());

            weekendDaysText.setText(TextHelper.nullToEmpty(weekendBean.getConfigstr()));
            weekendHintText.setText(formatAheadCount(weekendBean.getAheadcount()));
            weekendTitleEdit.setText(TextHelper.nullToEmpty(weekendBean.getTitle()));
            weekendConfig = toDayNumbers(weekendBean.getConfig());

            // The switch is on only when dailyplanholiday equals "1"; null or any other value
            // turns it off.
            holidaySwitch.setChecked(TextUtils.equals(option.getDailyplanholiday(), "1") ? true : false);
        }
    }

    /**
     * Reverses toSelectionFlags: each "1" at position i becomes day i, and position 0 becomes 7.
     * Days keep flag order, so "1#0#0#0#0#0#1" gives "7#6". Empty input, or no set flags, gives
     * "".
     */
    private String toDayNumbers(String dayflags) {

        if (TextUtils.isEmpty(dayflags)) {
            return "";
        }
        String[] dayflaglist = dayflags.split("#");
        String daysnumStr = "";
        for (int i = 0; i < dayflaglist.length; i++) {
            if (TextUtils.equals(dayflaglist[i], "1")) {
                daysnumStr += ((i == 0 ? 7 : i) + "#");
            }
        }
        if (daysnumStr.length() > 0) {
            daysnumStr = daysnumStr.substring(0, daysnumStr.length() - 1);
        }
        return daysnumStr;
    }

    /**
     * Zero gives "无"; for example, 3 gives "3个系统提醒".
     */
    @NonNull
    private String formatAheadCount(int aheadcount) {
        return aheadcount == 0 ? "无" : aheadcount + "个系统提醒";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Only RESULT_OK sets needReload and reloads, so
        // showHealthOption then refreshes just the hints.
        switch (resultCode) {
            case Activity.RESULT_OK:
                needReload = true;
                presenter.loadOptions();
                break;
        }
    }


}

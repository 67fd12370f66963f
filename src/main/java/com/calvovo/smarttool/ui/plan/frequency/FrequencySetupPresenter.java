package com.calvovo.smarttool.ui.plan.frequency;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.smarttool.model.CommonMenuBean;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanTempletData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FrequencySetupPresenter extends BasePresenter<FrequencyContract.View2> implements FrequencyContract.Presenter {
    public PlanBasicData plan = new PlanBasicData();
    public ArrayList<PlanTempletData> templetList;
    public CommonMenuBean commonMenu;

    public SparseArray<List<DatePickerBean>> dateCache = new SparseArray<>();
    public List<DatePickerBean> selectedDates = new ArrayList<>();


    public FrequencySetupPresenter(FrequencyContract.View2 view) {
        super(view);
    }
    @Override
    public void initWithBundle(Bundle bundle) {
        if (bundle != null && bundle.containsKey("extras_plan_templet_data")) {
            templetList = (ArrayList<PlanTempletData>) bundle.getSerializable("extras_plan_templet_data");
        }
        if (bundle != null && bundle.containsKey("extras_plan_id")) {
            plan.setId(bundle.getLong("extras_plan_id"));
        }
        if (bundle != null && bundle.containsKey("extras_plan_title")) {
            plan.setTitle(bundle.getString("extras_plan_title"));
            getProxyView().setPlanName(plan.getTitle());
        }
        // Without an icon extra the plan gets icon "14", and the view is shown whichever icon
        // results.
        if (bundle != null && bundle.containsKey("extras_plan_icon")) {
            plan.setPlanicon(bundle.getString("extras_plan_icon"));
        } else {
            plan.setPlanicon(String.valueOf(14));
        }
        getProxyView().setPlanIcon(plan.getPlanicon());

        plan.setTodoclassifyid(5);
        plan.setImportance(2);
        if (bundle != null && bundle.containsKey("schedule_bean")) {
            TodoData todoData = (TodoData) bundle.getSerializable("schedule_bean");
            if (todoData != null) {
                plan.setTodotime(todoData.getTodotime());
                plan.setTodoid(todoData.getId());
                plan.setTodoclassifyid(todoData.getTodoclassifyid());
                plan.setImportance(todoData.getImportance());
            }
            if (todoData != null && todoData.getSonlist() != null && todoData.getSonlist().size() > 0) {
                // Children are replaced, not appended, and only title, shorttitle and time are
                // copied.
                plan.getSonlist().clear();
                for (TodoData todo : todoData.getSonlist()) {
                    PlanBasicData sonPlan = new PlanBasicData();
                    sonPlan.setTitle(todo.getTitle());
                    sonPlan.setShorttitle(todo.getShorttitle());
                    sonPlan.setTodotime(todo.getTodotime());
                    plan.getSonlist().add(sonPlan);
                }
            }
        }
    }

    @Override
    public void save() {
        if (validate()) {
            buildTempBlockValue();
            Bundle bundle = new Bundle();
            if (templetList != null && templetList.size() > 0) {
                bundle.putSerializable("extras_plan_templet_data", templetList);
            }
            bundle.putSerializable("plan_data", plan);

            getProxyView().showPlanInfo(bundle);
        }
    }

    private void buildTempBlockValue() {
        StringBuffer sb = new StringBuffer();
        // Each joining case appends # after every entry and drops the trailing one with substring;
        // validate ensures the list is non-empty here, so weekdays 1 and 3 give "1#3".
        switch (plan.getTodotype()) {
            case "sp"://具体日期
                sb.delete(0,sb.length());
                for (int i = 0; i < selectedDates.size(); i++) {//check所有选择了的
                    DatePickerBean bean = selectedDates.get(i);
                    // Specific dates become yyyyMMdd strings, the format FrequencySavePresenter
                    // sorts and parses.
                    sb.append(DateTime.now().withYear(bean.getYear()).withMonthOfYear(bean.getMonth()).withDayOfMonth(bean.getDay()).toString("yyyyMMdd")).append("#");
                }
                plan.setTempBlockValue(sb.substring(0, sb.length() - 1));
                break;
            case "w"://周
                sb.delete(0,sb.length());
                for (int i = 0; i < selectedDates.size(); i++) {
                    sb.append(selectedDates.get(i).getWeekday()).append("#");
                }
                plan.setTempBlockValue(sb.substring(0, sb.length() - 1));

                break;
            case "m"://每月
                sb.delete(0,sb.length());
                for (int i = 0; i < selectedDates.size(); i++) {
                    DatePickerBean bean = selectedDates.get(i);
                    // Monthly entries join day, hour and minute, each passed through
                    // DateUtils.formatTwoDigits, into one token per entry.
                    sb.append(DateUtils.formatTwoDigits(bean.getDay())).append(DateUtils.formatTwoDigits(bean.getHour())).append(DateUtils.formatTwoDigits(bean.getMinute())).append("#");
                }
                plan.setTempBlockValue(sb.substring(0, sb.length() - 1));
                break;
            case "fd":
            case "fw":
            case "fm":
                sb.delete(0,sb.length());
                // Interval types keep only the first entry's int value, and an empty list gives an
                // empty string.
                if (selectedDates.size() > 0) {
                    sb.append(selectedDates.get(0).getIntValue());
                }
                plan.setTempBlockValue(sb.toString());
                break;
            // Daily plans leave whatever block value the plan already had.
            case "d"://每日
            default:
                //每日无tempBlockValue
                break;
        }
    }

    private boolean validate() {
        // Checks run in order and only the first failure is shown; daily plans need no selected
        // entries.
        boolean result = true;
        if (TextUtils.isEmpty(plan.getTitle())) {
            getProxyView().showToast("计划名称不能为空哦~");
            result = false;
        } else if (TextUtils.isEmpty(plan.getPlanicon())) {
            getProxyView().showToast("需要选择计划图标哦~");
            result = false;
        } else if (TextUtils.isEmpty(plan.getTodotype())) {
            getProxyView().showToast("至少选择一个频率哦~");
            result = false;
        } else if (!"d".equals(plan.getTodotype()) && (selectedDates == null || selectedDates.size() <= 0)) {
            getProxyView().showToast("频率的具体日期需要选择哦~");
            result = false;
        }
        return result;
    }
}

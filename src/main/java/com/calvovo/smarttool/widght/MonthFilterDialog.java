/*
 * Bottom-anchored filter menu with three check boxes, each tagged with a ScheduleFilter key, whose
 * starting states come from the month filter key stored in UserPrefs. Each check-box click that
 * leaves at least one box checked rewrites the stored key and posts a refresh event on EventBus. A
 * click that would clear every box is undone and a toast is shown. The confirm image only
 * dismisses, and every dismissal sends the stored key to the server through the login net client.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.schedule.view.month.ScheduleFilter;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MonthFilterDialog extends Dialog implements View.OnClickListener {

    private CheckBox scheduleCheckBox, planCheckBox, toolsCheckBox;
    private CheckBox[] checkBoxes;
    private ImageView confirmImage;

    private Context context;

    public MonthFilterDialog(Context context) {
        // Uses a transparent-background dialog style; initViews also sets the window background to
        // transparent.
        super(context, R.style.translateBackgroundDialog);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_month_view_fillter);

        initViews();
        setDismissListener();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        confirmImage = (ImageView) findViewById(R.id.month_filter_confirm_iv);
        confirmImage.setOnClickListener(this);

        scheduleCheckBox = (CheckBox) findViewById(R.id.month_filter_schedule_cb);
        // The tags hold the filter keys that saveSelection joins and that containsKey matches
        // against the stored key.
        scheduleCheckBox.setTag(ScheduleFilter.TODO.getKey());
        scheduleCheckBox.setOnClickListener(this);
        planCheckBox = (CheckBox) findViewById(R.id.month_filter_plan_cb);
        planCheckBox.setTag(ScheduleFilter.PLAN.getKey());
        planCheckBox.setOnClickListener(this);
        toolsCheckBox = (CheckBox) findViewById(R.id.month_filter_tools_cb);
        toolsCheckBox.setTag(ScheduleFilter.APP.getKey());
        toolsCheckBox.setOnClickListener(this);

        checkBoxes = new CheckBox[]{scheduleCheckBox, planCheckBox, toolsCheckBox};

        // Sets every box, checked or unchecked, so each one matches the stored key rather than
        // keeping a layout default.
        String monthFilterKey = UserPrefs.getDefaultInstance().getMonthFilterKey();
        for (CheckBox checkBox : checkBoxes) {
            if (ScheduleFilter.containsKey(monthFilterKey, (String) checkBox.getTag())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    private void setDismissListener() {
        // Runs on any dismissal, not only the confirm tap, so the upload happens however the menu
        // is closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 关闭过滤器菜单后，保存过滤器配置到云端
                saveFilterRemotely();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.month_filter_confirm_iv) {
            dismiss();
        } else if (isNoneChecked()) {
            if (v instanceof CheckBox) {
                // 至少保留一个类型，撤销这次点击造成的勾选变化
                CheckBox cb = (CheckBox) v;
                cb.setChecked(!cb.isChecked());
            }
            ToastUtils.showShortToastIfContextSet("必须选择一个类型");
        } else {
            // Saves after each accepted click rather than on confirm, so the stored key is current
            // whenever the dialog is dismissed.
            saveSelection();
        }
    }

    private void saveFilterRemotely() {
        // Uploads the key last written by saveSelection, or the key read at open if no box
        // changed.
        Map<String, String> map = ReportRequestBuilder
                .create()
                .setAction(ApiCode.ModifySynchronize.getNo())
                .putParam("type", "mainmonthviewfilter")
                .putParam("config", UserPrefs.getDefaultInstance().getMonthFilterKey())
                .buildParams();
        SmartToolApplication.getLoginNetClient().submitAck(map).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onResult((BaseNewResult) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                // Network or API failures show only a short toast with the exception message; the
                // stored key is left as is.
                ToastUtils.showShortToast(e.getMessage());
            }

            public void onResult(BaseNewResult response) {
                if (response.isSuccessful()) {
                }
            }
        });
    }

    /**
     * Counts down from the number of boxes for each unchecked one. For example, 3 boxes with 2
     * unchecked leaves 1, so the result is false. Before initViews the array is null and the
     * method reports none checked.
     */
    private boolean isNoneChecked() {
        boolean noneChecked = true;
        if (checkBoxes != null) {
            int totalNum = checkBoxes.length;
            int num = totalNum;
            for (CheckBox checkBox : checkBoxes) {
                if (!checkBox.isChecked()) {
                    num--;
                }
            }
            if (num > 0) {
                noneChecked = false;
            } else {
                noneChecked = true;
            }
        }
        return noneChecked;
    }

    private void saveSelection() {
        StringBuilder filterBuilder = new StringBuilder();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                filterBuilder.append((String) checkBox.getTag()).append("|");
            }
        }
        // Drops the trailing separator: keys A and C build "A|C|" and store "A|C". This needs at
        // least one checked box, which onClick checks before calling; with none, substring(0, -1)
        // would throw.
        String filterString = filterBuilder.substring(0, filterBuilder.length() - 1);
        UserPrefs.getDefaultInstance().setMonthFilterKey(filterString);
        // Posts this string as an EventBus event so subscribers to it can react to the new filter
        // key.
        EventBus.getDefault().post("event_key_refresh_month_view");
    }

}

/*
 * A bottom sheet of five schedule-type check boxes filters the month view. Their starting states
 * are read from the saved filter key in UserPrefs. Each tap on a box writes a new "|"-joined key
 * to UserPrefs straight away and posts a refresh event, but a tap that would leave no box checked
 * is undone with a toast. Any dismissal, through the confirm icon or otherwise, sends the key then
 * stored in UserPrefs to the server with ModifySynchronize.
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
import com.calvovo.smarttool.ui.schedule.view.month.ScheduleFilterType;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MonthFilterDialog2 extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView confirmImage;
    private CheckBox spCheckBox;
    private CheckBox dCheckBox;
    private CheckBox wCheckBox;
    private CheckBox mCheckBox;
    private CheckBox fCheckBox;

    /**
     * Holds the five boxes in a fixed order. This order decides the order of keys in the joined
     * filter string.
     */
    private CheckBox[] checkBoxes;


    public MonthFilterDialog2(Context context) {
        super(context, R.style.translateBackgroundDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_month_view_fillter);
        initViews();
        initListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //动画
        window.setWindowAnimations(R.style.dialog_anim_style);

        confirmImage = findViewById(R.id.month_filter_confirm_iv);
        confirmImage.setOnClickListener(this);

        spCheckBox = findViewById(R.id.plan_month_filter_sp_cb);
        // Each box carries its ScheduleFilterType key as its tag; commitFilter and the startup
        // check read the key back from the tag.
        spCheckBox.setTag(ScheduleFilterType.SP.getKey());
        spCheckBox.setOnClickListener(this);

        dCheckBox = findViewById(R.id.plan_month_filter_d_cb);
        dCheckBox.setTag(ScheduleFilterType.D.getKey());
        dCheckBox.setOnClickListener(this);

        wCheckBox = findViewById(R.id.plan_month_filter_w_cb);
        wCheckBox.setTag(ScheduleFilterType.W.getKey());
        wCheckBox.setOnClickListener(this);

        mCheckBox = findViewById(R.id.plan_month_filter_m_cb);
        mCheckBox.setTag(ScheduleFilterType.M.getKey());
        mCheckBox.setOnClickListener(this);

        fCheckBox = findViewById(R.id.plan_month_filter_f_cb);
        fCheckBox.setTag(ScheduleFilterType.F.getKey());
        fCheckBox.setOnClickListener(this);

        checkBoxes = new CheckBox[]{spCheckBox, dCheckBox, wCheckBox, mCheckBox, fCheckBox};
        
        // The saved key decides each box's starting state through matchesFilter, so the dialog
        // opens showing the filter last committed.
        String filter = UserPrefs.getDefaultInstance().getPlanMonthFilterKey();
        for (CheckBox checkBox : checkBoxes){
            if(ScheduleFilterType.matchesFilter(filter,(String)checkBox.getTag())){
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
        }
    }

    private void initListeners(){
        // Saving is tied to dismissal, not to the confirm icon, so a dismissal from any source
        // also uploads the filter.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                saveFilter();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.month_filter_confirm_iv) {
            dismiss();
        } else {
            // A CheckBox toggles itself before onClick runs, so this sees the new state. If that
            // left nothing checked, the box is flipped back and the stored filter stays as it was.
            if (checkNoneSelected()) {
                if (v instanceof CheckBox) {
                    CheckBox cb = (CheckBox) v;
                    cb.setChecked(!cb.isChecked());
                }
                ToastUtils.showShortToastIfContextSet("必须选择一个类型");
                return;
            }
            commitFilter();
        }
    }

    //保存选项
    private void saveFilter(){
        // The upload reads the key from UserPrefs and not from the boxes, so it sends whatever
        // commitFilter last stored.
        Map<String,String> map = ReportRequestBuilder.create()
                .setAction(ApiCode.ModifySynchronize.getNo()).putParam("type", "planmonthviewfilter").
                        putParam("config", UserPrefs.getDefaultInstance().getPlanMonthFilterKey()).buildParams();
        SmartToolApplication.getLoginNetClient().submitAck(
                map).subscribe(new ApiSubscriber() {
            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(Object result) {
                handleResult((BaseNewResult) result);
            }

            private void handleResult(BaseNewResult result) {
                if (result.isSuccessful()) {

                }
            }
        });
    }

    /**
     * Counts down from the number of boxes for each unchecked one and reports true when the count
     * reaches 0. If the array is not yet built it also reports true.
     */
    private boolean checkNoneSelected() {
        boolean result = true;
        if (checkBoxes != null) {
            int length = checkBoxes.length;
            for (CheckBox cb : checkBoxes) {
                if (!cb.isChecked()) {
                    --length;
                }
            }
            result = length <= 0;
        }
        return result;
    }

    /**
     * Joins the tags of the checked boxes in array order, each followed by "|", then cuts off the
     * last "|". For example, two checked boxes with keys a and b give "a|b". This relies on at
     * least one box being checked, which onClick makes sure of before calling it.
     */
    private void commitFilter() {
        StringBuilder sb = new StringBuilder();
        for (CheckBox cb : checkBoxes) {
            if (cb.isChecked()) {
                sb.append((String)cb.getTag()).append("|");
            }
        }
        String key = sb.substring(0, sb.length() - 1);
        UserPrefs.getDefaultInstance().setPlanMonthFilterKey(key);
        // A plain String event; subscribers that refresh the month view match on this exact text.
        EventBus.getDefault().post("event_key_refresh_month_view");
    }
}

/*
 * Shows a plan's sign-in month calendar and lets the user type a remark for one day, which is then
 * sent to the server. The constructor only stores the to-do unit and the date. Views are bound in
 * onCreate on the first show(), so every setter must run after show(). A global-layout listener is
 * added when the dialog is shown and removed on dismissal; it compares the window's screen
 * position with its first position to swap the remark hint. On dismissal a non-empty remark goes
 * through saveImpression, and the reply is written to the local plan-state store and back onto the
 * to-do unit.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.data.plan.impl.PlanRepositoryImpl;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.necer.ncalendar.model.PlanBean;
import com.necer.ncalendar.plandetail.PlanDetailMonthCalendar;
import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.utils.Utils;

import org.joda.time.DateTime;

import java.util.HashMap;
import java.util.Map;

/**
 * 计划签到弹窗
 */

public class PlanSignDialog extends Dialog{

    private Context context;
    private TextView title;
    private ImageView closeButton;
    private PlanDetailMonthCalendar calendar;
    private TextView bottomText;
    private ImageView image;
    private ImageView detailIcon;
    private EditText remarkEdit;
    private RelativeLayout contentLayout;
    private ImageView editIcon;
    /**
     * May be null: the dismissal save, setPlans and setDetailClickListener check for null, but
     * loadImpression does not.
     */
    private TodoUnitData todoUnit;
    /**
     * Formatted as yyyyMMdd to give the check day that is sent with the remark.
     */
    private DateTime selectedDate;
    /**
     * Decor view's on-screen position from the first layout pass after showing; it is the baseline
     * for every later comparison.
     */
    private int[] screenLocation;
    /**
     * Stays -1 until the window first moves; it then holds the baseline y minus the moved y, e.g.
     * 800 − 300 = 500.
     */
    private int keyboardOffset=-1;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public PlanSignDialog(Context context, TodoUnitData todoUnit, DateTime selectedDate) {
        super(context, R.style.loadDialog);
        this.context=context;
        this.todoUnit=todoUnit;
        this.selectedDate=selectedDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_sign);
        title= (TextView) findViewById(R.id.tv_title);
        closeButton= (ImageView) findViewById(R.id.im_closedialog);
        calendar= (PlanDetailMonthCalendar) findViewById(R.id.pm_calendar);
        bottomText= (TextView) findViewById(R.id.tv_bottom);
        image= (ImageView) findViewById(R.id.im_image);
        editIcon= (ImageView) findViewById(R.id.im_edit);
        detailIcon= (ImageView) findViewById(R.id.im_detail);
        remarkEdit= (EditText) findViewById(R.id.et_remark);
        contentLayout= (RelativeLayout) findViewById(R.id.relative_layout);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        calendar.setCanMove(false);

        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = true;
                // Stops the scrolling parent from taking over the gesture, so the remark field
                // keeps it.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_SCROLL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    // Returning false for ordinary touches leaves focus, cursor placement and
                    // scrolling to the EditText itself; only ACTION_SCROLL is consumed, after
                    // interception is handed back to the parent.
                    default:
                        handled = false;
                        break;
                }

                return handled;
            }
        });
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The edit icon is visible only while the remark is empty.
                if (TextUtils.isEmpty(s.toString())){
                    editIcon.setVisibility(View.VISIBLE);
                }else {
                    editIcon.setVisibility(View.GONE);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only a non-empty remark is sent, so closing with an empty field leaves the
                // stored remark untouched.
                if (todoUnit != null && !TextUtils.isEmpty(remarkEdit.getText().toString())) {
                    saveImpression(todoUnit.getId(),selectedDate.toString("yyyyMMdd"),remarkEdit.getText().toString());
                }
                // Removing the listener here stops a dismissed dialog from reacting to later
                // layout passes of its decor view.
                removeLayoutListener();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Registering on show, not in onCreate, means the first callback records the
                // position of a window that is already on screen.
                addLayoutListener(getWindow().getDecorView());
            }
        });
    }

    // Switches the remark hint depending on whether the soft keyboard has moved the window
    private void addLayoutListener(final View view) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int[] newLocation=new int[2];
                view.getLocationOnScreen(newLocation);
                // First pass: keep this position as the baseline and change nothing.
                if (screenLocation==null){
                    screenLocation=newLocation;
                }else {
                    // The first change in y fixes the offset, shows the short prompt and moves the
                    // cursor to the end of the text.
                    if (keyboardOffset==-1){
                        if (screenLocation[1] != newLocation[1]) {
                            keyboardOffset=screenLocation[1]-newLocation[1];
                            remarkEdit.setHint("请输入");
                            remarkEdit.setSelection(remarkEdit.getText().length());
                        }
                    }else if (keyboardOffset > screenLocation[1]-newLocation[1]){
                        remarkEdit.setHint("坚持总有回报，把过程记录一下吧~");
                        remarkEdit.setSelection(remarkEdit.getText().length());
                    }else {
                        remarkEdit.setHint("请输入");
                        remarkEdit.setSelection(remarkEdit.getText().length());
                    }
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void removeLayoutListener() {
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public void setDate(DateTime date){
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) calendar.getLayoutParams();
        // Row count is the month's date count divided by 7, and each row is (320 dp − 6 dp, in px
        // and truncated) / 7 pixels tall. With 42 dates at a density of 2 that is 6 × (628 / 7) =
        // 6 × 89 = 534 px.
        params.height = Utils.getMonthCalendar(date,Attrs.firstDayOfWeek).dateList.size()/7*((int)(DensityUtil.dpToPx(context,320f)-Utils.dp2px(getContext(),6f))/7);
        calendar.setLayoutParams(params);
        title.setText(date.getYear()+"年"+date.getMonthOfYear()+"月");
    }

    public PlanSignDialog setTitleText(String text){
        title.setText(text);
        return this;
    }

    public void loadImpression(){
        if (!TextUtils.isEmpty(todoUnit.getPlanimpression())) {
            remarkEdit.setText(todoUnit.getPlanimpression());
            remarkEdit.setSelection(todoUnit.getPlanimpression().length());
        }
    }


    public PlanSignDialog setBottomText(String text){
        bottomText.setText(text);
        return this;
    }

    public PlanSignDialog setImage(int resId){
        image.setImageResource(resId);
        return this;
    }

    public PlanSignDialog setPlans(HashMap<String, PlanBean> planList){
        calendar.setPlanList(planList);
        calendar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (todoUnit != null && todoUnit.getTodotime() != 0){
                    calendar.setDateTime(new DateTime(todoUnit.getTodotime()).withTimeAtStartOfDay());
                }
            }
        },100);
        return this;
    }

    public PlanSignDialog setDetailClickListener(View.OnClickListener listener){
        detailIcon.setOnClickListener(listener);
        // Besides setting the listener, this posts the current remark straight away when it is
        // non-empty, the same save the dismissal performs.
        if (todoUnit != null && !TextUtils.isEmpty(remarkEdit.getText().toString())) {
            saveImpression(todoUnit.getId(),selectedDate.toString("yyyyMMdd"),remarkEdit.getText().toString());
        }
        return this;
    }

    public void saveImpression(long planId,final String checkDay,final String impression) {
        // planid is sent as a decimal string; the three fields are serialised to JSON and wrapped
        // by RequestParams.buildParams under the add-impression API code.
        Map map = new HashMap();
        map.put("planid",planId + "");
        map.put("checkday", checkDay);
        map.put("impression", impression);

        Map<String, String> planMap = RequestParams.buildParams(ApiCode.PlanDetailAddImpression.getNo(), JsonUtils.getInstance().getConverter().toJson(map), null, null);
        SmartToolApplication.getNetClient().fetchPlanState(planMap).subscribe(new ApiSubscriber<BaseNewResult<PlanStateData>>() {
            @Override
            public void onError(ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(BaseNewResult<PlanStateData> t) {
                handleImpressionResult(t);
            }
        });
    }

    private void handleImpressionResult(BaseNewResult<PlanStateData> t) {
        ResultData<PlanStateData> data = t.getData();
        // A null data object or result is ignored without notice.
        if (data != null) {
            PlanStateData planStateData = data.getResult();
            if (planStateData != null) {
                // Upsert keyed by plan id and check day: insert when no local row exists,
                // otherwise update that row.
                PlanStateData planState = PlanRepositoryImpl.getInstance().getPlanState(planStateData.getPlanid(), planStateData.getCheckday());
                if (planState == null) {
                    planStateData.insert();
                } else {
                    planStateData.update();
                }

                if (todoUnit != null) {
                    // Copies the server's version of the remark onto the unit so that
                    // loadImpression shows it next time.
                    todoUnit.setPlanimpression(planStateData.getImpression());
                }
            }
        }
    }

}

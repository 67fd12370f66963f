/*
 * Bottom dialog for editing one weekly schedule entry, with a seven-day selector and cyclic hour
 * and minute wheels. onCreate looks up the views, restyles both wheels, fills them with labels
 * from PickerDataProvider and starts them at the current time. bindBlock or bindBlockNextHour can
 * then load an existing PlanDateBlock; these and the other setters need the dialog to have been
 * shown first. Confirm reports the hour label, minute label and weekday beans to
 * OnWeekSelectListener without closing; clear closes first and then reports. The tips text and
 * clear button are shown as alternatives through setButtonsVisibility.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.utils.PickerDataProvider;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.widght.plan.WeeklyFrequencyView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WeekTimeDialog extends Dialog {

    private TextView cancelView;
    private TextView confirmView;
    private TextView tipsView;
    private TextView clearView;
    private WeeklyFrequencyView weekView;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * Wheel labels indexed by wheel position; confirm maps the selected indices back to these
     * strings, so they must be the same lists given to the adapters.
     */
    private ArrayList<String> hours;
    private ArrayList<String> minutes;
    /**
     * Supplies the labels and the current time used by the wheels.
     */
    private PickerDataProvider timeHelper = new PickerDataProvider();
    private OnWeekSelectListener listener;

    public WeekTimeDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_edit_week);

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        tipsView=(TextView)findViewById(R.id.tv_tips);
        clearView = (TextView) findViewById(R.id.tv_clear);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        weekView = (WeeklyFrequencyView) findViewById(R.id.wf_setting_weekly);
        hourWheel = (WheelView) findViewById(R.id.wv_choose_hour);
        minuteWheel = (WheelView) findViewById(R.id.wv_choose_minute);

        initWindow();
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        // Applies the larger text size and nine visible rows; if the library fields are missing,
        // the wheels keep their defaults.
        styleWheel(hourWheel);
        styleWheel(minuteWheel);

        hours = timeHelper.getHourLabels();
        minutes = timeHelper.getMinuteLabels();
        hourWheel.setAdapter(new ArrayWheelAdapter<String>(hours));
        minuteWheel.setAdapter(new ArrayWheelAdapter<String>(minutes));

        // The hour wheel is positioned by looking up the current hour in the labels, while the
        // minute wheel uses the current minute value directly as its index.
        hourWheel.setCurrentItem(timeHelper.indexOfCurrentHour(hours));
        minuteWheel.setCurrentItem(timeHelper.getCurrentMinute());

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the values as label text, not numbers.
                String hour = hours.get(hourWheel.getCurrentItem());
                String minute = minutes.get(minuteWheel.getCurrentItem());
                if(listener!=null){
                    listener.onConfirm(hour,minute,getSelectedWeekdays());
                }
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before onClear, so the listener runs with the dialog already
                // closed.
                dismiss();
                if(listener!=null){
                    listener.onClear();
                }
            }
        });

    }

    /**
     * An index at or beyond the label count is ignored and leaves the wheel where it was;
     * bindBlock passes the parsed minute straight in, so minute values double as indices.
     */
    public void selectMinute(int minuteIndex){
        if(timeHelper.getMinuteLabels()!=null&&minuteIndex<timeHelper.getMinuteLabels().size()){
            minuteWheel.setCurrentItem(minuteIndex);
        }
    }

    /**
     * Same rule as selectMinute; bindBlockNextHour relies on it after wrapping 24 back to 0.
     */
    public void selectHour(int hourIndex){
        if(timeHelper.getHourLabels()!=null&&hourIndex<timeHelper.getHourLabels().size()){
            hourWheel.setCurrentItem(hourIndex);
        }
    }
    /**
     * The argument is the tips visibility, and the clear button gets the opposite: VISIBLE tips
     * hide clear (GONE), while INVISIBLE or GONE tips show clear.
     */
    public void setButtonsVisibility(int visibility){
        //传进来的是tips的visibility
        tipsView.setVisibility(visibility);
        int clearVisibility=(visibility==View.VISIBLE)?View.GONE:View.VISIBLE;
        clearView.setVisibility(clearVisibility);
    }

    /**
     * Returns the day beans as the weekly selector reports them; confirm passes this list on
     * unchanged.
     */
    public List<DatePickerBean> getSelectedWeekdays() {
        return weekView.getResponseDatas();
    }

    public void setTipsText(String text){
        tipsView.setText(text);
    }

    public void setWeekData(List<DatePickerBean> datas) {
        weekView.setUpWeekBasicData(datas);
    }
    /**
     * Builds seven beans, weekday 1 for Monday through 7 for Sunday, each selected where the
     * block's matching flag equals 1. It loads them into the selector, then moves the wheels to
     * the block's hour and minute. A null block changes nothing.
     */
    public void bindBlock(PlanDateBlock block){
        if(block!=null){
            List<DatePickerBean> datas = new ArrayList<>();
            //微调件中的七天是从1开始的
            for (int i = 1; i <= 7; i++) {
                DatePickerBean dateBean = new DatePickerBean();
                dateBean.setWeekday(i);
                switch (i) {
                    case 1:
                        if (block.getMon() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 2:
                        if (block.getTue() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 3:
                        if (block.getWed() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 4:
                        if (block.getThu() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 5:
                        if (block.getFri() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 6:
                        if (block.getSat() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 7:
                        if (block.getSun() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                }
                datas.add(dateBean);
            }
            setWeekData(datas);
            //设置时间
            int hourAndMins[] = TextHelper.splitHourMinute(block.getTodotime());
            selectHour(hourAndMins[0]);
            selectMinute(hourAndMins[1]);
        }
    }

    /**
     * Same as bindBlock, except the hour wheel is moved one hour later than the block's time.
     */
    public void bindBlockNextHour(PlanDateBlock block){
        if(block!=null){
            List<DatePickerBean> datas = new ArrayList<>();
            //微调件中的七天是从1开始的
            for (int i = 1; i <= 7; i++) {
                DatePickerBean dateBean = new DatePickerBean();
                dateBean.setWeekday(i);
                switch (i) {
                    case 1:
                        if (block.getMon() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 2:
                        if (block.getTue() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 3:
                        if (block.getWed() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 4:
                        if (block.getThu() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 5:
                        if (block.getFri() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 6:
                        if (block.getSat() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                    case 7:
                        if (block.getSun() == 1) {
                            dateBean.setSelected(true);
                        }
                        break;
                }
                datas.add(dateBean);
            }
            setWeekData(datas);
            //设置时间
            int hourAndMins[] = TextHelper.splitHourMinute(block.getTodotime());
            // Wraps past midnight: hour 23 gives 24, which becomes 0, while hour 9 gives 10.
            int nextHour=hourAndMins[0]+1;
            if (nextHour==24){
                nextHour=0;
            }
            selectHour(nextHour);
            selectMinute(hourAndMins[1]);
        }
    }

    /**
     * Runs in onCreate, so a centerWindow call made before the dialog is shown is overwritten by
     * this bottom placement.
     */
    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
    }
    /**
     * Moves the dialog to the screen center at full width; call it after show so initWindow does
     * not reset the gravity.
     */
    public void centerWindow(){
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);

    }
    /**
     * Uses reflection on the wheel's private textSize and itemsVisible fields, setting the size
     * from R.dimen.t_18 and nine visible rows. It then calls the private initPaints so the paints
     * are rebuilt with the new size before invalidate redraws. Any reflection failure is only
     * printed, leaving the wheel with whatever was applied up to that point.
     */
    public void styleWheel(WheelView wheel){
        try {
            Class wheelCls = wheel.getClass();
            Field textSizeField = null;
            textSizeField = wheelCls.getDeclaredField("textSize");
            textSizeField.setAccessible(true);
            textSizeField.setInt(wheel,getContext().getResources().getDimensionPixelSize(R.dimen.t_18));

            Field itemsVisibleField = wheelCls.getDeclaredField("itemsVisible");
            itemsVisibleField.setAccessible(true);
            itemsVisibleField.setInt(wheel,9);

            Method initPaintsMethod = wheelCls.getDeclaredMethod("initPaints");
            initPaintsMethod.setAccessible(true);
            initPaintsMethod.invoke(wheel);
            wheel.invalidate();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void setListener(OnWeekSelectListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm gets the hour and minute as label strings plus the weekday beans; onClear carries
     * no data.
     */
    public interface OnWeekSelectListener{
        void onConfirm(String hour, String minutes, List<DatePickerBean> weekdays);
        void onClear();
    }
}

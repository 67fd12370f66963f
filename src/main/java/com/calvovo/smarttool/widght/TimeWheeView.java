/*
 * Shows a two-wheel hour and minute picker inflated from a layout and reports each change through
 * PickerListener. Construction runs initView, which restyles both wheels by reflection, builds 24
 * hour beans and 60 minute beans, attaches a TimeItemAdapter to each wheel and starts both at
 * 00:00. Each wheel's selection listener copies the picked value into the single selectedTime bean
 * and passes that same bean to the listener, so a receiver that keeps it sees later changes.
 * setTime moves both wheels and updates selectedTime without calling the listener.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.contrarywind.adapter.WheelAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TimeWheeView extends FrameLayout {
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private List<DatePickerBean> hourItems;
    private List<DatePickerBean> minuteItems;
    private PickerListener listener;

    /**
     * One bean shared by both wheel listeners and setTime; only its hour and minute fields are
     * ever set here.
     */
    private DatePickerBean selectedTime = new DatePickerBean();

    public TimeWheeView(Context context) {
        this(context, null);
    }

    public TimeWheeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeWheeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.layout_time_wheel_view, this);
        hourWheel = findViewById(R.id.wv_choose_hour);
        minuteWheel = findViewById(R.id.wv_choose_minute);
        // getParent() here is this view's parent, not the wheel's. Returning false leaves the
        // event to the wheel while the parent is asked not to intercept.
        hourWheel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        minuteWheel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        styleWheel(hourWheel);
        styleWheel(minuteWheel);
        initItems();
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        hourWheel.setAdapter(new TimeItemAdapter(hourItems));
        minuteWheel.setAdapter(new TimeItemAdapter(minuteItems));
        // Index equals value because both lists start at 0, so item 0 is 00 and matches the bean
        // values set just below.
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
        selectedTime.setHour(0);
        selectedTime.setMinute(0);
        bindWheelListeners();
    }

    /**
     * Hour beans carry only an hour and minute beans only a minute, and list position equals the
     * value, e.g. index 45 of minuteItems is minute 45.
     */
    public void initItems() {
        hourItems = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            DatePickerBean bean = new DatePickerBean();
            // Single-digit values get a "0" prefix kept apart from the digits: hour 7 gives prefix
            // "0" and strValue "7", while hour 12 gives prefix "" and strValue "12".
            bean.setPrefix(String.valueOf(hour).length() > 1 ? "" : "0");
            bean.setStrValue(String.valueOf(hour));
            bean.setHour(hour);
            hourItems.add(bean);
        }

        minuteItems = new ArrayList<>();
        for (int minute = 0; minute < 60; minute++) {
            DatePickerBean bean = new DatePickerBean();
            bean.setPrefix(String.valueOf(minute).length() > 1 ? "" : "0");
            bean.setStrValue(String.valueOf(minute));
            bean.setMinute(minute);
            minuteItems.add(bean);
        }
    }

    private void bindWheelListeners() {
        if (hourWheel != null) {
            hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // The wheel's index is looked up in this view's own list, which holds the same
                    // order as the adapter's copy; the minute already in selectedTime is kept.
                    selectedTime.setHour(hourItems.get(index).getHour());
                    if (listener != null) {
                        listener.onTimeChanged(selectedTime);
                    }
                }
            });
        }
        if (minuteWheel != null) {
            minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedTime.setMinute(minuteItems.get(index).getMinute());
                    if (listener != null) {
                        listener.onTimeChanged(selectedTime);
                    }
                }
            });
        }
    }

    /**
     * 通过时间设置显示位置
     *
     */
    public void setTime(int hour, int minute) {
        // Only negative values are replaced: a negative hour becomes 9 and a negative minute
        // becomes 0. Since index equals value, setTime(14, 30) selects hour row 14 and minute row
        // 30, and no listener is notified.
        if (hour < 0) {
            hour = 9;
        }
        if (minute < 0) {
            minute = 0;
        }
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
        selectedTime.setHour(hour);
        selectedTime.setMinute(minute);
    }

    public void setOnPickerListener(PickerListener listener) {
        this.listener = listener;
    }

    /**
     * 通过反射设置 WheelView 的字号和可见行数
     */
    public void styleWheel(WheelView wheel) {
        // Writes the private textSize and itemsVisible fields directly, then calls the private
        // initPaints so the new size takes effect. getDeclaredField looks only at the runtime
        // class itself, and any missing field or method or failed invoke is printed and skipped,
        // leaving whatever was already set in place.
        Class clazz = wheel.getClass();
        Field textSizeField;
        Field itemVisibleField;
        try {
            textSizeField = clazz.getDeclaredField("textSize");
            textSizeField.setAccessible(true);
            textSizeField.setInt(wheel, getResources().getDimensionPixelSize(R.dimen.t_18));
            itemVisibleField = clazz.getDeclaredField("itemsVisible");
            itemVisibleField.setAccessible(true);
            itemVisibleField.setInt(wheel, 9);

            Method method = clazz.getDeclaredMethod("initPaints");
            method.setAccessible(true);
            method.invoke(wheel);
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

    /**
     * Keeps its own copy of the given list, so later changes to hourItems or minuteItems do not
     * reach the wheel.
     */
    class TimeItemAdapter implements WheelAdapter {
        private List<DatePickerBean> items = new ArrayList<>();

        @Override
        public int indexOf(Object o) {
            // Casts without checking, so an argument that is not a DatePickerBean throws; matching
            // goes through List.indexOf and the bean's equals, giving -1 when absent.
            return indexOfItem((DatePickerBean) o);
        }

        @Override
        public Object getItem(int index) {
            return getBean(index);
        }

        TimeItemAdapter(List<DatePickerBean> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        public List<DatePickerBean> getItems() {
            return items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        public DatePickerBean getBean(int index) {
            return items.get(index);
        }

        public int indexOfItem(DatePickerBean bean) {
            return items.indexOf(bean);
        }
    }

    public interface PickerListener {
        void onTimeChanged(DatePickerBean time);
    }
}

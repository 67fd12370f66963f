/*
 * Builds a three-wheel repeat picker: a fixed first wheel with one label, a cyclic number wheel
 * and a unit wheel for day, week or month. Choosing a unit swaps the number wheel's list to 1–31,
 * 1–5 or 1–12 and resets it to the first entry, so numberList, the number wheel's adapter and
 * selectedNumber must stay in step. Each wheel change updates selectedNumber or selectedUnit and
 * passes both to the registered PickerChangedListener. setSelectedValues restores a saved number
 * and unit without notifying the listener. styleWheel uses reflection to enlarge the wheel text
 * and visible rows.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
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

/**
 * @功能简述 :自定义的重复选择器
 */
public class CusRepeatPicker extends FrameLayout {
    private WheelView defaultWheel;
    private WheelView numberWheel;
    /**
     * Backing list for the number wheel, indexed by wheel position in the callback and in
     * getNumberWheelSelect. It is replaced whenever the unit changes, including as a side effect
     * of the get...NumberList helpers.
     */
    private ArrayList<DatePickerBean> numberList;
    private ArrayList<DatePickerBean> unitList;
    private WheelView unitWheel;
    /**
     * Last chosen number string and unit code, which are what the listener receives. They start as
     * the first week number "1" and the unit of the second unit entry.
     */
    private String selectedNumber;
    private String selectedUnit;
    /**
     * Optional; while it is null, wheel changes only update the fields.
     */
    private PickerChangedListener changedListener;

    public CusRepeatPicker(Context context) {
        this(context, null);
    }

    public CusRepeatPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusRepeatPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must run before any getter or setSelectedValues, since it creates both lists and both
     * adapters; the inflated layout must supply the three WheelView ids.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_cus_repeattype_picker, this);
        defaultWheel = (WheelView) findViewById(R.id.wv_choose_defalut);
        numberWheel = (WheelView) findViewById(R.id.wv_choose_numeric);
        unitWheel = (WheelView) findViewById(R.id.wv_choose_unit);
        // Styling happens before the adapters are set. A reflection failure here only leaves the
        // library's default look.
        styleWheel(defaultWheel);
        styleWheel(numberWheel);
        styleWheel(unitWheel);
        defaultWheel.setCyclic(false);
        // Only the number wheel wraps around, so scrolling past the last value, such as 5 in week
        // mode, returns to 1.
        numberWheel.setCyclic(true);
        unitWheel.setCyclic(false);
        // The first wheel shows a single fixed label and has no listener, so it never affects the
        // selection.
        ArrayList<String> chooseDefaultList = new ArrayList<>();
        chooseDefaultList.add("每");
        defaultWheel.setAdapter(new ArrayWheelAdapter<>(chooseDefaultList));
        // Week is the initial unit, so the number wheel starts with the five values 1 to 5 and
        // selectedNumber is "1".
        numberList = getWeekNumberList();
        selectedNumber = numberList.get(0).getStrValue();
        DatePickerAdapter adapter = new DatePickerAdapter(numberList);
        numberWheel.setAdapter(adapter);
        numberWheel.setCurrentItem(0);
        // Reads from numberList, which is replaced together with the adapter, so the index maps to
        // the visible entry; the unit is passed on unchanged.
        numberWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedNumber = numberList.get(index).getStrValue();
                if (null != changedListener) {
                    changedListener.onPickerChanged(selectedNumber, selectedUnit);
                }
            }
        });
        //默认是周
        unitList = new ArrayList<>();
        unitList.add(new DatePickerBean("fd", "天"));
        unitList.add(new DatePickerBean("fw", "周"));
        unitList.add(new DatePickerBean("fm", "月"));
        DatePickerAdapter datePickerAdapter = new DatePickerAdapter(unitList);
        unitWheel.setAdapter(datePickerAdapter);
        // Index 1 is the week entry, which matches the week numbers loaded above.
        selectedUnit = unitList.get(1).getUnit();
        unitWheel.setCurrentItem(1);
        // A unit change rebuilds the number list for that unit and resets the number to its first
        // value. Switching from week 4 to month therefore yields number "1", not "4".
        unitWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedUnit = unitList.get(index).getUnit();
                // An unmatched unit code leaves the number wheel as it was, but the listener is
                // still called.
                switch (selectedUnit) {
                    case "fd":
                        numberList = getDayNumberList();
                        selectedNumber = numberList.get(0).getStrValue();
                        DatePickerAdapter numberDayAdapter = new DatePickerAdapter(numberList);
                        numberWheel.setAdapter(numberDayAdapter);
                        numberWheel.setCurrentItem(0);
                        break;
                    case "fw":
                        numberList = getWeekNumberList();
                        selectedNumber = numberList.get(0).getStrValue();
                        DatePickerAdapter numberWeekAdapter = new DatePickerAdapter(numberList);
                        numberWheel.setAdapter(numberWeekAdapter);
                        numberWheel.setCurrentItem(0);
                        break;
                    case "fm":
                        numberList = getMonthNumberList();
                        selectedNumber = numberList.get(0).getStrValue();
                        DatePickerAdapter numberMonthAdapter = new DatePickerAdapter(numberList);
                        numberWheel.setAdapter(numberMonthAdapter);
                        numberWheel.setCurrentItem(0);
                        break;
                }
                if (null != changedListener) {
                    changedListener.onPickerChanged(selectedNumber, selectedUnit);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Looks up by position, so the result is correct only while numberList matches the adapter on
     * the number wheel.
     */
    public DatePickerBean getNumberWheelSelect() {
        int realCurrentItem = numberWheel.getCurrentItem();
        return numberList.get(realCurrentItem);
    }

    /**
     * Same lookup on the unit wheel against unitList, which is not changed after init.
     */
    public DatePickerBean getNuniteWheelSelect() {
        int realCurrentItem = unitWheel.getCurrentItem();
        return unitList.get(realCurrentItem);
    }

    /**
     * 通过value设置选择器的效果
     *
     * @param value 只有数字和单位
     */
    public void setSelectedValues(String value, String unit) {
        // The fields are set first and the listener is not called, so restoring state raises no
        // change event. The fields keep these values even when no wheel entry matches.
        selectedNumber = value;
        selectedUnit = unit;
        // Searches the unit adapter for the given code and moves the unit wheel there. The number
        // list is rebuilt only when that index differs from the current one, because the helper
        // assigns numberList as a side effect, and the number wheel is then reset to 0; an
        // unchanged unit keeps the current number list.
        if (!TextUtils.isEmpty(unit) && unitWheel != null) {
            DatePickerAdapter adapter = (DatePickerAdapter) unitWheel.getAdapter();
            List<DatePickerBean> items = adapter.getItems();
            for (int index = 0; index < items.size(); index++) {
                DatePickerBean bean = items.get(index);
                if (bean != null && bean.getUnit().equals(unit)) {
                    if (index != unitWheel.getCurrentItem()) {
                        if ("fd".equals(unit)) {
                            getDayNumberList();
                        } else if ("fw".equals(unit)) {
                            getWeekNumberList();
                        } else if ("fm".equals(unit)) {
                            getMonthNumberList();
                        }
                        numberWheel.setAdapter(new DatePickerAdapter(numberList));
                        numberWheel.setCurrentItem(0);
                    }
                    unitWheel.setCurrentItem(index);
                }
            }
        }
        // Runs after the unit step, so it searches the freshly built list. Example: ("3", "fm")
        // while week is shown moves the unit wheel to index 2, installs 1 to 12, then finds "3" at
        // index 2. A value absent from the list leaves the number wheel where it is.
        if (!TextUtils.isEmpty(value) && numberWheel != null) {
            DatePickerAdapter adapter = (DatePickerAdapter) numberWheel.getAdapter();
            List<DatePickerBean> list = adapter.getItems();
            for (int index = 0; index < list.size(); index++) {
                DatePickerBean bean = list.get(index);
                if (bean != null && bean.getStrValue().equals(value)) {
                    numberWheel.setCurrentItem(index);
                }
            }
        }
    }

    /**
     * Wheel adapter over DatePickerBean items. It copies the given list, so a later reassignment
     * of numberList does not change an adapter already installed. getItems exposes that copy for
     * setSelectedValues to search.
     */
    class DatePickerAdapter implements WheelAdapter {
        private List<DatePickerBean> items = new ArrayList<>();

        DatePickerAdapter(List<DatePickerBean> items) {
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

        @Override
        public Object getItem(int index) {
            return getBean(index);
        }

        /**
         * Casts to DatePickerBean, so passing another type throws; the lookup relies on the bean's
         * equals.
         */
        @Override
        public int indexOf(Object o) {
            return indexOfBean((DatePickerBean) o);
        }

        public DatePickerBean getBean(int index) {
            return items.get(index);
        }

        public int indexOfBean(DatePickerBean o) {
            return items.indexOf(o);
        }
    }

    /**
     * The helpers build fresh 1-based lists of beans whose int and string values match, and also
     * assign the result to numberList. Day gives 31 entries (index 1 while below 32), week gives 5
     * and month gives 12.
     */
    private ArrayList<DatePickerBean> getDayNumberList() {
        numberList = new ArrayList<>();
        for (int index = 1; index < 32; index++) {
            DatePickerBean bean = new DatePickerBean();
            bean.setIntValue(index);
            bean.setStrValue(String.valueOf(index));
            numberList.add(bean);
        }
        return numberList;
    }

    private ArrayList<DatePickerBean> getWeekNumberList() {
        numberList = new ArrayList<>();
        for (int index = 1; index < 6; index++) {
            DatePickerBean bean = new DatePickerBean();
            bean.setIntValue(index);
            bean.setStrValue(String.valueOf(index));
            numberList.add(bean);
        }
        return numberList;
    }

    private ArrayList<DatePickerBean> getMonthNumberList() {
        numberList = new ArrayList<>();
        for (int index = 1; index < 13; index++) {
            DatePickerBean bean = new DatePickerBean();
            bean.setIntValue(index);
            bean.setStrValue(String.valueOf(index));
            numberList.add(bean);
        }
        return numberList;
    }

    /**
     * Sets the wheel's private textSize and itemsVisible fields by reflection, then reruns its
     * private initPaints so the paints pick up the new size, and redraws. A missing member or an
     * access failure is printed and swallowed, and fields set before the failure stay changed.
     */
    public void styleWheel(WheelView wheelView) {
        try {
            Field f;
            f = wheelView.getClass().getDeclaredField("textSize");
            f.setAccessible(true);
            f.setInt(wheelView, getResources().getDimensionPixelSize(R.dimen.t_18));
            f = wheelView.getClass().getDeclaredField("itemsVisible");
            f.setAccessible(true);
            f.setInt(wheelView, 9);
            Method initPaints = wheelView.getClass().getDeclaredMethod("initPaints");
            initPaints.setAccessible(true);
            initPaints.invoke(wheelView);
            wheelView.invalidate();
        } catch (
                NoSuchFieldException e) {

            e.printStackTrace();
        } catch (
                IllegalAccessException e) {

            e.printStackTrace();
        } catch (
                NoSuchMethodException e) {

            e.printStackTrace();
        } catch (
                InvocationTargetException e) {

            e.printStackTrace();
        }
    }

    /**
     * Holds a single listener: a new call replaces the previous one, and null stops notifications.
     */
    public void setPickerChangedListener(PickerChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Receives the number string and unit code after each wheel change.
     */
    public interface PickerChangedListener {
        void onPickerChanged(String number, String unit);
    }

}

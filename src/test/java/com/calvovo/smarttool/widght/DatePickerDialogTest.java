package com.calvovo.smarttool.widght;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    @Test
    public void confirmHandsOnTheDefaultDateAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<DatePickerBean> dates = new ArrayList<>();
        for (int day = 1; day <= 3; day++) {
            dates.add(new DatePickerBean(2030, 5, day));
        }
        dates.get(1).setDefault(true);
        final DatePickerBean[] picked = new DatePickerBean[1];
        DatePickerDialog dialog = new DatePickerDialog.DatePickerDialogBuilder(activity)
                .setTips("还款日")
                .setGravity(Gravity.BOTTOM)
                .setDates(dates)
                .setListener(new DatePickerDialog.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(DatePickerBean date) {
                        picked[0] = date;
                    }
                })
                .build();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertSame(dates.get(1), picked[0]);
        assertFalse(dialog.isShowing());
    }
}

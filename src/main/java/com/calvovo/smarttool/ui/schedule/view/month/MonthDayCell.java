package com.calvovo.smarttool.ui.schedule.view.month;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.MensesDay;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.necer.ncalendar.utils.Utils;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.festival.BirthdayBean;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class MonthDayCell extends MonthBaseViewHolder {
    private View divider;
    private TextView solarText;
    private TextView lunarText;
    private TextView birthdayText;
    private TextView restdayText;
    private TextView scheduleText1;
    private TextView scheduleText2;
    private TextView scheduleText3;
    private TextView scheduleText4;
    private TextView scheduleText5;
    private TextView scheduleText6;
    private TextView scheduleText7;
    private TextView scheduleText8;
    private ImageView pointImage;

    private static Drawable blueDotDrawable;
    private static Drawable redDotDrawable;

    private DateTime anchorDate;
    private DateTime selectedDate;
    private RelativeLayout containerLayout;
    private List<TextView> scheduleTexts = new ArrayList<>();
    private View verticalLine;
    private AbstractViewHolder.OnItemClickListener clickListener;


    /**
     * The listener must be non-null, because a tap calls it without a check. Days for which
     * Utils.isSameMonth(day, anchorDate) is false are drawn in the faded #e5e5e5.
     */
    public MonthDayCell(ViewGroup parent, DateTime anchorDate, AbstractViewHolder.OnItemClickListener listener) {
        super(parent, R.layout.layout_monthly_content);

        this.clickListener = listener;
        this.anchorDate = anchorDate;

        blueDotDrawable = parent.getContext().getResources().getDrawable(R.drawable.shape_3599ff_fill_circle);
        redDotDrawable = parent.getContext().getResources().getDrawable(R.drawable.shape_f94a4f_fill_circle);
    }

    public void setSelectedDate(DateTime selectedDate) {
        this.selectedDate = selectedDate;
    }

    @Override
    public void bind(final int position, final DateTime calendarDay, Lunar lunar, RestdayBean restdayBean, HolidayBean holidayBean, BirthdayBean birthdayBean, MensesDay mensesDay, List<TodoUnitData> todos) {
        solarText = rootView.findViewById(R.id.tv_solar);
        lunarText = rootView.findViewById(R.id.tv_lunar);
        restdayText = rootView.findViewById(R.id.tv_restday);
        scheduleText1 = rootView.findViewById(R.id.tv_schedule_1);
        scheduleText2 = rootView.findViewById(R.id.tv_schedule_2);
        scheduleText3 = rootView.findViewById(R.id.tv_schedule_3);
        scheduleText4 = rootView.findViewById(R.id.tv_schedule_4);
        scheduleText5 = rootView.findViewById(R.id.tv_schedule_5);
        scheduleText6 = rootView.findViewById(R.id.tv_schedule_6);
        scheduleText7 = rootView.findViewById(R.id.tv_schedule_7);
        scheduleText8 = rootView.findViewById(R.id.tv_schedule_8);
        pointImage = rootView.findViewById(R.id.tv_point);
        birthdayText = rootView.findViewById(R.id.tv_birthday);
        divider = rootView.findViewById(R.id.view);
        verticalLine = rootView.findViewById(R.id.v_vertical_line);
        containerLayout = rootView.findViewById(R.id.rl_containor);
        // Cleared first, then set to the container's height after the next layout pass, so the
        // line matches the cell once the new content has been measured.
        verticalLine.setMinimumHeight(0);
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                verticalLine.setMinimumHeight(containerLayout.getHeight());
            }
        });
        scheduleTexts.clear();
        scheduleTexts.add(scheduleText1);
        scheduleTexts.add(scheduleText2);
        scheduleTexts.add(scheduleText3);
        scheduleTexts.add(scheduleText4);
        scheduleTexts.add(scheduleText5);
        scheduleTexts.add(scheduleText6);
        scheduleTexts.add(scheduleText7);
        scheduleTexts.add(scheduleText8);
        // Hides the badges and all schedule lines and restores the default colours, since a
        // recycled cell may still show the previous day; the show methods only turn on what the
        // new day has.
        resetViews();

        // Order matters: showHoliday overwrites the lunar text set by showDate, and the selection
        // and month checks below override the colours set here.
        showDate(calendarDay, lunar);
        showRestday(restdayBean);
        showHoliday(holidayBean);
        showBirthday(birthdayBean);
        showMenses(calendarDay, mensesDay);
        showSchedules(todos);

        // Reports the adapter position with a null payload; clickListener must be non-null.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(rootView, position, null);
            }
        });
        // Matches on year, month and day only, so the time of day in either date is ignored.
        if(selectedDate != null && selectedDate.getYear() == calendarDay.getYear()
                && selectedDate.getMonthOfYear() == calendarDay.getMonthOfYear()
                && selectedDate.getDayOfMonth() == calendarDay.getDayOfMonth() ) {
            // The selected cell gets a grey fill and no divider. Its number becomes "今" only when
            // Utils.isToday(calendarDay.withTimeAtStartOfDay()) holds.
            containerLayout.setBackgroundColor(Color.parseColor("#f9f9fa"));
            divider.setVisibility(View.GONE);
            if (Utils.isToday(calendarDay.withTimeAtStartOfDay())) {
                solarText.setText("今");
            }
            solarText.setBackgroundResource(R.color.transparent);
        } else {
            // Today inside the shown month gets an 18dp circle with white "今"; today in a
            // neighbouring month falls to the plain branch.
            if (Utils.isToday(calendarDay.withTimeAtStartOfDay()) && Utils.isSameMonth(calendarDay, anchorDate)) {
                containerLayout.setBackgroundColor(SmartToolApplication.getInstance().getResources()
                        .getColor(R.color.white));
                solarText.setText("今");
                solarText.setBackgroundResource(R.drawable.bg_oval_4e8bff);
                ViewGroup.LayoutParams lp = solarText.getLayoutParams();
                lp.width = DensityUtil.dp2px(18);
                lp.height = lp.width;
                solarText.setLayoutParams(lp);
                solarText.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color.white));
            } else {
                containerLayout.setBackgroundColor(SmartToolApplication.getInstance().getResources()
                        .getColor(R.color.white));
                solarText.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._333333));
                solarText.setBackgroundResource(R.color.transparent);
                // Undoes the fixed 18dp size that a recycled cell may have kept from a today
                // binding.
                ViewGroup.LayoutParams lp = solarText.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                solarText.setLayoutParams(lp);
            }
            divider.setVisibility(View.VISIBLE);
        }
        // Runs last, so an out-of-month day is faded even when it carries a holiday name, whose
        // red colour is overridden here.
        if(!Utils.isSameMonth(calendarDay, anchorDate)) {
            solarText.setTextColor(Color.parseColor("#e5e5e5"));
            lunarText.setTextColor(Color.parseColor("#e5e5e5"));
        }
    }

    private void resetViews() {
        solarText.setTextColor(Color.parseColor("#333333"));
        lunarText.setTextColor(Color.parseColor("#bababa"));
        restdayText.setVisibility(View.GONE);
        birthdayText.setVisibility(View.GONE);
        for (TextView tv : scheduleTexts) {
            tv.setVisibility(View.GONE);
        }
    }

    private void showDate(DateTime calendarDay, Lunar lunar) {

        if (Utils.isSameMonth(calendarDay, anchorDate)) {
            solarText.setTextColor(Color.parseColor("#333333"));
            lunarText.setTextColor(Color.parseColor("#bababa"));
        } else {
            solarText.setTextColor(Color.parseColor("#e5e5e5"));
            lunarText.setTextColor(Color.parseColor("#e5e5e5"));
        }

        // The day number, so the 7th shows "7"; the lunar line shows lunar's day label until a
        // holiday replaces it.
        solarText.setText(calendarDay.getDayOfMonth() + "");
        lunarText.setText(lunar.getLunarDayShow());
    }

    private void showRestday(RestdayBean restdayBean) {
        if (restdayBean != null) {
            restdayText.setVisibility(View.VISIBLE);
            // Type "0" shows a blue dot with "休", and type "1" shows a red dot with "班".
            if ("0".equals(restdayBean.getType())) {
                restdayText.setBackgroundDrawable(blueDotDrawable);
                restdayText.setText("休");
            } else if ("1".equals(restdayBean.getType())) {
                restdayText.setBackgroundDrawable(redDotDrawable);
                restdayText.setText("班");
            }
        }
    }

    private void showHoliday(HolidayBean holidayBean) {
        if (holidayBean != null) {
            // Replaces the lunar day label with the holiday name in red.
            lunarText.setText(holidayBean.getHolidayName());
            lunarText.setTextColor(Color.parseColor("#f94a4f"));
        }
    }

    private void showBirthday(BirthdayBean birthdayBean) {
        if (birthdayBean == null) {
            birthdayText.setVisibility(View.GONE);
        } else {
            birthdayText.setVisibility(View.VISIBLE);
        }
    }

    private void showMenses(DateTime day, MensesDay mensesDay) {
        if (mensesDay == null) {
            pointImage.setVisibility(View.GONE);
        } else {
            pointImage.setVisibility(View.VISIBLE);
            // Each of the four day types picks its own dot icon.
            if ("egg".equals(mensesDay.getDaytype())) {
                pointImage.setImageResource(R.drawable.bigdot_icon_prq);
            } else if ("safe".equals(mensesDay.getDaytype())) {
                pointImage.setImageResource(R.drawable.bigdot_icon_aqq);
            } else if ("aunt".equals(mensesDay.getDaytype())) {
                pointImage.setImageResource(R.drawable.bigdot_icon_yjq);
            } else if ("auntvo".equals(mensesDay.getDaytype())) {
                pointImage.setImageResource(R.drawable.bigdot_icon_ycjq);
            }
        }
    }

    private void showTodo(TextView tv, TodoUnitData data) {
        // The short title wins when present; otherwise the full title is shown.
        if (!TextUtils.isEmpty(data.getShorttitle())) {
            tv.setText(data.getShorttitle());
        } else {
            tv.setText(data.getTitle());
        }
        if (data.getFinishstate() == 1) {
            tv.setAlpha(0.4f);
        } else {
            tv.setAlpha(1f);
        }
        if (!TextUtils.isEmpty(data.getSystemEventId())) {
            tv.setBackgroundColor(SmartToolApplication.getInstance().getApplicationContext()
                    .getResources().getColor(R.color._c2dbf7));
        } else {
            tv.setBackgroundColor(TodoIconHelper.getTypeColor(data.getTodoclassifyid()));
        }
        tv.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._333333));
    }

    private void showSchedules(List<TodoUnitData> todos) {
        if (todos == null || todos.size() == 0) {
            return;
        }
        // Works on a copy so the caller's list is not reordered.
        List<TodoUnitData> todoUnitDataList = new ArrayList<>();
        todoUnitDataList.addAll(todos);
        List<TodoUnitData> lastList = new ArrayList<>();
        for (int j = 0; j < todoUnitDataList.size(); j++) {
            //处理finish的item
            if (todoUnitDataList.get(j).getFinishstate() == 1) {
                lastList.add(todoUnitDataList.remove(j));
                j--;
            }
        }
        todoUnitDataList.addAll(lastList);

        if (todoUnitDataList.size() > 8) {
            try {
                scheduleText1.setVisibility(View.VISIBLE);
                scheduleText2.setVisibility(View.VISIBLE);
                scheduleText3.setVisibility(View.VISIBLE);
                scheduleText4.setVisibility(View.VISIBLE);
                scheduleText5.setVisibility(View.VISIBLE);
                scheduleText6.setVisibility(View.VISIBLE);
                scheduleText7.setVisibility(View.VISIBLE);
                scheduleText8.setVisibility(View.VISIBLE);
                showTodo(scheduleText1, todoUnitDataList.get(0));
                showTodo(scheduleText2, todoUnitDataList.get(1));
                showTodo(scheduleText3, todoUnitDataList.get(2));
                showTodo(scheduleText4, todoUnitDataList.get(3));
                showTodo(scheduleText5, todoUnitDataList.get(4));
                showTodo(scheduleText6, todoUnitDataList.get(5));
                showTodo(scheduleText7, todoUnitDataList.get(6));
                scheduleText8.setText("+ " + todoUnitDataList.size());
                scheduleText8.setBackgroundColor(Color.TRANSPARENT);
                scheduleText8.setTextColor(Color.parseColor("#FF4E8BFF"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                for (int i = 0; i < todoUnitDataList.size(); i++) {
                    TodoUnitData data = todoUnitDataList.get(i);
                    TextView tempScheduleText = scheduleTexts.get(i);
                    showTodo(tempScheduleText, data);
                    tempScheduleText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefixes the hex colour with alpha 38, so "#4d7eff" becomes "#384d7eff"; an empty colour
     * gives that same value.
     */
    private String toTintColor(String color) {
       return TextUtils.isEmpty(color) ? "#384d7eff" : ("#38" + color.replace("#", ""));
    }

}

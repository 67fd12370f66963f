/*
 * Binds one FestivalDetailBean row, showing the entry's year and title. On the first row only, it
 * also shows a header for the chosen day with its weekday, its solar date and a label built from
 * DateUtils.getGanZhiYear and the lunar day text. The first and last positions change the content
 * background, and a tap hands the row's position and bean to the adapter's listener.
 */
package com.calvovo.smarttool.ui.miniprogram.calendar;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.FestivalDetailBean;
import com.calvovo.smarttool.utils.DateUtils;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;
import com.necer.ncalendar.utils.DayUtils;
import com.necer.ncalendar.utils.LunarCalendarUtils;

import java.util.List;

import org.joda.time.DateTime;

public class FestivalDetailViewHolder extends AbstractViewHolder<FestivalDetailBean> {

    private LinearLayout headerLayout;
    private LinearLayout contentLayout;
    private TextView weekdayText, solarDayText, lunarDayText;
    private TextView dateText;
    private TextView contentText;
    private StringBuilder dayLabelBuilder = new StringBuilder();
    private AbstractViewHolder.OnItemClickListener clickListener;

    public FestivalDetailViewHolder(ViewGroup parent, AbstractViewHolder.OnItemClickListener listener) {
        super(parent, R.layout.item_particular_detail);
        clickListener = listener;
    }

    @Override
    public void setData(List<FestivalDetailBean> datas, FestivalDetailBean bean, int position) {
        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        weekdayText = (TextView) rootView.findViewById(R.id.tv_weekday);
        solarDayText = (TextView) rootView.findViewById(R.id.tv_solarday);
        lunarDayText = (TextView) rootView.findViewById(R.id.tv_lunarday);
        dateText = (TextView) rootView.findViewById(R.id.tv_particular_date);
        contentText = (TextView) rootView.findViewById(R.id.tv_particular_content);

        if (position == 0) {
            headerLayout.setVisibility(View.VISIBLE);
            // Only the first item carries the chosen day; if it is null the header falls back to
            // the current day.
            DateTime chooseDate = bean.getChooseDate();
            if (chooseDate == null){
                chooseDate = new DateTime();
            }
            // The builder is a field reused across binds, so it is emptied first or the previous
            // label would stay in front.
            dayLabelBuilder.delete(0, dayLabelBuilder.length());
            weekdayText.setText(DayUtils.getWeekdayName(chooseDate));
            solarDayText.setText(chooseDate.getYear() + "." + chooseDate.getMonthOfYear() + "." + chooseDate.getDayOfMonth());

            // The year text here comes from the solar year of the chosen day.
            dayLabelBuilder.append(DateUtils.getGanZhiYear(chooseDate.getYear()));
            Solar solar = LunarCalendarUtils.toSolar(chooseDate);
            Lunar lunar = LunarCalendarUtils.solarToLunar(solar);
            lunar = LunarCalendarUtils.solarToLunar(solar.getSolarYear(), solar.getSolarMonth(), solar.getSolarDay(), lunar);
            dayLabelBuilder.append(" ").append(lunar.getLunarDayShow());
            lunarDayText.setText(dayLabelBuilder.toString());
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        // With one item, position 0 is also the last and gets the drawable. A first row that is
        // not last keeps its existing background, while middle rows are set to plain white.
        if (position == datas.size() - 1) {
            contentLayout.setBackground(rootView.getContext().getResources().getDrawable(R.drawable.shape_white_bot_fill_5));
        } else {
            if (position != 0) {
                contentLayout.setBackgroundColor(Color.WHITE);
            }
        }
        dateText.setText(bean.getYear() + "年");
        contentText.setText(bean.getTitle());

        // A new listener is set on each bind, capturing this bind's position and bean.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position, bean);
            }
        });
    }
}

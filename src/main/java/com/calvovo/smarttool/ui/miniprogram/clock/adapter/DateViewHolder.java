/*
 * Draws one tile of a horizontal date strip and keeps selection in the shared DateItem list. Each
 * tile is one fifth of the first screen-size value. The last position becomes a view-all tile.
 * Every other position shows a month-day and weekday that DateUtils computes with the position as
 * the day offset, and records that date into its item. A click reports to the listener and then
 * marks only this item selected.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DateUtils;
import com.calvovo.smarttool.R;

import java.util.List;

public class DateViewHolder extends com.calvovo.library.practicalrecyclerview.AbstractViewHolder<DateItem> {

    private LinearLayout container;
    private TextView dayText;
    private TextView weekText;//星期
    private Context context;

    private com.calvovo.library.practicalrecyclerview.AbstractViewHolder.OnItemClickListener listener;

    public DateViewHolder(ViewGroup parent, com.calvovo.library.practicalrecyclerview.AbstractViewHolder.OnItemClickListener listener) {
        super(parent, R.layout.item_date);
        context = parent.getContext();
        container = rootView.findViewById(R.id.llyt_containor);
        dayText = rootView.findViewById(R.id.date_riqi);
        weekText = rootView.findViewById(R.id.date_xingqi);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // The first value from getScreenSize is divided by five so that five tiles span it; 1080
        // gives 216-pixel tiles.
        int width = AppConfig.getScreenSize(context)[0];
        params.width = width / 5;
        rootView.setLayoutParams(params);
        this.listener = listener;
    }

    @Override
    public void setData(final List<DateItem> list, final DateItem item, final int position) {

        // The final entry is a view-all tile: the weekday line is hidden, the tile is never drawn
        // as selected, and its item gets no date.
        if (position == (list.size() - 1)) {
            weekText.setText("");
            weekText.setVisibility(View.GONE);
            dayText.setText("查看全部");
            dayText.setTextColor(context.getResources().getColorStateList(R.color.selector_gray_white));
            container.setSelected(false);
        } else {
            weekText.setVisibility(View.VISIBLE);
            dayText.setText(DateUtils.getMonthDayAfterDays(position));
            weekText.setText("周" + DateUtils.getWeekdayOffset(position));
            dayText.setTextColor(context.getResources().getColorStateList(R.color.selector_gray_white));
            // The item's date is filled in only while binding, so an item read before its row is
            // first bound still has no date.
            item.setCurDate(DateUtils.getDateOffset(position));
            container.setSelected(item.isSelected());
        }


        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, item);
                }
                // The listener runs first and so still sees the earlier selection. Selection is
                // then changed only in the models; nothing is rebound here, so a tile's selected
                // look updates only when its row is bound again.
                for (DateItem dateItem : list) {
                    if (dateItem != item) {
                        dateItem.setSelected(false);
                    }
                }

                item.setSelected(true);
            }
        });
    }
}

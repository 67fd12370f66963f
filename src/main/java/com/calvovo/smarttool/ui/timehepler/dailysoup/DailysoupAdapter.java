/*
 * Binds Dailysoup records to a RecyclerView list that mixes year header rows and card rows. Each
 * item's getItemType picks the layout registered in the constructor and the matching branch in
 * convert, which fills the row from the record's push time, year count, user content and image
 * URL.
 */
package com.calvovo.smarttool.ui.timehepler.dailysoup;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.Dailysoup;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.keyboard.util.AspectRatioUtils;

import java.util.List;

import org.joda.time.DateTime;

public class DailysoupAdapter extends BaseMultiItemQuickAdapter<Dailysoup, BaseViewHolder> {

    /**
     * Type keys 0 and 1 must match the values getItemType returns and the case labels in convert.
     * Items of any other type fall through the switch without being bound.
     */
    public DailysoupAdapter(List<Dailysoup> data) {
        super(data);
        addItemType(0, R.layout.item_dailysoup_title);
        addItemType(1, R.layout.item_dailysoup_content);
    }


    @Override
    protected void convert(BaseViewHolder helper, Dailysoup item) {
        helper.getView(R.id.ll_parent);
        int padding = DensityUtil.dpToPx(16.0f);
        switch (item.getItemType()) {
            case 0:
                // The header year is formatted from this record's own push time with the Joda
                // pattern "yyyy".
                helper.setText(R.id.tv_year, new DateTime(item.getPushtime()).toString("yyyy") + "年");
                helper.setText(R.id.tv_count, "共收藏了" + item.getYearcount() + "张卡片，继续坚持下去吧！");
                break;
            case 1:
                ImageView imageView = (ImageView) helper.getView(R.id.iv_dailysoup);
                ImageLoader.displayImage(item.getImageurl(), imageView);
                helper.setText(R.id.tv_english, item.getUsercontent());
                DateTime calendarDay = new DateTime(item.getPushtime());
                // Joda numbers weekdays from 1 for Monday to 7 for Sunday, and that number goes to
                // DateUtils.getChineseWeekday. A push on a Wednesday passes 3.
                helper.setText(R.id.tv_time, calendarDay.toString("yyyy-MM-dd") + " 周" + DateUtils.getChineseWeekday(calendarDay.getDayOfWeek()));
                // resize once the view has been laid out
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        AspectRatioUtils.applyAspectRatio(imageView, 1.19f);
                    }
                });
                break;
        }
    }
}

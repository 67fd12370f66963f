/*
 * Renders a plan editor's weekly schedule rows, followed by an add row. Each schedule row is a
 * PlanDateBlock. Its time is shown through TextHelper.insertColon, and its selected weekdays are
 * joined into one label by buildWeekText. The block is stored as the tag of the row's time
 * container, so a child-click handler can recover it. Clicks on that container and on the add
 * button are registered as child clicks rather than handled here.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.utils.TextHelper;

import java.util.List;

public class FrequencyAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Item types returned by getItemType pick the layout; TYPE_ITEM items must be PlanDateBlock
     * instances because convert casts them.
     */
    public   static  final  int TYPE_ITEM=0;
    public   static  final  int TYPE_ADD=1;

    public FrequencyAdapter(List<MultiItemEntity> data) {
        super(data);
        this.addItemType(TYPE_ITEM, R.layout.item_plan_edit_frequency);
        this.addItemType(TYPE_ADD, R.layout.item_plan_edit_frequency_week_add);
    }
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_ITEM:
                TextView tv_timedesc = (TextView) helper.getView(R.id.tv_title1);
                TextView tv_time_time = (TextView) helper.getView(R.id.tv_time1);
                helper.getView(R.id.divider);
                LinearLayout tv_time_time_tv = (LinearLayout) helper.getView(R.id.ll_time1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_timedesc.getLayoutParams();
                // The title width is two thirds of four fifths of (screen width minus 33dp), with
                // integer division applied left to right; for example, a 1080px screen at density
                // 3 gives (1080-99)*4/5 = 784, then 784*2/3 = 522px.
                layoutParams.width = (AppConfig.getScreenSize(mContext)[0] - DensityUtil.dp2px(mContext, 33.0F)) * 4 / 5 * 2 / 3;
                tv_timedesc.setLayoutParams(layoutParams);

                PlanDateBlock block = (PlanDateBlock) item;
                tv_time_time.setText(TextHelper.insertColon(block.getTodotime()));
                String weekDesc=buildWeekText(block);
                tv_timedesc.setText(weekDesc);
                tv_time_time_tv.setTag(block);
                helper.addOnClickListener(R.id.ll_time1);

                break;
            case TYPE_ADD:
                helper.addOnClickListener(R.id.tv_add);
                break;
        }
    }
    /**
     * Appends the weekday character and a separator for each flag equal to 1, Monday first, then
     * drops the final separator; Monday plus Wednesday gives "一、三", while no flags or a null block
     * give an empty string.
     */
    private String buildWeekText(PlanDateBlock block) {
        String weekDesc = "";
        if (block != null) {
            StringBuilder sb = new StringBuilder();
            if (block.getMon() == 1) {
                sb.append("一、");
            }
            if (block.getTue() == 1) {
                sb.append("二、");
            }
            if (block.getWed() == 1) {
                sb.append("三、");
            }
            if (block.getThu() == 1) {
                sb.append("四、");
            }
            if (block.getFri() == 1) {
                sb.append("五、");
            }
            if (block.getSat() == 1) {
                sb.append("六、");
            }
            if (block.getSun() == 1) {
                sb.append("日、");
            }
            if (sb.toString().length()>0) {
                sb.deleteCharAt(sb.toString().length() - 1);
            }
            weekDesc =sb.toString();
        }
        return weekDesc;
    }
}

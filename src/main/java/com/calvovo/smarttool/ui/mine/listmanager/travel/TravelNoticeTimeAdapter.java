/*
 * Binds a mixed list of reminder-time rows and add rows to a list, choosing one of two layouts by
 * each item's type. A time row shows the formatted ahead time, a highlighted countdown that is
 * hidden when the count is zero, and a switch whose state comes from the on/off flag. Clicks on
 * the switch, edit and delete views go to the adapter's child-click listener rather than being
 * handled here. Add rows are left with their layout as inflated.
 */
package com.calvovo.smarttool.ui.mine.listmanager.travel;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.TravelNoticeTime;
import com.calvovo.smarttool.utils.DateUtils;

import java.util.List;

public class TravelNoticeTimeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int ITEM_TYPE_TIME = 0;
    public static final int ITEM_TYPE_ADD = 1;
    public TravelNoticeTimeAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(ITEM_TYPE_TIME, R.layout.item_travel_selecttime);
        addItemType(ITEM_TYPE_ADD, R.layout.item_travel_selecttime_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case ITEM_TYPE_TIME:
                TextView timeText=helper.getView(R.id.tv_time);
                View divider=helper.getView(R.id.divider);
                TextView noticeText=helper.getView(R.id.tv_notice);
                TextView switchButton=helper.getView(R.id.switch_button);
                LinearLayout editImage=helper.getView(R.id.edit_image);
                LinearLayout deleteImage=helper.getView(R.id.delete_image);
                // Every item of type ITEM_TYPE_TIME must be a TravelNoticeTime, or this cast
                // throws.
                TravelNoticeTime noticeTime= (TravelNoticeTime) item;
                timeText.setText(DateUtils.formatMillis(DateUtils.dotSpacedDateTimeFormat,noticeTime.getAheadtime()));

                // The count is wrapped in red, enlarged font markup; for count 3 the text reads
                // "距离出行还有", then a red, larger "3", then the count type text.
                noticeText.setText(Html.fromHtml("距离出行还有"+"<font color=\"#ff5252\"><big>"+noticeTime.getCount()+"</big></font>"+noticeTime.getCounttype()));
                if(noticeTime.getCount()==0){
                    noticeText.setVisibility(View.GONE);
                }else{
                    noticeText.setVisibility(View.VISIBLE);
                }
                // Any on/off value other than the string "0", including null, shows the switch as
                // selected.
                switchButton.setSelected(!"0".equals(noticeTime.getOnoff()));
                helper.addOnClickListener(R.id.switch_button);
                helper.addOnClickListener(R.id.edit_image);
                helper.addOnClickListener(R.id.delete_image);
                // The last entry is the "add" row, so the item just before it has no divider
                if(helper.getAdapterPosition() == getData().size()-2){
                    // Both branches are set because rows are recycled, so a reused holder must not
                    // keep a hidden divider.
                    divider.setVisibility(View.GONE);
                }else {
                    divider.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}

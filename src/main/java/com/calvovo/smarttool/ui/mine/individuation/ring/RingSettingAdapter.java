/*
 * Binds a mixed list of ring rows and section headers. Each item's getItemType selects one of the
 * two layouts registered in the constructor. convert then casts the item to match: TYPE_RING rows
 * to FoucesRingBean and TYPE_GOOD rows to BaseAddBean. An item whose type does not match its class
 * therefore throws ClassCastException.
 */
package com.calvovo.smarttool.ui.mine.individuation.ring;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.FoucesRingBean;

import java.util.List;

public class RingSettingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_RING = 0;
    public static final int TYPE_GOOD = 1;
    private BasePermissionsActivity activity;
    public RingSettingAdapter(BasePermissionsActivity activity,List<MultiItemEntity> data) {
        super(data);
        this.activity=activity;
        addItemType(TYPE_RING, R.layout.item_ring_setting_new);
        addItemType(TYPE_GOOD, R.layout.item_travel_good);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (item.getItemType()){
            case TYPE_RING:
                TextView item_name = holder.getView(R.id.tv_name);
                TextView item_second = holder.getView(R.id.tv_minute);
                TextView item_inuse = holder.getView(R.id.tv_inuse);
                TextView tv_use = holder.getView(R.id.tv_use);
                FoucesRingBean ringBean = (FoucesRingBean) item;
                item_name.setText(ringBean.getTitle());
                item_second.setText(ringBean.getSeconds());
                // Selected rows show the in-use label and hide use. Unselected rows do the
                // reverse, and INVISIBLE keeps the hidden label's space.
                if (ringBean.isSelected()){
                    item_inuse.setVisibility(View.VISIBLE);
                    tv_use.setVisibility(View.INVISIBLE);
                }else {
                    item_inuse.setVisibility(View.INVISIBLE);
                    tv_use.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_GOOD:
                // Section header rows show only the section name.
                BaseAddBean addBean = (BaseAddBean) item;
                TextView sectionName= holder.getView(R.id.selction_id);
                sectionName.setText(addBean.getSectionName());
                break;
            default:
                break;
        }
    }
}

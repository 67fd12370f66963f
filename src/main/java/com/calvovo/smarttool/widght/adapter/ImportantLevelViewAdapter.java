/*
 * Builds one row view per priority level and keeps them by position, binding icon, coloured label
 * and selection mark from each OptionMenuBean. Callers request views by position and lay them out
 * themselves, and later calls return and rebind the same objects. A click selects only the clicked
 * level, rebinds every row so the marks update, then notifies the listener.
 */
package com.calvovo.smarttool.widght.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.ArrayList;
import java.util.List;

public class ImportantLevelViewAdapter {

    private Context context;
    private List<OptionMenuBean> items;
    private OnImportantLevelSelectListener listener;
    /**
     * Views by position, filled as each position is first requested.
     */
    private List<View> viewCache =new ArrayList<>();

    private boolean selectable=true;

    public ImportantLevelViewAdapter(Context context, List<OptionMenuBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemSelectListener(OnImportantLevelSelectListener listener) {
        this.listener = listener;
    }

    public List<OptionMenuBean> getItems(){
        return items;
    }

    public int getCount() {
        // items must not be null here.
        return items.size();
    }

    public View getView(final int position) {
        View itemView=null;
        if(viewCache!=null&&viewCache.size()>position){
            itemView=viewCache.get(position);
        }
        if(itemView==null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_important_level_new, null);
            // Positions must first be requested in ascending order, since add(position, …)
            // requires position to be at most the cache size.
            viewCache.add(position,itemView);
        }
        ImageView importantIcon = itemView.findViewById(R.id.imv_important_icon);
        TextView importantTips = itemView.findViewById(R.id.tv_important_tips);
        ImageView importantSelect = itemView.findViewById(R.id.imv_important_select);
        final OptionMenuBean bean = items.get(position);

        importantIcon.setImageResource(TodoIconHelper.getBigImportantIconByKey(bean.getCode()));
        int colorResId= TodoIconHelper.getPriorityColor(bean.getCode());
        // colorResId is a colour resource id, resolved against the label's own resources.
        importantTips.setTextColor(importantTips.getContext().getResources().getColor(colorResId));
        importantTips.setText(bean.getValue());
        importantSelect.setVisibility(bean.isSelected()? View.VISIBLE:View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: only the clicked bean ends up selected, and getView on each
                // position redraws its cached row with the new mark.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(i == position);
                    getView(i);
                }
                if (listener != null) {
                    listener.onItemSelected(position, bean);
                }
            }
        });
        return itemView;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Receives the clicked position and bean after all selection flags are updated.
     */
    public static interface OnImportantLevelSelectListener {
        public void onItemSelected(int position, OptionMenuBean itemView);
    } // end inner interface

}

/*
 * Builds and keeps one inflated row view per category, binds each to an OptionMenuBean, and makes
 * the rows behave as a single-choice picker. A caller asks getView for each position and places
 * the returned views itself. The same view objects are returned on later calls, so rebinding
 * updates them in place. A row click marks only that bean selected, rebinds every row so the marks
 * redraw, then reports the choice to the listener.
 */
package com.calvovo.smarttool.widght.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryPickerAdapter {

    private Context context;
    private List<OptionMenuBean>  menuItems;
    private OnCategorySelectListener listener;
    /**
     * Views indexed by position; a view inflated for a position is stored there and returned on
     * every later call for it.
     */
    private List<View> viewCache =new ArrayList<>();

    public CategoryPickerAdapter(Context context, List<OptionMenuBean> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    public void setOnItemSelectListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return menuItems==null? 0:menuItems.size();
    }

    public View getView(final int position) {
        View itemView=null;
        // Reuse the cached view so repeated calls rebind the same object the caller already shows.
        if(viewCache!=null&&viewCache.size()>position){
            itemView=viewCache.get(position);
        }
        if(itemView==null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_category_new, null);
            // Rows must first be requested in ascending order, because add(position, …) needs
            // position to be no larger than the current cache size.
            viewCache.add(position,itemView);
        }
        final OptionMenuBean bean = menuItems.get(position);
        RelativeLayout rl_category_bg=itemView.findViewById(R.id.rl_category_bg);
        FrameLayout fl_category=itemView.findViewById(R.id.fl_category);
        ImageView imv_category_pick=itemView.findViewById(R.id.imv_category_pick);
        ImageView imv_category_icon=itemView.findViewById(R.id.imv_category_icon);
        TextView tv_category_tips=itemView.findViewById(R.id.tv_category_tips);

        // Beans with a non-empty code get an icon, label, selection mark and click handler. The
        // code must parse as an int for the icon lookup, or parseInt throws NumberFormatException.
        if(!TextUtils.isEmpty(bean.getCode())){
            imv_category_icon.setImageResource(TodoIconHelper.getClassIcon(Integer.parseInt(bean.getCode())));
            tv_category_tips.setText(bean.getValue());
            if(bean.isSelected()){
                fl_category.setBackgroundResource(R.drawable.shape_f4f5f7_fill_circle);
                imv_category_pick.setVisibility(View.VISIBLE);
            }else{
                // Clears the circle background left over from an earlier selected binding.
                fl_category.setBackgroundDrawable(null);
                imv_category_pick.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: after this loop only the clicked bean is selected, and
                    // calling getView on each position rebinds its cached view so the old and new
                    // marks redraw at once.
                    for (int i = 0; i < menuItems.size(); i++) {
                        menuItems.get(i).setSelected(i == position);
                        getView(i);
                    }
                    if (listener != null) {
                        listener.onItemSelected(position, bean);
                    }
                }
            });
        }else{
            // A bean with an empty code shows neither icon nor label and gets no click handler, so
            // it can't be picked.
            imv_category_icon.setVisibility(View.GONE);
            tv_category_tips.setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * Callback for a pick; it receives the clicked position and its bean after all selection flags
     * are updated.
     */
    public static interface OnCategorySelectListener {
        public void onItemSelected(int position, OptionMenuBean itemView);
    } // end inner interface
}

/*
 * Binds one label bean to a row inflated from item_label_layout, either as the add-label cell or
 * as a text label with the label's selected flag. Each bind attaches the shared click listener to
 * the whole row and tags the row with the bean and its position, so one listener can tell which
 * label was tapped.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.MyLabelBean;

import java.util.List;

public class LabelViewHolder extends AbstractViewHolder<MyLabelBean> {
    private View.OnClickListener clickListener;
    private TextView labelText;
    private Context context;
    private TextView addLabelView;

    public LabelViewHolder(ViewGroup parent, View.OnClickListener clickListener) {
        super(parent, R.layout.item_label_layout);
        context = parent.getContext();
        labelText = itemView.findViewById(R.id.tv_label);
        addLabelView = itemView.findViewById(R.id.add_label);
        this.clickListener = clickListener;
    }

    @Override
    public void setData(List<MyLabelBean> listData, final MyLabelBean label, int position) {
        // The name is set before the type check, so the hidden text view of the add cell still
        // holds the add entry's name.
        labelText.setText(label.getTagname());
        if("record_add".equals(label.getId())){
            addLabelView.setVisibility(View.VISIBLE);
            labelText.setVisibility(View.GONE);
        }else{
            labelText.setText(label.getTagname()+"");
            addLabelView.setVisibility(View.GONE);
            labelText.setVisibility(View.VISIBLE);
        }
        // Selection is written on every bind, which resets any state left over from a recycled
        // row.
        labelText.setSelected(label.isSelected());
        itemView.setOnClickListener(clickListener);
        // The default tag holds the bean and the click_id tag holds the position from this bind;
        // the listener reads both from the clicked view.
        itemView.setTag(label);
        itemView.setTag(R.id.click_id, position);
    }
}

/*
 * Shows one page of a shared label list in a grid. The page number and page size map each grid
 * position to an index in the full list, so getCount, getLabel, getItemId and getView all depend
 * on the same offset, page * pageSize. An entry whose id is "record_add" renders as the add-label
 * cell instead of a text label.
 */
package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.MyLabelBean;

import java.util.List;

public class LabelGridAdapter extends BaseAdapter {

    private List<MyLabelBean> labels;
    private Context context;
    private int page;
    private int pageSize;
    private LayoutInflater inflater;

    public LabelGridAdapter(Context context, List<MyLabelBean> labels, int page, int pageSize) {
        super();
        this.context = context;
        this.labels = labels;
        this.page = page;
        this.pageSize = pageSize;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A page is full unless the list ends inside it. Example with 10 labels and pageSize 8:
        // page 0 gives 8 (10 > 8), and page 1 gives 10 - 8 = 2. A page past the end gives a
        // negative count, so callers must keep page below the page count.
        return this.labels.size() > (page + 1) * pageSize ? pageSize : labels.size() - page * pageSize;
    }

    public MyLabelBean getLabel(int position) {
        return labels.get(page * pageSize + position);
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the label's index in the full list, so ids differ across pages of the same
        // list.
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated without a parent, so the item root's layout params are not
            // applied by the grid. A recycled convertView is reused as is.
            convertView = inflater.inflate(R.layout.item_label_layout, null);
        }
        TextView tvLabel = ViewHolder.findView(convertView, R.id.tv_label);
        TextView addLabel = ViewHolder.findView(convertView, R.id.add_label);
        int finalPosition = position + page * pageSize;
        MyLabelBean label = labels.get(finalPosition);
        // The "record_add" entry hides the text view and shows the add cell. Other entries show
        // their tag name, and appending "" makes a null name print as "null".
        if("record_add".equals(label.getId())){
            addLabel.setVisibility(View.VISIBLE);
            tvLabel.setVisibility(View.GONE);
        }else{
            tvLabel.setText(labels.get(finalPosition).getTagname()+"");
            addLabel.setVisibility(View.GONE);
            tvLabel.setVisibility(View.VISIBLE);
        }
        // Selection is applied to the text view even for the add cell, where that view is hidden.
        boolean isSelected = label.isSelected();
        tvLabel.setSelected(isSelected);
        return convertView;
    }
}

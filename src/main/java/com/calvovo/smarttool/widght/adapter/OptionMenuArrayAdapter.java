/*
 * Fills the standard text1 TextView of each row with the display value of an OptionMenuBean, using
 * the list and layout handling inherited from BaseListAdapter.
 */
package com.calvovo.smarttool.widght.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.model.OptionMenuBean;

import java.util.List;

public class OptionMenuArrayAdapter extends BaseListAdapter<OptionMenuBean> {

    /**
     * layoutId must contain a TextView with id android.R.id.text1, which bindView looks up for
     * every row.
     */
    public OptionMenuArrayAdapter(List<OptionMenuBean> data, Context context, int layoutId) {
        super( data,context, layoutId );
    }

    @Override
    protected void bindView(int position, View convertView, ViewGroup parent) {
        TextView optionText = (TextView) ViewHolder.findView(convertView,
                android.R.id.text1);
        // list is the data list held by the base class.
        OptionMenuBean optionMenuBean=list.get(position);
        optionText.setText(optionMenuBean.getValue());
    }

}

/*
 * Popup listing earlier search words, with a clear-history row as the list's footer. The
 * constructor inflates the layout and builds the adapter with no data. setWords later fills the
 * adapter and sizes the list to the number of words. The two listener setters hand click handling
 * to the caller, one for the word rows and one for the footer.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.schedule.adapter.HistoryAdapter;

import java.util.List;

public class SearchWordPopup extends PopupWindow {

    private Context context;

    private ListView listView;
    private TextView clearHistoryView;
    private HistoryAdapter adapter;

    public SearchWordPopup(Context ctx) {
        super(ctx);
        this.context = ctx;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_search_word, null);
        listView = contentView.findViewById(R.id.lsv_search_word);
        // The adapter starts with a null list; setWords supplies the words.
        adapter = new HistoryAdapter(null, context);
        listView.setAdapter(adapter);

        clearHistoryView = (TextView) inflater.inflate(R.layout.item_clear_history, null);
        // 46dp is also the per-row height setWords uses to size the list, so the footer and the
        // word rows line up with that sum.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 46.0F));
        clearHistoryView.setLayoutParams(layoutParams);
        listView.addFooterView(clearHistoryView);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setWords(List<String> words) {
        if (adapter != null) {
            // The height is (words + 1) × 46dp, where the extra row is the clear footer: 3 words
            // give 4 × 46 = 184dp. Empty lists and lists of 5 or more words get 5 × 46dp, so long
            // lists scroll inside a fixed height.
            if (words.size() > 0 && words.size() < 5) {
                listView.getLayoutParams().height = (words.size() + 1) * DensityUtil.dp2px(context, 46.0F);
            } else {
                listView.getLayoutParams().height = DensityUtil.dp2px(context, 46.0F) * 5;
            }
            adapter.setList(words);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnClearClickListener(View.OnClickListener listener) {
        clearHistoryView.setOnClickListener(listener);
    }
}

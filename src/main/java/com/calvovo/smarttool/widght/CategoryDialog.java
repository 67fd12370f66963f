/*
 * Shows a grid of category options in a dialog and reports the one the user taps. The dialog keeps
 * the list and listener it was constructed with. In onCreate it builds the adapter around them and
 * hands the listener on, so setCategories reaches the grid only after that. Tapping a cell marks
 * that bean selected and every other bean unselected in the shared list, calls the listener with
 * it and redraws the grid. The selection therefore lives in the beans themselves.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryDialog extends Dialog {

    private CategoryAdapter adapter;
    private OnCategorySelectedListener listener;
    private ArrayList<OptionMenuBean> categories;

    public CategoryDialog(Context context, ArrayList<OptionMenuBean> categories, OnCategorySelectedListener listener) {
        super(context, R.style.loadDialog);
        this.listener = listener;
        this.categories = categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_schedule_category);
        GridView gridView = findViewById(R.id.gv_category);
        // The adapter is created here rather than in the constructor, so setCategories called
        // before the dialog is first created finds a null adapter and changes nothing.
        adapter = new CategoryAdapter(categories, getContext());
        adapter.setOnCategorySelectedListener(listener);
        gridView.setAdapter(adapter);
    }

    public void setCategories(ArrayList<OptionMenuBean> categories) {
        if (adapter != null) {
            adapter.setData(categories);
        }
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(OptionMenuBean category);
    }

    /**
     * Grid adapter that pairs each bean with an icon by index: the bean at position i gets
     * icons.get(i), in the order other, work, thing, health, anniversary.
     */
    public class CategoryAdapter extends BaseListAdapter<OptionMenuBean> {
        private ArrayList<Drawable> icons=new ArrayList<>();
        private OnCategorySelectedListener listener;

        public CategoryAdapter(List<OptionMenuBean> list, Context context) {
            super(list, context, R.layout.layout_category_item);
            Drawable iconOther = CategoryDialog.this.getContext().getResources().getDrawable(R.drawable.selector_dialog_add_category_other);
            Drawable iconWork = CategoryDialog.this.getContext().getResources().getDrawable(R.drawable.selector_dialog_add_category_work);
            Drawable iconThing = CategoryDialog.this.getContext().getResources().getDrawable(R.drawable.selector_dialog_add_category_thing);
            Drawable iconHealth = CategoryDialog.this.getContext().getResources().getDrawable(R.drawable.selector_dialog_add_category_health);
            Drawable iconAnniversary = CategoryDialog.this.getContext().getResources().getDrawable(R.drawable.selector_dialog_add_category_anniversary);
            // Every icon gets the work icon's intrinsic size as its bounds, so all five draw at
            // one size even if their drawables differ.
            iconOther.setBounds(0, 0, iconWork.getIntrinsicWidth(), iconWork.getIntrinsicHeight());
            iconWork.setBounds(0, 0, iconWork.getIntrinsicWidth(), iconWork.getIntrinsicHeight());
            iconThing.setBounds(0, 0, iconWork.getIntrinsicWidth(), iconWork.getIntrinsicHeight());
            iconHealth.setBounds(0, 0, iconWork.getIntrinsicWidth(), iconWork.getIntrinsicHeight());
            iconAnniversary.setBounds(0, 0, iconWork.getIntrinsicWidth(), iconWork.getIntrinsicHeight());
            icons.add(iconOther);
            icons.add(iconWork);
            icons.add(iconThing);
            icons.add(iconHealth);
            icons.add(iconAnniversary);
        }

        public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
            this.listener = listener;
        }

        @Override
        protected void bindView(final int position, View convertView, ViewGroup parent) {
            LinearLayout container = (LinearLayout) ViewHolder.findView(convertView, R.id.ll_category_item);
            ImageView icon = (ImageView) ViewHolder.findView(convertView, R.id.imv_category_icon);
            TextView text = (TextView) ViewHolder.findView(convertView, R.id.tv_category_text);

            icon.setImageDrawable(icons.get(position));
            // The selected state drives the selector drawable, so the icon shows its selected
            // variant for the bean flagged by the last tap.
            icon.setSelected(list.get(position).isSelected());
            text.setText(list.get(position).getValue());

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped bean is matched by identity, not equals, so the listener fires
                    // once, for that exact object, and every other bean is cleared.
                    for (OptionMenuBean bean : list) {
                        if (bean == list.get(position)) {
                            bean.setSelected(true);
                            if (listener != null) {
                                listener.onCategorySelected(bean);
                            }
                        } else {
                            bean.setSelected(false);
                        }
                    }
                    // Every cell has to be rebound because the beans that lost their flag sit in
                    // other cells, whose icons would otherwise still look selected.
                    notifyDataSetChanged();
                }
            });
        }
    }
}

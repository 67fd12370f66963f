/*
 * A dialog that collects a category name and a colour picked from a grid, then passes both, plus a
 * tag supplied by the caller, to a CategoryConfirmListener. The views are bound in onCreate, so
 * setColorAdapter and setInputText work only after the dialog has been created, for example by
 * show(). Tapping a grid cell moves the single selected flag among the adapter's beans and records
 * that bean as selectedColor. Confirm checks the name and the colour, calls the listener, clears
 * the input and dismisses.
 */
package com.calvovo.smarttool.ui.schedule.add;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ColorModel;
import com.calvovo.smarttool.model.ScheduleTypeBean;

import java.util.List;

public class CategoryAddDialog extends Dialog {

    private GridView colorGrid;
    private EditText inputView;
    /**
     * The colour that confirm reports. A grid tap or setSelectedColor sets it, and while it is
     * null confirm is blocked.
     */
    private ColorModel.ColorlistBean selectedColor;
    private ColorAdapter colorAdapter;
    private ColorAdapter colorListAdapter;
    /**
     * Passed to the listener unchanged, and may be null.
     */
    private ScheduleTypeBean.TaglistBean selectedTag;

    private CategoryConfirmListener listener;

    public void setListener(CategoryConfirmListener listener) {
        this.listener = listener;
    }

    public CategoryAddDialog(@NonNull Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_category_add);
        colorGrid = (GridView) findViewById(R.id.gridview);
        inputView = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name or a missing colour each shows a short toast and returns, so the
                // dialog stays open.
                if (TextUtils.isEmpty(inputView.getText().toString())) {
                    ToastUtils.showShortToast("请输入类别名称");
                    return;
                }

                if (selectedColor == null) {
                    ToastUtils.showShortToast("请选择一个颜色");
                    return;
                }

                // If no listener is set, confirm still clears the field and dismisses, so the
                // entry is dropped.
                if (listener != null) {
                    listener.onConfirm(inputView.getText().toString(), selectedColor, selectedTag);
                }

                // The field is cleared before dismissing, so a reused dialog reopens empty unless
                // setInputText is called again.
                inputView.setText("");
                dismiss();
            }
        });

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a position beyond the adapter's current list.
                if (colorAdapter.getCount() > position) {
                    List<ColorModel.ColorlistBean> list = colorAdapter.getList();
                    ColorModel.ColorlistBean bean = list.get(position);

                    // Tapping the colour that is already selected does nothing. Otherwise every
                    // bean is cleared first, so exactly one stays flagged: tapping index 2 while
                    // index 0 is selected leaves only index 2 set.
                    if (!bean.isSelected()) {
                        for (ColorModel.ColorlistBean b : list) {
                            b.setSelected(false);
                        }
                        bean.setSelected(true);
                        selectedColor = bean;
                        // Passing the same list back makes the adapter redraw the check marks.
                        colorAdapter.setData(list);
                    }
                }
            }
        });
    }

    /**
     * This does not change the beans' selected flags, so the grid's check mark can disagree with
     * this value unless the caller also flags the bean.
     */
    public void setSelectedColor(ColorModel.ColorlistBean selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * The grid's click handler reads this adapter's list, so it must be set before the user taps.
     */
    public void setColorAdapter(ColorAdapter colorAdapter) {
        this.colorAdapter = colorAdapter;
        colorGrid.setAdapter(colorAdapter);
    }

    public void setSelectedTag(ScheduleTypeBean.TaglistBean selectedTag) {
        this.selectedTag = selectedTag;
    }

    /**
     * Puts the cursor at the end of the new text.
     */
    public void setInputText(String s) {
        inputView.setText(s);
        inputView.setSelection(inputView.getText().toString().length());
    }

    public interface CategoryConfirmListener {
        void onConfirm(String inputString, ColorModel.ColorlistBean bean, ScheduleTypeBean.TaglistBean tagBean);

    }

    /**
     * A grid adapter that draws each colour as a rounded swatch, with its count, and shows a check
     * image when the colour is selected.
     */
    public static class ColorAdapter extends BaseListAdapter<ColorModel.ColorlistBean> {

        public ColorAdapter(List<ColorModel.ColorlistBean> list, Context context) {
            super(list, context, R.layout.item_color_add);
        }

        @Override
        protected void bindView(int position, View convertView, ViewGroup parent) {
            TextView num = (TextView) ViewHolder.findView(convertView, R.id.tv_num);
            ImageView image = (ImageView) ViewHolder.findView(convertView, R.id.image_select);
            View v = ViewHolder.findView(convertView, R.id.v_color);

            ColorModel.ColorlistBean bean = this.list.get(position);
            // Appending "" turns the count into text for setText.
            num.setText(bean.getCount() + "");

            // A 180dp corner radius is larger than half of a small swatch, so the swatch is drawn
            // fully rounded: a circle if it is square.
            int radius = DensityUtil.dp2px(context, 180.0F);
            GradientDrawable back = new GradientDrawable();
            // Color.parseColor throws IllegalArgumentException when the bean's colour string is
            // not a format it accepts, such as "#RRGGBB".
            back.setColor(Color.parseColor(bean.getColor()));
            back.setCornerRadius(radius);
            v.setBackground(back);

            if (bean.isSelected())
                image.setVisibility(View.VISIBLE);
            else
                image.setVisibility(View.GONE);
        }
    }
}

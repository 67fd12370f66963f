/*
 * Shows a dialog that lets the user pick an export time range, either from a server-supplied list
 * or as a custom range chosen on a date picker, and hands the choice to a listener on confirm.
 * Builder collects the title, the ExportDateBean with its overall daterange and datelist, an
 * initial selection and flags, and build() attaches itself as config before onCreate reads it.
 * selectedPicker is the one shared choice: list taps, the custom marker and the date picker's
 * confirm each overwrite it and clear the other source's selection state. Each path that sets a
 * choice also enables the confirm button.
 */
package com.calvovo.smarttool.ui.mine.pullout.export;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.ExportDateBean;
import com.calvovo.smarttool.model.ExportPickerBean;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.widght.adapter.ExportPickerAdapter;
import com.calvovo.smarttool.widght.datepicker.NewDatePickerDialog;

import java.util.List;

import org.joda.time.DateTime;

public class ExportPickerDialog extends Dialog {
    /**
     * Set by Builder.build() before the dialog is shown; onCreate dereferences it and its
     * exportDate, so both must be non-null.
     */
    private Builder config;
    private LinearLayout intellectLayout;
    private FrameLayout customLayout;
    private ImageView closeButton;
    private TextView titleView;
    private TextView totalIntervalText;
    private TextView customDateText;
    private ImageView markerView;
    private RecyclerView recyclerView;
    private Button confirmButton;

    /**
     * Created only when the datelist is non-empty and the summary is shown; otherwise it stays
     * null, which is why the custom-range paths check it.
     */
    private ExportPickerAdapter pickerAdapter;
    /**
     * The range handed to the listener on confirm; it is null until the user or the initial config
     * picks one.
     */
    private ExportPickerBean selectedPicker;
    /**
     * Last custom range, kept so a tap on the marker can reselect it without reopening the date
     * picker.
     */
    private ExportPickerBean customPicker;

    private ExportPickerDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    public void setConfig(Builder config) {
        this.config = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_export_picker);

        intellectLayout = findViewById(R.id.ll_intellect);
        customLayout = findViewById(R.id.fl_custom);
        closeButton = findViewById(R.id.imv_close);
        titleView = findViewById(R.id.tv_title);
        totalIntervalText = findViewById(R.id.tv_total_interval);
        customDateText = findViewById(R.id.tv_custom_date);
        markerView = findViewById(R.id.imv_item_marker);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        confirmButton = findViewById(R.id.btn_confirm);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a custom range already chosen, the marker reselects it and clears every
                // list row's selected and confirm flags; without one, it forwards to the custom
                // layout's click, which opens the date picker.
                if (customPicker != null) {
                    selectedPicker = customPicker;
                    if (pickerAdapter != null && pickerAdapter.getData() != null) {
                        for (ExportPickerBean itemData : pickerAdapter.getData()) {
                            itemData.setSelected(false);
                            itemData.setConfirm(false);
                        }
                        pickerAdapter.notifyDataSetChanged();
                    }
                    markerView.setSelected(true);
                    confirmButton.setEnabled(true);
                } else {
                    customLayout.performClick();
                }
            }
        });
        customLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when DeviceUtils.isFastClick reports true for this view id, and
                // this also applies to clicks forwarded from the marker.
                if (DeviceUtils.isFastClick(R.id.fl_custom)) {
                    return;
                }
                // The date picker is bounded by the overall daterange, so this path needs
                // getDaterange() to be non-null.
                showCustomDatePicker(config.exportDate.getDaterange().getBegintime(),
                        config.exportDate.getDaterange().getEndtime());
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the null check, so with dismissOnConfirm set the dialog
                // closes even when only the empty-selection toast follows.
                if (isShowing() && config.dismissOnConfirm) {
                    dismiss();
                }
                // Without a listener the button does nothing beyond the optional dismiss; with
                // one, a null selection shows a toast instead of calling onPicked.
                if (config.listener != null) {
                    if (selectedPicker == null) {
                        ToastUtils.showShortToastIfContextSet("导出日期不能为空哦~");
                    } else {
                        config.listener.onPicked(selectedPicker);
                    }
                }
            }
        });

        // An empty or null title keeps whatever text the layout supplies.
        if (!TextUtils.isEmpty(config.title)) {
            titleView.setText(config.title);
        }

        // A custom initial selection is also stored as customPicker so that the marker can restore
        // it later.
        if (config.selectedPicker != null) {
            if (config.selectedPicker.isCustom()) {
                customPicker = config.selectedPicker;
            }

            selectedPicker = config.selectedPicker;
        }

        // The summary line names the whole daterange's begin and end, formatted in the default
        // time zone; it is hidden when there is no daterange or when showSummary is false.
        if (config.exportDate.getDaterange() == null || !config.showSummary) {
            intellectLayout.setVisibility(View.GONE);
        } else {
            ExportPickerBean daterange = config.exportDate.getDaterange();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("已生成")
                    .append(new DateTime(daterange.getBegintime()).toString("yyyy年MM月dd日"))
                    .append("-")
                    .append(new DateTime(daterange.getEndtime()).toString("yyyy年MM月dd日"))
                    .append("的日程");
            totalIntervalText.setText(stringBuffer.toString());
            intellectLayout.setVisibility(View.VISIBLE);
        }

        // With no list to show, only the custom-range text and the marker are restored; returning
        // here skips the adapter setup and leaves pickerAdapter null.
        if (config.exportDate.getDatelist() == null || config.exportDate.getDatelist().size() <= 0
                || !config.showSummary) {
            if (config.selectedPicker != null) {
                if (config.selectedPicker.isCustom()) {
                    StringBuffer summary = new StringBuffer();
                    summary.append(new DateTime(config.selectedPicker.getBegintime()).toString("yyyy年MM月dd日"))
                            .append(" 至 ")
                            .append(new DateTime(config.selectedPicker.getEndtime()).toString("yyyy年MM月dd日"))
                            .append(" <font color='#4e8bff'><u>修改</u></font>");
                    customDateText.setText(Html.fromHtml(summary.toString()));
                    markerView.setSelected(true);
                }
                confirmButton.setEnabled(true);
            }
            return;
        }
        if (config.selectedPicker != null) {
            if (config.selectedPicker.isCustom()) {
                StringBuffer summary = new StringBuffer();
                summary.append(new DateTime(config.selectedPicker.getBegintime()).toString("yyyy年MM月dd日"))
                        .append(" 至 ")
                        .append(new DateTime(config.selectedPicker.getEndtime()).toString("yyyy年MM月dd日"))
                        .append(" <font color='#4e8bff'><u>修改</u></font>");
                customDateText.setText(Html.fromHtml(summary.toString()));
                markerView.setSelected(true);
            } else {
                // A non-custom selection is matched to list rows by equal begin and end times, and
                // every row's flag is rewritten whether or not it matches; these are the beans
                // held in the config's datelist.
                for (ExportPickerBean pickerBean : config.exportDate.getDatelist()) {
                    if (config.selectedPicker.getBegintime() == pickerBean.getBegintime() &&
                            config.selectedPicker.getEndtime() == pickerBean.getEndtime()) {
                        pickerBean.setSelected(true);
                    } else {
                        pickerBean.setSelected(false);
                    }
                }
            }
            confirmButton.setEnabled(true);
        }

        // Above three rows the list gets a fixed height from h_157 and scrolls; with three or
        // fewer rows it wraps its content.
        if (config.exportDate.getDatelist().size() > 3) {
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.h_157);
        } else {
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        pickerAdapter = new ExportPickerAdapter(config.exportDate.getDatelist());
        pickerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an unselected row makes it the only selected row and the new choice;
                // tapping the already selected row changes nothing but still clears the custom
                // marker.
                List<ExportPickerBean> data = pickerAdapter.getData();
                if (!data.get(position).isSelected()) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelected(i == position);
                    }
                    selectedPicker = data.get(position);
                    confirmButton.setEnabled(true);
                }
                markerView.setSelected(false);
                pickerAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(pickerAdapter);
    }

    /**
     * Opens a date picker bounded by beginMills and endMills with today preselected; on confirm it
     * builds a new custom range and makes it the selection.
     */
    private void showCustomDatePicker(long beginMills, long endMills) {
        new NewDatePickerDialog
                .NewDatePickerBuilder(getContext())
                .setTitle("请选择开始日期")
                .setStartDate(new DateTime(beginMills))
                .setEndDate(new DateTime(endMills))
                .setSelectDate(DateTime.now())
                .setDismissOnConfirm(true)
                .setCancelableOnTouchOutside(false)
                .setOnConfirmListener(new NewDatePickerDialog.OnDateConfirmListener() {
                    @Override
                    public void onConfirm(DatePickerBean pickerBean) {
                        // The picked year, month and day are applied to the current time and
                        // truncated to the start of that day in the default time zone, so begin is
                        // the first moment of the chosen date.
                        DateTime begin = DateTime.now()
                                .withYear(pickerBean.getYear())
                                .withMonthOfYear(pickerBean.getMonth())
                                .withDayOfMonth(pickerBean.getDay())
                                .withTimeAtStartOfDay();
                        // the custom range covers a week, clamped to the end of the available range
                        DateTime end = begin.plusMonths(6);
                        // end is begin plus six months, clamped: a begin in month 3 gives an end
                        // on the same day of month 9, unless the daterange's end time comes first,
                        // in which case end takes exactly that time.
                        if (config.exportDate.getDaterange().getEndtime() < end.getMillis()) {
                            end = end.withMillis(config.exportDate.getDaterange().getEndtime());
                        }
                        customPicker = new ExportPickerBean();
                        customPicker.setBegintime(begin.getMillis());
                        customPicker.setEndtime(end.getMillis());
                        customPicker.setCustom(true);
                        // Takes its type from the daterange, which bounds it, so an empty datelist
                        // is no obstacle.
                        customPicker.setType(config.exportDate.getDaterange().getType());
                        // Custom ranges are marked confirmed, while list rows are reset to
                        // unconfirmed below; the presenter's confirmExport sends only entries
                        // whose confirm flag is set.
                        customPicker.setConfirm(true);

                        // Builds the same text as onCreate: the range followed by a blue,
                        // underlined 修改 label.
                        StringBuffer summary = new StringBuffer();
                        summary.append(begin.toString("yyyy年MM月dd日"))
                                .append(" 至 ")
                                .append(end.toString("yyyy年MM月dd日"))
                                .append(" <font color='#4e8bff'><u>修改</u></font>");
                        customDateText.setText(Html.fromHtml(summary.toString()));
                        selectedPicker = customPicker;

                        // pickerAdapter is null when the list was never built, and this loop is
                        // skipped in that case.
                        if (pickerAdapter != null && pickerAdapter.getData() != null) {
                            for (ExportPickerBean itemData : pickerAdapter.getData()) {
                                itemData.setSelected(false);
                                itemData.setConfirm(false);
                            }
                            pickerAdapter.notifyDataSetChanged();
                        }
                        markerView.setSelected(true);
                        confirmButton.setEnabled(true);
                    }
                })
                .build()
                .show();
    }

    /**
     * Receives the chosen range when confirm is pressed with a non-null selection.
     */
    public interface OnConfirmListener {
        void onPicked(ExportPickerBean pickerBean);
    }

    /**
     * Holds the dialog's settings; the dialog keeps a reference to this Builder and reads its
     * fields in onCreate, so setter calls made after build() but before show still take effect.
     */
    public static class Builder {
        private Context context;
        private String title;
        /**
         * Defaults: the dialog stays open on confirm, and the summary line is shown.
         */
        private boolean dismissOnConfirm = false;
        private boolean showSummary = true;
        private OnConfirmListener listener;
        private ExportDateBean exportDate;
        private ExportPickerBean selectedPicker;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Required before show, since onCreate reads its daterange and datelist.
         */
        public Builder setExportDate(ExportDateBean date) {
            this.exportDate = date;
            return this;
        }

        /**
         * Optional initial choice. A custom one restores the custom text and the marker; a listed
         * one is matched to a row by begin and end time.
         */
        public Builder setSelectedPicker(ExportPickerBean picked) {
            this.selectedPicker = picked;
            return this;
        }

        public Builder setDismissOnConfirm(boolean dismiss) {
            this.dismissOnConfirm = dismiss;
            return this;
        }

        /**
         * False hides the summary line and also skips the list, leaving only the custom option.
         */
        public Builder setShowSummary(boolean show) {
            this.showSummary = show;
            return this;
        }

        public Builder setConfirmListener(OnConfirmListener l) {
            this.listener = l;
            return this;
        }

        public ExportPickerDialog build() {
            ExportPickerDialog dialog = new ExportPickerDialog(this.context);
            dialog.setConfig(this);
            return dialog;
        }
    }
}

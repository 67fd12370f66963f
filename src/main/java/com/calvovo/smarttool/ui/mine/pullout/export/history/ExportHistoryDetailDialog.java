/*
 * A modal dialog that shows the details of one export record: its title, the begin-to-end date
 * range and the e-mail address. It is created only through DetailDialogBuilder. The builder's
 * build step hands the builder itself to the dialog, and onCreate reads title and bean from it
 * when the dialog is first shown. Because the dialog keeps the builder object rather than copying
 * its values, setter calls made on that builder before the first show still take effect.
 */
package com.calvovo.smarttool.ui.mine.pullout.export.history;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ExportHistoryBean;

import org.joda.time.DateTime;

/**
 * 导出详情查看
 */
public class ExportHistoryDetailDialog extends Dialog {

    private ImageView closeButton;

    private TextView titleView, dataTypeView, dateIntervalView, emailView;
    private DetailDialogBuilder builder;

    /**
     * The constructor is private, so DetailDialogBuilder.build is the only way to get a dialog
     * with its builder already set.
     */
    private ExportHistoryDetailDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    private void setBuilder(DetailDialogBuilder bulilder) {
        builder = bulilder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export_history_detail);
        closeButton = (ImageView) findViewById(R.id.imv_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        dataTypeView = (TextView) findViewById(R.id.tv_data_type);
        dateIntervalView = (TextView) findViewById(R.id.tv_date_interval);
        emailView = (TextView) findViewById(R.id.tv_email);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The title only replaces the layout's default text when one was given; a null or empty
        // title leaves that default in place.
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
        }
        // Without a bean, the type, date-range and e-mail views keep whatever text the layout
        // gives them.
        if (builder.bean != null) {
            dataTypeView.setText(builder.bean.getTitle());
            DateTime beginTimeBean = new DateTime(builder.bean.getBegintime());
            DateTime endTimeBean = new DateTime(builder.bean.getEndtime());
            // Both ends of the range use the pattern yyyy.MM.dd, joined by the Chinese word for
            // "to".
            dateIntervalView.setText(beginTimeBean.toString("yyyy.MM.dd") + " 至 "
                    + endTimeBean.toString("yyyy.MM.dd"));
            emailView.setText(builder.bean.getEmail());
        }
    }

    public static class DetailDialogBuilder {

        private Context context;

        private String title;

        private ExportHistoryBean bean;

        public DetailDialogBuilder(Context cxt) {
            context = cxt;
        }

        public DetailDialogBuilder setTitle(String str) {
            title = str;
            return this;
        }

        public DetailDialogBuilder setBean(ExportHistoryBean bean) {
            this.bean = bean;
            return this;
        }

        /**
         * A new dialog is made on every call, and each one shares this builder instance.
         */
        public ExportHistoryDetailDialog build() {
            ExportHistoryDetailDialog dialog = new ExportHistoryDetailDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }

    }

}

/*
 * MVP view for emailing exports of the user's data. ExportPresenter holds the bound email and a
 * map of chosen date ranges (ExportPickerBean) keyed by export type; this activity renders them.
 * Tapping a button's date area asks the presenter for dates, and the presenter calls back one of
 * the show* methods to open a picker dialog. A picked range goes to checkHasData, and the
 * presenter answers through showHasData, which stores the range and marks the button selected.
 * showContent then enables the export button, which calls confirmExport. EventBus registration in
 * setUpViews is paired with unregistration in onDestroy.
 */
package com.calvovo.smarttool.ui.mine.pullout.export;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ExportButtonData;
import com.calvovo.smarttool.model.ExportDateBean;
import com.calvovo.smarttool.model.ExportPickerBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.mine.pullout.export.history.DataExportHistoryActivity;
import com.calvovo.smarttool.ui.mine.setting.BandEmailActivity;
import com.calvovo.smarttool.widght.CommonIosDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 数据导出
 */
public class DataExportActivity extends BaseMvpActivity implements ExportContract.View2 {

    private RecyclerView exportButtonsView;
    private TextView emailView;
    private TextView recordsView;
    private Button exportButton;

    private ExportButtonAdapter buttonAdapter;
    private ExportPickerDialog customExportDialog;
    private ExportPickerDialog scheduleExportDialog;
    private ExportPickerDialog listExportDialog;
    private ExportPickerDialog summaryExportDialog;

    @Override
    public BasePresenter createPresenter() {
        // Every later cast to ExportPresenter depends on this factory returning one.
        return createExportPresenter();
    }

    public ExportPresenter createExportPresenter() {
        return new ExportPresenter(this);
    }

    @Override
    protected void setUpViews() {
        // Registration must come before callback(String) can receive email-refresh events;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        exportButtonsView = (RecyclerView) findViewById(R.id.rv_export_btns);
        exportButtonsView.setLayoutManager(new GridLayoutManager(this, 3));
        // BaseQuickAdapter swaps null data for an empty list, so getData() is non-null before
        // showExportButtons fills it.
        buttonAdapter = new ExportButtonAdapter(null);
        exportButtonsView.setAdapter(buttonAdapter);

        emailView = (TextView) findViewById(R.id.tv_email);
        recordsView = (TextView) findViewById(R.id.tv_export_records);
        exportButton = (Button) findViewById(R.id.btn_export);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("数据导出");
        ((ExportPresenter) presenter).loadEmail();
        ((ExportPresenter) presenter).loadExportButtons();
        // Sets the history link and the one-export-per-month note.
        showRecordsText();
    }

    @Override
    protected void setListenner() {
        buttonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ExportButtonData exportButtonData = buttonAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_select:
                        // Toggling works only for an enabled button whose type already has a range
                        // in the presenter. A first selection therefore has to go through the date
                        // picker and showHasData.
                        if (exportButtonData.getEnabled() == 1
                                && ((ExportPresenter) presenter).getSelectedPickers() != null
                                && ((ExportPresenter) presenter).getSelectedPickers().size() > 0
                                && ((ExportPresenter) presenter).getSelectedPickers().containsKey(exportButtonData.getType())) {
                            ExportPickerBean pickedDate = ((ExportPresenter) presenter).getSelectedPickers().get(exportButtonData.getType());
                            // The picker's confirm flag and the button's selected flag are flipped
                            // together so that the presenter's map and the grid stay in step.
                            pickedDate.setConfirm(!pickedDate.isConfirm());
                            ((ExportPresenter) presenter).getSelectedPickers().put(exportButtonData.getType(), pickedDate);
                            exportButtonData.setItemSelected(!exportButtonData.isItemSelected());
                            buttonAdapter.notifyDataSetChanged();
                        }
                        // Recomputes the export button state on every select tap, even when
                        // nothing was toggled.
                        showContent();
                        break;
                    case R.id.tv_date_pick:
                        // Date picking is ignored for buttons whose enabled value is not 1.
                        if (exportButtonData.getEnabled() == 1) {
                            ((ExportPresenter) presenter).loadDateList(position, exportButtonData.getType());
                        }
                        break;
                }

            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leads to the email-binding screen only while the presenter has no email; a bound
                // email does nothing on tap.
                if (TextUtils.isEmpty(((ExportPresenter) presenter).getEmail())) {
                    startActivitywithnoBundle(BandEmailActivity.class);
                }
            }
        });

        recordsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivitywithnoBundle(DataExportHistoryActivity.class);
            }
        });

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ExportPresenter) presenter).confirmExport();
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_data_export;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            emailView.setTextColor(getResources().getColor(R.color._888888));
            emailView.setText(Html.fromHtml("您还未绑定邮箱, 点击<font color='#4e8bff'><u>立即绑定</u></font>"));
            emailView.setClickable(false);
        } else {
            emailView.setClickable(true);
            emailView.setTextColor(getResources().getColor(R.color._111111));
            emailView.setText(email);
        }
    }

    @Override
    public void showExportButtons(List<ExportButtonData> items) {
        // A null or empty list keeps the current buttons rather than clearing the grid.
        if (items != null && items.size() > 0) {
            buttonAdapter.getData().clear();
            buttonAdapter.getData().addAll(items);
            buttonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRecordsText() {
        recordsView.setText(Html.fromHtml("<font color='#4e8bff'><u>查看历史导出记录</u></font><br>同一类型, 1个月只能导出1次"));
    }

    @Override
    public void showContent() {
        // With no bound email, export stays disabled whatever is selected.
        if (TextUtils.isEmpty(((ExportPresenter) presenter).getEmail())) {
            exportButton.setEnabled(false);
        } else {
            if (((ExportPresenter) presenter).getSelectedPickers() != null && ((ExportPresenter) presenter).getSelectedPickers().size() > 0) {
                Set<String> types = ((ExportPresenter) presenter).getSelectedPickers().keySet();
                Iterator<String> iterator = types.iterator();
                boolean enable = false;
                try {
                    // The loop stops at the first selected type that matches a button and is both
                    // confirmed and enabled. For example, with {t: unconfirmed, s: confirmed} and
                    // button s enabled, t yields false and s yields true. Types with no matching
                    // button are skipped.
                    while (iterator.hasNext() && !enable) {
                        String type = iterator.next();
                        List<ExportButtonData> buttonDatas = buttonAdapter.getData();
                        for (ExportButtonData button : buttonDatas) {
                            LogUtils.Logger.log("export", "select type : " + type + " btn type : " + button.getType());
                            if (type.equals(button.getType())) {
                                LogUtils.Logger.log("export", "select isConfirm : " + ((ExportPresenter) presenter).getSelectedPickers().get(type).isConfirm()
                                        + " btn enable : " + button.getEnabled());
                                enable = ((ExportPresenter) presenter).getSelectedPickers().get(type).isConfirm() && 1 == button.getEnabled();
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception, such as a null picker for a listed type, keeps the enable
                    // value computed so far.
                    e.printStackTrace();
                }
                LogUtils.Logger.log("export", "enable : " + enable);
                exportButton.setEnabled(enable);
            } else {
                exportButton.setEnabled(false);
            }
        }
    }

    @Override
    public void showExportDetail(final int position, ExportDateBean exportDate, ExportPickerBean pickedDate) {
        // Schedule-export dialog for type "s". It is rebuilt on each call, after dismissing the
        // old one, so it always shows the latest dates and selection.
        ExportPickerDialog.Builder builder = new ExportPickerDialog.Builder(context)
                .setTitle("日程导出")
                .setExportDate(exportDate)
                .setSelectedPicker(pickedDate)
                .setShowSummary(true)
                .setConfirmListener(new ExportPickerDialog.OnConfirmListener() {
                    @Override
                    public void onPicked(ExportPickerBean pickerBean) {
                        ((ExportPresenter) presenter).checkHasData(position, "s", pickerBean);
                    }
                });
        if (scheduleExportDialog == null) {
            scheduleExportDialog = builder.build();
        } else {
            scheduleExportDialog.dismiss();
            scheduleExportDialog = builder.build();
        }
        if (!scheduleExportDialog.isShowing()) {
            scheduleExportDialog.show();
        }
    }

    @Override
    public void showDateDetail(final int position, final ExportDateBean exportDate, ExportPickerBean pickedDate) {
        // List-export dialog for type "t". It is built only on the first call, so later calls
        // reuse the first exportDate and pickedDate.
        if (listExportDialog == null) {
            listExportDialog = new ExportPickerDialog.Builder(context)
                    .setTitle("清单导出")
                    .setExportDate(exportDate)
                    .setSelectedPicker(pickedDate)
                    .setShowSummary(true)
                    .setConfirmListener(new ExportPickerDialog.OnConfirmListener() {
                        @Override
                        public void onPicked(ExportPickerBean pickerBean) {
                            ((ExportPresenter) presenter).checkHasData(position, "t", pickerBean);
                        }
                    })
                    .build();
        }
        if (!listExportDialog.isShowing()) {
            listExportDialog.show();
        }
    }

    @Override
    public void showDateOptions(final int position, ExportDateBean exportDate, ExportPickerBean pickedDate) {
        if (summaryExportDialog == null) {
            // Daily-summary dialog for type "c". It is built once, has no preselected range and
            // hides the summary option.
            summaryExportDialog = new ExportPickerDialog.Builder(context)
                    .setTitle("日总结导出")
                    .setExportDate(exportDate)
                    .setShowSummary(false)
                    .setConfirmListener(new ExportPickerDialog.OnConfirmListener() {
                        @Override
                        public void onPicked(ExportPickerBean pickerBean) {
                            ((ExportPresenter) presenter).checkHasData(position, "c", pickerBean);
                        }
                    })
                    .build();
        }
        if (!summaryExportDialog.isShowing()) {
            summaryExportDialog.show();
        }
    }

    @Override
    public void showEmpty() {
        // Only the custom dialog is nulled, so showDateList builds a fresh one; the other dialogs
        // are dismissed but kept for reuse.
        if (customExportDialog != null && customExportDialog.isShowing()) {
            customExportDialog.dismiss();
            customExportDialog = null;
        }
        if (scheduleExportDialog != null && scheduleExportDialog.isShowing()) {
            scheduleExportDialog.dismiss();
        }
        if (listExportDialog != null && listExportDialog.isShowing()) {
            listExportDialog.dismiss();
        }
        if (summaryExportDialog != null && summaryExportDialog.isShowing()) {
            summaryExportDialog.dismiss();
        }
    }

    @Override
    public void showDateList(final int position, final ExportDateBean exportDate, ExportPickerBean pickedDate) {
        // The title comes from the tapped button, and type "c" hides the summary option just as in
        // showDateOptions. type is captured as final for the listener.
        ExportButtonData buttonData = buttonAdapter.getData().get(position);
        final String type = buttonData.getType();
        boolean showSummary = true;
        if ("c".equals(buttonData.getType())) {
            showSummary = false;
        }
        ExportPickerDialog.Builder builder = new ExportPickerDialog.Builder(context)
                .setTitle(buttonData.getTitle() + "导出")
                .setExportDate(exportDate)
                .setSelectedPicker(pickedDate)
                .setShowSummary(showSummary)
                .setConfirmListener(new ExportPickerDialog.OnConfirmListener() {
                    @Override
                    public void onPicked(ExportPickerBean pickerBean) {
                        ((ExportPresenter) presenter).checkHasData(position, type, pickerBean);
                    }
                });
        // Always rebuilt, after dismissing any previous instance, so the dialog reflects this
        // call's dates and selection.
        if (customExportDialog == null) {
            customExportDialog = builder.build();
        } else {
            customExportDialog.dismiss();
            customExportDialog = builder.build();
        }
        if (!customExportDialog.isShowing()) {
            customExportDialog.show();
        }
    }

    @Override
    public void showHasData(int position, String type, ExportPickerBean exportDate, String hasData) {
        // hasData "1" means the range has data. Any other value shows a toast and leaves the
        // selection unchanged.
        if ("1".equals(hasData)) {
            // The range is marked confirmed before it is stored, because showContent only counts
            // confirmed ranges. After the grid refresh, showContent runs, then the dialogs close,
            // then the tip appears.
            exportDate.setConfirm(true);
            ((ExportPresenter) presenter).putPicker(type, exportDate);
            buttonAdapter.getData().get(position).setTimeSelected(true);
            buttonAdapter.getData().get(position).setItemSelected(true);
            buttonAdapter.notifyDataSetChanged();
            showContent();
            showEmpty();
            showMultiSelectTip();
        } else {
            ToastUtils.showShortToastIfContextSet("所选时间范围内无数据, 请重新选择");
        }
    }

    @Override
    public void showLoadError() {
        // A load failure closes the whole screen.
        finish();
    }

    @Subscribe
    public void callback(String key) {
        // Any other String posted on the bus is ignored.
        if ("EVENT_KEY_FRESH_USER_MESSAGE".equals(key)) {
            ((ExportPresenter) presenter).loadEmail();
        }
    }

    @Override
    public void showExportSuccess(String msg) {
        // The dialog is shown first and then configured as a single-button notice that cannot be
        // dismissed by touching outside.
        CommonIosDialog dialog = new CommonIosDialog(this);
        dialog.show();
        dialog.setButtonsVisibility(View.GONE);
        dialog.setTitle("导出成功!");
        dialog.setContent("请稍后查看邮箱");
        dialog.setConfirmText("我知道了");
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showConfirmError() {
        CommonIosDialog dialog = new CommonIosDialog(this);
        dialog.show();
        dialog.setButtonsVisibility(View.GONE);
        dialog.setTitle("导出失败!");
        dialog.setContent("网络似乎不在状态, 请稍后重试");
        dialog.setConfirmText("我知道了");
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showError(String msg) {
        CommonIosDialog dialog = new CommonIosDialog(this);
        dialog.show();
        dialog.setButtonsVisibility(View.GONE);
        dialog.setTitle((String) null);
        dialog.setContent(msg);
        dialog.setConfirmText("我知道了");
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showMultiSelectTip() {
        // The tip is shown while the first-export preference stays true. The preference is cleared
        // only from the confirm button's listener.
        if (UserPrefs.getDefaultInstance().isExportFirstInit()) {
            CommonIosDialog dialog = new CommonIosDialog(this);
            dialog.show();
            dialog.setButtonsVisibility(View.GONE);
            dialog.setTitle("温馨提示");
            dialog.setContent("还可以同时选择其他类型导出哦");
            dialog.setConfirmText("我知道了");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPrefs.getDefaultInstance().setExportFirstInit(false);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}

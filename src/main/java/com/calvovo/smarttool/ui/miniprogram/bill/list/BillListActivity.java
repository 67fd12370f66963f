/*
 * Shows one bill type's monthly amounts for the month held in billDate and reloads whenever a new
 * date is picked. The intent extras "bill_type" and "bill_date" set the type and starting date,
 * then loadBills fetches that month's list. handleResult drops months that have no amount for the
 * type, fills the header's label and total, and passes the type and the filtered rows to
 * BillListAdapter. The date header opens BirthdayEditDialog, and its callback replaces billDate
 * and calls loadBills again.
 */
package com.calvovo.smarttool.ui.miniprogram.bill.list;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BillListBean;
import com.calvovo.smarttool.model.BillMonthlyBean;
import com.calvovo.smarttool.widght.datepicker.BirthdayEditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class BillListActivity extends BaseTitleActivity {

    private ImageView ivBack;
    private TextView tvDate;
    private TextView tvTips;
    private TextView tvTotal;
    private RecyclerView rvList;
    private RelativeLayout rlTips;
    private BirthdayEditDialog datePicker;
    private BillListAdapter adapter;
    private View      emptyView;
    /**
     * Compared against "income", "expend" and "surplus"; any other value, null included, keeps
     * every month and shows no label or total.
     */
    private String            billType = "";
    /**
     * Defaults to the start of the current day in milliseconds and is used only when the intent
     * has no "bill_date"; only its year and month reach the request and the header.
     */
    private long              billDate = DateTime.now().withTimeAtStartOfDay().getMillis();

    @Override
    protected void setUpViews() {
        ivBack = (ImageView) findViewById(R.id.imv_back_button);
        tvDate = (TextView) findViewById(R.id.tv_show_date);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        emptyView = View.inflate(this, R.layout.layout_bill_empty_view, null);
        rlTips = findViewById(R.id.rl_tips);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no rows and the initial billType; handleResult calls setBillType
        // before each refresh, so rows always render with the type in force at that moment.
        adapter = new BillListAdapter(null, billType);
        // The adapter shows this layout whenever its data list is empty, for example when every
        // month was filtered out.
        adapter.setEmptyView(emptyView);
        rvList.setAdapter(adapter);
    }

    @Override
    protected void setUpDatas() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing, so none of the equals checks
        // match and the generic branches run.
        billType = intent.getStringExtra("bill_type");
        billDate = intent.getLongExtra("bill_date", billDate);
        // The header shows only year and month, in the same Chinese year/month form the picker
        // callback uses.
        tvDate.setText(new DateTime(billDate).toString( "yyyy年MM月"));
        loadBills();
    }

    @Override
    protected void setListenner() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_bill_list;
    }

    /**
     * Shows the loading dialog, requests the bill list for billDate's month and lets the anonymous
     * subscriber rebuild the screen. Both the error path and handleResult hide the dialog.
     */
    private void loadBills(){
        showLoadingDialog();
        // The month is sent as "yyyyMM", so a billDate in March becomes the four-digit year
        // followed by "03".
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.BillListByMonth.getNo())
                .putParam("yearmonth", new DateTime(billDate).toString("yyyyMM"))
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchBillListDetail(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult<BillListBean>) o);
            }

            @Override
            public void onError(NetErrors.ApiException we) {
                // After an error only the dialog is hidden, so the list and totals keep whatever
                // the previous load showed.
                hideLoadingDialog();
            }

            public void handleResult(BaseNewResult<BillListBean> result) {
                // An unsuccessful result changes nothing on screen; the dialog is still hidden at
                // the end.
                if (result.isSuccessful()){
                    Map<String,List<BillMonthlyBean>> billMap = new HashMap<>();
                    List<BillMonthlyBean> billList = new ArrayList<>();
                    List<BillMonthlyBean> data = new ArrayList<>();
                    BillListBean object = result.getData().getResult();
                    List<BillMonthlyBean> monthlist = object.getMonthlist();
                    // skip months without an amount for the selected bill type
                    for (BillMonthlyBean billMonthlyBean : monthlist) {
                        // Example: with billType "income", a month whose income is "" or "0" is
                        // skipped and one with "120.5" is kept. An unmatched type adds every
                        // month.
                        if ("income".equals(billType)){
                            if (TextUtils.isEmpty(billMonthlyBean.getIncome())){
                                continue;
                            }
                            if ("0".equals(billMonthlyBean.getIncome())){
                                continue;
                            }
                        }else  if ("expend".equals(billType)){
                            if (TextUtils.isEmpty(billMonthlyBean.getExpend())){
                                continue;
                            }
                            if ("0".equals(billMonthlyBean.getExpend())){
                                continue;
                            }
                        }else if("surplus".equals(billType)){
                            if (TextUtils.isEmpty(billMonthlyBean.getSurplus())){
                                continue;
                            }
                            if ("0".equals(billMonthlyBean.getSurplus())){
                                continue;
                            }
                        }
                        data.add(billMonthlyBean);
                    }
                    // The tips row with the label and total is shown only when at least one month
                    // passed the filter.
                    if (data!=null && data.size() >0 ){
                        rlTips.setVisibility(View.VISIBLE);
                    }else{
                        rlTips.setVisibility(View.GONE);
                    }
                    if ("income".equals(billType)){
                        tvTips.setText("总收入");
                        // A zero total is shown bare, so "0" stays "0" while "350" becomes "+350";
                        // the expend branch below prefixes "-" the same way.
                        tvTotal.setText(("0".equals(object.getIncome())?"":"+")+ object.getIncome());
                        adapter.setBillType(billType);
                        // The adapter's own list is cleared and refilled in place, and
                        // notifyDataSetChanged below redraws it once for every branch.
                        adapter.getData().clear();
                        adapter.getData().addAll(data);
                    }else if ("expend".equals(billType)){
                        tvTips.setText("总支出");
                        tvTotal.setText(("0".equals(object.getExpend())?"":"-")+ object.getExpend());
                        adapter.setBillType(billType);
                        adapter.getData().clear();
                        adapter.getData().addAll(data);
                    }else if ("surplus".equals(billType)){
                        tvTips.setText("总结余");
                        tvTotal.setText( ("0".equals(object.getExpend())?"":"")+ object.getSurplus());
                        adapter.setBillType(billType);
                        adapter.getData().clear();
                        adapter.getData().addAll(data);
                    }else{
                        adapter.setBillType(billType);
                        adapter.getData().clear();
                        adapter.getData().addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs after both successful and unsuccessful results, so the dialog never stays
                // open once a response arrives.
                hideLoadingDialog();
            }
        });
    }

    /**
     * Each call creates a new dialog with the day column visible; only the chosen year and month
     * affect what loads next.
     */
    private void showDatePicker(){
        datePicker = new BirthdayEditDialog(this, null);
        datePicker.setHideDay(false);
        datePicker.setOnBirthdaySelectedListener(new BirthdayEditDialog.OnBirthdaySelectedListener() {
            @Override
            public void onBirthdaySelected(String time, String year, String month, String day, boolean isLeapMonth, String keyWord) {
                // Starts from now and replaces year, month and day, then clears the time.
                // Integer.valueOf throws NumberFormatException if the dialog passes non-numeric
                // strings.
                DateTime day1 = DateTime.now().withYear(Integer.valueOf(year)).withMonthOfYear(Integer.valueOf(month))
                        .withDayOfMonth(Integer.valueOf(day)).withTimeAtStartOfDay().withZone(DateTimeZone.getDefault());
                billDate = day1.getMillis();
                tvDate.setText(day1.toString("yyyy年MM月"));
                // Reloads right away, so the header and list switch to the newly chosen month
                // together.
                loadBills();
            }
        });
        datePicker.show();
    }
}

/*
 * Edits one loan repayment bill, either an existing one loaded by id or a new one with defaults,
 * and saves or deletes it through LoanBillPresenter. Widget listeners write straight into the
 * working bill field and pass day choices to the presenter. The presenter answers through the
 * LoanView callbacks, which store picker options, fill the form and finish after a save.
 * originalBill keeps an untouched copy of a loaded bill so that leaving the screen can detect
 * edits and offer to save. Saving calls updateBill when bill has a positive id and saveNewBill
 * otherwise.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.loan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CommonMenuBean;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.LoanBillData;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.RepaymentData;
import com.calvovo.smarttool.ui.miniprogram.repayment.loan.widget.LogoPickerDialog;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.widght.DatePickerDialog;
import com.calvovo.smarttool.widght.ModifyConfirmDialog;
import com.calvovo.smarttool.widght.VerticalMenuDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class LoanDetailActivity extends BaseMvpActivity implements LoanContract.LoanView {

    /**
     * Stays null for a new bill; onBackPressed uses that to choose between comparing with this
     * copy and checking for entered values.
     */
    private LoanBillData originalBill = null;//初始加载的原贷款账单数据
    /**
     * Replaced by the loaded object in showBill, so listeners must read this field when the event
     * fires rather than keep an earlier reference.
     */
    private LoanBillData bill = new LoanBillData();//贷款账单正在编辑的数据

    private EditText nameEdit;//账单名称输入框
    private ImageView logoView;//贷款机构logo
    private TextView logoTipsView;//贷款机构提示文字
    private TextView repayDateView;//还款日选择器
    private TextView aheadDateView;//提醒提前时间选择器
    private Button saveButton;//确认保存按钮

    /**
     * Both lists stay null until the presenter calls showRepayDateOptions or showAheadDateOptions,
     * and are handed to the pickers as they are.
     */
    private ArrayList<DatePickerBean> repayDateOptions;
    private ArrayList<DatePickerBean> aheadDateOptions;

    private DatePickerBean initialDate;
    private DatePickerBean repayDate;
    private DatePickerBean aheadDate;

    /**
     * Built on first use and then reused; its logo list is taken from the presenter only at that
     * moment.
     */
    private LogoPickerDialog classifyPicker;//选择贷款logo图标

    /**
     * Created once by showExitConfirm and shown again on later back presses.
     */
    private ModifyConfirmDialog exitDialog;

    /**
     * Every presenter cast in this class assumes the object returned here is a LoanBillPresenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_loan_detail;
    }

    public LoanBillPresenter newPresenter() {
        return new LoanBillPresenter(this);
    }

    @Override
    protected void setUpViews() {
        mTitle.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        // The more button opens the delete menu and stays hidden until showBill displays an
        // existing bill.
        rightButton.setVisibility(View.GONE);
        rightButton.setImageResource(R.drawable.icon_craddetail_more);
        mTitle.setText("贷款账单添加");

        nameEdit = (EditText) findViewById(R.id.edt_name);
        logoView = (ImageView) findViewById(R.id.imv_logo);
        logoTipsView = (TextView) findViewById(R.id.tv_logo_tips);
        repayDateView = (TextView) findViewById(R.id.tv_repay_date);
        aheadDateView = (TextView) findViewById(R.id.tv_ahead_date);
        saveButton = (Button) findViewById(R.id.btn_save);
        nameEdit.clearFocus();
    }

    @Override
    protected void setUpDatas() {
        Bundle extra = getIntent().getExtras();

        // An existing bill is fetched by id. A RepaymentData without a positive id loads nothing
        // and also skips the new-bill defaults below. loadData runs in both cases afterwards.
        if (extra != null && extra.containsKey("repayment_extra")) {
            RepaymentData data = (RepaymentData) extra.getSerializable("repayment_extra");
            if (data.getId() > 0) {
                ((LoanBillPresenter) presenter).loadBill(data.getId());
            }
        } else { //初始化新增页面
            // New-bill defaults are a three-day reminder lead and the default flag. The presenter
            // is told repayment day 1, but bill itself receives no repayment day here.
            bill.setAheadtype(3);
            bill.setDefault(true);
            ((LoanBillPresenter) presenter).setRepaymentDay(1);
            ((LoanBillPresenter) presenter).setAheadDays(bill.getAheadtype());

            mTitle.setText("贷款账单添加");
            saveButton.setText("添加");
            rightButton.setVisibility(View.GONE);
            aheadDateView.setText("提前" + bill.getAheadtype() + "天");
            logoView.setVisibility(View.GONE);
            logoTipsView.setHint("请选择图标");
        }

        ((LoanBillPresenter) presenter).loadData();
    }

    @Override
    protected void setListenner() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including the setText in showBill, copies the text into bill and
                // re-checks whether saving is allowed.
                bill.setLoanname(s.toString());
                updateSaveButton();
            }
        });

        logoTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the hint text opens the logo picker, which sets the bill's classify id.
                showClassifyPicker(0);
            }
        });


        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is only reachable once rightButton is visible, that is, for a loaded
                // bill.
                showDeleteMenu();
            }
        });

        repayDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options come from repayDateOptions, so the presenter must have delivered them
                // before the first tap.
                new DatePickerDialog.DatePickerDialogBuilder(context)
                        .setTips("还款日")
                        .setCyclic(false)
                        .setGravity(Gravity.BOTTOM)
                        .setDates(repayDateOptions)
                        .setListener(new DatePickerDialog.OnDatePickedListener() {
                            @Override
                            public void onDatePicked(DatePickerBean pickedDate) {
                                repayDate = pickedDate;
                                repayDateView.setText(repayDate.getPickerViewText());
                                // The picked option's int value is the day of the month. It goes
                                // into bill and to the presenter, then the save button is
                                // re-evaluated.
                                bill.setRepaymentday(repayDate.getIntValue());
                                ((LoanBillPresenter) presenter).setRepaymentDay(bill.getRepaymentday());
                                updateSaveButton();
                            }
                        })
                        .build()
                        .show();
            }
        });

        aheadDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog.DatePickerDialogBuilder(context)
                        .setTips("提前时间")
                        .setCyclic(false)
                        .setGravity(Gravity.BOTTOM)
                        .setDates(aheadDateOptions)
                        .setListener(new DatePickerDialog.OnDatePickedListener() {
                            @Override
                            public void onDatePicked(DatePickerBean pickedDate) {
                                aheadDate = pickedDate;
                                aheadDateView.setText(aheadDate.getPickerViewText());
                                // The picked int is stored as aheadtype, the reminder lead in days
                                // that the labels render as 提前N天.
                                bill.setAheadtype(aheadDate.getIntValue());
                                ((LoanBillPresenter) presenter).setAheadDays(bill.getAheadtype());
                                updateSaveButton();
                            }
                        })
                        .build()
                        .show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that DeviceUtils.isFastClick reports as too quick are ignored, so a double
                // tap does not send two requests.
                if(DeviceUtils.isFastClick(R.id.btn_save)){
                    return;
                }
                if (!validateInput()) {
                    return;
                }
                // A positive id means the bill was loaded, so it is updated; otherwise a new bill
                // is created.
                if (bill.getId() > 0) {
                    ((LoanBillPresenter) presenter).updateBill(bill);
                } else {
                    ((LoanBillPresenter) presenter).saveNewBill(bill);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the title-bar back button through the same unsaved-change check as the
                // system back key.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Edit mode compares name, logo classify id, repayment day and lead days with the loaded
        // copy. For example, a day changed from 10 to 15 opens the confirm dialog and the screen
        // stays. The name comparison needs a non-null original name.
        if (originalBill != null) {
            if (!originalBill.getLoanname().equals(bill.getLoanname()) ||
                    originalBill.getLoanclassifyid() != bill.getLoanclassifyid() ||
                    originalBill.getRepaymentday() != bill.getRepaymentday() ||
                    originalBill.getAheadtype() != bill.getAheadtype()) {
                //原数据被改动，弹窗确认
                showExitConfirm();
                return;
            }
        } else {
            // Add mode prompts only when the bill is not flagged default and has some entered
            // value; bills started in setUpDatas carry the default flag.
            if (!bill.isDefault() && (!TextUtils.isEmpty(bill.getLoanname()) || bill.getLoanclassifyid() > 0 || bill.getRepaymentday() > 0 || bill.getAheadtype() > 0)) {
                //有改动
                showExitConfirm();
                return;
            }
        }

        // Reached only when nothing differs, or when there is nothing to compare.
        super.onBackPressed();
    }

    @Override
    public void showBill(LoanBillData data) {
        // A null result leaves the form as it is.
        if (data == null) {
            return;
        }
        this.bill = data;
        // The clone is taken before any edits, giving onBackPressed its baseline.
        originalBill = bill.clone();
        if (bill != null) {
            //编辑账单
            mTitle.setText("贷款账单详情");
            saveButton.setText("保存");
            rightButton.setVisibility(View.VISIBLE);
            nameEdit.setText(bill.getLoanname());
            // Puts the cursor after the name, which must be non-null.
            nameEdit.setSelection(bill.getLoanname().length());
            // Labels are rebuilt from the numbers, so repayment day 10 and lead 3 give 每月10日 and
            // 提前3天.
            repayDateView.setText("每月" + bill.getRepaymentday() + "日");
            aheadDateView.setText("提前" + bill.getAheadtype() + "天");
            // Without a logo the image is hidden and the hint is shown; otherwise the hint is
            // cleared and the logo loaded.
            if (TextUtils.isEmpty(bill.getLogo())) {
                logoView.setVisibility(View.GONE);
                logoTipsView.setHint("请选择图标");
            } else {
                logoView.setVisibility(View.VISIBLE);
                logoTipsView.setHint("");
                ImageLoader.loadLogo(bill.getLogo(), logoView);
            }
            // Enabled directly, without running updateSaveButton's checks.
            saveButton.setEnabled(true);
        } else {
            //新增账单
            bill = new LoanBillData();
            bill.setRepaymentday(1);
            bill.setAheadtype(3);
            bill.setDefault(true);
            mTitle.setText("贷款账单添加");
            saveButton.setText("添加");
            rightButton.setVisibility(View.GONE);
            aheadDateView.setText("提前" + bill.getAheadtype() + "天");
            logoView.setVisibility(View.GONE);
            logoTipsView.setHint("请选择图标");
        }
    }

    @Override
    public void showRepayDateOptions(ArrayList<DatePickerBean> dateOptions) {
        // Kept for the repayment-day picker opened from repayDateView.
        this.repayDateOptions = dateOptions;
    }

    @Override
    public void showAheadDateOptions(ArrayList<DatePickerBean> dateOptions) {
        this.aheadDateOptions = dateOptions;
    }

    @Override
    public void onSaveSuccess() {
        // Three refresh events go out before finishing: two as plain strings and one wrapped in
        // EventActionBean. Subscribers must accept those exact types and keys.
        EventBus.getDefault().post("event_key_refresh_card_list");//通知卡简表刷新数据
        EventBus.getDefault().post("refresh_schedule");
        EventActionBean bannerEvent = new EventActionBean("event_key_refresh_home_banner");
        EventBus.getDefault().post(bannerEvent);//通知首页banner刷新数据
        finish();
    }


    private void updateSaveButton() {
        // Enabling needs a name, a positive repayment day and a positive lead. The logo is not
        // checked here, but validateInput rejects a bill without one.
        if (bill == null || TextUtils.isEmpty(bill.getLoanname()) || bill.getRepaymentday() <= 0 || bill.getAheadtype() <= 0) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
    }

    private boolean validateInput() {
        // Checks run in order and stop at the first failure, so only one toast appears; an empty
        // name with no logo reports only the name.
        if (TextUtils.isEmpty(bill.getLoanname())) {
            ToastUtils.showShortToastIfContextSet("账单名称不能为空哦~");
            return false;
        } else if (bill.getLoanclassifyid() <= 0) {
            ToastUtils.showShortToastIfContextSet("请为账单选择一个图标方便辨认哦~");
            return false;
        } else if (bill.getRepaymentday() <= 0) {
            ToastUtils.showShortToastIfContextSet("还款日需要填写哦~");
            return false;
        } else if (bill.getAheadtype() <= 0) {
            ToastUtils.showShortToastIfContextSet("提前时间需要填写哦~");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 弹出删除按钮菜单
     */
    private void showDeleteMenu() {
        // The menu has one entry, and any selection deletes, so its code is not read.
        OptionMenuBean menu = new OptionMenuBean();
        menu.setCode("0");
        menu.setValue("删除");
        ArrayList<OptionMenuBean> menuList = new ArrayList<>();
        menuList.add(menu);

        new VerticalMenuDialog.MenuBuilder(this)
                .setGravity(Gravity.BOTTOM)
                .setShowCancel(true)
                .setItems(menuList)
                .setListener(new VerticalMenuDialog.MenuListener() {
                    // Deletes using the id of the working bill as it is at selection time.
                    @Override
                    public void onItemSelected(OptionMenuBean menu) {
                        ((LoanBillPresenter) presenter).deleteBill(bill.getId());
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build()
                .show();
    }

    private void showExitConfirm() {
        // Built once; the listener reads bill when a button is pressed, so it sees the current
        // working copy.
        if (exitDialog == null) {
            exitDialog = new ModifyConfirmDialog.ModifyConfirmBuilder(getActivityContext())
                    .setListener(new ModifyConfirmDialog.ModifyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Dismissed before validating, so an invalid bill leaves the user on
                            // the screen with only the toast.
                            exitDialog.dismiss();
                            //调用保存接口，根据bill中是否有id判断是新增还是编辑
                            if (!validateInput()) {
                                return;
                            }
                            if (bill.getId() > 0) {
                                ((LoanBillPresenter) presenter).updateBill(bill);
                            } else {
                                ((LoanBillPresenter) presenter).saveNewBill(bill);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancel discards the edits and closes the screen.
                            finish();
                        }
                    })
                    .build();

        }
        exitDialog.show();
    }


    /**
     * 展示分类选择器
     */
    private void showClassifyPicker(int curId) {

        // The logo list is read from the presenter only when the dialog is first built.
        if (classifyPicker == null) {
            classifyPicker = new LogoPickerDialog.Builder(this)
                    .setLogos(((LoanBillPresenter) presenter).getLogoList())
                    .setListener(new LogoPickerDialog.OnLogoPickedListener() {
                        @Override
                        public void onLogoPicked(int position, CommonMenuBean logo) {
                            // The logo's server id must be a decimal integer string, or parseInt
                            // throws NumberFormatException. Only the classify id goes into bill,
                            // and that is what validateInput and onBackPressed check.
                            bill.setLoanclassifyid(Integer.parseInt(logo.getServerId()));
                            logoView.setVisibility(View.VISIBLE);
                            ImageLoader.loadUrl(logo.getIconPath(), logoView);
                            logoTipsView.setHint("");
                        }
                    })
                    .build();
        }

        // Prevents the same dialog from being shown twice on quick repeated taps.
        if (!classifyPicker.isShowing()) {
            classifyPicker.show();
        }

    }
}

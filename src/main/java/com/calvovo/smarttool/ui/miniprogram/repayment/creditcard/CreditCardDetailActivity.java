/*
 * Drives a form for adding a new credit card or viewing and editing an existing one, acting as the
 * view side of CreditCardContract while CreditCardPresenter does the loading and saving.
 * setUpDatas picks the mode: a repayment extra with a positive id asks the presenter for that
 * card, and any other intent seeds add-mode defaults. Text watchers and picker dialogs copy each
 * user change into the shared cardData and re-check the save button. The initializing flag keeps
 * the watchers silent until the form has been filled. The presenter answers through the show and
 * on callbacks, which store picker lists, fill the form, fill in the bank from the card number, or
 * post refresh events and finish.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.creditcard;

import android.app.Activity;
import android.content.Intent;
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

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BankBean;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.CreditCardData;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.DiscernBankBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.RepaymentData;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.bank.BankListActivity;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.widght.DatePickerDialog;
import com.calvovo.smarttool.widght.ModifyConfirmDialog;
import com.calvovo.smarttool.widght.VerticalMenuDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every presenter call casts the base class's presenter field to CreditCardPresenter, which holds
 * because createPresenter returns the instance built by newPresenter.
 */
public class CreditCardDetailActivity extends BaseMvpActivity implements CreditCardContract.CreditCardView {

    //选择银行的请求码
    private static final int REQUEST_BANK_PICK = 0x01;
    private EditText edtName;

    private EditText edtCardNo;
    private ImageView imvCardOcr;
    private ImageView imvBankLogo;

    private TextView tvBankName;
    private TextView tvBillDate;
    private TextView tvRepayDate;
    private TextView tvAheadDate;
    private Button btnSave;

    /**
     * Built on first use by showExitDialog and reused for later back presses.
     */
    private ModifyConfirmDialog confirmDialog;

    /**
     * Option lists handed over by the presenter through showDatePickers, showDayPickers and
     * showMonthPickers; each picker dialog shows whatever list is stored here at the moment it
     * opens.
     */
    private ArrayList<DatePickerBean> billDays;
    private ArrayList<DatePickerBean> repayDays;
    private ArrayList<DatePickerBean> aheadDays;

    /**
     * Last beans chosen in the three pickers; the form reads their display text and string value
     * only at the moment of picking.
     */
    private DatePickerBean billDate;
    private DatePickerBean repayDate;
    private DatePickerBean aheadDate;

    /**
     * Created on the first non-empty card number edit and then reused, so at most one delayed
     * lookup is pending on mUiHandler at a time.
     */
    private CardNoQueryTask cardNoQueryTask;
    /**
     * Filled by showBankList, passed whole to BankListActivity as the bank choices, and scanned by
     * findBankId to map a recognized bank name to an id.
     */
    private ArrayList<BankBean> bankList = new ArrayList<BankBean>();
    /**
     * Clone of the card as loaded by showCardData; while it is null, onBackPressed leaves without
     * asking.
     */
    private CreditCardData originalData = null;
    /**
     * The record being edited and later submitted; in edit mode showCardData replaces this
     * instance with the presenter's object.
     */
    private CreditCardData cardData = new CreditCardData();
    /**
     * Starts true so the watchers ignore the setText calls that fill the form; add mode clears it
     * at once in setUpDatas, edit mode only at the end of showCardData.
     */
    private boolean initializing = true;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns the concrete type; createPresenter hands the same object to the base class as a
     * BasePresenter.
     */
    public CreditCardPresenter newPresenter() {
        return new CreditCardPresenter(this);
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_credit_card_detail;
    }

    /**
     * The more-options button gets its icon here but stays hidden; only showCardData makes it
     * visible, so the menu is offered only for a loaded card.
     */
    @Override
    protected void setUpViews() {
        mTitle.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);

        rightButton.setVisibility(View.GONE);
        rightButton.setImageResource(R.drawable.icon_craddetail_more);

        mTitle.setText("信用卡添加");

        edtName = (EditText) findViewById(R.id.edt_name);
        edtCardNo = (EditText) findViewById(R.id.edt_card_no);
        imvCardOcr = (ImageView) findViewById(R.id.imv_card_ocr);
        imvBankLogo = (ImageView) findViewById(R.id.imv_bank_logo);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        tvBillDate = (TextView) findViewById(R.id.tv_bill_date);
        tvRepayDate = (TextView) findViewById(R.id.tv_repay_date);
        tvAheadDate = (TextView) findViewById(R.id.tv_ahead_date);
        btnSave = (Button) findViewById(R.id.btn_save);

        edtName.clearFocus();
        edtCardNo.clearFocus();

    }

    @Override
    protected void setUpDatas() {

        // Edit mode needs a RepaymentData under the repayment_extra key; any other intent,
        // including one with no extras, opens the form in add mode.
        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.containsKey("repayment_extra")) {
            RepaymentData data = (RepaymentData) extra.getSerializable("repayment_extra");
            // Only a positive id triggers the load; the form is then filled later through
            // showCardData.
            if (data.getId() > 0L) {
                ((CreditCardPresenter) presenter).onCardIdSelected(data.getId());
            }
        } else {
            // Add mode has nothing to load, so the watchers are enabled before the user can type.
            initializing = false;
            // 增加动作
            rightButton.setVisibility(View.GONE);

            // Add mode presets repayment day "1" and ahead type "3", and the presenter calls below
            // pass 1, 1 and 3 for bill day, repayment day and ahead days; no bill day is stored
            // here.
            cardData.setRepaymentday("1");
            cardData.setAheadtype("3");
            cardData.setDefault(true);

            ((CreditCardPresenter) presenter).onPositionSelected(1);
            ((CreditCardPresenter) presenter).onPageChanged(1);
            ((CreditCardPresenter) presenter).onDayChanged(3);

            mTitle.setText("信用卡添加");
            btnSave.setText("添加");
            rightButton.setVisibility(View.GONE);

            // With the default ahead type "3" this renders 提前3天; each text watcher rebuilds the
            // same label from cardData.
            tvAheadDate.setText("提前" + cardData.getAheadtype() + "天");

        }

        ((CreditCardPresenter) presenter).onRefresh();
    }

    @Override
    protected void setListenner() {

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        // Names are trimmed before being stored, so a name of only spaces counts as empty for
        // updateSaveButton.
        edtName.addTextChangedListener(new EditableTextWatcher(new TextChangeCallback() {
            @Override
            public void onAfterTextChanged(Editable s) {
                if (!initializing) {
                    cardData.setAccountname(s.toString().trim());
                    // Each watcher redraws the ahead-days label in the 提前N天 form from
                    // cardData.getAheadtype(), replacing any text set by the ahead picker.
                    tvAheadDate.setText("提前" + cardData.getAheadtype() + "天");
                    updateSaveButton();
                }
            }
        }));

        edtCardNo.addTextChangedListener(new EditableTextWatcher(new TextChangeCallback() {
            @Override
            public void onAfterTextChanged(Editable s) {

                if (!initializing) {

                    // Spaces are stripped before storing, so "6222 0212" is kept as "62220212" and
                    // the length check on save counts only the characters other than spaces.
                    cardData.setCardno(s.toString().replaceAll(" ", ""));

                    if (!TextUtils.isEmpty(s.toString())) {
                        // The pending lookup is removed and reposted 600 ms later with the newest
                        // number, so fast typing sends the presenter only the number present 600
                        // ms after the last edit.
                        if (cardNoQueryTask != null) {
                            mUiHandler.removeCallbacks(cardNoQueryTask);
                            cardNoQueryTask.setCardNo(cardData.getCardno());
                            mUiHandler.postDelayed(cardNoQueryTask, 600);
                        } else {
                            cardNoQueryTask = new CardNoQueryTask(cardData.getCardno());
                            mUiHandler.postDelayed(cardNoQueryTask, 600);
                        }

                    } else {

                        // An emptied field clears the bank name, card type and logo; setting
                        // tvBankName to empty also fires its watcher, which stores the empty name
                        // again.
                        cardData.setBankname("");
                        cardData.setCardtype("");

                        tvBankName.setText("");
                        imvBankLogo.setImageResource(0);
                        imvBankLogo.setVisibility(View.GONE);
                    }

                    tvAheadDate.setText("提前" + cardData.getAheadtype() + "天");
                    updateSaveButton();
                }
            }
        }));

        // Fires for names set by onActivityResult and showDiscernedBank as well, keeping
        // cardData's bank name in step with the label once initializing is false.
        tvBankName.addTextChangedListener(new EditableTextWatcher(new TextChangeCallback() {
            @Override
            public void onAfterTextChanged(Editable s) {
                if (!initializing) {
                    cardData.setBankname(s.toString().trim());
                    tvAheadDate.setText("提前" + cardData.getAheadtype() + "天");
                    updateSaveButton();
                }
            }
        }));

        tvBillDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a bill day stores the bean's string value and passes it to the presenter
                // through Integer.parseInt, so the value must be a plain integer string.
                new DatePickerDialog.DatePickerDialogBuilder(context)
                        .setTips("账单日")
                        .setCyclic(false)
                        .setGravity(Gravity.BOTTOM)
                        .setDates(billDays)
                        .setListener(new DatePickerDialog.OnDatePickedListener() {
                            @Override
                            public void onDatePicked(DatePickerBean data) {
                                billDate = data;
                                tvBillDate.setText(billDate.getPickerViewText());
                                cardData.setBillday(billDate.getStrValue());
                                ((CreditCardPresenter) presenter).onPositionSelected(Integer.parseInt(cardData.getBillday()));
                                updateSaveButton();
                            }
                        }).build().show();
            }
        });

        // Opens BankListActivity for a result; the pick comes back through onActivityResult under
        // REQUEST_BANK_PICK.
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putParcelableArrayList("bank_list_extra", bankList);
                startActivityNeedResult(BankListActivity.class, data, REQUEST_BANK_PICK);
            }
        });

        imvCardOcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
            }
        });

        // Same pattern as the bill-day picker, but for the repayment day, reported through
        // onPageChanged.
        tvRepayDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog.DatePickerDialogBuilder(context).setTips("还款日")
                        .setCyclic(false)
                        .setGravity(Gravity.BOTTOM)
                        .setDates(repayDays)
                        .setListener(new DatePickerDialog.OnDatePickedListener() {
                            @Override
                            public void onDatePicked(DatePickerBean data) {
                                repayDate = data;
                                tvRepayDate.setText(repayDate.getPickerViewText());
                                cardData.setRepaymentday(repayDate.getStrValue());
                                ((CreditCardPresenter) presenter).onPageChanged(Integer.parseInt(cardData.getRepaymentday()));
                                updateSaveButton();
                            }
                        }).build().show();

            }
        });

        // Same pattern for the ahead days, reported through onDayChanged.
        tvAheadDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog.DatePickerDialogBuilder(context)
                        .setTips("提前时间")
                        .setCyclic(false)
                        .setGravity(Gravity.BOTTOM)
                        .setDates(aheadDays)
                        .setListener(new DatePickerDialog.OnDatePickedListener() {
                            @Override
                            public void onDatePicked(DatePickerBean data) {
                                aheadDate = data;
                                tvAheadDate.setText(aheadDate.getPickerViewText());
                                cardData.setAheadtype(aheadDate.getStrValue());
                                ((CreditCardPresenter) presenter).onDayChanged(Integer.parseInt(cardData.getAheadtype()));
                                updateSaveButton();
                            }
                        }).build().show();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that DeviceUtils.isFastClick flags for this button are ignored.
                if (!DeviceUtils.isFastClick(R.id.btn_save)) {
                    // Only a card number of 10 to 20 characters is submitted: a 16-digit number
                    // passes, while a 9-digit one shows the length toast; the other fields are not
                    // re-checked here.
                    if (!TextUtils.isEmpty(cardData.getCardno()) && cardData.getCardno().length() >= 10 && cardData.getCardno().length() <= 20) {
                        ((CreditCardPresenter) presenter).onCardSelected(cardData);
                    } else {
                        ToastUtils.showShortToast("卡号长度不正确，请确认后重试");
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Asks before leaving only when a loaded card has all six fields filled and isModify reports a
     * difference from originalData.
     */
    @Override
    public void onBackPressed() {
        if (originalData != null) {
            if (!TextUtils.isEmpty(cardData.getAccountname())
                    && !TextUtils.isEmpty(cardData.getCardno())
                    && !TextUtils.isEmpty(cardData.getBankname())
                    && !TextUtils.isEmpty(cardData.getBillday())
                    && !TextUtils.isEmpty(cardData.getRepaymentday())
                    && !TextUtils.isEmpty(cardData.getAheadtype())) {
                if (originalData.isModify(cardData)) {
                    showExitDialog();
                    return;
                }
            } else if (!cardData.isDefault()) {
                if (!TextUtils.isEmpty(cardData.getAccountname())
                        && !TextUtils.isEmpty(cardData.getCardno())
                        && !TextUtils.isEmpty(cardData.getBankname())
                        && !TextUtils.isEmpty(cardData.getBillday())
                        && !TextUtils.isEmpty(cardData.getRepaymentday())
                        && !TextUtils.isEmpty(cardData.getAheadtype())) {
                    showExitDialog();
                    return;
                }
            }
        }
        // In every other case back proceeds normally, leaving unsaved edits behind.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);

        // Only a successful bank pick is handled; a cancelled picker leaves the form unchanged.
        if (requestCode == REQUEST_BANK_PICK && result == Activity.RESULT_OK) {
            // The chosen bank is read from the bank_pick_extra parcelable.
            BankBean bean = data.getParcelableExtra("bank_pick_extra");

            if (bean != null) {
                // Setting the label also fires the bank-name watcher; the id and name are then
                // stored directly so they match the chosen entry.
                tvBankName.setText(bean.getBankname());
                cardData.setBankid(bean.getId());
                cardData.setBankname(bean.getBankname());
                // A bank without a logo URL gets the bundled placeholder image instead.
                if (TextUtils.isEmpty(bean.getLogo())) {
                    ImageLoader.loadResource(R.drawable.icon_bank_cardnone, imvBankLogo);
                } else {
                    imvBankLogo.setVisibility(View.VISIBLE);
                    ImageLoader.loadUrl(bean.getLogo(), imvBankLogo);
                }
            }

        }
    }

    /**
     * Called with the loaded card; a null argument changes nothing and leaves initializing true.
     */
    @Override
    public void showCardData(CreditCardData data) {

        if (data != null) {
            cardData = data;
            // The clone is taken before any edits, giving onBackPressed an untouched copy to
            // compare against.
            originalData = cardData.clone();

            if (cardData != null) {
                mTitle.setText("信用卡详情");
                btnSave.setText("保存");
                rightButton.setVisibility(View.VISIBLE);
                // These setText calls run while initializing is still true, so the watchers do not
                // write back into cardData; the cursor is moved to the end of each text.
                edtName.setText(cardData.getAccountname());
                edtName.setSelection(cardData.getAccountname().length());
                edtCardNo.setText(cardData.getCardno());
                edtCardNo.setSelection(cardData.getCardno().length());
                tvBankName.setText(cardData.getBankname());
                // The bill-day label is filled only when a bill day is present; repayment day and
                // ahead type are written unconditionally, so repayment day "15" shows as 每月15日.
                if (!TextUtils.isEmpty(cardData.getBillday())) {
                    tvBillDate.setText("每月" + cardData.getBillday() + "日");
                }
                tvRepayDate.setText("每月" + cardData.getRepaymentday() + "日");
                tvAheadDate.setText("提前" + cardData.getAheadtype() + "天");

                if (TextUtils.isEmpty(cardData.getLogo())) {
                    ImageLoader.loadResource(R.drawable.icon_bank_cardnone, imvBankLogo);
                } else {
                    imvBankLogo.setVisibility(View.VISIBLE);
                    ImageLoader.loadUrl(cardData.getLogo(), imvBankLogo);
                }

                // For a loaded card, saving is enabled outright rather than through
                // updateSaveButton.
                btnSave.setEnabled(true);

                ((CreditCardPresenter) presenter).onPositionSelected(Integer.parseInt(originalData.getBillday()));
                ((CreditCardPresenter) presenter).onPageChanged(Integer.parseInt(originalData.getRepaymentday()));
                ((CreditCardPresenter) presenter).onDayChanged(Integer.parseInt(originalData.getAheadtype()));
            } else {
                cardData = new CreditCardData();
                cardData.setRepaymentday("1");
                cardData.setAheadtype("3");
                cardData.setDefault(true);
                mTitle.setText("信用卡添加");
                btnSave.setText("添加");
                rightButton.setVisibility(View.GONE);

                tvAheadDate.setText("提前" + cardData.getAheadtype() + "天");

                ((CreditCardPresenter) presenter).onPositionSelected(1);
                ((CreditCardPresenter) presenter).onPageChanged(1);
                ((CreditCardPresenter) presenter).onDayChanged(3);
            }

            // Only after the form is filled may the watchers update cardData.
            initializing = false;
        }
    }

    /**
     * Stores the options for the bill-day picker.
     */
    @Override
    public void showDatePickers(ArrayList<DatePickerBean> days) {
        billDays = days;
    }

    /**
     * Stores the options for the repayment-day picker.
     */
    @Override
    public void showDayPickers(ArrayList<DatePickerBean> days) {
        repayDays = days;
    }

    /**
     * Stores the options for the ahead-days picker.
     */
    @Override
    public void showMonthPickers(ArrayList<DatePickerBean> days) {
        aheadDays = days;
    }

    /**
     * After a save, posts the card-list refresh string and a home-banner EventActionBean on the
     * default EventBus, then closes.
     */
    @Override
    public void onCardSaved() {
        EventBus.getDefault().post("event_key_refresh_card_list");
        EventBus.getDefault().post(new EventActionBean("event_key_refresh_home_banner"));
        finish();
    }

    @Override
    public void showResult(BaseResult<Map<String, String>> result) {

    }

    /**
     * Same events and exit as onCardSaved, used after an existing card is updated.
     */
    @Override
    public void onCardUpdated() {
        EventBus.getDefault().post("event_key_refresh_card_list");
        EventBus.getDefault().post(new EventActionBean("event_key_refresh_home_banner"));
        finish();
    }

    /**
     * Refills the list in place, so the bank picker and findBankId keep working on the same list
     * object.
     */
    @Override
    public void showBankList(List<BankBean> data) {
        bankList.clear();
        bankList.addAll(data);

    }

    /**
     * With a recognized bank, shows its name and logo and stores the id, name and card type; with
     * null, clears those three fields and the bank id.
     */
    @Override
    public void showDiscernedBank(DiscernBankBean data) {
        if (data != null) {
            tvBankName.setText(data.getCardbinname());
            if (!TextUtils.isEmpty(data.getLogo())) {
                imvBankLogo.setVisibility(View.VISIBLE);
                ImageLoader.loadUrl(data.getLogo(), imvBankLogo);
            } else {
                imvBankLogo.setVisibility(View.GONE);
                imvBankLogo.setImageResource(0);
            }

            // The id is looked up in bankList by name, so an empty bankList yields the fallback
            // id.
            String bankid = findBankId(data);

            cardData.setBankid(bankid);
            cardData.setBankname(data.getCardbinname());
            cardData.setCardtype(data.getCardtype());
        } else {
            tvBankName.setText("");
            cardData.setBankname("");
            cardData.setCardtype("");
            cardData.setBankid("");
            imvBankLogo.setVisibility(View.GONE);
            imvBankLogo.setImageResource(0);
        }
    }

    // Falls back to id "63" when the recognized bank is not in the list
    private String findBankId(DiscernBankBean data) {
        String bankId = "63";
        // The first entry whose name exactly equals the recognized name, case included, wins.
        for (BankBean bean : bankList) {
            if (bean.getBankname().equals(data.getCardbinname())) {
                bankId = bean.getId();
                break;
            }
        }
        return bankId;
    }

    @Override
    public void showParams(Map<String, String> data) {
        EventBus.getDefault().post("event_key_refresh_card_list");
        finish();
    }

    /**
     * Enables saving only when all six fields are non-empty; a null cardData disables it.
     */
    private void updateSaveButton() {
        if (cardData != null && !TextUtils.isEmpty(cardData.getAccountname())
                && !TextUtils.isEmpty(cardData.getCardno())
                && !TextUtils.isEmpty(cardData.getBankname())
                && !TextUtils.isEmpty(cardData.getRepaymentday())
                && !TextUtils.isEmpty(cardData.getAheadtype())
                && !TextUtils.isEmpty(cardData.getBillday())) {
            btnSave.setEnabled(true);
        } else {
            btnSave.setEnabled(false);
        }
    }

    /**
     * Holds the latest card number so one instance can be rescheduled; run passes it to the
     * presenter's onDateChanged on the UI handler's thread.
     */
    class CardNoQueryTask implements Runnable {

        String cardNo;

        public CardNoQueryTask(String cardNo) {
            this.cardNo = cardNo;
        }

        /**
         * Called before reposting so the delayed run sends the newest number.
         */
        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        @Override
        public void run() {
            ((CreditCardPresenter) presenter).onDateChanged(cardNo);
        }
    }

    /**
     * Lets each watcher supply only its after-change logic.
     */
    interface TextChangeCallback {
        void onAfterTextChanged(Editable s);
    }

    /**
     * Adapter that ignores the before and during callbacks and forwards only afterTextChanged.
     */
    class EditableTextWatcher implements TextWatcher {

        TextChangeCallback listener;

        public EditableTextWatcher(TextChangeCallback listener) {
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            listener.onAfterTextChanged(s);
        }
    }

    /**
     * Builds a one-item bottom menu; picking the item passes cardData's id to the presenter's
     * onBankNameChanged, and cancelling does nothing.
     */
    private void showMoreMenu() {

        OptionMenuBean bean0 = new OptionMenuBean();
        bean0.setCode("0");
        bean0.setValue("删除");

        ArrayList<OptionMenuBean> beans = new ArrayList<>();
        beans.add(bean0);

        VerticalMenuDialog dialog = new VerticalMenuDialog.MenuBuilder(this)
                .setGravity(Gravity.BOTTOM)
                .setShowCancel(true)
                .setItems(beans).setListener(new VerticalMenuDialog.MenuListener() {
                    @Override
                    public void onItemSelected(OptionMenuBean data) {
                        ((CreditCardPresenter) presenter).onBankNameChanged(cardData.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build();

        dialog.show();
    }

    private void showExitDialog() {
        // The reused listener reads the cardData field at click time, so it still sees the current
        // record after showCardData replaces it.
        if (confirmDialog == null) {
            confirmDialog = new ModifyConfirmDialog.ModifyConfirmBuilder(getActivityContext()).setListener(new ModifyConfirmDialog.ModifyConfirmListener() {
                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    // Confirm repeats the save button's 10 to 20 character check and submits; the
                    // screen closes when the presenter reports the save, not here.
                    if (!TextUtils.isEmpty(cardData.getCardno()) && cardData.getCardno().length() >= 10 && cardData.getCardno().length() <= 20) {
                        ((CreditCardPresenter) presenter).onCardSelected(cardData);
                    } else {
                        ToastUtils.showShortToast("卡号长度不正确，请确认后重试");
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel leaves without saving.
                    finish();
                }
            }).build();
        }
        confirmDialog.show();
    }
}

/*
 * Shows one month of bills: a header with that month's income, expense, balance and budget, a list
 * of bills grouped under per-day section headers, and an editing layer for adding a bill or
 * changing an existing bill's title or amount. User actions go to BillMainPresenter as load, add,
 * update, delete, budget and history requests, and the results come back through the View2
 * callbacks, most of which close the editor and reload the month held in currentDate. editMode and
 * editPosition are shared by the click, keyboard and editor listeners, and they decide which bill
 * and which field a finish or Done action writes to. historyList feeds the strip of recent titles
 * shown above the soft keyboard. setListenner dereferences billAdapter, which setUpDatas creates,
 * so setUpDatas has to run first.
 */
package com.calvovo.smarttool.ui.miniprogram.bill.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.blog.www.guideview.GuideBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.StringUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.guide.BillGuideComponent;
import com.calvovo.smarttool.model.BillListBean;
import com.calvovo.smarttool.model.BillMonthlyBean.BillDailyBean;
import com.calvovo.smarttool.model.BudgetBean;
import com.calvovo.smarttool.model.InputHistoryBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.bill.list.BillListActivity;
import com.calvovo.smarttool.ui.miniprogram.bill.setting.BillSettingActivity;
import com.calvovo.smarttool.ui.miniprogram.bill.widget.BillDragController;
import com.calvovo.smarttool.ui.miniprogram.bill.widget.BillDragImageView;
import com.calvovo.smarttool.utils.KeyboardHeightWatcher;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.widght.BillInputKeyboard;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.CustomRecyclerView;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.datepicker.BirthdayEditDialog;
import com.calvovo.smarttool.widght.decoration.DateTextFormatter;
import com.calvovo.smarttool.widght.decoration.SectionDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class BillMainActivity extends BaseMvpActivity implements BillMainContract.View2 {

    /**
     * MODE_NONE means the custom keyboard, when shown, is adding a new bill. MODE_EDIT_TITLE edits
     * a bill's title in inputEdit with the system keyboard. MODE_EDIT_AMOUNT edits a bill's amount
     * through inputKeyboard, with inputEdit disabled so it only displays the value.
     */
    private static final int MODE_NONE = -1;
    private static final int MODE_EDIT_TITLE = 1;
    private static final int MODE_EDIT_AMOUNT = 2;
    /**
     * Pixel size read from text_size_25 in setUpDatas and zero before that. It is the largest size
     * the header totals may use in showMonthBills, and fitTextSize starts measuring from it.
     */
    private float defaultTextSize = 0;

    private LinearLayout showContainer;
    private LinearLayout incomeLayout;
    private LinearLayout expendLayout;
    private LinearLayout surplusLayout;
    private TextView dateText;
    private TextView incomeText;
    private TextView expendText;
    private TextView surplusText;
    private TextView budgetText;
    private ImageView backButton;
    private ImageView remindButton;
    private BillDragImageView addButton;
    private GridWeekFrameLayout gridParent;
    private RelativeLayout editContainer;
    private BillInputKeyboard inputKeyboard;
    private CustomRecyclerView billListView;
    private EditText inputEdit;
    private LinearLayout historyContainer;
    private RecyclerView historyView;
    private CommonIosDialog budgetDialog;
    private Space spaceView;

    private BillDailyAdapter billAdapter;
    private InputHistoryAdapter historyAdapter;
    private LinearLayoutManager layoutManager;
    private BillDragController dragHelper;
    private SectionDecoration gridDecoration;
    private BirthdayEditDialog datePicker;
    private com.blog.www.guideview.Guide guideView;
    /**
     * Recent purpose titles, trimmed by saveHistory to the newest four. The soft-keyboard listener
     * copies them into historyAdapter each time the keyboard opens.
     */
    private ArrayList<InputHistoryBean> historyList = new ArrayList<>();
    /**
     * Last summary passed to showMonthBills. It stays null until the first load, which is why the
     * budget click checks it before reading the budget.
     */
    private BillListBean monthSummary;
    private View emptyView;

    private int editMode = MODE_NONE;
    /**
     * Position in billAdapter.getData() of the bill being edited or deleted; it is set on each item
     * click.
     */
    private int editPosition = -1;
    /**
     * scrollTarget and pendingScroll are set together by scrollToPosition when the wanted row lies
     * below the visible range. The scroll listener then finishes aligning that row once it has
     * been laid out.
     */
    private int scrollTarget;
    private boolean pendingScroll = false;
    /**
     * Measured height of inputKeyboard, taken in a posted runnable after layout. While it is still
     * 0, the soft-keyboard listener reads the height live instead.
     */
    private int keyboardHeight = 0;
    private KeyboardHeightWatcher keyboardWatcher;

    /**
     * First day of the month being shown, or of today at creation. Only its year and month matter
     * to the presenter, which receives it formatted as yyyyMM.
     */
    private DateTime currentDate = DateTime.now().withTimeAtStartOfDay();

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_bill_main;
    }

    public BillMainPresenter newPresenter() {
        return new BillMainPresenter(this);
    }

    @Override
    protected void setUpViews() {
        showContainer = (LinearLayout) findViewById(R.id.ll_show_container);
        incomeLayout = (LinearLayout) findViewById(R.id.ll_income);
        expendLayout = (LinearLayout) findViewById(R.id.ll_expend);
        surplusLayout = (LinearLayout) findViewById(R.id.ll_surplus);
        budgetText = (TextView) findViewById(R.id.tv_budget);
        backButton = (ImageView) findViewById(R.id.imv_back_button);
        remindButton = (ImageView) findViewById(R.id.imv_remind_button);
        addButton = (BillDragImageView) findViewById(R.id.bill_add);
        dateText = (TextView) findViewById(R.id.tv_show_date);
        incomeText = (TextView) findViewById(R.id.tv_incoming);
        expendText = (TextView) findViewById(R.id.tv_expense);
        surplusText = (TextView) findViewById(R.id.tv_surplus);
        editContainer = (RelativeLayout) findViewById(R.id.fl_edit_container);
        inputEdit = (EditText) findViewById(R.id.et_input);
        historyContainer = (LinearLayout) findViewById(R.id.ll_history);
        historyView = (RecyclerView) findViewById(R.id.rv_history);
        inputKeyboard = (BillInputKeyboard) findViewById(R.id.bill_input_keyboard);
        billListView = (CustomRecyclerView) findViewById(R.id.rv_bill_list);
        gridParent = (GridWeekFrameLayout) findViewById(R.id.fl_grid_parent);
        dragHelper = new BillDragController();
        layoutManager = new LinearLayoutManager(this);
        billListView.setLayoutManager(layoutManager);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        historyView.setLayoutManager(manager);
        historyAdapter = new InputHistoryAdapter();
        historyView.setAdapter(historyAdapter);

        // The empty view is inflated without a parent because the adapter attaches it itself.
        // spaceView becomes a list footer while an editor is open, so that rows near the end can
        // still scroll above the keyboard.
        emptyView = View.inflate(this, R.layout.layout_bill_empty_view, null);
        spaceView = new Space(this);

        // Posted so that it runs after layout, when getHeight returns the real value. The footer
        // is made as tall as the keyboard plus the h_45 dimension, which the soft-keyboard
        // listener also subtracts when it places the history strip.
        inputKeyboard.post(new Runnable() {
            @Override
            public void run() {
                int keyHeight = inputKeyboard.getHeight();
                int what = keyHeight + getResources().getDimensionPixelSize(R.dimen.h_45);
                BillMainActivity.this.spaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, what));
            }
        });
        inputKeyboard.post(new Runnable() {
            @Override
            public void run() {
                //防止弹出键盘过快，高度获取为0
                keyboardHeight = inputKeyboard.getHeight();
            }
        });
    }

    @Override
    protected void setUpDatas() {
        // getDimensionPixelSize already returns whole pixels. The cast only turns that value into
        // the float that setTextSize with COMPLEX_UNIT_PX expects.
        defaultTextSize = (float)context.getResources().getDimensionPixelSize(R.dimen.text_size_25);
        ((BillMainPresenter) presenter).loadInputHistory();
        ((BillMainPresenter) presenter).loadMonthBills(currentDate.toString("yyyyMM"));
        // The adapter is built with null data, yet getData() is later cleared and filled with no
        // null check. The adapter is therefore relied on to hold an empty list here.
        billAdapter = new BillDailyAdapter(null);
        billAdapter.setEmptyView(emptyView);
        // Each header is built from the first bill of its section, which carries that day's
        // totals. The date part and the totals part are joined by "#". Example: income "100" and
        // expend "30.5" give "收入：100    支出：30.5    结余：69.50".
        gridDecoration = SectionDecoration.Builder.init(BillMainActivity.this, new DateTextFormatter() {
            @Override
            public String getHeaderText(int position) {
                // Positions outside billAdapter.getData() get a null header text.
                if (billAdapter.getData().size() > position && position > -1) {
                    BillDailyBean billDailyBean = billAdapter.getData().get(position);
                    // getDay holds epoch milliseconds as a string. Long.valueOf throws if the
                    // string is not a number.
                    DateTime calendarDay = new DateTime(Long.valueOf(billDailyBean.getDay()));
                    StringBuilder sb = new StringBuilder();
                    sb.append(calendarDay.toString("MM月dd日 E"));
                    sb.append("#");
                    sb.append("收入：" + billDailyBean.getIncome() + "    ");
                    sb.append("支出：" + billDailyBean.getExpend() + "    ");
                    double income = TextHelper.parseDoubleOrZero(billDailyBean.getIncome());
                    double expend = TextHelper.parseDoubleOrZero(billDailyBean.getExpend());
                    double total = income - expend;
                    DecimalFormat df = new DecimalFormat("0.00");
                    sb.append("结余：" + df.format(total));
                    return sb.toString();
                }
                return null;
            }
        }).build();
        billListView.addItemDecoration(gridDecoration);
        billListView.setAdapter(billAdapter);
        dateText.setText(currentDate.toString("yyyy年MM月"));
    }

    @Override
    protected void setListenner() {
        // The income, expense and balance areas open BillListActivity in the same way, differing
        // only in bill_type. Each passes the shown month as currentDate millis.
        incomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bill_type", "income");
                intent.putExtra("bill_date", currentDate.getMillis());
                intent.setClass(BillMainActivity.this, BillListActivity.class);
                startActivity(intent);
            }
        });
        expendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bill_type", "expend");
                intent.putExtra("bill_date", currentDate.getMillis());
                intent.setClass(BillMainActivity.this, BillListActivity.class);
                startActivity(intent);
            }
        });
        surplusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bill_type", "surplus");
                intent.putExtra("bill_date", currentDate.getMillis());
                intent.setClass(BillMainActivity.this, BillListActivity.class);
                startActivity(intent);
            }
        });
        budgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current budget is offered as the dialog's prefilled text. The dialog opens
                // empty when there is no summary yet or no budget has been set.
                if (null != monthSummary && monthSummary.getMonthbudget() != null && !TextUtils.isEmpty(monthSummary.getMonthbudget().getBudget())) {
                    showBudgetDialog(monthSummary.getMonthbudget().getBudget());
                } else {
                    showBudgetDialog("");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(BillSettingActivity.class);
            }
        });
        // Only a tap has an effect on the add button; it opens the keyboard for a new bill.
        // Permission, long-press and drag-end events are ignored.
        addButton.setDragEventListener(new BillDragImageView.DragEventListener() {
            @Override
            public void onTap() {
                showInputPanel();
            }

            @Override
            public void onPermissionDenied() {
            }

            @Override
            public void onLongPress() {
            }

            @Override
            public void onDragEnd() {
            }
        });
        // Opens the picker in month mode (day column hidden). The chosen month replaces
        // currentDate and is reloaded.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyboardRefresh(false);
            }
        });
        // A tap on the container's area outside the editors closes whichever editor is open and
        // also hides the system keyboard.
        editContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEditing();
                HideKeyboard(editContainer);
            }
        });
        // Done only acts in title mode. Amount edits are committed through the custom keyboard's
        // finish key instead. Returning false leaves the action unconsumed, so the EditText's own
        // Done handling still runs.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editMode == MODE_EDIT_TITLE) {
                        // editPosition comes from the last item child click. The bean is changed
                        // in place before updateBill, so the shown row already holds the new
                        // title.
                        BillDailyBean billDailyBean = billAdapter.getData().get(editPosition);
                        String input = inputEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.showShortToast("账目用途不能为空");
                        } else {
                            billDailyBean.setTitle(input);
                            ((BillMainPresenter) presenter).updateBill(editPosition, billDailyBean);
                        }
                    } else if (editMode == MODE_EDIT_AMOUNT) {

                    }
                }
                return false;
            }
        });
        // The "date" key opens a day picker whose result goes to the keyboard only, not to
        // currentDate. "finish" commits when isInput is true. In amount mode, any other key copies
        // the oldTxt argument into inputEdit, so the overlay shows the current amount.
        inputKeyboard.setKeyboardEventListener(new BillInputKeyboard.KeyboardEventListener() {
            @Override
            public void onKeyInput(String key, String oldTxt, boolean isInput) {
                if ("date".equals(key)) {
                    onKeyboardRefresh(true);
                } else if ("finish".equals(key)) {
                    if (isInput) {
                        if (editMode == MODE_NONE) {
                            String purposeTitle = inputKeyboard.getPurposeTitle();
                            String equResult = inputKeyboard.getEquResult();
                            String paymentType = inputKeyboard.getPaymentType();
                            // The bill date is stored as the start-of-day millis of the keyboard's
                            // selected date, written as a string.
                            long usetime = inputKeyboard.getSelectDateTime().withTimeAtStartOfDay().getMillis();
                            // An empty or zero amount never saves a bill. With no title the panel
                            // just closes; with a title the user is asked for an amount.
                            // Double.parseDouble throws if equResult is not numeric.
                            if (TextUtils.isEmpty(equResult) || Double.parseDouble(equResult) == 0) {
                                if (TextUtils.isEmpty(purposeTitle)) {
                                    hideInputPanel();
                                } else {
                                    ToastUtils.showShortToast("请输入金额~");
                                }
                            } else {
                                // A missing title defaults by payment type. Example: amount
                                // "12.5", no title and type "+" saves a bill titled 收入; any other
                                // type gives 支出.
                                if (TextUtils.isEmpty(purposeTitle)) {
                                    if ("+".equals(paymentType)) {
                                        purposeTitle = "收入";
                                    } else {
                                        purposeTitle = "支出";
                                    }
                                }
                                BillDailyBean dailyBean = new BillDailyBean();
                                dailyBean.setTitle(purposeTitle);
                                dailyBean.setMoney(equResult);
                                dailyBean.setSymbol(paymentType);
                                dailyBean.setUsetime(String.valueOf(usetime));
                                ((BillMainPresenter) presenter).addBill(dailyBean);
                            }

                        } else if (editMode == MODE_EDIT_AMOUNT || editMode == MODE_EDIT_TITLE) {
                            // This branch edits an existing bill, so a zero amount is rejected
                            // even when there is no title, unlike the add path.
                            String equResult = inputKeyboard.getEquResult();
                            if (TextUtils.isEmpty(equResult) || Double.parseDouble(equResult) == 0) {
                                ToastUtils.showShortToast("请输入金额~");
                            } else {
                                // Amount and date are written into the listed bean in place before
                                // updateBill. The reload done in onBillUpdated then follows the
                                // keyboard's date.
                                BillDailyBean billDailyBean = billAdapter.getData().get(editPosition);
                                billDailyBean.setMoney(inputKeyboard.getEquResult());
                                billDailyBean.setUsetime(String.valueOf(inputKeyboard.getSelectDateTime().withTimeAtStartOfDay().getMillis()));
                                ((BillMainPresenter) presenter).updateBill(editPosition, billDailyBean);
                            }
                        }
                    }
                } else if (editMode == MODE_EDIT_AMOUNT) {
                    inputEdit.setText(oldTxt);
                }
            }
        });
        billAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Set for every child click, including delete. The title and amount editors read
                // editPosition later.
                editPosition = position;
                if (view.getId() == R.id.delete_image) {
                    ((BillMainPresenter) presenter).deleteBill(position, billAdapter.getData().get(position));
                } else {
                    // All footers are removed before adding spaceView, so repeated clicks never
                    // stack more than one spacer.
                    billAdapter.removeAllFooterView();
                    billAdapter.addFooterView(spaceView);
                    scrollToPosition(position);
                    // The 300 ms delay lets the smooth scroll settle first. Both editors read the
                    // tapped view's window position to place inputEdit over it.
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (R.id.tv_bill_title == view.getId()) {
                                showTitleEditor(view, billAdapter.getData().get(position).getTitle());
                            } else if (R.id.tv_bill_money == view.getId()) {
                                showAmountEditor(view, billAdapter.getData().get(position).getMoney());
                            }
                        }
                    }, 300);
                }
            }
        });
        // A history chip fills the keyboard's purpose title when adding, or inputEdit when editing
        // a title. It does nothing in amount mode.
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_item_history) {
                    InputHistoryBean historyBean = historyAdapter.getData().get(position);
                    if (editMode == MODE_NONE) {
                        inputKeyboard.setPurposeTitle(historyBean.getText());
                    } else if (editMode == MODE_EDIT_TITLE) {
                        inputEdit.setText(historyBean.getText());
                    }
                }
            }
        });
        // Runs after scrollToPosition has jumped to a row that was off screen. Example: target 12
        // with first visible 10 gives child 2; a top of 300 and a header height of 60 scroll by
        // 240. The flag is cleared only once the row has been found among the children.
        billListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pendingScroll) {
                    int index = scrollTarget - layoutManager.findFirstVisibleItemPosition();
                    if (index >= 0 && index < billListView.getChildCount()) {
                        View item = billListView.getChildAt(index);
                        int offset = item.getTop();
                        billListView.smoothScrollBy(0, offset - gridDecoration.getHeaderHeight());
                        pendingScroll = false;
                    }
                }
            }
        });

        // When the keyboard opens and there is history, the strip is refilled and moved down by
        // the container height minus the keyboard height minus h_45. Example: 1800 − 700 − 120 =
        // 980 px.
        keyboardWatcher = new KeyboardHeightWatcher()
                .setKeyboardStateListener(new KeyboardHeightWatcher.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean open) {
                        if (open) {
                            if (historyList.size() > 0) {
                                historyContainer.setVisibility(View.VISIBLE);
                                historyAdapter.getData().clear();
                                historyAdapter.getData().addAll(historyList);
                                historyAdapter.notifyDataSetChanged();
                                int temp = editContainer.getHeight()
                                        - (keyboardHeight == 0 ? inputKeyboard.getHeight() : keyboardHeight)
                                        - getResources().getDimensionPixelSize(R.dimen.h_45);
                                historyContainer.setTranslationY(temp);
                            }
                        } else {
                            historyContainer.setVisibility(View.GONE);
                        }
                    }
                })
                .attachToActivity(this);
        // A long press starts dragging that row's bean inside gridParent. The add button is hidden
        // so it is out of the way during the drag.
        billListView.addOnItemTouchListener(new RecyclerTapListener(billListView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // The value is used as an index into billAdapter.getData(), so negative values are
                // skipped.
                if (vh.getAdapterPosition() >= 0) {
                    BillDailyBean vo = billAdapter.getData().get(vh.getAdapterPosition());
                    dragHelper.startDrag(vh, gridParent, billListView, vo);
                    addButton.setVisibility(View.GONE);
                }
            }
        });
        // onDragMove always returns false, and a drop on the delete zone deletes the dragged
        // bill. onDragEnd only brings back the add button. After a delete, onBillDeleted calls
        // dismissEditing, which shows the button again.
        dragHelper.setDragCallback(new BillDragController.DragCallback() {
            @Override
            public void onDragEnd(int from, int to, BillDailyBean bill, int mode) {
                addButton.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onDragMove(int from, int to, BillDailyBean bill) {
                return false;
            }

            @Override
            public void onDragDelete(int position, int state, BillDailyBean bill) {
                ((BillMainPresenter) presenter).deleteBill(position, bill);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The watcher was attached in setListenner. It is detached before super.onDestroy, while
        // the activity is still valid.
        keyboardWatcher.detachFromActivity(this);
        super.onDestroy();
    }

    @Override
    public void showMonthBills(BillListBean summary, List<BillDailyBean> bills) {
        // Each month load also hides the system keyboard left open by a title edit.
        HideKeyboard(inputEdit);
        this.monthSummary = summary;
        String strIncoming;
        // A summary value of exactly "0" is shown as "0.00". Any other string is shown as
        // received, while the balance is always formatted with two decimals. Example: "1200" and
        // "350.5" give "849.50".
        if ("0".equals(summary.getIncome())) {
            strIncoming = "0.00";
        }else{
            strIncoming = summary.getIncome();
        }
        String strExpense;
        if ("0".equals(summary.getExpend())) {
            strExpense = "0.00";
        }else{
            strExpense = summary.getExpend();
        }
        double income = TextHelper.parseDoubleOrZero(summary.getIncome());
        double expend = TextHelper.parseDoubleOrZero(summary.getExpend());
        double total = income - expend;
        DecimalFormat df = new DecimalFormat("0.00");
        String strTotal = df.format(total);
        // The smallest size any of the three values needs is applied to all three, so the totals
        // stay the same size even if only one is long.
        float textSize = defaultTextSize;
        LogUtils.Logger.info("bill", "textsize = " + textSize);
        textSize = defaultTextSize;
        float fittedSize = fitTextSize(incomeText, null, strIncoming);
        if (fittedSize < textSize){
            textSize = fittedSize;
        }
        fittedSize = fitTextSize(expendText, null, strExpense);
        if (fittedSize < textSize){
            textSize = fittedSize;
        }
        fittedSize = fitTextSize(surplusText, null, strTotal);
        if (fittedSize < textSize){
            textSize = fittedSize;
        }
        LogUtils.Logger.info("bill", "textsize = " + textSize);
        incomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        expendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        surplusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        incomeText.setText(strIncoming);
        expendText.setText(strExpense);
        surplusText.setText(strTotal);
        // The prompt is shown when there is no budget, an empty one, or a numeric zero.
        // StringUtils.isNumber guards the parse, so a non-numeric budget falls through to the else
        // branch.
        if (summary.getMonthbudget() == null || TextUtils.isEmpty(summary.getMonthbudget().getBudget())||(StringUtils.isNumber(summary.getMonthbudget().getBudget())&&Double.parseDouble(summary.getMonthbudget().getBudget())==0)) {
            Drawable drawable = getResources().getDrawable(R.drawable.bookkeeping_icon_add);
                    drawable.setBounds(0, 0,
                            drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            budgetText.setCompoundDrawables(drawable, null, null,null);
            budgetText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.w_5));
            budgetText.setText("点击设置预算");
        } else {
            budgetText.setCompoundDrawables(null,null,null,null);
            BudgetBean budgetBean = summary.getMonthbudget();
            StringBuilder budgetFormat = new StringBuilder();
            budgetFormat.append("本月预算  ");
            budgetFormat.append(budgetBean.getBudget());
            // The symbol picks the label: "+" means money is left, anything else means overspent.
            // Either way getMoney supplies the figure that follows.
            if ("+".equals(budgetBean.getSymbol())) {
                budgetFormat.append("    剩余可用  ");
            } else {
                budgetFormat.append("    已超支  ");
            }
            budgetFormat.append(budgetBean.getMoney());
            budgetText.setText(budgetFormat.toString());
        }
        // The adapter's own list is replaced in place rather than swapped for a new one, and then
        // the whole list is redrawn.
        billAdapter.getData().clear();
        billAdapter.getData().addAll(bills);
        billAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBillAdded(BillDailyBean vo) {
        // Each new title goes into the history with the current time as its creation time. The
        // month then switches to the bill's date, so the new bill is visible. Example: adding a
        // March bill while May is shown loads March.
        dismissEditing();
        saveHistory(new InputHistoryBean(vo.getTitle(), DateTime.now().getMillis()));
        currentDate = inputKeyboard.getSelectDateTime();
        dateText.setText(currentDate.toString("yyyy年MM月"));
        ((BillMainPresenter) presenter).loadMonthBills(currentDate.toString("yyyyMM"));
    }

    @Override
    public void onBillUpdated(int position, BillDailyBean vo) {
        // Follows the keyboard's selected date like onBillAdded, so an edit that moves a bill to
        // another month shows that month.
        dismissEditing();
        currentDate = inputKeyboard.getSelectDateTime();
        dateText.setText(currentDate.toString("yyyy年MM月"));
        ((BillMainPresenter) presenter).loadMonthBills(currentDate.toString("yyyyMM"));
    }

    @Override
    public void onBillDeleted(int position) {
        // Reloads the month already shown, since deleting a bill never changes the date.
        dismissEditing();
        ((BillMainPresenter) presenter).loadMonthBills(currentDate.toString("yyyyMM"));
    }

    @Override
    public void showInputHistory(List<InputHistoryBean> historyList) {
        // Incoming items are appended to historyList rather than replacing it. A null list is
        // ignored.
        if (null != historyList) {
            this.historyList.addAll(historyList);
            historyAdapter.getData().clear();
            historyAdapter.getData().addAll(historyList);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the month so the budget line is rebuilt from the fresh summary.
     */
    @Override
    public void onBudgetEdited() {
        ((BillMainPresenter) presenter).loadMonthBills(currentDate.toString("yyyyMM"));
    }

    /**
     * With isKeyboard the picker shows days and sets only the keyboard's date. Without it the day
     * column is hidden and the month shown changes. The date starts from now and replaces its
     * year, month and day; Joda throws if the day does not exist in that month, and
     * Integer.valueOf throws on text that is not a number.
     */
    private void onKeyboardRefresh(final boolean isKeyboard) {
        datePicker = new BirthdayEditDialog(this, null);
        datePicker.setCancelMode(true);
        datePicker.setFullRange(true);
        datePicker.setHideDay(!isKeyboard);
        datePicker.setOnBirthdaySelectedListener(new BirthdayEditDialog.OnBirthdaySelectedListener() {
            @Override
            public void onBirthdaySelected(String text, String yearStr, String monthStr, String dayStr, boolean nongli, String time) {
                //choice date
                int year = Integer.valueOf(yearStr);
                int month = Integer.valueOf(monthStr);
                int day = Integer.valueOf(dayStr);
                DateTime result = DateTime.now().withYear(year).withMonthOfYear(month).withDayOfMonth(day).withTimeAtStartOfDay();
                if (isKeyboard) {
                    inputKeyboard.setSelectDateTime(result);
                } else {
                    currentDate = result;
                    dateText.setText(currentDate.toString("yyyy年MM月"));
                    ((BillMainPresenter) presenter).loadMonthBills(currentDate.toString("yyyyMM"));
                }
            }
        });
        datePicker.show();
    }

    /**
     * Rows already on screen are smooth-scrolled by their top minus the section header height,
     * leaving them just below the sticky header. Example: first visible 3 and position 5 use child
     * 2. Rows below the last visible one are jumped to first and aligned later by the scroll
     * listener.
     */
    private void scrollToPosition(int position) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        if (position <= first) {
            View lastItem = billListView.getChildAt(first - position);
            int offset = lastItem.getTop();
            billListView.smoothScrollBy(0, offset - gridDecoration.getHeaderHeight());
        } else if (position <= end) {
            View lastItem = billListView.getChildAt(position - first);
            int offset = lastItem.getTop();
            billListView.smoothScrollBy(0, offset - gridDecoration.getHeaderHeight());
        } else {
            scrollTarget = position;
            billListView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * Add mode: the keyboard is reset and dated today. It starts pushed down by its own height and
     * slides up over 250 ms. setListener(null) is needed because a view's animator keeps its last
     * listener, so hideInputPanel's end action would otherwise hide editContainer when this
     * animation ends.
     */
    private void showInputPanel() {
        addButton.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        inputEdit.setVisibility(View.GONE);
        inputKeyboard.reset();
        inputKeyboard.setSelectDateTime(DateTime.now().withTimeAtStartOfDay());
        inputKeyboard.setVisibility(View.VISIBLE);
        inputKeyboard.setAddContainerVisable(View.VISIBLE);
        inputKeyboard.setTranslationY(inputKeyboard.getHeight());
        inputKeyboard.animate().setDuration(250)
                .translationY(0)
                .setListener(null)
                .start();
    }

    /**
     * inputEdit is disabled here and the 16-character title filter is lifted, because text arrives
     * from the custom keyboard. The field covers the right half at the tapped row's height.
     * Example: a 1080 px screen gives x 540 and width 515.
     */
    private void showAmountEditor(View target, String text) {
        editMode = MODE_EDIT_AMOUNT;
        addButton.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        inputEdit.setClickable(false);
        inputEdit.setEnabled(false);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        int[] location = new int[2];
        target.getLocationInWindow(location);
        int[] containerLocation = new int[2];
        editContainer.getLocationInWindow(containerLocation);

        int offset = 25;
        int width2 = width / 2;
        int padding = getResources().getDimensionPixelSize(R.dimen.h_19);
        padding = padding - offset;
        inputEdit.setWidth(width2 - offset);
        inputEdit.setPadding(padding, 0, offset, 0);
        inputEdit.setX(width2);
        inputEdit.setY(location[1] - containerLocation[1]);
        inputEdit.setVisibility(View.VISIBLE);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        inputEdit.setText(TextUtils.isEmpty(text) ? "" : text);
        int selection = TextUtils.isEmpty(text) ? 0 : inputEdit.getText().toString().length();
        inputEdit.setSelection(selection);

        inputKeyboard.reset();
        // Long.parseLong throws if the bill's usetime is not numeric. The keyboard is seeded with
        // the bill's date and its current amount.
        DateTime calendarDay = new DateTime(Long.parseLong(billAdapter.getData().get(editPosition).getUsetime()));
        inputKeyboard.setSelectDateTime(calendarDay.withTimeAtStartOfDay());
        inputKeyboard.setInterimContent(inputEdit.getText().toString().trim());
        inputKeyboard.setVisibility(View.VISIBLE);
        inputKeyboard.setTranslationY(inputKeyboard.getHeight());
        inputKeyboard.setAddContainerVisable(View.GONE);
        inputKeyboard.animate().setDuration(250)
                .translationY(0)
                .setListener(null)
                .start();
    }

    /**
     * editMode returns to MODE_NONE straight away, but editContainer is hidden only when the 250
     * ms slide-down ends, so the animation stays visible.
     */
    private void hideInputPanel() {
        editMode = MODE_NONE;
        addButton.setVisibility(View.VISIBLE);
        inputEdit.setVisibility(View.GONE);
        billAdapter.removeFooterView(spaceView);

        inputKeyboard.animate().setDuration(250)
                .translationY(inputKeyboard.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        editContainer.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * Title mode uses the system keyboard, so the custom keyboard is hidden and input is capped at
     * 16 characters. The field covers the left half at x 25. Example: a 1080 px screen gives width
     * 515.
     */
    private void showTitleEditor(View target, String text) {
        editMode = MODE_EDIT_TITLE;
        addButton.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        inputEdit.setClickable(true);
        inputEdit.setEnabled(true);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        inputKeyboard.setVisibility(View.GONE);

        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        int[] location = new int[2];
        target.getLocationInWindow(location);
        int[] containerLocation = new int[2];
        editContainer.getLocationInWindow(containerLocation);

        int offset = 25;
        int width1 = width / 2;
        int padding = getResources().getDimensionPixelSize(R.dimen.h_19);
        padding = padding - offset;
        inputEdit.setWidth(width1 - offset);
        inputEdit.setPadding(padding, 0, padding, 0);
        inputEdit.setX(offset);
        inputEdit.setY(location[1] - containerLocation[1]);
        inputEdit.setVisibility(View.VISIBLE);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        inputEdit.setText(TextUtils.isEmpty(text) ? "" : text);
        int selection = TextUtils.isEmpty(text) ? 0 : inputEdit.getText().toString().length();
        inputEdit.setSelection(selection);
        inputEdit.requestFocus();
        showKeyboard(inputEdit);
    }

    /**
     * Closes everything at once with no animation. The title editor needs nothing more, because
     * its custom keyboard is already hidden.
     */
    private void resetEditState() {
        editMode = MODE_NONE;
        addButton.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        inputKeyboard.setVisibility(View.GONE);
        billAdapter.removeFooterView(spaceView);
        HideKeyboard(inputEdit);
    }

    /**
     * Title mode closes at once. Amount mode and add mode both slide the custom keyboard away.
     */
    private void dismissEditing() {
        if (editMode == MODE_EDIT_TITLE) {
            resetEditState();
        } else if (editMode == MODE_EDIT_AMOUNT) {
            hideInputPanel();
        } else {
            hideInputPanel();
        }
    }

    /**
     * The new entry is added and the list sorted newest first by createtime, then cut to four. The
     * result is also saved as JSON in UserPrefs. Example: four stored entries plus a new one
     * leaves the newest four. Equal titles are not merged.
     */
    private void saveHistory(InputHistoryBean historyBean) {
        int saveCount = 4;
        historyList.add(historyBean);
        Collections.sort(historyList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByCreateTime((InputHistoryBean)o1, (InputHistoryBean)o2);
            }

            public int compareByCreateTime(InputHistoryBean e1, InputHistoryBean e2) {
                return e1.getCreatetime() > e2.getCreatetime() ? -1 : 1;
            }
        });
        ArrayList<InputHistoryBean> list = new ArrayList<>();
        if (historyList.size() < saveCount) {
            saveCount = historyList.size();
        }
        for (int i = 0; i < saveCount; i++) {
            list.add(historyList.get(i));
        }
        historyList.clear();
        historyList.addAll(list);
        String json = JsonUtils.getInstance().getConverter().toJson(list);
        UserPrefs.getDefaultInstance().setInputHistory(json);
    }

    /**
     * The dialog is shown before it is set up, with memory as its starting text. AmountTextWatcher
     * limits what can be typed, and an empty value is rejected with a toast.
     */
    private void showBudgetDialog(String memory) {
        budgetDialog = new CommonIosDialog(BillMainActivity.this);
        budgetDialog.show();
        budgetDialog.setTitle("请输入本月预算");
        budgetDialog.setCancelText("取消");
        budgetDialog.setInputMode(0, memory);
        budgetDialog.setTextWatcher(new AmountTextWatcher());
        budgetDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String budget = budgetDialog.getInputView().getText().toString().trim();
                if (TextUtils.isEmpty(budget)) {
                    ToastUtils.showShortToast("每月预算不能为空");
                } else {
                    ((BillMainPresenter) presenter).editBudget(currentDate.toString("yyyyMM"), budget);
                }
            }
        });
    }

    /**
     * Highlights the header totals container. When the guide is dismissed, the guide flag in
     * UserPrefs is set to false.
     */
    public void showGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(showContainer)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(-10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                UserPrefs.getDefaultInstance().setGuideBillMain(false);
            }
        });
        builder.addComponent(new BillGuideComponent());
        guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);
    }

    /**
     * breakText writes into measureCount the width of the characters that fit in showWidth. When
     * that is less than the full text width, the size is lowered by 0.1 px and measured again.
     * With a null testPaint the view's own paint is reset to defaultTextSize, and getTextSize then
     * reads that same paint, so each call shrinks it. Example: a 320 px text in 300 px shrinks
     * until it fits.
     */
    private float fitTextSize(TextView drawTextView, TextPaint testPaint, String textStr) {
        float result = 0.0f;
        float[] measureCount = new float[1];
        measureCount[0] = 0.0F;
        int showWidth = drawTextView.getWidth() - drawTextView.getPaddingLeft()
                - drawTextView.getPaddingRight();
        LogUtils.Logger.debug("bill", "maxWidth = " + showWidth);
        TextPaint tPaint;
        if (testPaint == null) {
            tPaint = drawTextView.getPaint();
            tPaint.setTextSize(defaultTextSize);
        } else {
            tPaint = testPaint;
        }
        float mStrLen = tPaint.measureText(textStr);
        tPaint.breakText(textStr, 0, textStr.length(), true, showWidth, measureCount);
        LogUtils.Logger.debug("bill", "measureCount = " + measureCount[0] + "str length = " + mStrLen);
        if (measureCount[0] < mStrLen) {
            float textsize = drawTextView.getTextSize() - 0.1f;
            LogUtils.Logger.debug("bill", "textsize = " + textsize);
            tPaint.setTextSize(textsize);
            result = fitTextSize(drawTextView, tPaint, textStr);
        } else {
            result = tPaint.getTextSize();
        }
        return result;
    }

    /**
     * Limits budget input to eight integer digits and two decimals, turns a leading "." into "0.",
     * and cuts a leading zero not followed by a dot. Each setText here fires onTextChanged again
     * with the corrected text.
     */
    class AmountTextWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence.toString().contains(".")) {

                if (charSequence.toString().split("\\.")[0].length() > 8) {
                    // count is the number of characters just inserted at start, so cutting from
                    // start to start+count drops only that insertion. Example: typing a 9th integer
                    // digit into "12345678.5" restores "12345678.5".
                    CharSequence temp = charSequence.toString().subSequence(0, start).toString() + charSequence.toString()
                            .subSequence(start + count, charSequence.length()).toString();
                    charSequence = temp;
                    budgetDialog.getInputView().setText(temp);
                    budgetDialog.getInputView().setSelection(temp.length());
                }
                // The decimal count is the length minus one minus the dot's index. Example:
                // "12.345" gives 6 − 1 − 2 = 3, so the characters just typed are removed.
                if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                    CharSequence temp = charSequence.toString().subSequence(0, start).toString() + charSequence.toString()
                            .subSequence(start + count, charSequence.length()).toString();
                    charSequence = temp;
                    budgetDialog.getInputView().setText(temp);
                    budgetDialog.getInputView().setSelection(temp.length());

                }
            } else {
                // Without a dot, input longer than eight characters loses the characters just
                // inserted. The method returns because setText has already started a new pass with
                // the corrected text.
                if (charSequence.toString().length() > 8 && charSequence.toString().trim().length() > 1) {
                    CharSequence temp = charSequence.toString().subSequence(0, start).toString() + charSequence.toString()
                            .subSequence(start + count, charSequence.length()).toString();
                    budgetDialog.getInputView().setText(temp);
                    budgetDialog.getInputView().setSelection(temp.length());
                    return;
                }
            }
            // Input that is only "." becomes "0." with the cursor after the dot.
            if (charSequence.toString().trim().substring(0).equals(".")) {
                charSequence = "0" + charSequence;
                budgetDialog.getInputView().setText(charSequence);
                budgetDialog.getInputView().setSelection(2);
            }

            // A leading zero followed by anything but a dot collapses the text to "0". Example:
            // typing "5" after "0" leaves "0".
            if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                if (!charSequence.toString().substring(1, 2).equals(".")) {
                    budgetDialog.getInputView().setText(charSequence.subSequence(0, 1));
                    budgetDialog.getInputView().setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}

package com.calvovo.smarttool.ui.miniprogram.repayment.creditcard;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.RepaymentData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.loan.LoanDetailActivity;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.widght.DragExpandView;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RepaymentListActivity extends BaseTitleActivity{


    private RecyclerView recyclerView;
    private GridWeekFrameLayout gridWeekParent;
    private RepaymentDragHelper itemTouchHelper;
    /**
     * Holds RepaymentData rows of both types; rows flagged as examples come only from
     * createSampleItems.
     */
    private CreditCardAdapter2 repaymentAdapter;
    /**
     * Floating add control, hidden when a drag starts and made visible again in onMove and
     * onDelete.
     */
    private DragExpandView addView;

    @Override
    protected void setUpViews() {

        mTitle.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        mTitle.setText("还款提醒");


        initExpandView();

        recyclerView = findViewById(R.id.rv_credit_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        gridWeekParent = findViewById(R.id.fl_grid_parent);
        itemTouchHelper = new RepaymentDragHelper();

        repaymentAdapter = new CreditCardAdapter2();
        recyclerView.setAdapter(repaymentAdapter);
    }

    @Override
    protected void setUpDatas() {
        // Must be registered for refreshBankList to run, including for the refresh key this
        // activity posts itself in postRefreshEvents.
        EventBus.getDefault().register(this);

        loadRepayments();
    }

    @Override
    protected void setListenner() {
        repaymentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Dispatch uses the row's type string, and a row whose type is neither BANK nor
                // LOAN does nothing on tap.
                RepaymentData data = repaymentAdapter.getData().get(position);
                if("BANK".equals(data.getType())) {
                    // Example rows open the card detail screen with no extra, the same as the add
                    // button; real rows go under repayment_extra.
                    if (data != null && !data.isExample()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("repayment_extra", data);
                        startActivity(CreditCardDetailActivity.class, bundle);
                    } else {
                        //goto edit
                        startActivitywithnoBundle(CreditCardDetailActivity.class);
                    }
                }else if("LOAN".equals(data.getType())) {
                    if(data!=null&&!data.isExample()){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("repayment_extra",data);
                        startActivity(LoanDetailActivity.class, bundle);
                    } else {
                        //goto edit
                        startActivitywithnoBundle(LoanDetailActivity.class);
                    }
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                if(holder.getAdapterPosition()>=0) {
                    RepaymentData data = repaymentAdapter.getData().get(holder.getAdapterPosition());
                    // Example rows cannot start a drag, so the sample entries never reach the
                    // delete requests.
                    if(!data.isExample()){
                        itemTouchHelper.startDrag(holder, gridWeekParent, recyclerView,
                                data);
                        // Hidden for the length of the drag; the drag callbacks below set it back
                        // to VISIBLE.
                        addView.setVisibility(View.GONE);
                    }
                }
            }
        });
        itemTouchHelper.setCallback(new RepaymentDragHelper.DragCallback() {
            // Only restores the add button; because canMove returns false, no reordering happens.
            @Override
            public void onMove(int from, int to, RepaymentData data, int scatterItems) {
                //重新显示
                addView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDelete(int from, int to, RepaymentData data) {
                // Any type other than BANK is deleted through the loan request.
                if("BANK".equals(data.getType())){
                    deleteCreditCard(from, data.getId());
                }else {
                    deleteLoan(from, data.getId());
                }
                //重新显示
                addView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean canMove(int from, int to, RepaymentData data) {
                return false;
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_credit_card_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same query as the card-only list, but it reads the combined bank and loan list from the
     * payload.
     */
    private void loadRepayments() {
        showLoadingDialog();
        Map<String, String> paramMap = ReportRequestBuilder.create()
                .setAction(ApiCode.QueryRepaymentList.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().pullBaseData(paramMap)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((BaseNewResult<BasePullData>) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(ex.getMessage());
                    }

                    public void onResult(BaseNewResult<BasePullData> baseNewResult) {
                        hideLoadingDialog();
                        // A failed response replaces the rows with the two example entries instead
                        // of keeping the old list.
                        if (baseNewResult == null || !baseNewResult.isSuccessful()) {
                            repaymentAdapter.getData().clear();
                            repaymentAdapter.getData().addAll(createSampleItems());
                            repaymentAdapter.notifyDataSetChanged();
                        } else {
                            // A successful response without a payload returns early and leaves the
                            // current rows as they are.
                            if (baseNewResult.getData() == null || baseNewResult.getData().getResult() == null) {
                                return;
                            }
                            BasePullData cardList = baseNewResult.getData().getResult();
                            List<RepaymentData> datas = cardList.getBankandloanlist();

                            // With no saved entries the examples fill the list; tapping them leads
                            // to the matching add screen.
                            if (datas == null || datas.size() == 0) {
                                repaymentAdapter.getData().clear();
                                repaymentAdapter.getData().addAll(createSampleItems());
                                repaymentAdapter.notifyDataSetChanged();
                            } else {
                                repaymentAdapter.getData().clear();
                                repaymentAdapter.getData().addAll(datas);
                                repaymentAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                });
    }



    @Subscribe
    public void refreshBankList(String eventkey){
        // Runs both for refreshes posted elsewhere and after this activity's own deletes through
        // postRefreshEvents.
        if("event_key_refresh_card_list".equals(eventkey)){
            loadRepayments();
        }
    }


    /**
     * Builds two new example rows on each call, one BANK and one LOAN, both flagged as examples.
     * Only the bank entry sets a bill day, and both logos are null.
     */
    private List<RepaymentData> createSampleItems(){

        List<RepaymentData> datas = new ArrayList<>();
        RepaymentData data = new RepaymentData();
        data.setName("信用卡");
        data.setLogo(null);
        data.setRepaymentday("15");
        data.setBetweenday(6);
        data.setBillday("1");
        data.setColor1("#4a78fb");
        data.setColor2("#5a8ffc");
        data.setExample(true);
        data.setType("BANK");
        datas.add(data);

        RepaymentData data2 = new RepaymentData();
        data2.setLogo(null);
        data2.setName("贷款账单");
        data2.setRepaymentday("22");
        data2.setBetweenday(2);
        data2.setColor1("#f09b15");
        data2.setColor2("#fac34c");
        data2.setExample(true);
        data2.setType("LOAN");
        datas.add(data2);

        return datas;
    }

    /**
     * Unlike the card-only list, id arrives as a long and goes straight into the request and the
     * sync call without parsing.
     */
    public void deleteCreditCard(int position,long id) {
        showLoadingDialog();
        Map<String, String> paramMap = ReportRequestBuilder.create()
                .putParam("id", id)
                .setAction(ApiCode.DeleteCreditCard.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchStringMap(paramMap)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((BaseNewResult<Map<String, String>>) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(ex.getMessage());
                    }

                    public void onResult(BaseNewResult<Map<String, String>> baseNewResult) {
                        hideLoadingDialog();
                        if (baseNewResult != null && baseNewResult.isSuccessful()) {
                            //同步数据
                            TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, null,
                                    id, null, "5", null);
                            repaymentAdapter.getData().remove(position);
                            // notifyItemRemoved updates just this row; the reload that
                            // postRefreshEvents triggers then replaces the whole list.
                            repaymentAdapter.notifyItemRemoved(position);
                            // EventBus hands the card-list key to this activity's own
                            // refreshBankList, which calls loadRepayments and shows the loading
                            // dialog again.
                            postRefreshEvents();
                        }else {
                            ToastUtils.showShortToastIfContextSet(baseNewResult.getMsg());
                        }
                    }
                });
    }

    /**
     * Mirrors deleteCreditCard for LOAN rows, differing only in the DeleteLoanData action and the
     * sync value 11.
     */
    public void deleteLoan(int position,long id) {
        showLoadingDialog();
        Map<String, String> paramMap = ReportRequestBuilder.create()
                .putParam("id", id)
                .setAction(ApiCode.DeleteLoanData.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().fetchStringMap(paramMap)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((BaseNewResult<Map<String, String>>) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(ex.getMessage());
                    }

                    public void onResult(BaseNewResult<Map<String, String>> baseNewResult) {
                        hideLoadingDialog();
                        if (baseNewResult != null && baseNewResult.isSuccessful()) {
                            //同步数据
                            TodoPlanRepository.getInstance().submitTodoAndPlanChanges(null, null,
                                    id, null, "11", null);
                            repaymentAdapter.getData().remove(position);
                            repaymentAdapter.notifyItemRemoved(position);
                            postRefreshEvents();
                        }else {
                            ToastUtils.showShortToastIfContextSet(baseNewResult.getMsg());
                        }
                    }
                });
    }

    /**
     * 刷新相关事件
     */
    private void postRefreshEvents(){
        //发送刷新日程表
        EventBus.getDefault().post("event_key_refresh_card_list");
        // Each String post reaches every registered String subscriber, and each subscriber filters
        // by key, as refreshBankList does.
        EventBus.getDefault().post("refresh_schedule");
        //发送刷新主页卡片
        EventActionBean eventActionBean =  new EventActionBean("event_key_refresh_home_banner");
        // The home refresh goes out wrapped in EventActionBean, so it reaches subscribers of that
        // type rather than String subscribers.
        EventBus.getDefault().post(eventActionBean);
    }

    /**
     * Builds the same two-child add menu as the card-only list, but on DragExpandView, using
     * toggleExpand and setChildViewList.
     */
    public void  initExpandView(){
        addView =findViewById(R.id.eav_add);
        int childCount =2;
        List<View> childViewList = new ArrayList<>();
        for (int i = 0; i < childCount;i ++){
            // child is effectively final, so the click listener below can read its tag; the cast
            // requires the inflated root to be a TextView.
            View child = (TextView)LayoutInflater.from(this).inflate(R.layout.view_expand_item,null);
            if(i == 0){
                ((TextView)child).setText( "信用卡"); //添加信用卡
                ((TextView)child).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_card_hk_add, 0, 0);
            }else {
                ((TextView)child).setText("贷款账单");//贷款账单
                ((TextView)child).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_daikuan_hk_add, 0, 0);
            }
            child.setTag(i);

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapses the menu first, then routes to login when no token is stored, or
                    // otherwise to the add screen matching the tag.
                    addView.toggleExpand();
                    if(TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())){
                        startActivitywithnoBundle(LoginOneActivity.class);
                    }else{
                        if((int)child.getTag()==0){
                            startActivitywithnoBundle(CreditCardDetailActivity.class);
                        }else if((int)child.getTag()==1){
                            startActivitywithnoBundle(LoanDetailActivity.class);
                        }
                    }

                }
            });
            childViewList.add(child);
        }
        // Handed over only after both children and their click listeners exist.
        addView.setChildViewList(childViewList);
    }
}

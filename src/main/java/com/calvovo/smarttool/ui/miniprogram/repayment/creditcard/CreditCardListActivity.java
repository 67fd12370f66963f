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
import com.calvovo.smarttool.model.CreditCardData;
import com.calvovo.smarttool.model.RepaymentData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.loan.LoanDetailActivity;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.widght.ExpandAddView;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CreditCardListActivity extends BaseTitleActivity{


    private RecyclerView recyclerView;
    /**
     * Container handed to the drag helper together with the RecyclerView whenever a drag starts.
     */
    private GridWeekFrameLayout gridWeekParent;
    /**
     * Owns long-press dragging; its callback below decides what a finished drag does.
     */
    private CreditCardDragHelper itemTouchHelper;
    private CreditCardAdapter cardAdapter;
    private ExpandAddView expandAddView;

    @Override
    protected void setUpViews() {

        mTitle.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        mTitle.setText("还款提醒");


        // Builds the two add buttons before the list is set up; it only needs the eav_add view
        // from the layout.
        initExpandView();

        recyclerView = findViewById(R.id.rv_credit_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        gridWeekParent = findViewById(R.id.fl_grid_parent);
        itemTouchHelper = new CreditCardDragHelper();

        // The adapter starts empty, and loadCreditCards later replaces its whole data list.
        cardAdapter = new CreditCardAdapter();
        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    protected void setUpDatas() {
        // Paired with unregister in onDestroy; without registration refreshBankList would never be
        // called.
        EventBus.getDefault().register(this);

        loadCreditCards();
    }

    @Override
    protected void setListenner() {
        cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // position indexes the same list that loadCreditCards clears and refills.
                CreditCardData data = cardAdapter.getData().get(position);
                // Real cards go to the detail screen as a Serializable under credit_card_extra;
                // null or example entries open it with no extra, as when adding a new card.
                if (data != null && !data.isExample()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("credit_card_extra",data);
                    startActivity(CreditCardDetailActivity.class, bundle);
                } else {
                    //goto edit
                    startActivitywithnoBundle(CreditCardDetailActivity.class);
                }
            }
        });
        // Plain taps are already handled by the adapter listener above, so only onItemLongClick
        // acts here.
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                // detached or its position is pending, so the lookup is skipped in that case.
                if(holder.getAdapterPosition()>=0) {
                    CreditCardData data = cardAdapter.getData().get(holder.getAdapterPosition());
                    itemTouchHelper.startDrag(holder, gridWeekParent, recyclerView,
                            data);
                }
            }
        });
        // onMove is empty and canMove returns false, so dragging never reorders rows; onDelete is
        // the only callback that changes data.
        itemTouchHelper.setCallback(new CreditCardDragHelper.DragCallback() {
            @Override
            public void onMove(int from, int to, CreditCardData data, int scatterItems) {

            }

            @Override
            public void onDelete(int from, int to, CreditCardData data) {
                // from is the adapter index where the drag began; deleteCreditCard removes that
                // index once the server confirms.
                deleteCreditCard(from, data.getId());
            }

            @Override
            public boolean canMove(int from, int to, CreditCardData data) {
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
        // Stops EventBus from holding a reference to the destroyed activity and delivering refresh
        // keys to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the QueryRepaymentList action and replaces the adapter contents with the bank info
     * list. The loading dialog is hidden both on a response and on an error.
     */
    private void loadCreditCards() {
        showLoadingDialog();
        Map<String,String> paramMap = ReportRequestBuilder.create()
                .setAction(ApiCode.QueryRepaymentList.getNo())
                .buildParams();
        SmartToolApplication.getLoginNetClient().pullBaseData(paramMap)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((BaseNewResult<BasePullData>)o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(ex.getMessage());
                    }

                    public void onResult(BaseNewResult<BasePullData> baseNewResult) {
                        hideLoadingDialog();
                        // A failed or null response only redraws the current rows, so the previous
                        // list stays on screen.
                        if(baseNewResult==null||!baseNewResult.isSuccessful()){
                            cardAdapter.notifyDataSetChanged();
                        }else{
                            // A successful response without a payload returns early, leaving the
                            // old rows untouched and skipping the redraw.
                            if(baseNewResult.getData()==null||baseNewResult.getData().getResult()==null){
                                return;
                            }
                            BasePullData cardList = baseNewResult.getData().getResult();
                            List<CreditCardData> datas = cardList.getBankinfolist();

                            // A null or empty card list clears the adapter, so a card deleted
                            // elsewhere disappears on reload.
                            if(datas==null||datas.size()==0){
                                cardAdapter.getData().clear();
                                cardAdapter.notifyDataSetChanged();
                            }else {
                                cardAdapter.getData().clear();
                                cardAdapter.getData().addAll(datas);
                                cardAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                });
    }



    /**
     * EventBus calls this for every posted String, and the key check filters out unrelated events.
     * The method must stay public for EventBus to find it.
     */
    @Subscribe
    public void refreshBankList(String eventkey){
        if("event_key_refresh_card_list".equals(eventkey)){
            loadCreditCards();
        }
    }


    private List<RepaymentData> createSampleItems(){

        return new ArrayList<>();
    }

    /**
     * id must be a decimal number string, because success handling parses it with Long.parseLong.
     * position must still point at the same row when the response arrives.
     */
    public void deleteCreditCard(int position,String id) {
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
                                    Long.parseLong(id), null, "5", null);
                            // The row is removed by the drag-start index, and notifyDataSetChanged
                            // then redraws every row instead of animating a single one.
                            cardAdapter.getData().remove(position);
                            cardAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.showShortToastIfContextSet(baseNewResult.getMsg());
                        }
                    }
                });
    }

    /**
     * Builds the two children of the expand button. Each child's tag holds its index 0 or 1, and
     * the click handler reads that tag to pick the target screen.
     */
    public void  initExpandView(){
        expandAddView =findViewById(R.id.eav_add);
        int childCount =2;
        List<View> childViewList = new ArrayList<>();
        for (int i = 0; i < childCount;i ++){
            // Inflating with a null parent drops the root's layout params, and the cast requires
            // view_expand_item's root to be a TextView.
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
                    // The menu collapses before any navigation, so it is closed when the user
                    // comes back.
                    expandAddView.toggle();
                    // An empty token sends the user to login instead of either add screen.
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
        // The list is handed over only after both children and their listeners are built.
        expandAddView.setmChildViewList(childViewList);
    }
}

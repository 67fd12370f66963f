/*
 * Contract between the bill main screen and its presenter. Each Presenter request ends in the
 * matching View2 callback once the server or local storage answers. The position passed to
 * updateBill and deleteBill comes back unchanged in onBillUpdated and onBillDeleted, so the view
 * knows which row to change.
 */
package com.calvovo.smarttool.ui.miniprogram.bill.main;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BillListBean;
import com.calvovo.smarttool.model.BillMonthlyBean;
import com.calvovo.smarttool.model.InputHistoryBean;

import java.util.List;

public interface BillMainContract {
    interface View2 extends MvpView{
        /**
         * Receives the month's summary and, in a separate list, every daily bill flattened across
         * the month.
         */
        void showMonthBills(BillListBean data, List<BillMonthlyBean.BillDailyBean> dataList);
        void onBillAdded(BillMonthlyBean.BillDailyBean result);
        void onBillUpdated(int position, BillMonthlyBean.BillDailyBean result);
        void onBillDeleted(int position);
        void onBudgetEdited();
        void showInputHistory(List<InputHistoryBean> data);
    }

    interface Presenter{
        void loadMonthBills(String yearMonth);
        void addBill(BillMonthlyBean.BillDailyBean bill);
        void updateBill(int position,BillMonthlyBean.BillDailyBean bill);
        void deleteBill(int position,BillMonthlyBean.BillDailyBean bill);
        void loadInputHistory();
        void editBudget(String yearmonth, String money);
    }
}

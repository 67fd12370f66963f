/*
 * Defines the MVP contract for the loan bill screen. The presenter loads, creates, updates and
 * deletes loan bills and tracks the chosen repayment day and reminder lead. The view receives a
 * bill, two lists of picker options and a save-success callback.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.loan;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.LoanBillData;

import java.util.ArrayList;

public interface LoanContract {

    interface LoanView extends MvpView {

        void showBill(LoanBillData billData);

        void showRepayDateOptions(ArrayList<DatePickerBean> dateOptions);

        void showAheadDateOptions(ArrayList<DatePickerBean> dateOptions);

        void onSaveSuccess();
    }


    interface LoanPresenter {

        void loadData();

        void loadBill(long id);

        //修改账单
        void updateBill(LoanBillData bill);

        //新增账单
        void saveNewBill(LoanBillData bill);

        //删除账单
        void deleteBill(long id);

        void setRepaymentDay(int day);

        void setAheadDays(int aheadDays);

    }

}

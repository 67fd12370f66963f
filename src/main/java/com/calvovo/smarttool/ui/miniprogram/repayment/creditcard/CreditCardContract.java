/*
 * Pairs a view interface, which only receives data to show and completion notices, with a
 * presenter interface, which only receives user input events. Every method on both sides returns
 * void, so results reach the screen solely through the view callbacks.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.creditcard;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BankBean;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.CreditCardData;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.DiscernBankBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface CreditCardContract {

    /**
     * The picker callbacks take ArrayList rather than List, so callers must supply that concrete
     * type.
     */
    interface CreditCardView extends MvpView {

        void showBankList(List<BankBean> datas);
        void showDatePickers(ArrayList<DatePickerBean> datas);
        void showDiscernedBank(DiscernBankBean bankBean);
        void showParams(Map<String,String> paramMap);

        void showResult(BaseResult<Map<String,String>> data);
        void onCardUpdated();
        void showCardData(CreditCardData cardData);
        void showMonthPickers(ArrayList<DatePickerBean> datePickerBeans);
        void showDayPickers(ArrayList<DatePickerBean> datePickerBeans);
        void onCardSaved();
    }

    interface CreditCardPresenter {

        void onKeywordChanged(String data);

        void onPageChanged(int page);

        void onBankNameChanged(String bankName);
        void onRefresh();
        void onDateChanged(String date);
        void onDayChanged(int positon);

        void onPositionSelected(int positon);
        /**
         * A card can be picked by list position, by its numeric id or by the full data object.
         */
        void onCardIdSelected(long id);
        void onCardSelected(CreditCardData data);
    }
}

/*
 * Binds one daily bill per row, showing its title and its symbol followed by the money. A "+"
 * symbol turns the amount green and any other symbol leaves it grey. Clicks on the title, the
 * amount and the delete image are passed to the adapter's child-click listener, where the screen
 * decides to edit or delete.
 */
package com.calvovo.smarttool.ui.miniprogram.bill.main;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BillMonthlyBean;

import java.util.List;

public class BillDailyAdapter extends BaseQuickAdapter<BillMonthlyBean.BillDailyBean, BaseViewHolder> {



    private SwipeLayout swipeLayout;

    public BillDailyAdapter(@Nullable List<BillMonthlyBean.BillDailyBean> data) {
        super(R.layout.item_bill_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillMonthlyBean.BillDailyBean item) {
        helper.setText(R.id.tv_bill_title, item.getTitle());
        TextView tvShowMoney = helper.getView(R.id.tv_bill_money);
        // Only the exact string "+" counts as income; null or "-" both get the grey colour.
        if ("+".equals(item.getSymbol())){
            tvShowMoney.setTextColor(tvShowMoney.getContext().getResources().getColor(R.color._01b900));
        }else{
            tvShowMoney.setTextColor(tvShowMoney.getContext().getResources().getColor(R.color._333333));
        }
        // Example: symbol "+" and money "12.50" show "+ 12.50".
        tvShowMoney.setText(item.getSymbol()+" "+item.getMoney());
        // These registrations make the title, the amount and the delete icon each report through
        // the child-click listener with the row's position.
        helper.addOnClickListener(R.id.tv_bill_title);
        helper.addOnClickListener(R.id.tv_bill_money);
        helper.addOnClickListener(R.id.delete_image);
    }
}

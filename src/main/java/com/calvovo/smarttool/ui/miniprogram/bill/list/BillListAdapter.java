/*
 * Renders one row per month: the month's date as the title, and an amount picked and coloured by
 * the current bill type. Income shows green with "+", expend shows grey with "-", and surplus
 * takes its sign and colour from the parsed value. Any other type shows the income value in grey.
 * BillListActivity updates the type through setBillType before refreshing the rows.
 */
package com.calvovo.smarttool.ui.miniprogram.bill.list;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.StringUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BillMonthlyBean;

import java.util.List;

public class BillListAdapter extends BaseQuickAdapter<BillMonthlyBean, BaseViewHolder> {

    /**
     * Read on every bind, so changing it takes effect on the next notifyDataSetChanged without
     * rebuilding the adapter.
     */
    private String billType;

    public BillListAdapter(@Nullable List<BillMonthlyBean> data,String billType) {
        super(R.layout.item_bill_list_no_slide, data);
        this.billType = billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    @Override
    protected void convert(BaseViewHolder helper, BillMonthlyBean item) {
        helper.setText(R.id.tv_bill_title, item.getDate());
        TextView tvShowMoney = helper.getView(R.id.tv_bill_money);
        if ("income".equals(billType)){
            tvShowMoney.setTextColor(tvShowMoney.getContext().getResources().getColor(R.color._01b900));
            tvShowMoney.setText("+ "+item.getIncome());
        }else  if ("expend".equals(billType)){
            tvShowMoney.setTextColor(tvShowMoney.getContext().getResources().getColor(R.color._333333));
            tvShowMoney.setText("- "+item.getExpend());
        }else if("surplus".equals(billType)){
            // Parsing happens only after StringUtils.isNumeric passes, which keeps
            // Double.parseDouble from throwing on a non-numeric surplus.
            if (!TextUtils.isEmpty(item.getSurplus()) && StringUtils.isNumeric(item.getSurplus())){
                if (Double.parseDouble(item.getSurplus()) > 0){
                    tvShowMoney.setTextColor(tvShowMoney.getContext().getResources().getColor(R.color._01b900));
                    tvShowMoney.setText("+ "+item.getSurplus());
                }else{
                    // drop the leading minus sign, it is shown separately
                    tvShowMoney.setTextColor(tvShowMoney.getContext().getResources().getColor(R.color._333333));
                    // Example: a surplus of "-45" is shown as "- 45" in grey; zero also takes this
                    // branch because only values above 0 count as positive.
                    tvShowMoney.setText("- "+item.getSurplus().substring(1,item.getSurplus().length()));
                }
            }
        }else{
            // Fallback for an unrecognised type: the income value is shown without a sign.
            tvShowMoney.setTextColor(tvShowMoney.getContext().getResources().getColor(R.color._333333));
            tvShowMoney.setText(item.getIncome());
        }
    }
}

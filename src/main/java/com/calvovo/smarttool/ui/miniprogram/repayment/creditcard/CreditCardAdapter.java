/*
 * Fills one credit-card row of a list from a CreditCardData item: the bank name, an example badge,
 * a card label, the bill and repayment days, a countdown to repayment, the bank logo and a
 * two-colour gradient background. The base adapter calls convert for each row it binds. Every view
 * is set on both branches of each check because row holders are reused across items, so a value
 * left over from an earlier card would otherwise stay visible.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.creditcard;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CreditCardData;
import com.calvovo.smarttool.utils.GradientUtils;

public class CreditCardAdapter extends BaseQuickAdapter<CreditCardData,BaseViewHolder>{

    public CreditCardAdapter() {
        super(R.layout.item_credit_card);
    }

    @Override
    protected void convert(
            BaseViewHolder baseViewHolder, CreditCardData item) {
        // A null or empty bank name becomes an empty string, so the view never shows stale or
        // literal null text.
        baseViewHolder.setText(R.id.tv_bank_name,TextUtils.isEmpty(item.getBankname())?"":item.getBankname());
        if (item.isExample()){
            baseViewHolder.getView(R.id.imv_example).setVisibility(View.VISIBLE);
        }else {
            baseViewHolder.getView(R.id.imv_example).setVisibility(View.GONE);
        }
        String accountName = item.getAccountname();
        String cardNo = item.getCardno();
        StringBuilder tempstr = new StringBuilder();
        // Example rows show the account name followed by a last-digits label and no digits. Real
        // cards show only the last four characters of cardno, so a number ending in 1234 gives
        // "(1234)".
        if (item.isExample()){
            tempstr.append(accountName).append("(尾号)");
            baseViewHolder.setText(R.id.tv_card_holder,tempstr.toString());
        }else {
            tempstr.append("(").append(cardNo.substring(cardNo.length()-4,cardNo.length())).append(")");
            baseViewHolder.setText(R.id.tv_card_holder,tempstr.toString());
        }

        if (!TextUtils.isEmpty(item.getBillday())){
            // The builder still holds the card label, so it is cleared before reuse.
            tempstr.delete(0,tempstr.length());
            // A billday of "15" gives "账单日 每月15日", which reads as bill day, the 15th of each
            // month.
            tempstr.append("账单日").append(" ").append("每月").append(item.getBillday()).append("日");
            baseViewHolder.setText(R.id.tv_bill_date,tempstr.toString());
            baseViewHolder.setVisible(R.id.tv_bill_date,true);
        }else {
            baseViewHolder.setVisible(R.id.tv_bill_date,false);
        }

        if (!TextUtils.isEmpty(item.getRepaymentday())){
            tempstr.delete(0,tempstr.length());
            tempstr.append("还款日").append(" ").append("每月").append(item.getRepaymentday()).append("日");
            baseViewHolder.setText(R.id.tv_repay_date,tempstr.toString());
            baseViewHolder.setVisible(R.id.tv_repay_date,true);
        }else {
            baseViewHolder.setVisible(R.id.tv_repay_date,false);
        }

        // A betweenday of "5" shows 5 with "距离还款日" (days until repayment). An empty value or "0"
        // shows "今" (today) with "还款日".
        if (!TextUtils.isEmpty(item.getBetweenday()) && !"0".equals(item.getBetweenday())){
            baseViewHolder.setText(R.id.tv_repay_countdown,item.getBetweenday());
            baseViewHolder.setText(R.id.tv_repay_tips,"距离还款日");
        }else {
            baseViewHolder.setText(R.id.tv_repay_countdown,"今");
            baseViewHolder.setText(R.id.tv_repay_tips,"还款日");
        }

        ImageView imageView = baseViewHolder.getView(R.id.imv_bank_icon);
        // With no logo URL, a bundled placeholder icon is loaded instead of leaving the previous
        // row's image.
        if (TextUtils.isEmpty(item.getLogo())){
            ImageLoader.loadResource(R.drawable.icon_bank_cardnone,imageView);
        }else {
            ImageLoader.loadUrl(item.getLogo(),imageView);
        }

        // Both colours must be present to use the card's own gradient. If either is empty, two
        // fixed colour resources are used, with the corner radius taken from space_8.
        if (TextUtils.isEmpty(item.getColor1()) || TextUtils.isEmpty(item.getColor2())){
            //默认
            GradientDrawable drawable = GradientUtils.createGradientDrawable(mContext.getResources()
                            .getDimensionPixelSize(R.dimen.space_8),
                    mContext.getResources().getColor(R.color._4a78fb),
                    mContext.getResources().getColor(R.color._5a8ffc));
            baseViewHolder.getView(R.id.ll_containor).setBackgroundDrawable(drawable);
        }else {
            // The colour strings go through Color.parseColor, so they are expected in its formats,
            // such as "#4A78FB".
            GradientDrawable drawable =GradientUtils.createGradientDrawable(mContext.getResources()
                            .getDimensionPixelSize(R.dimen.space_8),
                    Color.parseColor(item.getColor1()), Color.parseColor(item.getColor2()));
            baseViewHolder.getView(R.id.ll_containor).setBackgroundDrawable(drawable);
        }
    }
}

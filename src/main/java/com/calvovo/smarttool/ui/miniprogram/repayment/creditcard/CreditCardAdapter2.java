/*
 * Binds each RepaymentData row into the item_credit_card layout. Each row shows the bank name, an
 * example badge, the last four card digits for BANK entries, billing and repayment day labels, a
 * day countdown, a logo and a two-colour rounded background. Most views are set in both branches
 * of each check because BaseQuickAdapter recycles item views across rows.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.creditcard;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RepaymentData;
import com.calvovo.smarttool.utils.GradientUtils;

public class CreditCardAdapter2 extends BaseQuickAdapter<RepaymentData, BaseViewHolder> {


    /**
     * Only the layout is passed, so rows must be supplied later through the adapter's data
     * methods.
     */
    public CreditCardAdapter2() {
        super(R.layout.item_credit_card);

    }

    @Override
    protected void convert(BaseViewHolder helper, RepaymentData item) {
        helper.setText(R.id.tv_bank_name, item.getName() == null ? "" : item.getName());
        // Example entries show the sample badge and hide the card-number label. The badge image
        // and the icon depend on the type: BANK and LOAN each get their own pair, and other types
        // set neither image.
        if (item.isExample()) {
            helper.setGone(R.id.imv_example,true);
            helper.setGone(R.id.tv_card_holder,false);
            if ("BANK".equals(item.getType())) {
                helper.setImageResource(R.id.imv_example,R.drawable.icon_shili_card);
                helper.setImageResource(R.id.imv_bank_icon,R.drawable.icon_bank_cardnone);
            } else if ("LOAN".equals(item.getType())) {
                helper.setImageResource(R.id.imv_example,R.drawable.icon_shili_bill);
                helper.setImageResource(R.id.imv_bank_icon,R.drawable.icon_daikuan_list);
            }
        } else {
            helper.setGone(R.id.imv_example,false);
            helper.setGone(R.id.tv_card_holder,true);
        }

        item.getAccountname();
        String cardNumber = item.getCardno();
        StringBuilder numberBuilder = new StringBuilder();
        // Only real entries show a number, and only BANK entries show it; LOAN entries hide the
        // label.
        if (! item.isExample()){
            TextView numberView = helper.getView(R.id.tv_card_holder);
            if ("BANK".equals(item.getType())) {
                numberView.setVisibility(View.VISIBLE);
                // Shows the last four characters in brackets, so a card number ending in 7890
                // shows (7890). The card number must be non-null and at least four characters long
                // for substring to succeed.
                numberBuilder.append("(").append(cardNumber.substring(cardNumber.length() - 4, cardNumber.length())).append(")");
                numberView.setText(numberBuilder.toString());
            } else if ("LOAN".equals(item.getType())) {
                numberView.setVisibility(View.GONE);
            }
        }


        // The builder is reused, so it is cleared first, since it may still hold the card suffix.
        // A billday of 15 yields 账单日 每月15日. An empty or null day hides the label with setVisible,
        // which keeps its space.
        if (!TextUtils.isEmpty(item.getBillday())) {
            //账单日
            numberBuilder.delete(0, numberBuilder.length());
            numberBuilder.append("账单日 每月").append(item.getBillday()).append("日");
            helper.setText(R.id.tv_bill_date, numberBuilder.toString());
            helper.setVisible(R.id.tv_bill_date,true);
        } else {
            helper.setVisible(R.id.tv_bill_date,false);
        }
        // Same pattern as the billing day: a repaymentday of 20 yields 还款日 每月20日.
        if (!TextUtils.isEmpty(item.getRepaymentday())) {
            numberBuilder.delete(0, numberBuilder.length());
            numberBuilder.append("还款日 每月").append(item.getRepaymentday()).append("日");
            helper.setText(R.id.tv_repay_date, numberBuilder.toString());
            helper.setVisible(R.id.tv_repay_date,true);
        } else {
            helper.setVisible(R.id.tv_repay_date,false);
        }

        //倒计时
        if(item.getBetweenday()==0){
            // A zero day count means repayment is due today, so the counter shows 今 above the tip
            // 还款日.
            helper.setText(R.id.tv_repay_countdown,"今");
            helper.setText(R.id.tv_repay_tips,"还款日");
        }else{
            // Any other count is shown as the number itself, such as 5 with 距离还款日.
            helper.setText(R.id.tv_repay_countdown,String.valueOf(item.getBetweenday()));
            helper.setText(R.id.tv_repay_tips,"距离还款日");
        }

        //logo
        ImageView logoView = helper.getView(R.id.imv_bank_icon);
        // A logo URL takes priority. Without one, BANK and LOAN fall back to their bundled icons.
        // For example entries this loader call overrides the icon set above.
        if (TextUtils.isEmpty(item.getLogo())) {
            if ("BANK".equals(item.getType())) {
                ImageLoader.loadResource(R.drawable.icon_bank_cardnone, logoView);
            } else if ("LOAN".equals(item.getType())) {
                ImageLoader.loadResource(R.drawable.icon_daikuan_list, logoView);
            }
        } else {
            ImageLoader.loadImage(item.getLogo(), logoView);
        }

        //container
        if (!TextUtils.isEmpty(item.getColor1()) && !TextUtils.isEmpty(item.getColor2())) {
            // Both colour strings must be accepted by Color.parseColor, for example in #RRGGBB
            // form, which throws IllegalArgumentException otherwise. The corner radius comes from
            // the space_8 dimension.
            GradientDrawable drawable = GradientUtils.createGradientDrawable(mContext.getResources().getDimensionPixelSize(R.dimen.space_8), Color.parseColor(item.getColor1()), Color.parseColor(item.getColor2()));
            helper.getView(R.id.ll_containor).setBackgroundDrawable(drawable);
        } else {
            // If either colour is missing, the fixed pair of colour resources is used with the
            // same radius.
            GradientDrawable drawable = GradientUtils.createGradientDrawable(mContext.getResources().getDimensionPixelSize(R.dimen.space_8),
                    mContext.getResources().getColor(R.color._4a78fb), mContext.getResources().getColor(R.color._5a8ffc));
            helper.getView(R.id.ll_containor).setBackgroundDrawable(drawable);
        }
    }
}

/*
 * Binds each BankBean to an item_bank_list row, showing its name and logo.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.bank;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BankBean;

import java.util.List;

public class BankListAdapter extends BaseQuickAdapter<BankBean, BaseViewHolder> {

    public BankListAdapter( List<BankBean> data) {
        super(R.layout.item_bank_list,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankBean item) {
        helper.setText(R.id.tv_bank_name,item.getBankname());
        ImageView logoView = helper.getView(R.id.imv_bank_logo);
        // An empty or null logo falls back to the bundled no-card icon; otherwise the logo string
        // is loaded as a URL. Both branches set the image, so a recycled row never keeps another
        // bank's logo.
        if(TextUtils.isEmpty(item.getLogo())){
            ImageLoader.loadResource(R.drawable.icon_bank_cardnone,logoView);
        }else{
            ImageLoader.loadUrl(item.getLogo(),logoView);
        }
    }
}

/*
 * Binds a two-type list of section headers and folder entries. The constructor maps each type
 * constant to its layout, and convert chooses the binding from the item's type and casts the item
 * to the matching bean. A header of type "1" shows its edit label and hides the divider, and any
 * other header does the reverse. A folder named "ADD" is drawn as an add card with a blank name;
 * other folders load their logo and show their name.
 */
package com.calvovo.smarttool.ui.mine.unconfirm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;

import java.util.List;

public class UnConfirmFolderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {
    public final static int TYPE_HEADER=1;
    public final static int TYPE_ITEM=2;
    public UnConfirmFolderAdapter(List<MultiItemEntity> data, BaseActivity act) {
        super(data);
        addItemType(TYPE_HEADER, R.layout.item_folder_header);
        addItemType(TYPE_ITEM, R.layout.item_folder_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        getData();
        switch (item.getItemType()) {
            case TYPE_HEADER:
                BaseAddBean baseAddBean = (BaseAddBean) item;
                TextView textTitle=(TextView) helper.getView(R.id.selction_id);
                TextView editText=(TextView)helper.getView(R.id.edit_text);
                View lineDivider=helper.getView(R.id.line_divider);
                textTitle.setText(baseAddBean.getSectionName());
                // Only type "1" headers expose the edit label; the divider replaces it otherwise,
                // so exactly one of the two is visible.
                if("1".equals(baseAddBean.getType())){
                    editText.setVisibility(View.VISIBLE);
                    lineDivider.setVisibility(View.GONE);
                }else{
                    editText.setVisibility(View.GONE);
                    lineDivider.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_ITEM:
                ImageView icon=(ImageView)helper.getView(R.id.iv_plan_icon);
                TextView tvName=(TextView)helper.getView(R.id.tv_name);
                UnConfirmFolderListBean baseSchedule = (UnConfirmFolderListBean) item;
                // "ADD" marks the add-card entry rather than a real folder, so it gets a fixed
                // icon and no name.
                if("ADD".equals(baseSchedule.getFoldername())){
                    icon.setImageResource(R.drawable.icon_addcard_card);
                    tvName.setText("");
                }else{
                    ImageLoader.load(baseSchedule.getLogo(),icon);
                    tvName.setText(baseSchedule.getFoldername());
                }
                // Registers the whole row for child clicks, so the host's OnItemChildClickListener
                // receives taps on ll_item.
                helper.addOnClickListener(R.id.ll_item);
                break;
        }
    }
}

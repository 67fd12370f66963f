/*
 * Binds built-in mini-app tiles in a grid with a corner icon per tile. Type 1 items are blank
 * placeholders. In edit mode the corner icon shows as hide or add, depending on the hideMode flag
 * fixed at construction. The locked flag disables that icon. Setters don't rebind rows, so a
 * change shows only after the caller refreshes the adapter.
 */
package com.calvovo.smarttool.ui.timehepler.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.LittleProgram;

import java.util.List;

/**
 * 内置的小程序
 */
public class LittleAppAdapter extends BaseQuickAdapter<LittleProgram.SapplistBean, BaseViewHolder> {
    private boolean editMode;
    private boolean hideMode;
    /**
     * When true, the corner icon is drawn but cannot be clicked.
     */
    private boolean locked=false;
    public LittleAppAdapter(List<LittleProgram.SapplistBean> list, boolean hideMode) {
        super(R.layout.item_little_app, list);
        this.hideMode = hideMode;
    }
    public boolean getEditMode(){
        return editMode;
    }
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    protected void convert(BaseViewHolder holder, LittleProgram.SapplistBean item) {
        ImageView imv_image = holder.getView(R.id.im_image);
        ImageView im_delete = holder.getView(R.id.im_delete);
        TextView tv_name = holder.getView(R.id.tv_name);

        // Type 1 keeps its space in the grid but draws nothing and gets no click listener.
        if (item.getType() == 1) {
            tv_name.setVisibility(View.INVISIBLE);
            imv_image.setVisibility(View.INVISIBLE);
            im_delete.setVisibility(View.INVISIBLE);
        } else {
            tv_name.setText(item.getAppname());
            imv_image.setImageResource(item.getImageRes());

            tv_name.setVisibility(View.VISIBLE);
            imv_image.setVisibility(View.VISIBLE);
            im_delete.setVisibility(View.VISIBLE);
            if(editMode){
                im_delete.setVisibility(View.VISIBLE);
                if(hideMode){
                    im_delete.setImageResource(R.drawable.tool_icon_hide);
                }else{
                    im_delete.setImageResource(R.drawable.tool_icon_add);
                }
                // These two app codes never show the corner icon, so they can't be hidden or added
                // from edit mode.
                if ("clock".equals(item.getAppcode()) || "dailyrecord".equals(item.getAppcode())) {
                    //时钟、记录不能隐藏
                    im_delete.setVisibility(View.INVISIBLE);
                }
            }else{
                im_delete.setVisibility(View.INVISIBLE);
            }
            holder.addOnClickListener(R.id.im_delete);
            im_delete.setEnabled(!locked);
        }
    }
}

/*
 * Binds a list of strings to the plan icon item layout, but convert sets nothing, so each row
 * shows the layout as inflated.
 */
package com.calvovo.smarttool.ui.plan.frequency.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;

import java.util.List;

public class StringPlanIconAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  public StringPlanIconAdapter(List<String> list) {
    super(R.layout.item_plan_icon, list);
  }

  @Override
  protected void convert(BaseViewHolder helper, String item) {
  }
}

/*
 * Bottom-anchored list dialog spanning the screen width, whose adapter, item clicks and height the
 * caller sets. Each setter touches listView, which is found only in onCreate, so they need the
 * dialog to be created or shown first. setFixedHeight pins the list at 300dp, while
 * setWrapContentHeight lets it size to its rows.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;

public class ListDialog extends Dialog {

    private Context context;
    private ListView listView;

    public ListDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose);
        listView = (ListView) findViewById(R.id.choose_list);
        //在onCreate中加
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);
        // The cast requires the list's parent to be a FrameLayout. The full pixel width makes the
        // bottom sheet edge to edge.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        listView.setLayoutParams(params);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setFixedHeight() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // DensityUtil converts 300dp to pixels for the current screen density.
        params.height = DensityUtil.dip2px(context, 300.0F);
        listView.setLayoutParams(params);
    }

    public void setWrapContentHeight() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(params);
    }

}

/*
 * Shows plan templates in two four-column grids that PlanLibraryPresenter fills through the
 * PlanLibraryContract.View callbacks. The scroll listener recolours the top title bar as the page
 * moves. Tapping a template either opens PlanFrequencyActivity or toggles its selection, and the
 * confirm bar slides in after a toggle leaves at least one template selected. Selection is stored
 * on the PlanTempletData objects held by the two adapters, so getSelectedTemplets and
 * updateConfirmButton read it straight from adapter data. A successful result from
 * PlanFrequencyActivity, or a successful bulk submit, closes this screen with RESULT_OK.
 */
package com.calvovo.smarttool.ui.plan.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanTempletData;
import com.calvovo.smarttool.ui.plan.frequency.PlanFrequencyActivity;

import java.util.ArrayList;
import java.util.List;

public class PlanLibraryActivity extends BaseMvpActivity implements PlanLibraryContract.View {

    private TextView titleText;

    private NestedScrollView libraryScroll;

    private FrameLayout topTitleLayout;

    private LinearLayout standardPlanLayout;

    private LinearLayout specialPlanLayout;

    private RecyclerView standardPlanRecycler;

    private RecyclerView specialPlanRecycler;

    /**
     * Holds the standard templates plus the trailing footer item the presenter appends;
     * showStandardPlans replaces its list contents in place.
     */
    private PlanLibraryAdapter standardAdapter;

    private PlanLibraryAdapter specialAdapter;

    private RelativeLayout confirmLayout;

    private Button confirmButton;

    /**
     * The casts to PlanLibraryPresenter in setUpDatas and setListenner work only because this
     * returns that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_plan_library;
    }

    public PlanLibraryPresenter newPresenter() {
        return new PlanLibraryPresenter(this);
    }

    @Override
    protected void setUpViews() {
        titleText = findViewById(R.id.tv_title);
        libraryScroll = findViewById(R.id.sc_library);
        topTitleLayout = findViewById(R.id.fl_top_title);
        standardPlanLayout = findViewById(R.id.ll_standard_plan);
        specialPlanLayout = findViewById(R.id.ll_special_plan);
        standardPlanRecycler = findViewById(R.id.rv_standard_plan);
        specialPlanRecycler = findViewById(R.id.rv_special_plan);
        confirmLayout = findViewById(R.id.rl_confirm);
        confirmButton = findViewById(R.id.btn_confirm);

        // Posting delays the read until after layout, when getHeight is measured; read earlier,
        // the height could be 0 and the bar would stay visible. The bar is pushed down by its own
        // height until updateConfirmButton animates it back to 0.
        confirmLayout.post(new Runnable() {
            @Override
            public void run() {
                confirmLayout.setTranslationY(confirmLayout.getHeight());
            }
        });

        // Each grid gets its own manager because a RecyclerView cannot share one; both use four
        // columns.
        GridLayoutManager standardLayoutManager = new GridLayoutManager(context, 4);
        GridLayoutManager specialLayoutManager = new GridLayoutManager(context, 4);
        standardPlanRecycler.setLayoutManager(standardLayoutManager);
        specialPlanRecycler.setLayoutManager(specialLayoutManager);

        // Both adapters start with no data and are filled later by clearing and refilling
        // getData().
        standardAdapter = new PlanLibraryAdapter(null);
        specialAdapter = new PlanLibraryAdapter(null);
        standardPlanRecycler.setAdapter(standardAdapter);
        specialPlanRecycler.setAdapter(specialAdapter);
    }

    /**
     * Starts the asynchronous load; the results arrive through showStandardPlans and
     * showSpecialPlans.
     */
    @Override
    protected void setUpDatas() {
        ((PlanLibraryPresenter) presenter).loadPlanTemplets();
    }

    @Override
    protected void setListenner() {
        libraryScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll distance at which the top of the standard section meets the bottom of the
                // title bar. For example, with the section at y 400 and a bar at y 0 that is 100
                // tall, the line is 300.
                float standardTitleLine = standardPlanLayout.getY() - (topTitleLayout.getY() + topTitleLayout.getHeight());
                // At or past that line the bar and title are fully opaque.
                if (scrollY >= standardTitleLine) {
                    topTitleLayout.setBackgroundColor(getResources().getColor(R.color._4e8bff));
                    titleText.setTextColor(getResources().getColor(R.color.white));
                } else if (scrollY >= topTitleLayout.getHeight() && scrollY < standardTitleLine) {
                    /* 标题栏背景与文字随滚动渐变 */
                    int titleBackgroundColor = getResources().getColor(R.color._4e8bff);
                    int red = Color.red(titleBackgroundColor);
                    int green = Color.green(titleBackgroundColor);
                    int blue = Color.blue(titleBackgroundColor);
                    // Float division, because standardTitleLine is a float. With a bar height of
                    // 100, a line of 300 and scrollY 200, left is (200-100)/(300-100) = 0.5, so
                    // alpha is 127. At scrollY 100 alpha is 255, and it falls toward 0 as scrollY
                    // nears 300.
                    float left = (scrollY - topTitleLayout.getHeight()) / (standardTitleLine - topTitleLayout.getHeight());
                    int alpha = (int) ((1 - left) * 255);
                    topTitleLayout.setBackgroundColor(Color.argb(alpha, red, green, blue));

                    int fontColor = getResources().getColor(R.color.white);
                    int fontRed = Color.red(fontColor);
                    int fontGreen = Color.green(fontColor);
                    int fontBlue = Color.blue(fontColor);
                    // The title text uses the same alpha as the background.
                    titleText.setTextColor(Color.argb(alpha, fontRed, fontGreen, fontBlue));
                } else {
                    topTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleText.setTextColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        standardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                PlanTempletData planTempletData = standardAdapter.getData().get(i);
                // A content item in the standard grid is not toggled; it opens the frequency
                // screen at once with its title and icon.
                if (planTempletData.getItemType() == PlanTempletData.CONTENT_ITEM){
                    Bundle args = new Bundle();
                    args.putString("extras_plan_title", planTempletData.getTitle());
                    args.putString("extras_plan_icon", planTempletData.getPlanicon());
                    openPlanFrequency(args);
                } else if (PlanTempletData.FOOTER_ITEM == planTempletData.getItemType()) {
                    Bundle args = new Bundle();
                    ArrayList<PlanTempletData> selectedPlans = getSelectedTemplets();
                    if (selectedPlans != null && selectedPlans.size() > 0) {
                        args.putSerializable("extras_plan_templet_data", selectedPlans);
                    }
                    // RESULT_FIRST_USER serves as the request code that onActivityResult matches.
                    startActivityNeedResult(PlanFrequencyActivity.class, args, Activity.RESULT_FIRST_USER);
                }
            }
        });

        specialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                PlanTempletData planTempletData = specialAdapter.getData().get(i);
                if (planTempletData.getItemType() == PlanTempletData.CONTENT_ITEM) {
                    // Flips the flag on the shared data object. The redraw updates the check icon,
                    // and updateConfirmButton recounts the selections across both grids.
                    planTempletData.setSelected(!planTempletData.isSelected());
                    specialAdapter.notifyDataSetChanged();
                    updateConfirmButton();
                } else if (PlanTempletData.FOOTER_ITEM == planTempletData.getItemType()) {
                    Bundle args = new Bundle();
                    ArrayList<PlanTempletData> selectedPlans = getSelectedTemplets();
                    if (selectedPlans != null && selectedPlans.size() > 0) {
                        args.putSerializable("extras_plan_templet_data", selectedPlans);
                    }
                    startActivityNeedResult(PlanFrequencyActivity.class, args, Activity.RESULT_FIRST_USER);
                }
            }
        });

        // The presenter decides between opening the frequency screen for a single template and
        // uploading several.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlanLibraryPresenter) presenter).submitSelectedPlans(getSelectedTemplets());
            }
        });
    }

    @Override
    public void showStandardPlans(List<PlanTempletData> standardPlans) {
        // A null or empty list hides the whole section. Otherwise the adapter's existing list is
        // cleared and refilled, so the adapter keeps the same list reference.
        if (standardPlans != null && standardPlans.size() > 0) {
            standardPlanLayout.setVisibility(View.VISIBLE);
            standardAdapter.getData().clear();
            standardAdapter.getData().addAll(standardPlans);
            standardAdapter.notifyDataSetChanged();
        } else {
            standardPlanLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSpecialPlans(List<PlanTempletData> specialPlans) {
        if (specialPlans != null && specialPlans.size() > 0) {
            specialPlanLayout.setVisibility(View.VISIBLE);
            specialAdapter.getData().clear();
            specialAdapter.getData().addAll(specialPlans);
            specialAdapter.notifyDataSetChanged();
        } else {
            specialPlanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示消息提示框
     */
    @Override
    public void showToast(String content) {
        // Null or empty messages are dropped.
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.showShortToastIfContextSet(content);
        }
    }

    @Override
    public void finishWithSuccess() {
        // Signals success to whichever screen started this one.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void openPlanFrequency(Bundle args) {
        // Bundled launches are started for a result, so a success returned from the frequency
        // screen reaches onActivityResult.
        if (args != null) {
            startActivityNeedResult(PlanFrequencyActivity.class, args, Activity.RESULT_FIRST_USER);
        } else {
            startActivitywithnoBundle(PlanFrequencyActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only for the request code used by the launches here, and only together with
        // RESULT_OK; any other result leaves this screen open.
        if (requestCode == Activity.RESULT_FIRST_USER && resultCode == Activity.RESULT_OK) {
            finishWithSuccess();
        }
    }

    /**
     * 获取选中状态的计划数据
     */
    private ArrayList<PlanTempletData> getSelectedTemplets() {
        // Standard selections come first, then special ones. The result is never null and is empty
        // when nothing is selected.
        List<PlanTempletData> standardData = standardAdapter.getData();
        List<PlanTempletData> specialData = specialAdapter.getData();
        ArrayList<PlanTempletData> selectedTemplets = new ArrayList<>();

        for (PlanTempletData planTempletData : standardData) {
            if (planTempletData.isSelected()) {
                selectedTemplets.add(planTempletData);
            }
        }

        for (PlanTempletData planTempletData : specialData) {
            if (planTempletData.isSelected()) {
                selectedTemplets.add(planTempletData);
            }
        }

        return selectedTemplets;
    }

    /**
     * 更新确定按钮状态
     */
    private void updateConfirmButton() {
        // Example: with two standard items and one special item selected, the button reads "选好了
        // (3)" and the bar animates to translation 0 over 300 ms. With none selected it reads "选好了
        // (0)" and slides down by its own height.
        boolean shouldShowConfirm = false;
        int count = 0;
        List<PlanTempletData> standardData = standardAdapter.getData();
        for (PlanTempletData planTempletData : standardData) {
            if (planTempletData.isSelected()) {
                shouldShowConfirm = true;
                count += 1;
            }
        }

        List<PlanTempletData> specialData = specialAdapter.getData();
        for (PlanTempletData planTempletData : specialData) {
            if (planTempletData.isSelected()) {
                shouldShowConfirm = true;
                count += 1;
            }
        }
        confirmButton.setText("选好了 (" + count + ")");
        if (shouldShowConfirm) {
            // Clears any listener left on the view's shared animator, so an earlier one does not
            // fire for this animation.
            confirmLayout.animate().setListener(null);
            confirmLayout.animate().translationY(0).setDuration(300).start();
        } else {
            confirmLayout.animate().setListener(null);
            confirmLayout.animate().translationY(confirmLayout.getHeight()).setDuration(300).start();
        }
    }
}

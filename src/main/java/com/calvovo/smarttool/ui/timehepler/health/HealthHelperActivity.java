/*
 * Shows the user's health plans and lets them add, edit, delete and switch push on or off for each
 * plan, using one pop-up card editor. setListenner uses the adapter and add footer created in
 * setUpDatas, so it depends on setUpDatas having run first. The shared health field holds the plan
 * being edited. The add footer or a row click sets it, the time picker writes aheadtime into it,
 * the image picker writes the logo, and closing the card copies in the title and content before
 * sending it. A successful add or update reloads the list, and so does any delete response.
 */
package com.calvovo.smarttool.ui.timehepler.health;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.Health;
import com.calvovo.smarttool.model.HealthImage;
import com.calvovo.smarttool.model.HealthReponse;
import com.calvovo.smarttool.ui.timehepler.adapter.HealthHelperAdapter;
import com.calvovo.smarttool.utils.BitmapUtils;
import com.calvovo.smarttool.widght.HealthImagePopupWindow;
import com.calvovo.smarttool.widght.PopCardParentView;
import com.calvovo.smarttool.widght.datepicker.TimeChooseDialog;

import java.util.ArrayList;
import java.util.Map;

public class HealthHelperActivity extends BaseActivity {


    private EditText contentEdit;
    private ImageView backImage;
    private RecyclerView recyclerView;
    private HealthHelperAdapter adapter;
    private PopCardParentView healthCardView;
    private FrameLayout addMenu;
    private LinearLayout healthView;
    private EditText titleEdit;
    private TextView timeText;
    private LinearLayout timeLayout;
    private View addHeaderView;
    private ImageView tipImage;
    private FrameLayout tipTitleLayout;
    /**
     * Plan open in the card editor. It is either a fresh Health from the add footer or the list's
     * own instance from a row click, so edits to it also change the item held by the adapter.
     */
    private Health health;
    /**
     * Logo choices for the image picker. The field is null until preloadImages or the first tap on
     * the tip title fills it, and it stays null if the preload fails.
     */
    private ArrayList<HealthImage> images;

    @Override
    protected void setUpViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        healthCardView = (PopCardParentView) findViewById(R.id.popCardParentView);
        addMenu = (FrameLayout) findViewById(R.id.flAddMenu);
        healthView = (LinearLayout) findViewById(R.id.llHealthView);
        timeLayout = (LinearLayout) findViewById(R.id.llTime);
        tipImage = (ImageView) findViewById(R.id.iv_tip_title);
        timeText = (TextView) findViewById(R.id.tv_time);
        tipTitleLayout = (FrameLayout) findViewById(R.id.fr_tip_title);
        contentEdit = (EditText) findViewById(R.id.et_long_text);
        titleEdit = (EditText) findViewById(R.id.et_title);
    }

    @Override
    protected void setUpDatas() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        adapter = new HealthHelperAdapter(new ArrayList<Health>());
        recyclerView.setAdapter(adapter);
        // Passing recyclerView as the parent with attach set to false lets the row's layout params
        // resolve against the list without adding the view to it directly.
        addHeaderView = LayoutInflater.from(getBaseContext()).inflate(R.layout.adapter_health_add, recyclerView, false);
        // Attached as a footer, this row always sits after every plan, even after setNewData
        // replaces the data.
        adapter.addFooterView(addHeaderView);
        // The plan list and the logo images are requested at the same time, and nothing orders
        // their responses.
        loadHealthList();
        preloadImages();
    }

    @Override
    protected void setListenner() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new blank plan is used, so closing the card sends an add rather than changing
                // an existing row.
                health = new Health();
                showAddMenu();
            }
        });

        healthCardView.setOnCloseListener(new PopCardParentView.OnCloseListener() {
            @Override
            public void onClose() {
                addMenu.setVisibility(View.GONE);
                // The title and content are read only at close time, while the time and logo were
                // already written into health by their pickers.
                health.setTitle(titleEdit.getText().toString());
                health.setContent(contentEdit.getText().toString());
                addOrUpdateHealth(health);
            }

            @Override
            public void onOpen() {

            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        tipTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The images are fetched on demand only when the preload has not filled the cache.
                // A loading dialog blocks the screen until the response arrives.
                if (images == null) {
                    showLoadingDialog();
                    requestImages(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((BaseNewResult) o);
                        }

                        @Override
                        public void onError(NetErrors.ApiException e) {
                            hideLoadingDialog();
                            ToastUtils.showShortToast(e.getMessage());
                        }

                        public void handleResult(BaseNewResult<ArrayList<HealthImage>> result) {
                            hideLoadingDialog();
                            if (result.isSuccessful()) {
                                // The list is cached here, so later taps open the picker without a
                                // request.
                                images = result.getData().getResult();
                                showImagePicker(tipImage);
                            } else {
                                ToastUtils.showShortToast(result.getMsg());
                            }
                        }
                    });
                } else {
                    showImagePicker(tipImage);
                }

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.imv_switch:
                        final Health item = HealthHelperActivity.this.adapter.getData().get(position);
                        // The toast is chosen from the state before the flip below.
                        if (item.isOnOff()) {
                            ToastUtils.showShortToast("Push推送已打开");
                        } else {
                            ToastUtils.showShortToast("Push推送已关闭");
                        }
                        // The flag is flipped before the request so the update sends the new
                        // state. The error path and a failed result flip it back again.
                        item.changeOnOff();
                        requestAddOrUpdate(HealthHelperActivity.this.adapter.getData().get(position), new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((BaseNewResult) o);
                            }

                            @Override
                            public void onError(NetErrors.ApiException e) {
                                ToastUtils.showShortToast(e.getMessage());
                                item.changeOnOff();
                            }

                            public void handleResult(BaseNewResult<HealthReponse> result) {
                                if (result.isSuccessful()) {
                                    // The switch view changes its selected state only after the
                                    // server accepts, so the view and the item's flag agree again.
                                    view.setSelected(!view.isSelected());
                                } else {
                                    item.changeOnOff();
                                    ToastUtils.showShortToast(result.getMsg());
                                }
                            }
                        });
                        break;
                    case R.id.ib_delete:
                        deleteHealth(HealthHelperActivity.this.adapter.getData().get(position));
                        break;
                    case R.id.ll_health_item:
                        // showAddMenu clears the editor fields, so it must run before they are
                        // filled from the chosen plan.
                        showAddMenu();
                        health = HealthHelperActivity.this.adapter.getData().get(position);
                        titleEdit.setText(health.getTitle());
                        timeText.setText(health.getAheadtimeWithSign());
                        contentEdit.setText(health.getContent());
                        break;
                }
            }
        });

    }

    private void showAddMenu() {
        titleEdit.setText("");
        timeText.setText("");
        contentEdit.setText("");
        // The tip icon is always reset to the default, even when an existing plan with a logo is
        // opened.
        tipImage.setImageResource(R.drawable.health_icon_type);
        // The old cache is dropped first so the rebuilt bitmap shows the list as it is now. That
        // snapshot, passed through BitmapUtils, becomes the overlay's background behind the card.
        healthView.destroyDrawingCache();
        healthView.buildDrawingCache();
        addMenu.setBackground(new BitmapDrawable(BitmapUtils.createBackgroundBitmap(healthView.getDrawingCache())));
        addMenu.setVisibility(View.VISIBLE);
        healthCardView.open();
    }

    private void showImagePicker(View view) {
        // Built with the images cache, which the caller has already checked or filled.
        HealthImagePopupWindow popupWindow = new HealthImagePopupWindow(context, images);
        popupWindow.setImageSelectListener(new HealthImagePopupWindow.OnImageSelectListener() {
            @Override
            public void onImageSelected(HealthImage image) {
                ImageLoader.loadImage(image.getColorimg(), tipImage);
                // Only the image's code is stored on the plan. The color image URL is used just
                // for display.
                health.setLogo(image.getCode());
            }
        }).showAsDropDown(view, -30, -40);
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_health_helper;
    }


    /**
     * 时间选择对话框
     */
    private void showTimePicker() {
        final TimeChooseDialog dialog = new TimeChooseDialog(context);
        dialog.setOnTimeChosenListener(new TimeChooseDialog.TimeChosenListener() {

            @Override
            public void onConfirm(String hour, String minute) {
                dialog.dismiss();
                // parseInt drops leading zeros and the length check pads back to two digits. For
                // example, hour "7" and minute "05" become "07" and "05", showing "07:05" and
                // storing "0705". Non-numeric input makes parseInt throw NumberFormatException.
                String hourStr = "" + Integer.parseInt(hour);
                String minStr = "" + Integer.parseInt(minute);
                if (hourStr.length() == 1) {
                    hourStr = "0" + hourStr;
                }
                if (minStr.length() == 1) {
                    minStr = "0" + minStr;
                }
                timeText.setText(hourStr + ":" + minStr);
                // aheadtime is stored as four digits without the colon shown in timeText.
                health.setAheadtime(hourStr + minStr);
            }

            @Override
            public boolean isValid(String hour, String minute) {
                return false;
            }

            @Override
            public void onClear() {

            }
        });
        dialog.show();
    }

    private void loadHealthList() {
        Map<String, String> map = ReportRequestBuilder.create()
                .setAction(ApiCode.HealthList.getNo())
                .buildParams();
        showLoadingDialog();
        SmartToolApplication.getLoginNetClient()
                .fetchHealthReport(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    public void handleResult(BaseNewResult<HealthReponse> result) {
                        hideLoadingDialog();
                        // setNewData replaces the whole adapter list with the returned plan list.
                        // The footer stays attached.
                        adapter.setNewData(result.getData().getResult().getPlanlist());
                    }
                });
    }

    /**
     * Errors here are ignored, and images stays null. The tip title tap then fetches again and
     * shows any error to the user.
     */
    private void preloadImages() {
        //预加载图片
        requestImages(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {

            }

            public void handleResult(BaseNewResult<ArrayList<HealthImage>> result) {
                images = result.getData().getResult();
            }
        });
    }

    /**
     * The caller's subscriber handles both the loading dialog and the errors. The request itself
     * only sets the dictionary code for plan logos.
     */
    private void requestImages(ApiSubscriber<BaseNewResult<ArrayList<HealthImage>>> apiSubscriber) {
        Map<String, String> map = ReportRequestBuilder.create()
                .setAction(ApiCode.OptionMenu.getNo())
                .putParam("dictcode", "dailyplanlogo")
                .buildParams();
        SmartToolApplication.getLoginNetClient()
                .fetchHealthImages(map).subscribe(apiSubscriber);
    }

    /**
     * The parameter shadows the field, so whatever plan is passed in is the one sent.
     */
    private void addOrUpdateHealth(Health health) {
        showLoadingDialog();
        Map<String, String> map = ReportRequestBuilder.create()
                .setAction(ApiCode.HealthAddOrUpdate.getNo())
                .setBody(health)
                .buildParams();
        SmartToolApplication.getLoginNetClient()
                .fetchHealthReport(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    public void handleResult(BaseNewResult<HealthReponse> result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            // On success the list is fetched again, so new or changed plans appear
                            // as the server stores them.
                            loadHealthList();
                        } else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * This method shows no loading dialog and does not reload. The subscriber passed in decides
     * how to handle the result.
     */
    private void requestAddOrUpdate(Health health, ApiSubscriber<BaseNewResult<HealthReponse>> subscriber) {
        Map<String, String> map = ReportRequestBuilder.create()
                .setAction(ApiCode.HealthAddOrUpdate.getNo())
                .setBody(health)
                .buildParams();
        SmartToolApplication.getLoginNetClient()
                .fetchHealthReport(map)
                .subscribe(subscriber);
    }

    /**
     * The whole plan object is sent as the body, and the server works out which plan to delete
     * from it.
     */
    private void deleteHealth(Health health) {
        showLoadingDialog();
        Map<String, String> map = ReportRequestBuilder.create()
                .setAction(ApiCode.HealthDelete.getNo())
                .setBody(health)
                .buildParams();
        SmartToolApplication.getLoginNetClient()
                .fetchStringMap(map)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> result) {
                        hideLoadingDialog();
                        // The list is reloaded after any response that arrives here, so the
                        // deleted row disappears once the server's list comes back.
                        loadHealthList();
                    }
                });
    }
}

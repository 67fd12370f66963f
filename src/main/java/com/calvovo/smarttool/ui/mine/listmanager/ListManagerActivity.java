/*
 * Shows the list-manager menu and sends taps elsewhere. A tap on the travel row asks the login
 * client for the user's travel lists and opens either the add screen or the travel list screen,
 * depending on the rows returned. A tap on the daiban row opens the inventory folder screen. Views
 * are bound in setUpViews and must exist before setListenner attaches its click handlers.
 */
package com.calvovo.smarttool.ui.mine.listmanager;

import android.view.View;
import android.widget.LinearLayout;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.models.BaseResultList;
import com.calvovo.library.net.models.ResultList;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.TravelListBean;
import com.calvovo.smarttool.ui.mine.listmanager.travel.TraveAddActivity;
import com.calvovo.smarttool.ui.mine.listmanager.travel.TravelListManagerActivity;
import com.calvovo.smarttool.ui.mine.unconfirm.InventoryFolderActivity;

import java.util.Map;

public class ListManagerActivity extends BaseTitleActivity {

    private LinearLayout travelLinear;
    private LinearLayout jobLinear;
    private LinearLayout daibanLinear;

    @Override
    protected int generateLayout() {
        return R.layout.activity_list_manager;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("清单列表");
    }

    @Override
    protected void setListenner() {
        // Tapping travel does not navigate directly; it first fetches the travel list so the
        // destination can depend on whether any rows exist.
        travelLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTravelList();
            }
        });

        daibanLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(InventoryFolderActivity.class);
            }
        });
    }

    @Override
    protected void setUpViews() {
        // These lookups must run before setListenner, which dereferences travelLinear and
        // daibanLinear.
        travelLinear = (LinearLayout) findViewById(R.id.travel_linear);
        jobLinear = (LinearLayout) findViewById(R.id.job_linear);
        daibanLinear = (LinearLayout) findViewById(R.id.daiban_linear);
    }

    // Opens the travel list if any exist, otherwise the add screen
    private void requestTravelList(){
        // The loading dialog stays up until either onError or handleTravelList hides it, so both
        // paths call hideLoadingDialog.
        showLoadingDialog();
        Map<String, String> params = RequestParams.buildParams(ApiCode.TravelList.getNo(), null, "10", "1");

        SmartToolApplication.getLoginNetClient().fetchTravelList(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                // onNext receives an untyped Object; it is cast to BaseResultList and handed to
                // handleTravelList, which picks the next screen.
                handleTravelList((BaseResultList) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }

            public void handleTravelList(BaseResultList<Map<String, String>, TravelListBean> result){
                hideLoadingDialog();
                // When the result is not successful the user stays on this screen with no message;
                // only the dialog is hidden.
                if(result.isSuccessful()){
                    ResultList<TravelListBean> res = result.getResultList();
                    // Null rows and an empty list are treated alike: zero rows opens
                    // TraveAddActivity, while three rows opens TravelListManagerActivity.
                    if(res.getRows() == null || res.getRows().size() <= 0){
                        startActivitywithnoBundle(TraveAddActivity.class);
                    } else {
                        startActivitywithnoBundle(TravelListManagerActivity.class);
                    }
                }
            }

        });
    }
}

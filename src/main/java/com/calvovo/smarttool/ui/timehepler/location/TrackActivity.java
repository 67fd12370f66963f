/*
 * Lists the user's recorded tracks ten at a time in a recycler view that loads more when scrolled
 * to the end. setUpDatas starts with a refreshing load of page 1; each later load asks for the
 * page after the one stored in resultList, and the reply is appended to the adapter or, on
 * refresh, replaces its contents. Tapping a row sends that track's start point to
 * TrackDetailActivity, which draws that day's route.
 */
package com.calvovo.smarttool.ui.timehepler.location;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.models.BaseResultList;
import com.calvovo.library.net.models.ResultList;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.practicalrecyclerview.PracticalRecyclerView;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.practicalrecyclerview.ItemType;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.TrackListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrackActivity extends BaseTitleActivity implements AbstractViewHolder.OnItemClickListener {

    /**
     * Rows requested per page, sent with every request as the page size.
     */
    private static final int PAGE_SIZE = 10;
    private PracticalRecyclerView listView;
    private TrackAdapter adapter;
    /**
     * Paging state from the last successful reply; its page number decides the next page to
     * request, and null means start again at page 1.
     */
    private ResultList<TrackListBean> resultList;


    @Override
    protected int generateLayout() {
        return R.layout.activity_track;
    }

    @Override
    protected void setUpViews() {
        mTitle.setText("足迹");
        listView = (PracticalRecyclerView) findViewById(R.id.prv_list);
        adapter = new TrackAdapter(this);
        listView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new TrackAdapter(this);
        listView.setAdapterWithLoading(adapter);
        adapter.clear();
        listView.setLoadMoreListener(new PracticalRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTracks(false);
            }
        });

    }

    @Override
    protected void setUpDatas() {
        loadTracks(true);
    }

    @Override
    protected void setListenner() {

    }

    private void loadTracks(final boolean refresh){
        showLoadingDialog();
        if (refresh){
            // Dropping the paging state makes the page number below fall back to 1.
            resultList = null;
        }
        // Example: after page 2 was loaded, a load-more asks for page 3; a failed request leaves
        // resultList as it was, so the next try asks for the same page again.
        int pageNumber = resultList!=null?(resultList.getPageNumber()+1):1;
        Map<String,String> map = RequestParams.buildParams(ApiCode.QueryUserTrackData.getNo(),null, String.valueOf(PAGE_SIZE), String.valueOf(pageNumber));

        SmartToolApplication
                .getLoginNetClient()
                .fetchTrackList(map)
        .subscribe(new ApiSubscriber<BaseResultList<HashMap<String,String>,TrackListBean>>() {
            @Override
            public void onNext(BaseResultList<HashMap<String,String>,TrackListBean> trackListBeanBaseResultList) {
                hideLoadingDialog();
                // A null reply shows nothing; an unsuccessful one shows the server's description
                // as a toast.
                if (trackListBeanBaseResultList == null || !trackListBeanBaseResultList.isSuccessful()){
                    if (trackListBeanBaseResultList != null){
                        ToastUtils.showShortToast(trackListBeanBaseResultList.getResponseDesc());
                    }
                }else{
                    // Stored before the empty check, so even an empty page advances the next page
                    // number.
                    resultList = trackListBeanBaseResultList.getResultList();
                    // On an empty page only a refresh changes the list, clearing the old rows; an
                    // empty load-more page leaves the shown rows as they are.
                    if (resultList.getRows() == null || resultList.getRows().size() <= 0){
                        if (refresh){
                            adapter.clear();
                        }
                        adapter.addAll(new ArrayList<TrackListBean>());
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    if (refresh){
                        adapter.clear();
                    }
                    adapter.addAll(trackListBeanBaseResultList.getResultList().getRows());
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(NetErrors.ApiException apiException) {
                hideLoadingDialog();
                ToastUtils.showShortToast(apiException.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(View itemView, int position, ItemType data) {
        // The cast matches the adapter, which only receives TrackListBean rows from loadTracks.
        TrackListBean trackListBean = (TrackListBean) data;
        Bundle bundle = new Bundle();
        // Only the start point is sent; the detail screen derives the day from its creation time
        // and fetches every point of that day.
        bundle.putParcelable("track_point",trackListBean.getStart());
        startActivity(TrackDetailActivity.class,bundle);
    }
}

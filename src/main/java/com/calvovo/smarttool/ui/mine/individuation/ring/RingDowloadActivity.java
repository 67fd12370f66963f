/*
 * Shows a list of finish sounds fetched from the server, lets the user pick one, stores the pick
 * and plays a preview of it. setUpViews builds the list and its footer notice, setUpDatas wires
 * the adapter and starts loadRings, and setListenner handles the use button. A successful
 * non-empty response is cached as JSON in UserPrefs and shown, while a network error falls back to
 * that cache. Both paths go through insertDefaultRing, which puts a built-in default first and
 * marks the saved choice as selected.
 */
package com.calvovo.smarttool.ui.mine.individuation.ring;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.google.gson.reflect.TypeToken;
import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Package:com.calvovo.smarttool.ui.mine.individuation.ring
 * Description:完成指令铃声下载
 */
public class RingDowloadActivity extends BaseTitleActivity {
    /**
     * Holds the ring rows; its data list is the one searched and changed when a ring is chosen.
     */
    private RingDownloadPermissionAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Inflated in setUpViews and attached in setUpDatas, so setUpViews has to run first.
     */
    private LinearLayout footerView;
    private TextView noticeView;

    @Override
    protected int generateLayout() {
        return R.layout.activity_ring_dowload;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("完成音效");
        // Starts with no rows; loadRings adds them later through addData.
        adapter = new RingDownloadPermissionAdapter(this, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        loadRings();
    }

    @Override
    protected void setListenner() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only the use button is handled. Tapping a ring that is already selected does
                    // nothing, so the preview is not replayed.
                    case R.id.tv_use:
                        FoucesRingBean ringBean = RingDowloadActivity.this.adapter.getItem(position);
                        if (!ringBean.isSelected()) {
                            // Clears every row so that at most one ring is selected once the
                            // tapped one is marked.
                            for (FoucesRingBean item : RingDowloadActivity.this.adapter.getData()) {
                                item.setSelected(false);
                            }
                            ringBean.setSelected(true);
                            // The whole bean is stored as JSON; insertDefaultRing reads it back
                            // later and matches it by code.
                            UserPrefs.getDefaultInstance().setFinishNoticeMusic(JsonUtils.getInstance().getParser().toJson(ringBean));
                            EventBus.getDefault().post("EVENT_KEY_FRESH_FINISH_RING");
                            RingDowloadActivity.this.adapter.notifyDataSetChanged();
                            // Type "1" rows are bundled sounds looked up by name in res/raw, for
                            // example the default "schedule_finish"; any other row is played from
                            // its URL.
                            if ("1".equals(ringBean.getType())) {
                                int ringId = context.getResources().getIdentifier(ringBean.getLocalUrlResource(), "raw", context.getPackageName());
                                MediaVibrator.getInstance(context).playResource(ringId, false, false);
                            } else {
                                MediaVibrator.getInstance(context).playUrl(ringBean.getUrl(), false, false);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void setUpViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_dowload);
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.day_schedule_footerview, null);
        noticeView = (TextView) footerView.findViewById(R.id.tv_notice);
        noticeView.setText("温馨提示：下载铃声可能会消耗您少许流量。");
    }

    public void loadRings() {
        showLoadingDialog();
        Map<String, String> map = RequestParams.buildParams(ApiCode.FINISHRING.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchFocusRings(map).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                // The subscriber is untyped, so the payload is cast to the expected result shape
                // here.
                handleResult((BaseNewResult<List<FoucesRingBean>>) o);
            }

            public void handleResult(BaseNewResult<List<FoucesRingBean>> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    ResultData<List<FoucesRingBean>> data = result.getData();
                    if (data != null) {
                        List<FoucesRingBean> result1 = data.getResult();
                        // For a null or empty result nothing is added, not even the default ring.
                        if (result1 != null && result1.size() > 0) {
                            // The list is cached before insertDefaultRing runs, so the cache never
                            // holds the built-in default and onError can add it again without a
                            // duplicate.
                            UserPrefs.getDefaultInstance().setFinishRingList(JsonUtils.getInstance().getParser().toJson(result1));
                            insertDefaultRing(result1);
                            adapter.addData((Collection<FoucesRingBean>) result1);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                // Offline fallback: the last cached server list, or an empty list if nothing was
                // cached, in which case the default is the only row.
                List<FoucesRingBean> ringBeanList = loadCachedRings();
                insertDefaultRing(ringBeanList);
                adapter.addData((Collection<FoucesRingBean>) ringBeanList);
            }
        });
    }

    /**
     * Inserts the default at index 0, changing the passed list in place. It then marks the first
     * row whose code equals the saved finish sound's code; if nothing is saved or no code matches,
     * no row is selected.
     */
    private void insertDefaultRing(List<FoucesRingBean> list) {
        FoucesRingBean localRng = new FoucesRingBean();
        localRng.setType("1");
        localRng.setTitle("默认");
        localRng.setSeconds("2秒");
        localRng.setLocalUrlResource("schedule_finish");
        localRng.setCode("individuation_basic");
        list.add(0, localRng);

        Type pushType = new TypeToken<FoucesRingBean>() {
        }.getType();
        String pushNoticeMusic = UserPrefs.getDefaultInstance().getFinishNoticeMusic();
        FoucesRingBean curFinishRing = JsonUtils.getInstance().getParser().fromJson(pushNoticeMusic, pushType);
        if (curFinishRing != null) {
            for (FoucesRingBean item : list) {
                if (curFinishRing.getCode().equals(item.getCode())) {
                    item.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Returns a new list, empty when there is no cached JSON, otherwise filled with the parsed
     * entries.
     */
    private List<FoucesRingBean> loadCachedRings() {
        List<FoucesRingBean> ringBeanList = new ArrayList<>();
        String cachedFinishRingList = UserPrefs.getDefaultInstance().getFinishRingList();
        if (!TextUtils.isEmpty(cachedFinishRingList)) {
            Type type = new TypeToken<List<FoucesRingBean>>() {
            }.getType();
            List<FoucesRingBean> list = JsonUtils.getInstance().getParser().fromJson(cachedFinishRingList, type);
            if (list.size() > 0) {
                ringBeanList.addAll(list);
            }
        }
        return ringBeanList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any preview still playing when the screen closes.
        MediaVibrator.getInstance(context).stop();
    }
}

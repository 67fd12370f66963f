/*
 * Lets the user pick how the completion sound behaves (vibrate, quiet, ring, or ring and vibrate)
 * and, for the two ring modes, which ring to play. The mode is an int from 1 to 4 kept in
 * UserPrefs. setUpDatas reads it to mark a header tab and show or hide the footer, then loadRings
 * fetches the ring list from the network and falls back to the cached JSON list on error. Each tab
 * click stores the new mode, swaps the adapter's data between ringList and an empty list, and
 * posts the "EVENT_KEY_FRESH_FINISH_RING" string on EventBus. Picking a ring stores it as JSON,
 * posts the same event and plays a preview, which onDestroy stops.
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
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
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
import java.util.List;
import java.util.Map;

public class FinishRingDowloadActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;
    private RingDownloadPermissionAdapter adapter;
    private LinearLayout footerView,headerView;
    private TextView ring_tab,ringAndVibrateTab,vibrateTab,quietTab;
    private View view_divider;
    private TextView tv_notice;
    /**
     * Holds the server or cached rings with the built-in default at index 0. loadRings replaces
     * the whole list, and the two ring tabs hand this same instance to the adapter, so before a
     * load finishes they show the initial empty list.
     */
    private List<FoucesRingBean> ringList=new ArrayList<>();
    @Override
    protected int generateLayout() {
        return R.layout.activity_ring_dowload;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("完成音效");
        // The adapter starts with null data; rows arrive later through setNewData from loadRings
        // or the tabs.
        adapter=new RingDownloadPermissionAdapter(this,null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The header carries the four mode tabs and the footer carries the notice text, so both
        // scroll with the list rather than sitting outside it.
        adapter.addFooterView(footerView);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // Mode codes: 1 vibrate, 2 quiet, 3 ring, 4 ring and vibrate. Mode 4 leaves the footer at
        // its inflated visibility, and any other value, such as 0, selects no tab.
        int type = UserPrefs.getDefaultInstance().getFinishRingType();
        if(type == 1){
            vibrateTab.setSelected(true);
            footerView.setVisibility(View.GONE);
        }else if(type == 2){
            quietTab.setSelected(true);
            footerView.setVisibility(View.GONE);
        }else if(type == 3){
            ring_tab.setSelected(true);
            footerView.setVisibility(View.VISIBLE);
        }else if(type == 4){
            ringAndVibrateTab.setSelected(true);
        }
        // The loaded list is shown only when the stored mode is 3 or 4, so this call depends on
        // the tab state set just above.
        loadRings();
    }

    @Override
    protected void setListenner() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_use:
                        FoucesRingBean itemData = FinishRingDowloadActivity.this.adapter.getItem(position);
                        // Tapping the ring that is already selected does nothing, including not
                        // replaying the preview.
                        if(!itemData.isSelected()){
                            // Clearing every flag before setting one keeps at most one ring
                            // selected.
                            for (FoucesRingBean ring:FinishRingDowloadActivity.this.adapter.getData()){
                                ring.setSelected(false);
                            }
                            itemData.setSelected(true);

                            // The whole bean is saved, but addDefaultAndSelectSaved matches it
                            // back only by code.
                            UserPrefs.getDefaultInstance().setFinishNoticeMusic(JsonUtils.getInstance().getParser().toJson(itemData));
                            //发送EVENT_KEY_FRESH_FINISH_RING事件
                            EventBus.getDefault().post("EVENT_KEY_FRESH_FINISH_RING");
                            // A full redraw is needed because the previously selected row lives
                            // elsewhere in the list.
                            FinishRingDowloadActivity.this.adapter.notifyDataSetChanged();

                            //试听所选铃声
                            if("1".equals(itemData.getType())){
                                int id = FinishRingDowloadActivity.this.context.getResources().getIdentifier(itemData.getLocalUrlResource(),"raw", FinishRingDowloadActivity.this.context.getPackageName());

                                MediaVibrator.getInstance(FinishRingDowloadActivity.this.context).playResource(id, false, false);
                            }else{
                                MediaVibrator.getInstance(FinishRingDowloadActivity.this.context).playUrl(itemData.getUrl(), false,false);
                            }
                        }
                        break;
                }
            }
        });
        vibrateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateTab.setSelected(true);
                quietTab.setSelected(false);
                ring_tab.setSelected(false);
                ringAndVibrateTab.setSelected(false);

                UserPrefs.getDefaultInstance().setFinishRingType(1);
                // ringList itself is kept, so switching back to a ring tab restores the rows
                // without reloading.
                FinishRingDowloadActivity.this.adapter.setNewData(new ArrayList());

                //发送EVENT_KEY_FRESH_FINISH_RING事件
                EventBus.getDefault().post("EVENT_KEY_FRESH_FINISH_RING");
                footerView.setVisibility(View.GONE);
            }
        });
        quietTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateTab.setSelected(false);
                quietTab.setSelected(true);
                ring_tab.setSelected(false);
                ringAndVibrateTab.setSelected(false);

                UserPrefs.getDefaultInstance().setFinishRingType(2);
                FinishRingDowloadActivity.this.adapter.setNewData(new ArrayList());

                //发送EVENT_KEY_FRESH_FINISH_RING事件
                EventBus.getDefault().post("EVENT_KEY_FRESH_FINISH_RING");
                footerView.setVisibility(View.GONE);
            }
        });
        ring_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateTab.setSelected(false);
                quietTab.setSelected(false);
                ring_tab.setSelected(true);
                ringAndVibrateTab.setSelected(false);

                UserPrefs.getDefaultInstance().setFinishRingType(3);
                // Hands over ringList itself, so later edits by addDefaultAndSelectSaved or
                // tapping act on the rows shown.
                FinishRingDowloadActivity.this.adapter.setNewData(ringList);

                //发送EVENT_KEY_FRESH_FINISH_RING事件
                EventBus.getDefault().post("EVENT_KEY_FRESH_FINISH_RING");
                footerView.setVisibility(View.VISIBLE);
            }
        });
        ringAndVibrateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateTab.setSelected(false);
                quietTab.setSelected(false);
                ring_tab.setSelected(false);
                ringAndVibrateTab.setSelected(true);

                UserPrefs.getDefaultInstance().setFinishRingType(4);
                FinishRingDowloadActivity.this.adapter.setNewData(ringList);

                //发送EVENT_KEY_FRESH_FINISH_RING事件
                EventBus.getDefault().post("EVENT_KEY_FRESH_FINISH_RING");
                footerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void setUpViews() {
        recyclerView=(RecyclerView)findViewById(R.id.recycle_dowload);
        // Inflated with a null parent because the adapter attaches it as a footer.
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.day_schedule_footerview, null);
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.headerview_ring_setting, null);
        vibrateTab = (TextView) headerView.findViewById(R.id.tv_vibrate);
        quietTab = (TextView) headerView.findViewById(R.id.tv_quiet);
        ring_tab = (TextView) headerView.findViewById(R.id.tv_ring);
        ringAndVibrateTab = (TextView) headerView.findViewById(R.id.tv_ring_and_vibrate);
        view_divider=headerView.findViewById(R.id.view_divider);
        tv_notice=(TextView)footerView.findViewById(R.id.tv_notice);

        view_divider.setVisibility(View.VISIBLE);
        tv_notice.setText("温馨提示：下载铃声可能会消耗您少许流量。");

    }
    /**
     * 加载铃声
     */
    public void loadRings() {
        // The dialog is hidden in both handleResult and onError, so each outcome closes it.
        showLoadingDialog();
        // The request carries only the FINISHRING code; the three null arguments add nothing.
        Map<String, String> parms = RequestParams.buildParams(ApiCode.FINISHRING.getNo(), null, null,null);
        SmartToolApplication.getLoginNetClient().fetchFocusRings(parms)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        BaseNewResult result= (BaseNewResult) o;
                        handleResult(result);
                    }

                    // Caches the server list before the default is prepended, so the stored JSON
                    // never contains the default and onError can prepend it again without a
                    // duplicate. A null data or empty result leaves ringList as returned and the
                    // adapter untouched.
                    public void handleResult(BaseNewResult<List<FoucesRingBean>> result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            ResultData<List<FoucesRingBean>> data = result.getData();
                            if (data != null) {
                                ringList = data.getResult();
                                if (ringList != null && ringList.size() > 0) {
                                    UserPrefs.getDefaultInstance().setFinishRingList(JsonUtils.getInstance().getParser().toJson(ringList));
                                    addDefaultAndSelectSaved();
                                    int tabType = UserPrefs.getDefaultInstance().getFinishRingType();
                                    // Only the ring modes show rows; vibrate and quiet get an
                                    // empty list so just the header remains.
                                    if(tabType == 3 || tabType == 4){
                                        adapter.setNewData(ringList);
                                    }else {
                                        adapter.setNewData(new ArrayList());
                                    }
                                }
                            }
                        } else {
                            // On a server-side failure only the message is shown; ringList and the
                            // adapter keep their state.
                            ToastUtils.showShortToast(result.getMsg());
                        }

                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        // With nothing cached this yields an empty list, so the ring modes then
                        // show only the default entry.
                        ringList = loadCachedRings();
                        addDefaultAndSelectSaved();
                        int tabType = UserPrefs.getDefaultInstance().getFinishRingType();
                        if(tabType == 3 || tabType == 4){
                            adapter.setNewData(ringList);
                        }
                    }
                });
    }

    /**
     * Prepends the built-in default to ringList, then marks the ring whose code matches the saved
     * choice. It runs once per load result, after ringList has been replaced, so the default
     * appears once. If the saved JSON parses to null, no row is marked.
     */
    private void addDefaultAndSelectSaved() {
        //加入默认
        FoucesRingBean ring = new FoucesRingBean();
        ring.setType("1");
        ring.setTitle("默认");
        ring.setSeconds("2");
        ring.setLocalUrlResource("schedule_finish");
        ring.setCode("individuation_basic");
        // Index 0 puts the default first, right under the header.
        ringList.add(0, ring);

        Type noticeMusicsType = new TypeToken<FoucesRingBean>() {}.getType();
        String notificMuscal = UserPrefs.getDefaultInstance().getFinishNoticeMusic();
        FoucesRingBean ringCached = JsonUtils.getInstance().getParser().fromJson(notificMuscal, noticeMusicsType);
        if (ringCached != null) {
            for (FoucesRingBean item : ringList) {
                // The first ring with an equal code wins; later duplicates stay unselected.
                if (ringCached.getCode().equals(item.getCode())) {
                    item.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Returns a new non-null list, empty when no JSON is cached or the cached list is empty, so
     * callers can add to it directly.
     */
    private List<FoucesRingBean> loadCachedRings(){
        List<FoucesRingBean> list = new ArrayList<>();
        String ringCached = UserPrefs.getDefaultInstance().getFinishRingList();
        if (!TextUtils.isEmpty(ringCached)) {
            Type listType = new TypeToken<List<FoucesRingBean>>(){}.getType();
            List<FoucesRingBean> ringListCached = JsonUtils.getInstance().getParser().fromJson(ringCached, listType);
            if (ringListCached.size() > 0) {
                list.addAll(ringListCached);
            }
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any preview started by tapping a ring once the screen closes.
        MediaVibrator.getInstance(context).stopPlayer();
    }
}

/*
 * A location search screen. Text typed in the field is debounced and sent as a POI search limited
 * to one city; the results replace a list of past keywords, and picking a result saves it and
 * returns it to the caller. Three panels share one area: the result list, the history list and the
 * empty view. showHistory and the POI callback each show one of them and hide the other two. Every
 * non-empty search stores its keyword in the LocationCache history, and each chosen POI is put at
 * the front of the LocationCache location list.
 */
package com.calvovo.smarttool.ui.schedule.add;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.ScheduleLocationBean;
import com.calvovo.smarttool.ui.schedule.adapter.HistoryAdapter;
import com.calvovo.smarttool.ui.schedule.adapter.LocationSearchAdapter;
import com.calvovo.smarttool.utils.LocationCache;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is given to LocationSearchAdapter as a click listener. onClick handles the view
 * with id iv_location, whose tag must hold a PoiInfo.
 */
public class SearchLocationActivity extends BaseActivity implements View.OnClickListener{

    private EditText search;
    private ImageView clearButton;
    private TextView cancelButton;
    private ListView resultList;
    private LocationSearchAdapter resultAdapter;
    private ListView historyList;
    private HistoryAdapter historyAdapter;
    private PoiSearch poiSearch;
    /**
     * The last keyword passed to searchPoi, trimmed when it is not empty.
     */
    private String keyword;
    private LinearLayout emptyView;
    /**
     * One runnable is reused for every keystroke so that removeCallbacks can cancel the search
     * still waiting to run.
     */
    private SearchTask searchTask;
    private TextView clearHistoryButton;

    @Override
    protected int generateLayout() {
        return R.layout.activity_location_search;
    }

    @Override
    protected void setUpViews() {
        search = (EditText) findViewById(R.id.edt_input);
        cancelButton = (TextView) findViewById(R.id.tv_search_cancel);
        resultList = (ListView) findViewById(R.id.listView);
        historyList = (ListView) findViewById(R.id.listView_history);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        clearButton = (ImageView) findViewById(R.id.imv_clear_input);
    }

    @Override
    protected void setUpDatas() {
        resultAdapter = new LocationSearchAdapter(new ArrayList<PoiInfo>(),context,this);
        resultList.setAdapter(resultAdapter);

        // Inflated with a null parent and cast to TextView. It is then reused as the footer of the
        // history list.
        View view = LayoutInflater.from(context).inflate(R.layout.simple_spinner_item,null);
        clearHistoryButton = (TextView) view;
        clearHistoryButton.setText("清除搜索历史");
        clearHistoryButton.setBackgroundColor(getResources().getColor(R.color.white));

        List<String> list = LocationCache.getLocationHistory();
        historyAdapter = new HistoryAdapter(list,context);
        // The footer is added only when there is history and no footer is attached yet, so it is
        // never added twice.
        if(historyList.getFooterViewsCount() == 0 && list.size() > 0){
            historyList.addFooterView(clearHistoryButton);
        }

        historyList.setAdapter(historyAdapter);

        // The search object is released in onDestroy.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Results replace the previous list instead of adding to it. A null result or a
                // null POI list leaves the list empty.
                resultAdapter.getList().clear();

                if(poiResult!=null && poiResult.getAllPoi()!=null) {
                    for (PoiInfo info : poiResult.getAllPoi()) {
                        resultAdapter.getList().add(info);
                    }
                }
                resultList.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);


                resultAdapter.notifyDataSetChanged();
                // The empty view appears only when the field has text but nothing was found. With
                // an empty field, the empty result list stays visible.
                if (!TextUtils.isEmpty(search.getText()) && resultAdapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    historyList.setVisibility(View.GONE);
                }else{
                    emptyView.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                PoiInfo info = resultAdapter.getList().get(i);

                // The tapped POI is put at the front of the saved list with no duplicate check, so
                // picking the same place twice stores it twice.
                List<PoiInfo> list = LocationCache.getLocationList();
                list.add(0,info);
                LocationCache.saveLocationList(list);

                ScheduleLocationBean bean = new ScheduleLocationBean();
                // The POI address goes into address and the POI name into addressDetail.
                bean.setAddress(info.address);
                bean.setAddressDetail(info.name);
                bean.setLatitude(info.location.latitude);
                bean.setLongitude(info.location.longitude);

                //create a local action event
                EventActionBean actionBean = new EventActionBean();
                // The bean is posted on EventBus for live subscribers and also returned through
                // setResult with location_type "1", so both reach the same data.
                actionBean.setAction_key("event_key_location_data_callback");
                actionBean.setAction_data("data",bean);
                EventBus.getDefault().post(actionBean);

                Intent intent = new Intent();
                intent.putExtra("location_callback",bean);
                intent.putExtra("location_type","1");
                setResult(Activity.RESULT_OK,intent);
                hideSoftInput(context);
                context.finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
            }
        });
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the stored history, then the adapter, and removes the footer.
                // showHistory adds the footer back once there is new history.
                LocationCache.saveLocationHistory(new ArrayList<String>());

                historyAdapter.clear();
                historyList.removeFooterView(clearHistoryButton);
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setListenner() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String data = editable.toString();

                // Created on the first edit and reused afterwards.
                if(searchTask==null){
                    searchTask = new SearchTask();
                }

                // Each edit cancels the pending search, so only text left unchanged for 800 ms is
                // searched. Typing "p", "pa", "par" 300 ms apart runs a single search, for "par",
                // 800 ms after the last key.
                mUiHandler.removeCallbacks(searchTask);

                // debounce: search only after typing pauses
                if(data.length() > 0) {
                    searchTask.setKeyword(data);
                    mUiHandler.postDelayed(searchTask,800);
                }else {
                    // Clearing the field shows the history at once, with no delay.
                    showHistory();
                }
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard action searches immediately instead of waiting 800 ms. Returning
                // true consumes the action.
                if (TextUtils.isEmpty(search.getText())) {
                    ToastUtils.showShortToast("请输入要搜索的内容");
                } else {
                    searchPoi(search.getText().toString());
                }
                return true;
            }
        });


        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting the text fires the TextWatcher, so picking a history item starts a
                // debounced search for it.
                String s = (String) historyAdapter.getItem(i);

                search.setText(s);
                search.setSelection(s.length());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput(context);
                context.finish();
            }
        });
    }

    class SearchTask implements Runnable{

        /**
         * searchPoi treats an empty keyword as a request to show the history.
         */
        String keyword = "";

        public void setKeyword(String s){
            keyword = s;
        }

        @Override
        public void run() {
            searchPoi(keyword);
        }
    }

    private void searchPoi(String s){

        keyword = s;

        // History is kept newest first and skips keywords it already holds, so searching "park"
        // twice stores it once, in its original position.
        if(!TextUtils.isEmpty(keyword)){
            List<String> list = LocationCache.getLocationHistory();
            if(!list.contains(keyword)) {
                list.add(0, s);
            }
            LocationCache.saveLocationHistory(list);

            keyword = s.trim();

            // This fixed city is used when the application has no current location. Otherwise the
            // city comes from the last BDLocation.
            String city = "广州";
            BDLocation location = SmartToolApplication.getInstance().getLocation();

            if(location!=null){
                city = location.getCity();
            }
            // Results arrive later, in onGetPoiResult.
            PoiCitySearchOption option = new PoiCitySearchOption().city(city).keyword(keyword);
            poiSearch.searchInCity(option);
        }else{
            showHistory();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the PoiSearch created in setUpDatas.
        poiSearch.destroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_location:
                PoiInfo info = (PoiInfo) view.getTag();

                // As with a list tap, the POI is put at the front of the saved location list.
                List<PoiInfo> list = LocationCache.getLocationList();
                list.add(0,info);
                LocationCache.saveLocationList(list);

                // Unlike a list tap, this result has no location_callback extra and posts no
                // event; it returns location_type "2".
                Intent intent = new Intent();
                intent.putExtra("location_type","2");
                setResult(Activity.RESULT_OK,intent);
                hideSoftInput(context);
                context.finish();
                break;
        }
    }

    private void showHistory(){
        resultList.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        List<String> list = LocationCache.getLocationHistory();
        if(historyList.getFooterViewsCount() == 0 && list.size() > 0){
            historyList.addFooterView(clearHistoryButton);
        }
        // The adapter is cleared before setData so the list shows the history just read. The
        // footer is added back if it was removed earlier and new history exists now.
        historyAdapter.clear();
        historyAdapter.setData(list);
    }
}

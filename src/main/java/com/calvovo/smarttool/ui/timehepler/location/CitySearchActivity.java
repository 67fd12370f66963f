/*
 * Live city search screen. Every edit to the input cancels the previous request and issues a new
 * one keyed by the current text. The response refills the list adapter or switches to an
 * empty-result view. Tapping a row posts an "event_key_add_city" EventBus event carrying the
 * chosen city name and closes the screen. setUpDatas and setListenner use the views that
 * setUpViews looks up, so setUpViews must run first.
 */
package com.calvovo.smarttool.ui.timehepler.location;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.SearchCity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class CitySearchActivity extends BaseTitleActivity {

    private EditText searchInput;
    private ListView listView;
    private TextView cancelView;
    private ImageView deleteView;
    /**
     * The request in flight for the latest keystroke, kept so the next search can unsubscribe it
     * and a slower earlier reply cannot overwrite newer results.
     */
    private Subscription searchSubscription;
    private CitySearchAdapter adapter;
    private LinearLayout emptyView;

    @Override
    protected void setUpViews() {
        searchInput = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.listview);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        deleteView = (ImageView) findViewById(R.id.tv_delete);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void setUpDatas() {
        adapter = new CitySearchAdapter();
        listView.setAdapter(adapter);
        // The keyboard is requested 200 ms later through a Handler bound to the calling thread's
        // Looper, not directly during setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(searchInput);
            }
        }, 200);
    }

    @Override
    protected void setListenner() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Receivers of event_key_add_city read the chosen name under the "city" key.
                HashMap<String, Object> map = new HashMap<>();
                // The position indexes the adapter's own list, which is the list being shown.
                map.put("city", adapter.getList().get(position).getNamecity());
                EventActionBean event = new EventActionBean("event_key_add_city", map);
                EventBus.getDefault().post(event);
                CitySearchActivity.this.context.finish();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, including the clear done by the delete button, because
                // setText("") also fires this callback.
                searchCity();
                if (searchInput.getText().length() > 0) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged, which empties the list and hides
                // this delete button.
                searchInput.setText("");
            }
        });
    }

    /**
     * Cancels any earlier request, then either resets to an empty list for blank input or asks the
     * server for cities matching the current text.
     */
    private void searchCity() {
        //去掉上一次的遗留，打断这个rxJava的流程
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
        // Blank input sends no request and shows the empty list instead of the no-results view, so
        // a cleared box doesn't read as "nothing found".
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            adapter.clear();
            showResultList();
            return;
        }
        Map<String, String> params = ReportRequestBuilder.create()
                .putParam("searchkey", searchInput.getText().toString())
                .setAction(ApiCode.CitySearch.getNo())
                .buildParams();
        // The subscription from the ApiSubscriber is stored so the next call to searchCity can
        // cancel it.
        searchSubscription = SmartToolApplication.getLoginNetClient().fetchSearchCityList(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {

                        handleResult((BaseNewResult<SearchCity.SearchCityList>)o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException exception) {
                        ToastUtils.showShortToast(exception.getMessage());
                    }


                    public void handleResult(BaseNewResult<SearchCity.SearchCityList> data) {
                        // When the response is not successful, only a toast appears and the
                        // earlier results stay on screen, because the clear below runs only on
                        // success.
                        if (data.isSuccessful()) {
                            // Old rows go first so new results replace them; if the payload or its
                            // city list is null, the list stays empty and visibility is left as it
                            // was.
                            adapter.clear();

                            ResultData<SearchCity.SearchCityList> bdata = data.getData();
                            if (bdata != null && bdata.getResult() != null && bdata.getResult().getCitylist() != null) {
                                // For example, a reply with 0 cities shows the empty view, while 3
                                // cities fill the adapter and show the list.
                                if (bdata.getResult().getCitylist().size() > 0) {
                                    adapter.addAll(bdata.getResult().getCitylist());
                                    showResultList();
                                } else {
                                    showEmptyView();
                                }
                            }
                        } else {
                            ToastUtils.showShortToast(data.getMsg());
                        }
                    }


                }).getSubscription();
    }

    /**
     * The empty view and the list are always toggled together, so just one of them is visible.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showResultList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_city_search;
    }

    /**
     * Every close, by the cancel button or by a row tap, comes through here to hide the keyboard
     * after the normal finish.
     */
    @Override
    public void finish() {
        super.finish();
        HideKeyboard(searchInput);
    }

    /**
     * Shows each SearchCity's namecity in the tv_city text of an item_city_search row.
     */
    class CitySearchAdapter extends BaseListAdapter<SearchCity> {

        CitySearchAdapter() {
            super(CitySearchActivity.this.context, R.layout.item_city_search);
        }

        @Override
        protected void bindView(int position, View itemView, ViewGroup parent) {
            TextView titleView = (TextView) ViewHolder.findView(itemView, R.id.tv_city);
            titleView.setText(getList().get(position).getNamecity());
        }
    }
}

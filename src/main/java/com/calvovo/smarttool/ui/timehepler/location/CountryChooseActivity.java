/*
 * Lets the user pick a city from a list header that holds the current located city and a grid of
 * hot cities, above a list of cities with first-letter section headers and a touch letter index.
 * Choosing any entry sets an Intent result, posts an add-city EventBus event and finishes; the
 * same event, received by addCity, finishes every open instance of this screen. Location comes
 * from an application-wide LocationHelper that is reused or created on demand, after runtime
 * permissions are checked and requested through a NoticeDialog. City data can be parsed from the
 * city.json asset, sorted by pinyin on an io thread and shown on the main thread. Each
 * CountryAdapter constructor rewrites the shared letterPositions and letters, which
 * LetterTouchListener reads to jump and show the overlay. setListenner reads locationText, which
 * initHotCityHeader assigns, so it must run after setUpDatas.
 */
package com.calvovo.smarttool.ui.timehepler.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.Country;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.utils.LocationHelper;
import com.calvovo.smarttool.utils.PinyinUtils;
import com.calvovo.smarttool.widght.MyLetterListView;
import com.calvovo.smarttool.widght.NoticeDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CountryChooseActivity extends BaseTitleActivity {

    /**
     * Main-thread handler used only to schedule and cancel HideOverlayTask.
     */
    private Handler handler;
    private ListView listView;
    private BaseAdapter adapter;

    /**
     * overlayText is added to the window by showOverlay; locationText lives in the list header and
     * is assigned in initHotCityHeader.
     */
    private TextView overlayText, locationText;

    private HideOverlayTask hideOverlayTask;

    private WindowManager windowManager;
    private MyLetterListView letterListView;
    /**
     * Maps a section key such as "B" to the adapter position of the first item in that section;
     * replaced by each CountryAdapter constructor.
     */
    private HashMap<String, Integer> letterPositions;
    private LinearLayout cityLayout;


    /**
     * Backing list used by item clicks to map a list position to a Country; loadCountries appends
     * to it rather than replacing it.
     */
    private ArrayList<Country> countries;
    private ArrayList<Country> cachedCountries;
    /**
     * Parallel to adapter positions: holds the section key only at the first position of each
     * section and null elsewhere.
     */
    private String[] letters;
    private View headView;
    private GridView hotCityGrid;
    private LocationGridAdapter hotCityAdapter;
    /**
     * Each name becomes a Country with two empty extra fields and is shown in the header grid.
     */
    private String[] hotCities = {
            "上海市", "北京市", "深圳市", "苏州市",
            "郑州市", "常州市", "金华市", "无锡市",
            "宁波市", "广州市", "杭州市", "西安市",
            "南京市", "成都市", "沈阳市", "武汉市",
            "青岛市", "厦门市", "天津市", "丽江市",
            "哈尔滨市"};

    /**
     * Compared by text in the location click handler to tell whether a retry is needed, and used
     * as the base text of the blue retry span.
     */
    private String locationFailText = "无法获取定位,点击刷新";
    private NoticeDialog permissionDialog;

    @Override
    protected void setUpViews() {
        listView = (ListView) findViewById(R.id.list_view);
        countries = new ArrayList<>();
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        letterPositions = new HashMap<>();
        searchView = (TextView) findViewById(R.id.country_search);
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
    }


    /**
     * initHotCityHeader comes first because it assigns locationText and adds the list header
     * before any adapter is set.
     */
    @Override
    protected void setUpDatas() {
        mTitle.setText("选择城市");
        initHotCityHeader();
        requestLocationPermission();
    }

    @Override
    protected void setListenner() {
        // Paired with the unregister call in onDestroy; registration is what lets addCity receive
        // the add-city event.
        EventBus.getDefault().register(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header views, so they are shifted out: with one header,
                // position 1 maps to index 0, and position 0 (the header) gives -1 and is ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0) {
                    return;
                }
                Country c = countries.get(index);
                selectCountry(c);
            }
        });

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryChooseActivity.this.startActivitywithnoBundle(CitySearchActivity.class);
            }
        });

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A SpannableString's toString is its plain text, so this equality still holds
                // after the blue span has been applied.
                if (locationText.getText().toString().equals(locationFailText)) {
                    // Collects only the permissions not yet granted, in the order fine location,
                    // storage, coarse location.
                    final ArrayList<String> permissions = new ArrayList<>();
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    final String[] permissionsArray = new String[permissions.size()];
                    permissions.toArray(permissionsArray);
                    // Below Android M permissions are granted at install time, and an empty array
                    // means nothing is missing, so location starts at once and any exception is
                    // printed rather than thrown.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionsArray.length <= 0) {
                        try {
                            startLocation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // The dialog is created lazily and reused by both this handler and
                    // requestLocationPermission.
                    if (permissionDialog == null) {
                        permissionDialog = new NoticeDialog(context);
                    }

                    permissionDialog.show();
                    permissionDialog.setTitleImage(R.drawable.pupup_img_location);
                    permissionDialog.setTitle("无法获取位置");
                    permissionDialog.setDetail("天气即时显示，动态尽在掌握\n随时加入定位，记录日程地点");
                    permissionDialog.setConfirmText("马上开启");
                    permissionDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 1 with a null rationale; which callback method runs
                            // depends on the grant results handled by BasePermissionsActivity.
                            performRequestPermissions(null,
                                    permissionsArray, 1, new BasePermissionsActivity.PermissionCallback() {
                                        @Override
                                        public void onPermissionGranted(int[] grantResults) {
                                            // Partial grant: restarts the shared helper, or
                                            // creates one and stores it on the application so
                                            // later calls reuse it. No callback is set on this
                                            // path.
                                            try {
                                                LocationHelper instance = SmartToolApplication.getInstance().appHelper;
                                                if (instance != null) {
                                                    instance.registerListener();
                                                    instance.start();
                                                } else {
                                                    LocationHelper appHelper = new LocationHelper(CountryChooseActivity.this.context);
                                                    SmartToolApplication.getInstance().appHelper = appHelper;
                                                    appHelper.registerListener();
                                                    appHelper.start();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onPermissionAllGranted() {
                                            // Full grant: dismisses the dialog, then startLocation
                                            // installs the callback that updates locationText.
                                            try {
                                                permissionDialog.dismiss();
                                                startLocation();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
                }

            }
        });
    }

    /**
     * Reuses the application-wide helper, or creates one and stores it on the application. The
     * callback is set before registerListener and start so it is in place before the helper
     * starts.
     */
    private void startLocation() {
        LocationHelper instance = SmartToolApplication.getInstance().appHelper;
        LocationHelper.LocationCallback callback = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                // On success the header shows the city name from the BDLocation.
                locationText.setText(location.getCity());
            }

            @Override
            public void onLocationError(String errorMsg) {
                // The span covers indices 7 to 10, the last four characters of the 11-character
                // fail text, which are drawn in blue as the tap target.
                SpannableString clickRefresh = new SpannableString(locationFailText);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.blue_color));
                clickRefresh.setSpan(span, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                locationText.setText(clickRefresh);
            }
        };
        if (instance != null) {
            instance.setLocationCallback(callback);
            instance.registerListener();
            instance.start();
        } else {
            LocationHelper appHelper = new LocationHelper(context);
            SmartToolApplication.getInstance().appHelper = appHelper;
            appHelper.setLocationCallback(callback);
            appHelper.registerListener();
            appHelper.start();
        }
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_country_choose;
    }


    /**
     * Matches one or more ASCII letters; sectionOf tests a single character with it.
     */
    private Pattern lettersPattern = Pattern.compile("^[A-Za-z]+$");

    /**
     * Collects missing permissions, shows the explanation dialog if any are missing, and otherwise
     * starts location at once. The permission request runs only when the dialog's confirm button
     * is pressed.
     */
    private void requestLocationPermission() {
        final ArrayList<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissions.size() > 0) {

            if (permissionDialog == null) {
                permissionDialog = new NoticeDialog(context);
            }

            permissionDialog.show();
            permissionDialog.setTitleImage(R.drawable.pupup_img_location);
            permissionDialog.setTitle("无法获取位置");
            permissionDialog.setDetail("天气即时显示，动态尽在掌握\n随时加入定位，记录日程地点");
            permissionDialog.setConfirmText("马上开启");
            permissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The array is built at click time from the list captured when this method
                    // ran.
                    final String[] permissionsArray = new String[permissions.size()];
                    permissions.toArray(permissionsArray);
                    // Below Android M, or with nothing to request, the confirm button returns
                    // without requesting anything.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionsArray.length <= 0) {
                        return;
                    }
                    // Empty-string rationale and request code 1, the same code the refresh handler
                    // uses.
                    performRequestPermissions("",
                            permissionsArray, 1, new BasePermissionsActivity.PermissionCallback() {
                                @Override
                                public void onPermissionGranted(int[] grantResults) {
                                    // The toast is shown every time this callback runs, before the
                                    // grant check below.
                                    ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                    // Grant results follow the array order, so with all three
                                    // missing, results [0, 0, -1] (both location permissions
                                    // granted, storage denied) pass this check and start location.
                                    // Zero is PERMISSION_GRANTED.
                                    if (grantResults.length >= 3
                                            && grantResults[0] == 0
                                            && grantResults[1] == 0) {
                                        permissionDialog.dismiss();
                                        startLocation();
                                    }
                                }

                                @Override
                                public void onPermissionAllGranted() {
                                    permissionDialog.dismiss();
                                    startLocation();
                                }
                            });
                }
            });
        } else {
            startLocation();
        }
    }


    /**
     * 初始化HotCityHeader和定位信息
     */
    public void initHotCityHeader() {
        // Wraps each hot-city name in a Country so the grid and selectCountry share one type.
        ArrayList<Country> hotCityList = new ArrayList<>();

        for (int i=0; i<hotCities.length; i++){
            Country city = new Country(hotCities[i],"","");
            hotCityList.add(city);
        }

        // Inflated against listView without attaching, so the list's layout params apply;
        // addHeaderView attaches it below.
        headView = getLayoutInflater().inflate(R.layout.layout_location_head, listView, false);
        hotCityGrid = (GridView) headView.findViewById(R.id.gv_city);
        locationText = (TextView) headView.findViewById(R.id.tv_location_city);
        hotCityAdapter = new LocationGridAdapter(this);
        hotCityAdapter.addAll(hotCityList);
        hotCityGrid.setAdapter(hotCityAdapter);
        hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so its position indexes the adapter list directly.
                Country city = hotCityAdapter.getList().get(position);
                selectCountry(city);
            }
        });
        // Added before showCountryList sets an adapter, because older Android versions require
        // headers to be added before setAdapter.
        listView.addHeaderView(headView);
        // An empty list shows only the header and resets letterPositions and letters to empty.
        showCountryList(new ArrayList<Country>());
        letterListView.setVisibility(View.GONE);
        // Uses the location already cached on the application; otherwise shows the blue retry
        // prompt that the click handler recognises.
        if (SmartToolApplication.getInstance().getLocation()!=null){
            locationText.setText(SmartToolApplication.getInstance().getLocation().getCity());
        }else{
            SpannableString clickRefresh = new SpannableString(locationFailText);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.blue_color));
            clickRefresh.setSpan(span, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            locationText.setText(clickRefresh);
        }
    }

    /**
     * Returns the Country under the "country" extra, then posts the add-city event with the name
     * under "city". Since this activity is registered, addCity also receives the event and
     * finishes every open instance.
     */
    private void selectCountry(Country country) {
        Intent sData = new Intent();
        sData.putExtra("country", country);
        setResult(RESULT_OK, sData);
        HashMap<String, Object> weatherCityMap = new HashMap<>();
        weatherCityMap.put("city", country.getName());
        EventBus.getDefault().post(new EventActionBean("event_key_add_city", weatherCityMap));
        context.finish();
    }

    /**
     * Parses the asset file, then sorts in place by the first character of each pinyin.
     */
    private ArrayList<Country> loadSortedCountries() {
        ArrayList<Country> list = parseCountries(context);
        Collections.sort(list, pinyinComparator);
        return list;
    }

    /**
     * A new adapter is built on each call, which also rebuilds the shared section index.
     */
    private void showCountryList(List<Country> country) {
        adapter = new CountryAdapter(this, country);
        listView.setAdapter(adapter);
    }

    /**
     * Adds an invisible TextView straight to the window. It is not focusable or touchable, so
     * touches pass through to the list. Each call adds another view.
     */
    private void showOverlay() {
        // 首字母的 overlay
        overlayText = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.textview_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, lp);
    }


    /**
     * Examples: "beijing" gives "B", "-" gives "&", null or blank gives "#", and " 1a" gives "#"
     * because its first trimmed character is not a letter. "-".equals comes first, so null is safe
     * here.
     */
    private String sectionOf(String pinyin) {
        String result;
        if ("-".equals(pinyin)) {
            result = "&";
        } else if (pinyin == null) {
            result = "#";
        } else if (pinyin.trim().length() == 0) {
            result = "#";
        } else {
            char section = pinyin.trim().substring(0, 1).charAt(0);
            Matcher matcher = lettersPattern.matcher("" + section);
            if (matcher.matches()) {
                result = ("" + section).toUpperCase();
            } else {
                result = "#";
            }
        }
        return result;
    }

    /**
     * Orders only by the first pinyin character, compared case-sensitively. Collections.sort is
     * stable, so cities sharing a letter keep their parse order: "shanghai" versus "beijing" gives
     * 's' - 'b' > 0, putting beijing first. Each pinyin must be non-null and non-empty or
     * substring throws.
     */
    Comparator pinyinComparator = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareCountries((Country) lhs, (Country) rhs);
        }

        public int compareCountries(Country lhs, Country rhs) {
            String section1 = lhs.getPingyin().substring(0, 1);
            String section2 = rhs.getPingyin().substring(0, 1);
            int result = section1.compareTo(section2);
            if (result == 0) {
                result = section1.compareTo(section2);
            }
            return result;
        }
    };

    /**
     * Besides serving rows, the constructor rewrites the outer letterPositions and letters, so
     * creating an adapter changes what the letter index jumps to.
     */
    public class CountryAdapter extends BaseAdapter {

        final int columns = 2 ;
        private List<Country> items;
        private LayoutInflater inflater;

        public CountryAdapter(Context context, List<Country> countries) {
            inflater = LayoutInflater.from(context);
            this.items = countries;
            letterPositions = new HashMap<String, Integer>();
            letters = new String[countries.size()];
            // Item 0 is compared with " ", which sectionOf never returns, so it always starts a
            // section. For pinyins [aba, anshan, baotou] this gives letterPositions {A:0, B:2},
            // with letters[0]="A", letters[2]="B" and letters[1] null.
            for (int i = 0; i < countries.size(); i++) {
                String section = sectionOf(countries.get(i).getPingyin());
                String prev = i - 1 >= 0 ? sectionOf(countries.get(i - 1).getPingyin())
                        : " ";
                if (!prev.equals(section)) {
                    String key = sectionOf(countries.get(i).getPingyin());
                    // If a section key shows up again later, put overwrites it with the later
                    // position.
                    letterPositions.put(key, i);
                    letters[i] = key;
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                // Inflates with a null parent only when no recycled view exists; otherwise the
                // ViewHolder in the tag saves the lookups.
                view = inflater.inflate(R.layout.item_country_choose, null);
                holder = new ViewHolder();
                holder.letterView = (TextView) view.findViewById(R.id.alpha);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            if (position >= 0) {
                holder.nameView.setText(items.get(position).getName());
                String currentStr = sectionOf(items.get(position).getPingyin());
                // Uses the same boundary rule as the constructor, so a header label shows only on
                // the first row of each section.
                String previewStr = (position - 1) >= 0 ? sectionOf(items.get(position - 1).getPingyin()) : " ";
                if (!previewStr.equals(currentStr)) {
                    holder.letterView.setVisibility(View.VISIBLE);
                    // The "#" section is shown with a fixed text label instead of the symbol.
                    if ("#".equals(currentStr)){
                        currentStr = "热门城市";
                    }
                    holder.letterView.setText(currentStr);
                } else {
                    // Hiding explicitly matters because a recycled view may still show the header
                    // of an earlier row.
                    holder.letterView.setVisibility(View.GONE);
                }
            }
            return view;
        }

        private class EditHolder {
            EditText searchInput;
        }

        /**
         * 城市列表ViewHolder
         */
        private class ViewHolder {
            TextView letterView;
            TextView nameView;
        }
    }

    /**
     * Hides the overlay; it dereferences overlayText, which only showOverlay assigns.
     */
    private class HideOverlayTask implements Runnable {

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }

    }

    private TextView searchView;

    private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

        /**
         * Letters with no entry in letterPositions are ignored. Removing the pending hide before
         * posting a new one keeps the overlay visible until 1.5 seconds after the last letter
         * change.
         */
        @Override
        public void onTouchingLetterChanged(String letter) {
            if (letterPositions.get(letter) != null) {
                int position = letterPositions.get(letter);
                listView.setSelection(position);
                // letters at a recorded section start holds that section's key, so the overlay
                // shows the touched letter.
                overlayText.setText(letters[position]);
                overlayText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1500);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Case-sensitive substring match on either name or pinyin, keeping input order. An empty
     * filter matches every item, since indexOf("") returns 0. A city with a null name or pinyin
     * would throw.
     */
    public static ArrayList<Country> filterCountries(ArrayList<Country> countries, String filterStr) {
        ArrayList<Country> filterCountries = new ArrayList<>();
        for (Country country : countries) {
            if (country.getName().indexOf(filterStr) != -1 || country.getPingyin().indexOf(filterStr) != -1) {
                filterCountries.add(country);
            }
        }
        return filterCountries;
    }


    /**
     * Shows the loading dialog, parses and sorts on an io thread, and delivers the list on the
     * main thread. Both outcomes hide the dialog, add the overlay window and rebuild the adapter
     * over countries.
     */
    private void loadCountries() {
        showLoadingDialog();

        Observable
                .create(new Observable.OnSubscribe<ArrayList<Country>>() {
                    @Override
                    public void call(Subscriber<? super ArrayList<Country>> subscriber) {
                        subscriber.onNext(loadSortedCountries());
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<Country>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        // On error it appends the previously cached list instead of a fresh parse.
                        countries.addAll(cachedCountries);
                        // This stores the same list reference, so the cache and countries are one
                        // object.
                        cachedCountries = countries;
                        listView.setAdapter(adapter);
                        showOverlay();
                        showCountryList(countries);
                    }

                    @Override
                    public void onNext(ArrayList<Country> countryArrayList) {
                        onCountriesLoaded(countryArrayList);
                    }

                    public void onCountriesLoaded(ArrayList<Country> countryArrayList) {
                        hideLoadingDialog();
                        // Appends to countries rather than replacing it, so item clicks index into
                        // the list the new adapter shows.
                        countries.addAll(countryArrayList);
                        cachedCountries = countries;
                        listView.setAdapter(adapter);
                        showOverlay();
                        // Replaces the adapter set just above with one built over countries, which
                        // also rebuilds the section index for the letter bar.
                        showCountryList(countries);
                    }
                });
    }


    /**
     * 从本地文件中解析城市数据
     */
    private ArrayList<Country> parseCountries(Context context) {
        ArrayList<Country> countries = null;
        try {
            JSONObject jsonObject = readCityJson(context);
            if (jsonObject!=null){
                JSONArray jsonArray = jsonObject.getJSONArray("province");
                ArrayList<Country> parsed = new ArrayList<>();
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    // The value is unused, but getString throws when "provincename" is missing,
                    // and that aborts the whole parse.
                    object.getString("provincename");
                    JSONArray cityArray = object.getJSONArray("city");
                    for (int j=0; j<cityArray.length(); j++){
                        JSONObject cityobject = cityArray.getJSONObject(j);
                        String cityName = cityobject.getString("cityname");
                        // Entries whose name contains any of these four substrings are skipped;
                        // all others become a Country.
                        if (cityName.indexOf("自治州")!=-1 || cityName.indexOf("地区")!=-1 || cityName.indexOf("盟")!=-1 || cityName.indexOf("直辖")!=-1){
                            continue;
                        }else{
                            Country country = new Country();
                            country.setName(cityName);
                            // Pinyin is computed once per city here and later drives sorting,
                            // sections and filtering.
                            country.setPingyin(PinyinUtils.getPinyin(cityName));
                            parsed.add(country);
                        }
                    }
                }
                countries = parsed;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countries;
    }

    /**
     * Reads the city.json asset in 1024-character chunks with the platform default charset. Only
     * the n characters actually read are appended on each pass. Returns null on an I/O or JSON
     * error.
     */
    private static JSONObject readCityJson(Context context) {
        JSONObject cityJsonObject = null;
        try {
            StringBuffer buffer = new StringBuffer();
            InputStream in = context.getAssets().open("city.json");
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            char[] by = new char[1024];
            int n = inputStreamReader.read(by);
            while (n != -1) {
                buffer.append(new String(by, 0, n));
                n = inputStreamReader.read(by);
            }
            in.close();
            cityJsonObject = new JSONObject(buffer.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityJsonObject;
    }

    @Subscribe
    public void addCity(EventActionBean event){
        if ("event_key_add_city".equals(event.getAction_key())){
            for (Activity activity : SmartToolApplication.getInstance().getActivities()){
                if (activity instanceof CountryChooseActivity){
                    activity.finish();
                }
            }
        }
    }
}

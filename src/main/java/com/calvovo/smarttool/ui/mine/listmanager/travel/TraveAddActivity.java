/*
 * Edits a travel entry (destination, travel type, time, reminder times and a checklist of goods),
 * either new or prefilled from a TravelListDetail passed under TRAVEL_DETAIL, and saves it through
 * TravelGoodsPresenter. The presenter callbacks showTravelTypes, showCurrentGoods, showAddedGoods
 * and showSaveResult update the screen. goodsList holds the goods to save, and adapterItems
 * mirrors them for the grid with a trailing BaseAddBean add tile. Goods selection and reminder
 * selection go to TravelGoodListActivity (request 1) and TravelSelectNoticeTimeActivity (request
 * 2), and their results come back in onActivityResult. setUpDatas creates goodsAdapter, so it has
 * to run before setListenner registers handlers on it.
 */
package com.calvovo.smarttool.ui.mine.listmanager.travel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.practicalrecyclerview.PracticalRecyclerView;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BaseAddBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.GoodsBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.TravelListDetail;
import com.calvovo.smarttool.model.TravelNoticeTime;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.widght.ConciseTipsDialog;
import com.calvovo.smarttool.widght.LabelInputDialog;
import com.calvovo.smarttool.widght.ListDialog;
import com.calvovo.smarttool.widght.adapter.OptionMenuArrayAdapter;
import com.calvovo.smarttool.widght.datepicker.ReminderPickerDialog;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

public class TraveAddActivity extends BaseMvpActivity<TravelGoodsPresenter> implements TravelGoodsContract.TravelGoodsView {

    private ImageView backButton;
    private TextView titleText;
    private ImageView rightButton;
    private LinearLayout safeLinear;
    private EditText addressEdit;
    private TextView travelTypeText;
    private LinearLayout todoTimeLinear;
    private TextView travelTimeText;
    private LinearLayout noticeLineView;
    private LinearLayout noticeLinear;
    private TextView travelNoticeText;
    private TextView editGoodsText;
    private PracticalRecyclerView selectList;
    private Button submitButton;

    /**
     * Backing list for goodsAdapter: the GoodsBean entries followed by one BaseAddBean tile,
     * except while edit mode has removed that tile.
     */
    private List<MultiItemEntity> adapterItems = new ArrayList<>();
    /**
     * Goods sent on save and to TravelGoodListActivity; presenter and activity results replace
     * this reference wholesale instead of editing it in place.
     */
    private ArrayList<GoodsBean> goodsList = new ArrayList<>();
    /**
     * Chosen travel time in epoch milliseconds; 0 means nothing has been picked yet, which the
     * time listener checks before comparing against it.
     */
    private long selectedTime = 0;
    /**
     * Reminder times passed as is to saveTravel; set to null when a different travel time is
     * picked.
     */
    private ArrayList<TravelNoticeTime> noticeTimes;
    private ListDialog optionPicker;
    private List<OptionMenuBean> travelTypes;
    /**
     * Sent on save as its code; if no default type exists and the user never picks one, it stays
     * null and an empty code is sent.
     */
    private OptionMenuBean selectedTravelType;
    private TravelTagAdapter goodsAdapter;
    private LabelInputDialog inputDialog;
    /**
     * Set only when the extras carry a detail; its id then becomes the id passed to saveTravel
     * instead of an empty string.
     */
    private TravelListDetail travelDetail;
    private ReminderPickerDialog timePicker;

    @Override
    protected TravelGoodsPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_travel_manager_add;
    }

    @Override
    protected void setUpDatas() {
        // showTravelTypes reads travelDetail to choose between the saved type and the default, so
        // its choice depends on whether the detail has been read from the extras by then.
        presenter.loadTravelTypes();
        // Goods tiles are laid out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        selectList.setLayoutManager(gridLayoutManager);

        goodsAdapter = new TravelTagAdapter(adapterItems, this);
        selectList.setAdapter(goodsAdapter);

        Bundle bundle = getIntent().getExtras();
        // A TRAVEL_DETAIL key holding null takes the same path as missing extras: the user's
        // current goods are loaded for a new entry.
        if(bundle != null && bundle.containsKey("TRAVEL_DETAIL")){
            travelDetail = bundle.getParcelable("TRAVEL_DETAIL");
            if(travelDetail == null){
                presenter.loadCurrentGoods();
            } else {
                fillFromDetail(travelDetail);
            }
        } else {
            presenter.loadCurrentGoods();
        }
    }

    @Override
    public void showTravelTypes(BaseNewResult<List<OptionMenuBean>> typeResult) {
        travelTypes = typeResult.getData().getResult();
        // When editing, the type whose code equals the saved traveltype is selected. Otherwise the
        // first type whose defvalue is "1" is selected, but only if the user has not already
        // chosen one. In both cases the loop stops at the first match.
        for (OptionMenuBean bean:
                travelTypes) {
            if(travelDetail != null){
                if(bean.getCode().equals(travelDetail.getTraveltype())){
                    selectedTravelType = bean;
                    travelTypeText.setText(selectedTravelType.getValue());
                    break;
                }
            } else if("1".equals(bean.getDefvalue())){
                if(selectedTravelType == null){
                    selectedTravelType = bean;
                    travelTypeText.setText(selectedTravelType.getValue());
                }

                break;
            }
        }
    }

    @Override
    public void showCurrentGoods(BaseResult<List<GoodsBean>> goodsResult) {
        // A null result or null list leaves the grid untouched; an empty list still yields a grid
        // holding only the add tile.
        if(goodsResult != null){
            if(goodsResult.getResult() != null){
                goodsList.clear();
                // goodsList becomes the result list itself, so later adds and removals change that
                // list.
                goodsList = (ArrayList<GoodsBean>) goodsResult.getResult();

                adapterItems.clear();
                if(goodsResult.getResult() != null && goodsResult.getResult().size() > 0){
                    adapterItems.addAll(goodsResult.getResult());
                }
                // The add tile is always appended last; showAddedGoods relies on it being the
                // final item when it inserts before it.
                adapterItems.add(new BaseAddBean());
                goodsAdapter.setNewData(adapterItems);
            }
        }
    }

    @Override
    public void showAddedGoods(BaseResult<GoodsBean> goodsResult) {
        if(goodsResult != null){
            GoodsBean added = goodsResult.getResult();
            // Duplicate check: the new good is skipped if an existing good has the same id, or a
            // tagid equal to the new id; the edit button is still revealed.
            for (GoodsBean goods:
                 goodsList) {
                if(goods.getId().equals(added.getId())
                        || (goods.getTagid() != null && goods.getTagid().equals(added.getId()))){
                    editGoodsText.setVisibility(View.VISIBLE);
                    return;
                }
            }

            goodsList.add(added);
            editGoodsText.setVisibility(View.VISIBLE);
            // Inserts at size - 1, just before the trailing add tile; with only the tile present,
            // size 1 gives index 0.
            goodsAdapter.addData(goodsAdapter.getData().size() - 1, added);
        }
    }

    @Override
    public void showSaveResult(BaseResult<Map<String, String>> saveResult) {
        // Posts a string refresh event on the default EventBus, then opens the travel list and
        // finishes this screen; the contents of saveResult are not read.
        EventBus.getDefault().post("event_key_refresh_travel_list");
        startActivitywithnoBundle(TravelListManagerActivity.class);
        context.finish();
    }

    @Override
    protected void setListenner() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The current goods go out under GOODS_LIST with request code 1, and the edited
                // list returns in onActivityResult.
                bundle.putParcelableArrayList("GOODS_LIST", goodsList);
                startActivityNeedResult(TravelGoodListActivity.class, bundle, 1);
            }
        });

        travelTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(travelTypes == null){
                    ToastUtils.showShortToast("出行方式加载失败");
                }
                if (optionPicker == null) {
                    optionPicker = new ListDialog(context);
                }
                // The adapter and item listener are set on every open, so the dialog always shows
                // the current travelTypes list.
                optionPicker.show();
                optionPicker.setAdapter(new OptionMenuArrayAdapter(travelTypes, context,
                        R.layout.simple_spinner_item));
                optionPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        optionPicker.dismiss();
                        // position indexes travelTypes directly, since the dialog's adapter is
                        // built from that same list.
                        selectedTravelType = travelTypes.get(position);
                        travelTypeText.setText(selectedTravelType.getValue());
                    }
                });
            }
        });

        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = goodsAdapter.getItem(position);
                // The trailing BaseAddBean opens the name dialog; any other item is treated as a
                // GoodsBean.
                if (item instanceof BaseAddBean) {
                    if (inputDialog == null) {
                        inputDialog = new LabelInputDialog(context);
                    }
                    inputDialog.show();
                    // The dialog instance is reused, so its input is cleared and its confirm
                    // listener replaced on each open.
                    inputDialog.clearInput();
                    inputDialog.setTitleText("添加物品");
                    inputDialog.setHintText("请输入物品名");
                    inputDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String addText = inputDialog.getInputText();
                            if (TextUtils.isEmpty(addText)) {
                                ToastUtils.showShortToast("无法添加空白物品哦~");
                            } else {
                                // Names must be 1 to 5 characters: an empty name is rejected as
                                // blank and a 6-character name as too long. Only valid names close
                                // the dialog and reach presenter.addGoods.
                                if (addText.length() > 5) {
                                    ToastUtils.showShortToast("字数不能超过5位");
                                } else {
                                    inputDialog.dismiss();
                                    presenter.addGoods(addText);
                                }
                            }
                        }
                    });
                } else {
                    GoodsBean bean = (GoodsBean) item;
                    // The adapter position is stored on the bean before any toggle.
                    bean.setPosition(position);
                    if (!goodsAdapter.isEditMode()) {
                        // Outside edit mode the check flag toggles: "1" becomes "0", and any other
                        // value, including null, becomes "1".
                        bean.setUsercheck("1".equals(bean.getUsercheck()) ? "0" : "1");
                        goodsAdapter.notifyItemChanged(position);
                    }
                }
            }
        });

        goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_name:
                        MultiItemEntity item = goodsAdapter.getItem(position);
                        // Only TYPE_TAG items react, so the add tile's name view is ignored.
                        if (item.getItemType() == TravelTagAdapter.TYPE_TAG) {
                            GoodsBean bean = (GoodsBean) item;
                            if (goodsAdapter.isEditMode()) {
                                // In edit mode a tapped name deletes the good from both goodsList
                                // and the grid, so the next save omits it.
                                goodsList.remove(bean);
                                goodsAdapter.remove(position);
                            } else {
                                bean.setUsercheck("1".equals(bean.getUsercheck()) ? "0" : "1");
                                goodsAdapter.notifyItemChanged(position);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        editGoodsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode removes the add tile, and leaving it, or finding the tile
                // missing, appends the tile again. For example, goods A and B plus the tile become
                // A, B after one tap, then A, B and the tile after a second tap.
                goodsAdapter.setEditMode(!goodsAdapter.isEditMode());
                if (!goodsAdapter.isEditMode() || !(goodsAdapter.getItem(goodsAdapter.getData().size() - 1) instanceof BaseAddBean)) {
                    goodsAdapter.addData(goodsAdapter.getData().size(), new BaseAddBean());
                    // If only the tile remains after leaving edit mode there is nothing to edit,
                    // so the button is hidden.
                    if(goodsAdapter.getData().size() == 1){
                        editGoodsText.setVisibility(View.GONE);
                    }
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    goodsAdapter.remove(goodsAdapter.getData().size() - 1);
                    goodsAdapter.notifyDataSetChanged();
                }

                // The label follows the new mode: "完成" while editing, "编辑" otherwise.
                editGoodsText.setText(goodsAdapter.isEditMode() ? "完成" : "编辑");
            }
        });

        travelTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePicker == null) {
                    // Created once and reused; the confirm listener is reassigned on every open.
                    timePicker = new ReminderPickerDialog(context, 1);
                }
                timePicker.show();
                timePicker.setTitleText("选择时间");
                timePicker.setDateListener(new ReminderPickerDialog.DateConfirmListener() {
                    @Override
                    public void onDateConfirmed(int year, int month, int day, int hour, int minute) {
                        // Built in the default time zone from the picked fields; a time earlier
                        // than now is rejected and leaves selectedTime and the text unchanged.
                        DateTime calendarDay = new DateTime(year, month, day, hour, minute);
                        if (calendarDay.getMillis() < System.currentTimeMillis()) {
                            ToastUtils.showShortToast("日期不能小于当前时间");
                        } else {
                            travelTimeText.setText(DateUtils.formatMillis(DateUtils.chineseDateTimeFormat, calendarDay.getMillis()));

                            // A changed time invalidates the previously chosen reminders
                            DateTime selectDay = new DateTime(selectedTime);
                            // Reminders are cleared only after a prior pick (selectedTime != 0)
                            // that differs in some field; picking the same minute again keeps
                            // them.
                            if(selectedTime != 0 && (selectDay.getYear() != year
                                    || selectDay.getMonthOfYear() != month
                                    || selectDay.getDayOfMonth() != day
                                    || selectDay.getHourOfDay() != hour
                                    || selectDay.getMinuteOfHour() != minute)){
                                noticeTimes = null;
                            }
                            selectedTime = calendarDay.getMillis();
                            // Adding 1 ms before taking the start of day keeps the threshold at
                            // the start of today, so the reminder row shows only when the travel
                            // day is after today. For example, picking today hides the row and
                            // picking tomorrow shows it.
                            if(new DateTime().plus(1L).withTimeAtStartOfDay().getMillis()
                                    < calendarDay.withTimeAtStartOfDay().getMillis()){
                                noticeLineView.setVisibility(View.VISIBLE);
                                noticeLinear.setVisibility(View.VISIBLE);
                            }else if(noticeLinear.getVisibility() == View.VISIBLE){
                                noticeLineView.setVisibility(View.GONE);
                                noticeLinear.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });

        travelNoticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the travel time and the current reminders (under "TRAVEL_DETAIL") with
                // request code 2; the chosen times come back under "select_time".
                bundle.putLong("select_time", selectedTime);
                bundle.putParcelableArrayList("TRAVEL_DETAIL", noticeTimes);
                startActivityNeedResult(TravelSelectNoticeTimeActivity.class, bundle, 2);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String travelTitle = addressEdit.getText().toString().trim();
                travelTypeText.getText().toString().trim();
                String travelTime = travelTimeText.getText().toString().trim();
                // The destination is checked first, then the time text; the travel type is
                // optional.
                if (TextUtils.isEmpty(travelTitle)) {
                    ToastUtils.showShortToast("目的地不能为空");
                } else if (TextUtils.isEmpty(travelTime)) {
                    ToastUtils.showShortToast("日期不能为空");
                } else {
                    // Before saving, each good's tagid is set to its own id.
                    if(goodsList != null && goodsList.size() > 0){
                        for (GoodsBean goodsBean:
                                goodsList) {
                            goodsBean.setTagid(goodsBean.getId());
                        }
                    }
                    // Sends an empty id for a new entry, an empty type code when none is selected,
                    // and the time as a decimal string of milliseconds.
                    presenter.saveTravel(travelDetail == null ? "" : travelDetail.getId(),
                            travelTitle,
                            selectedTravelType == null ? "" : selectedTravelType.getCode(),
                            selectedTime + "",
                            goodsList,
                            noticeTimes);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so goods and reminders stay as they were.
        if(resultCode == RESULT_OK){
            if(requestCode == 1){
                ArrayList<GoodsBean> returnGoodList = data.getParcelableArrayListExtra("GOODS_LIST");
                if(returnGoodList != null && returnGoodList.size() != 0){
                    // Carries the check state over: a returned good that matches an old one by id,
                    // or by the old one's tagid, takes the old usercheck, so ticks survive the
                    // round trip.
                    for (GoodsBean change:
                            returnGoodList) {
                        if(goodsList != null && goodsList.size() > 0){
                            for (GoodsBean old:
                                    goodsList) {
                                if(change.getId().equals(old.getId())
                                        || change.getId().equals(old.getTagid())
                                        ){
                                    change.setUsercheck(old.getUsercheck());
                                }
                            }
                        }
                    }
                    // The returned list becomes goodsList, and the grid is rebuilt with the add
                    // tile last.
                    goodsList = returnGoodList;
                    adapterItems.clear();
                    adapterItems.addAll(goodsList);
                    adapterItems.add(new BaseAddBean());
                    goodsAdapter.setNewData(adapterItems);
                } else {
                    // An empty or missing list clears all goods, leaving just the add tile and no
                    // edit button.
                    goodsList = new ArrayList<>();
                    editGoodsText.setVisibility(View.GONE);
                    adapterItems.clear();
                    adapterItems.add(new BaseAddBean());
                    goodsAdapter.setNewData(adapterItems);
                }
            } else if(requestCode == 2){
                // getParcelableArrayListExtra yields null when the extra is absent, which clears
                // noticeTimes.
                noticeTimes = data.getParcelableArrayListExtra("select_time");
            }
        }
    }

    @Override
    protected void setUpViews() {
        // These views are read by setListenner and fillFromDetail; the submit button is bound from
        // the id login.
        backButton = (ImageView)findViewById( R.id.back_button );
        titleText = (TextView)findViewById( R.id.title_text );
        rightButton = (ImageView)findViewById( R.id.right_button );
        safeLinear = (LinearLayout)findViewById( R.id.safe_linear );
        addressEdit = (EditText)findViewById( R.id.ev_address );
        travelTypeText = (TextView)findViewById( R.id.tv_travel_type );
        todoTimeLinear = (LinearLayout)findViewById( R.id.rl_todotime );
        travelTimeText = (TextView)findViewById( R.id.tv_travel_time );
        noticeLineView = (LinearLayout) findViewById(R.id.view_notice_line);
        noticeLinear = (LinearLayout)findViewById( R.id.ll_notice_linear );
        travelNoticeText = (TextView)findViewById( R.id.tv_travel_notice );
        editGoodsText = (TextView)findViewById( R.id.edit_goods );
        selectList = (PracticalRecyclerView)findViewById( R.id.select_list );
        submitButton = (Button)findViewById( R.id.login );
    }

    /**
     * Factory used by createPresenter; the presenter receives this view for its callbacks.
     */
    protected TravelGoodsPresenter newPresenter() {
        return new TravelGoodsPresenter(this);
    }

    private void fillFromDetail(TravelListDetail travelDetail){
        // The detail's tag list becomes goodsList and is shown with the add tile appended.
        goodsList = (ArrayList<GoodsBean>) travelDetail.getTaglist();
        adapterItems.clear();
        adapterItems.addAll(goodsList);
        adapterItems.add(new BaseAddBean());
        goodsAdapter.setNewData(adapterItems);
        for (GoodsBean bean:
             goodsList) {
            // The edit button appears only if some good has type "0".
            if("0".equals(bean.getType())){
                editGoodsText.setVisibility(View.VISIBLE);
                break;
            }
        }
        addressEdit.setText(travelDetail.getTitle());
        addressEdit.setSelection(addressEdit.getText().length());
        // selectedTime takes the saved time, so a later pick that differs from it clears
        // noticeTimes.
        selectedTime = travelDetail.getTodotime();
        DateTime calendarDay = new DateTime(travelDetail.getTodotime());
        travelTimeText.setText(DateUtils.formatMillis(DateUtils.chineseDateTimeFormat,
                calendarDay.getMillis()));
        // A non-null reminder list shows the reminder row no matter how far away the travel day
        // is.
        if(travelDetail.getTimelist() != null){
            noticeLinear.setVisibility(View.VISIBLE);
            noticeLineView.setVisibility(View.VISIBLE);
        }
        noticeTimes = (ArrayList<TravelNoticeTime>) travelDetail.getTimelist();
    }

    /**
     * Shows a one-button tip that the destination and date are required; the right button only
     * dismisses it.
     */
    private void showMissingFieldsTip() {
        ConciseTipsDialog tipsDialog = new ConciseTipsDialog(context);
        tipsDialog.show();
        tipsDialog.setTitle("温馨提示");
        tipsDialog.setTips("目的地、日期不能为空");
        tipsDialog.setLeftVisibility(View.GONE);
        tipsDialog.setRightText("我知道了");
        tipsDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
    }
}

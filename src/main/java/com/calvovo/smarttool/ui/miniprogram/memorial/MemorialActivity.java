/*
 * Shows the user's memorial days in a vertical list and runs a pop-up card editor for adding,
 * editing and deleting them, with MemorialPresenter doing the data work and calling back through
 * the MemorialView methods. On start the list holds four blank placeholder entries with scrolling
 * locked until the presenter sends real data. Opening the card either clears the editor for a new
 * entry or fills it from an existing one. Closing it compares the fields and, when something
 * changed and title, date and image are all set, sends a fresh MemorialData to the presenter. The
 * date dialog, icon dialog and image crop result all write into shared fields (anniversary,
 * isLunar, logoUrl, birthday) that the save step later reads.
 */
package com.calvovo.smarttool.ui.miniprogram.memorial;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.Birthday;
import com.calvovo.smarttool.model.MemorialData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmLogoBean;
import com.calvovo.smarttool.ui.mine.personmessage.ClipHeadImgActivity;
import com.calvovo.smarttool.ui.plan.main.PlanDragHelper;
import com.calvovo.smarttool.utils.LocalCacheUtils;
import com.calvovo.smarttool.utils.KeyboardHeightWatcher;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.PopCardParentView;
import com.calvovo.smarttool.widght.SwitchButtonLong;
import com.necer.ncalendar.utils.LunarCalendarUtils;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

public class MemorialActivity extends BasePermissionsActivity implements MemorialView {

    private View closeView;
    private RecyclerView recyclerView;

    /**
     * Read by the layout manager's canScrollVertically on every query, so changing it takes effect
     * without building a new manager; false while the list shows only the placeholders.
     */
    private boolean canScroll;
    private MemorialAdapter adapter;
    private List<MemorialData> memorials;
    private GridWeekFrameLayout gridLayout;
    protected PlanDragHelper dragHelper;

    private ImageView backButton;

    //preview
    private LinearLayout previewBg;
    private TextView previewSure;
    /**
     * Cache key whose stored value "true" records that the preview overlay was dismissed;
     * previewSure writes it and initPreviewBg reads it.
     */
    private String bgKey = "MemorialBG";

    private MemorialDragImageView addButton;
    private FrameLayout addMenu;
    private PopCardParentView popCardView;
    private KeyboardHeightWatcher keyboardWatcher;

    private ImageView dialogImage;
    private EditText titleEdit;
    private LinearLayout timeLayout;
    private TextView timeText;
    private LinearLayout imageLayout;
    private TextView imageNameText;
    private RelativeLayout switchLayout;
    private SwitchButtonLong remindSwitch;
    private EditText remarkEdit;

    private MemorialIconDialog imageDialog;
    private BirthdayEditDialog datePicker;
    private Birthday birthday;

    private TextView titleText;
    private View deleteView, bellView;
    private TextView countText;

    //data
    private MemorialItemListener presenter;
    // marks that the logo of an existing memorial was left unchanged
    private String defaultTitle = "NoModifiedTitle";
    /**
     * Logo held by the editor: null when none is chosen, the defaultTitle sentinel when an
     * existing entry keeps its logo, an icon title from the icon dialog, or the cropped image
     * path.
     */
    private String logoUrl;
    /**
     * Id sent with a save and used as the delete target; 0 while a new entry is being added.
     */
    private long memorialId;
    /**
     * Chosen date as epoch milliseconds at local midnight of the solar date; 0 means a new entry
     * has no date yet.
     */
    private long anniversary;
    /**
     * 1 when the date was picked in the lunar calendar and 0 for solar; saved as the entry's
     * islunar value.
     */
    private int isLunar;
    /**
     * Adapter index of the entry being edited or dropped, -1 when none; showEmpty uses it to know
     * which row to remove after a delete.
     */
    private int editingPosition = -1;
    /**
     * Entry loaded into the editor, or null while adding; saveIfChanged compares the fields
     * against it.
     */
    private MemorialData editingData;
    /**
     * Set just before the delete path closes the card so the close listener skips its save that
     * one time; the listener clears it after every close.
     */
    private boolean suppressClose;

    @Override
    protected int generateLayout() {
        return R.layout.activity_memorial;
    }

    @Override
    protected void setUpViews() {
        closeView = findViewById(R.id.memorial_closeView);
        recyclerView = (RecyclerView) findViewById(R.id.memorial_recyclerView);
        gridLayout = (GridWeekFrameLayout) findViewById(R.id.base_plan_grid_layout);
        dragHelper = new PlanDragHelper();
        backButton = (ImageView) findViewById(R.id.memorial_back_button);

        //preview
        previewBg = (LinearLayout) findViewById(R.id.memorial_preview_bg);
        previewSure = (TextView) findViewById(R.id.memorial_preview_sure);

        addButton = (MemorialDragImageView) findViewById(R.id.memorial_add);
        addMenu = (FrameLayout) findViewById(R.id.memorial_flAddMenu);
        addMenu.setVisibility(View.GONE);
        popCardView = (PopCardParentView) findViewById(R.id.memorial_popCardParentView);
        dialogImage = (ImageView) findViewById(R.id.memorial_dialog_image_src);
        dialogImage.setVisibility(View.INVISIBLE);
        titleEdit = (EditText) findViewById(R.id.memorial_et_title);
        timeLayout = (LinearLayout) findViewById(R.id.memorial_llTime);
        timeText = (TextView) findViewById(R.id.memorial_tv_time);
        imageLayout = (LinearLayout) findViewById(R.id.memorial_dialog_image);
        imageNameText = (TextView) findViewById(R.id.memorial_dialog_image_name);
        switchLayout = (RelativeLayout) findViewById(R.id.memorial_switch_layout);
        remindSwitch = (SwitchButtonLong) findViewById(R.id.memorial_switch);
        remarkEdit = (EditText) findViewById(R.id.memorial_et_remark);

        titleText = (TextView) findViewById(R.id.memorial_add_title);
        deleteView = findViewById(R.id.memorial_add_del);
        countText = (TextView) findViewById(R.id.memorial_add_count);
        bellView = findViewById(R.id.memorial_add_bell);

        presenter = new MemorialPresenter(this);
    }

    @Override
    protected void setUpDatas() {
        addButton.styleIcon(R.drawable.jnr_icon_add, 0, 0);
        initPreviewBg();
        memorials = new ArrayList<>();
        // Four blank entries stand in for data until the presenter answers; updateScrollable
        // treats exactly four rows with a blank head as this empty state.
        for (int i = 0; i < 4; i++) {
            MemorialData data = new MemorialData();
            memorials.add(data);
        }
        showMemorials(memorials, false);
        recyclerView.smoothScrollToPosition(memorials.size() - 1);
        // The presenter is expected to answer through showMemorials, showError or the loading
        // callbacks.
        presenter.onRefresh();
    }

    @Override
    public void showMemorials(List<MemorialData> memorials, boolean canScroll) {
        this.memorials = memorials;
        this.canScroll = canScroll;
        // Every call builds a new layout manager and adapter; the anonymous manager defers to the
        // canScroll field rather than a fixed value.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return MemorialActivity.this.canScroll;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new MemorialAdapter(this, memorials);
        // A long press vibrates for 200 ms and hands the row to the drag helper, whose drop
        // callback later deletes the entry.
        adapter.setItemLongClickListener(new MemorialAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(BaseViewHolder viewHolder, int position, Object data) {
                TodoIconHelper.vibrateDevice(recyclerView.getContext(), 200L);
                dragHelper.startDrag(viewHolder, gridLayout, addButton, recyclerView, data);
            }
        });
        recyclerView.setAdapter(adapter);
        // With scrolling locked, the list is moved to index 3, the last of the four placeholder
        // rows.
        if (!this.canScroll) {
            recyclerView.smoothScrollToPosition(3);
        }
    }

    @Override
    public void addMemorial(MemorialData data) {
        // The passed entry is not inserted directly; the whole list is reloaded from the presenter
        // instead, once a list exists.
        if (memorials != null) {
            presenter.onRefresh();
        }
    }

    @Override
    public void showEmpty() {
        // Runs after a delete and removes the row at editingPosition only when it lies inside the
        // list; -1 or a stale index leaves the list alone.
        if (editingPosition >= 0 && editingPosition < adapter.getData().size()) {
            adapter.getData().remove(editingPosition);
            // Pads the front with blank entries back to four rows. For example, deleting one of
            // three real rows leaves two, so two placeholders are inserted at index 0.
            while (adapter.getData().size() < 4) {
                adapter.getData().add(0, new MemorialData());
            }
            updateScrollable();
            adapter.notifyDataSetChanged();
            if (!canScroll) {
                recyclerView.smoothScrollToPosition(3);
            }
        }
    }

    private void updateScrollable() {
        // Only the first row is inspected: four rows with a blank head (id 0) lock scrolling,
        // while any other size or a real id at the head allows it.
        if (memorials.size() == 4 && memorials.get(0).getId() == 0) {
            canScroll = false;
        } else {
            canScroll = true;
        }
    }

    @Override
    public void showError(String msg) {
        setLoadingNoticeText(msg);
    }

    /**
     * Loads an existing entry into the card and opens it; the field values set here are the
     * baseline saveIfChanged compares against.
     */
    public void fillEditor(MemorialData data, int position) {
        memorialId = data.getId();
        editingData = data;
        editingPosition = position;
        titleText.setText("编辑纪念日");
        deleteView.setVisibility(View.VISIBLE);
        countText.setText(TextHelper.nullToEmpty(data.getDescription()));
        bellView.setVisibility(View.VISIBLE);
        titleEdit.setText(data.getName());
        imageNameText.setVisibility(View.INVISIBLE);
        dialogImage.setVisibility(View.VISIBLE);
        ImageLoader.loadLogo(data.getLogo(), dialogImage);
        remindSwitch.setChecked(TextUtils.equals(data.getAheadtype(), "1"));
        remarkEdit.setText(TextHelper.nullToEmpty(data.getContent()));
        // The sentinel marks the logo as untouched, so a save with no new image counts it
        // unchanged and sends a null logo.
        logoUrl = defaultTitle;
        anniversary = data.getAnniversary();
        isLunar = data.getIslunar();
        addMenu.setVisibility(View.VISIBLE);
        popCardView.open();

        // Discarding the old dialog makes showDatePicker build a new one seeded with this entry's
        // birthday.
        datePicker = null;
        birthday = new Birthday();
        DateTime day = new DateTime(data.getAnniversary());
        // The anniversary is stored as a solar time, so lunar entries are converted back to lunar
        // here for the label and the picker seed.
        if (1 == data.getIslunar()) {
            birthday.setYinyang("0");
            Lunar lunar = LunarCalendarUtils.solarToLunar(new Solar(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth()));
            birthday.setLunaryear(lunar.getLunarYear());
            birthday.setLunarmonth(lunar.getLunarMonth());
            birthday.setLunarday(lunar.getLunarDay());
            birthday.setIsleapmonth(lunar.isLeap ? "1" : "0");
            // MONTH_NAMES is zero-based, so lunar month 1 reads index 0; a leap month gets the
            // leap prefix in front of its name.
            String month = lunar.isLeap ? "闰" + LunarCalendarUtils.MONTH_NAMES[lunar.getLunarMonth() - 1] : LunarCalendarUtils.MONTH_NAMES[lunar.getLunarMonth() - 1];
            timeText.setText("农历 " + lunar.getLunarYear() + "年" + month + LunarCalendarUtils.getDayName(lunar));
        } else {
            birthday.setYinyang("1");
            birthday.setEngyear(day.getYear());
            birthday.setEngmonth(day.getMonthOfYear());
            birthday.setEngday(day.getDayOfMonth());
            timeText.setText("公历 " + day.getYear() + "年" + day.getMonthOfYear() + "月" + day.getDayOfMonth() + "日");
        }

    }

    /**
     * Clears the editing state and fields for a new entry and opens the card; memorialId 0 and a
     * null editingData send saveIfChanged down its new-entry branch.
     */
    private void resetEditor() {
        editingData = null;
        memorialId = 0;
        editingPosition = -1;
        anniversary = 0;
        logoUrl = null;
        titleText.setText("添加纪念日");
        deleteView.setVisibility(View.GONE);
        countText.setText("");
        bellView.setVisibility(View.GONE);
        titleEdit.setText("");
        timeText.setText("");
        imageNameText.setVisibility(View.VISIBLE);
        dialogImage.setVisibility(View.GONE);
        remindSwitch.setChecked(false);
        remarkEdit.setText("");
        addMenu.setVisibility(View.VISIBLE);
        popCardView.open();
        BehaviorTracker.trackView(context, "cat_schedule_edit_page",
                "打开健康作息“编辑页面”", "cat_schedule_page");
    }

    private void initPreviewBg() {
        // The result comes back through the callback; the overlay stays visible for any value
        // other than "true", including when nothing is stored.
        LocalCacheUtils.getString(bgKey, new LocalCacheUtils.ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                if (TextUtils.equals(data, "true")) {
                    previewBg.setVisibility(View.GONE);
                } else {
                    previewBg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void setListenner() {
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the remark field expands the card; returning false lets the
                // EditText handle the same touch as well.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    popCardView.expand();
                }
                return false;
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCardView.requestFocus();
                // Closing the card fires onClose, which is where the save happens.
                popCardView.close();
            }
        });
        addButton.setDragEventListener(new MemorialDragImageView.DragEventListener() {
            @Override
            public void onDragStart() {

            }

            @Override
            public void onTap() {

            }

            @Override
            public void onDragEnd() {

            }

            @Override
            public void onDragCancel() {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        previewSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewBg.setVisibility(View.GONE);
                LocalCacheUtils.saveString(bgKey, "true");
            }
        });
        // The add button always starts a blank entry, dropping any edit state left from before.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memorialId = 0;
                resetEditor();
            }
        });
        popCardView.setOnCloseListener(new PopCardParentView.OnCloseListener() {
            @Override
            public void onClose() {
                // An ordinary close hides the menu and saves pending changes; a close started by
                // delete skips both.
                if (!suppressClose) {
                    addMenu.setVisibility(View.GONE);
                    saveIfChanged();
                }
                suppressClose = false;
            }

            @Override
            public void onOpen() {

            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime day = new DateTime(1900, 1, 1, 1, 1);
                showDatePicker();
            }
        });
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new icon dialog is made per click and kept in the field so onActivityResult
                // can dismiss it once a cropped image arrives.
                imageDialog = new MemorialIconDialog(MemorialActivity.this);
                imageDialog.setListener(new icon_listenner());
                imageDialog.show();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMenu.setVisibility(View.GONE);
                // The flag must be set before close(), because the close listener reads it when
                // the close fires. The presenter then deletes memorialId, and editingPosition from
                // fillEditor tells showEmpty which row to drop.
                suppressClose = true;
                popCardView.close();
                presenter.onDelete(memorialId);
            }
        });
        keyboardWatcher = new KeyboardHeightWatcher()
                .setKeyboardStateListener(new KeyboardHeightWatcher.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean visible) {
                        // The title cursor is shown only while the keyboard is up.
                        if (visible) {
                            titleEdit.setCursorVisible(true);
                        } else {
                            titleEdit.setCursorVisible(false);
                        }
                    }
                })
                .attachToActivity(this);
        dragHelper.setDragListener(new PlanDragHelper.DragListener() {
            @Override
            public boolean canItemMove(int fromPosition, int toPosition, Object data) {
                // Rows are never reordered; a drag is only used for its drop.
                return false;
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition, Object data, int recyclerViewId) {
            }

            @Override
            public void onItemDropped(int position, int recyclerViewId, Object data) {
                // a dropped memorial is deleted
                if (data instanceof MemorialData) {
                    // Recording the position lets showEmpty remove that row once the presenter
                    // reports the delete.
                    editingPosition = position;
                    presenter.onDelete(((MemorialData) data).getId());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts hidden on return, since the keyboard listener only updates the cursor when the
        // keyboard state changes.
        titleEdit.setCursorVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher attached in setListenner.
        keyboardWatcher.detachFromActivity(this);
    }

    private void saveIfChanged() {
        boolean modified = false;
        // For an existing entry every field is compared with editingData; the logo counts as
        // changed whenever logoUrl is no longer the sentinel.
        if (editingData != null && editingData.getId() != 0) {
            modified = !TextUtils.equals(titleEdit.getText().toString(), editingData.getName())
                    || !TextUtils.equals(remarkEdit.getText().toString(), editingData.getContent())
                    || !TextUtils.equals(logoUrl, defaultTitle)
                    || !TextUtils.equals(remindSwitch.isChecked() ? "1" : "0", editingData.getAheadtype())
                    || anniversary != editingData.getAnniversary()
                    || isLunar != editingData.getIslunar();
        } else {
            // A new entry counts as changed if title, remark, logo or date was set; the remind
            // switch alone does not count.
            modified = !TextUtils.isEmpty(titleEdit.getText().toString())
                    || !TextUtils.isEmpty(remarkEdit.getText().toString())
                    || !TextUtils.isEmpty(logoUrl)
                    || anniversary != 0;
        }

        // An unchanged card closes silently without any message.
        if (!modified) {
            return;
        }
        // Checks title, then date label, then logo; the first one missing shows a toast and
        // nothing is sent to the presenter.
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtils.showShortToastIfContextSet("未设置标题，保存失败");
        } else if (TextUtils.isEmpty(timeText.getText().toString())) {
            ToastUtils.showShortToastIfContextSet("未设置日期，保存失败");
        } else if (TextUtils.isEmpty(logoUrl)) {
            ToastUtils.showShortToastIfContextSet("未设置图片，保存失败");
        } else {
            if (TextUtils.equals(defaultTitle, logoUrl)) {
                logoUrl = null; //默认图片传空
            }
            // The sent entry carries memorialId, which is 0 when adding and the existing id when
            // editing.
            MemorialData data = new MemorialData();
            data.setId(memorialId);
            data.setName(titleEdit.getText().toString());
            data.setContent(remarkEdit.getText().toString());
            data.setLogo(logoUrl);
            data.setAnniversary(anniversary);
            data.setAheadtype(remindSwitch.isChecked() ? "1" : "0");
            data.setIslunar(isLunar);
            presenter.onEdit(data);
        }
    }

    private class icon_listenner implements MemorialIconDialog.OnIconSelectedListener {
        @Override
        public void onIconSelected(Dialog dialog, UnConfirmLogoBean icon) {
            imageNameText.setVisibility(View.INVISIBLE);
            // The icon's title, not its URL, becomes the saved logo; the URL is only used for the
            // preview.
            logoUrl = icon.getTitle();
            dialogImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(icon.getUrl(), dialogImage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // First step of a custom image: the first selected path goes to the crop screen with
            // rate 0.52, and its result comes back as the second request code.
            if (requestCode == MemorialIconDialog.REQUEST_PICK_IMAGE) {
                ArrayList<String> imageList = data.getStringArrayListExtra("selector_results");
                if (imageList != null && imageList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("image_list", imageList.get(0));
                    bundle.putFloat("rate", 0.52f);
                    startActivityNeedResult(ClipHeadImgActivity.class, bundle, MemorialIconDialog.REQUEST_CODE_SECONDARY);
                }
            } else if (requestCode == MemorialIconDialog.REQUEST_CODE_SECONDARY) {
                if (imageDialog != null) {
                    imageDialog.dismiss();
                }
                // After cropping, the logo is taken from AppConfig.headerImagePath and shown in
                // place of the icon name.
                logoUrl = AppConfig.headerImagePath;
                ImageLoader.loadImage(logoUrl, dialogImage);
                imageNameText.setVisibility(View.INVISIBLE);
                dialogImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showDatePicker() {
        // The dialog is built on a card's first 日期 from the birthday held then, and reused until
        // fillEditor opens another card.
        if (datePicker == null) {
            datePicker = new BirthdayEditDialog(context, birthday);
            datePicker.setShowCancel(true);
            datePicker.setLeapEnabled(true);
            datePicker.setConfirmListener(new com.calvovo.smarttool.widght.datepicker.BirthdayEditDialog.OnBirthdaySelectedListener() {
                @Override
                public void onBirthdaySelected(String yinyangType, String year, String month, String day, boolean isleapDay, String birthdayDesc) {
                    // The dialog is closed before the fields are updated from the chosen date.
                    if (datePicker.isShowing()) {
                        datePicker.dismiss();
                    }
                    timeText.setText(birthdayDesc);
                    birthday = new Birthday();
                    // "0" marks a lunar pick, matching the yinyang value fillEditor sets for lunar
                    // entries.
                    if ("0".equals(yinyangType)) {
                        birthday.setLunaryear(TextHelper.parseIntSafe(year));
                        birthday.setLunarmonth(Math.abs(TextHelper.parseIntSafe(month)));
                        birthday.setLunarday(TextHelper.parseIntSafe(day));
                        birthday.setIsleapmonth(isleapDay ? "1" : "0");
                        isLunar = 1;
                        // Lunar picks still store a solar time, computed from the lunar date in
                        // selectLunarDate.
                        this.selectLunarDate(year, month, day, isleapDay);
                    } else {
                        birthday.setEngyear(TextHelper.parseIntSafe(year));
                        birthday.setEngmonth(TextHelper.parseIntSafe(month));
                        birthday.setEngday(TextHelper.parseIntSafe(day));
                        isLunar = 0;
                        // Solar picks become local midnight of that day, e.g. year "2020", month
                        // "5", day "1" gives midnight of 1 May 2020.
                        anniversary = new DateTime(TextHelper.parseIntOrZero(year), TextHelper.parseIntOrZero(month), TextHelper.parseIntOrZero(day), 0, 0, 0).getMillis();
                    }
                    // Type and leap flag are set after both branches so the next dialog build
                    // starts from the same choice.
                    birthday.setYinyang(yinyangType);
                    birthday.setIsleapmonth(isleapDay ? "1" : "0");
                }

                private void selectLunarDate(String year, String month, String day, boolean isleapDay) {
                    Lunar lunar = new Lunar();
                    lunar.setLunarYear(TextHelper.parseIntSafe(year));
                    lunar.setLunarMonth(Math.abs(TextHelper.parseIntSafe(month)));
                    lunar.setLunarDay(TextHelper.parseIntSafe(day));
                    lunar.setLeap(isleapDay);
                    // Converts the lunar date, including its leap flag, to the solar day, whose
                    // midnight becomes the anniversary.
                    Solar solar = LunarCalendarUtils.lunarToSolar(lunar);
                    anniversary = new DateTime(solar.getSolarYear(), solar.getSolarMonth(), solar.getSolarDay(), 0, 0, 0).getMillis();
                }
            });
        }
        datePicker.show();
    }

    @Override
    public void showLoading() {
        // Loading display is delegated to the base activity's dialog helpers.
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }
}

/*
 * Shows to-dos and plans split into four priority quadrants inside a three-page pager. The centre
 * page is the anchor month held in currentDate, and the side pages are the month before and the
 * month after. Each page is built by bindPage, which makes one QuadrantModel per priority key, and
 * each cell of that page re-queries the local repository when it is bound. Tapping a cell zooms
 * into it and shows a per-week list, a header strip switches between the whole month and its
 * weeks, and a long press enters edit mode, where checked items collect in selectedUnits and feed
 * the batch move and batch delete requests. Dragging a unit between small quadrants sends a single
 * update and rolls the in-memory move back on an API error. The pager is built only on the first
 * drawer open, and EventBus events trigger refreshes, which wait in pendingRefresh while drawer
 * position 0 is closed.
 */
package com.calvovo.smarttool.ui.schedule.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.base.BasePermissionFragment;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.ApiObservable;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BatchDeleteBean;
import com.calvovo.smarttool.model.BatchDeletePlanTodoReq;
import com.calvovo.smarttool.model.BatchUpdateImportanceBean;
import com.calvovo.smarttool.model.DeletePlanScheduleBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.QuadrantModel;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.main.HomeFragment;
import com.calvovo.smarttool.ui.schedule.handwrite.AddScheduleOrMainfestActivity;
import com.calvovo.smarttool.ui.schedule.view.week.WeekDateAdapter;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.WeekUtils;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.DragImageHome;
import com.calvovo.smarttool.widght.MaxItemViewpager;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.QuadrantPopup;
import com.calvovo.smarttool.widght.QuadrantRecyclerView;
import com.calvovo.smarttool.widght.TempQuadrantView;
import com.calvovo.smarttool.widght.WeekMonthPickerDialog;
import com.calvovo.smarttool.widght.highlight.Alignment;
import com.calvovo.smarttool.widght.highlight.HighLight;
import com.necer.ncalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 说明：四象限新界面
 */
public class QuadrantFragment extends BasePermissionFragment<ContainerActivity> implements HomeFragment.HomeSlideCallback, HomeFragment.Refreshable {

    public static final int WEEK_ROWS = 4;
    private final String logTag = getClass().getSimpleName();

    /**
     * Floating add button; it is also passed to startDrag together with dragParent, and it slides
     * away while edit mode is on.
     */
    DragImageHome addButton;
    RelativeLayout dragParent;

    private RelativeLayout guideLayout;
    private RelativeLayout guideLayout2;
    private ImageView helpIcon;
    private ImageView selectAllIcon;
    private View backButton;

    private TextView selectCountText;
    private TextView deleteButton;
    private TextView moveButton;

    private TextView monthHintText;
    private CardView bottomBar;
    private TextView cancelButton;
    private TextView titleText;
    private LinearLayout selectAllLayout;
    /**
     * 已选择的item，用于批量操作
     */
    private List<TodoUnitData> selectedUnits;
    private QuadrantPagerAdapter pagerAdapter;
    protected MaxItemViewpager pager;
    /**
     * ViewPager的页数
     */
    public static int pageCount = 3;
    /**
     * Anchor date for the centre page. bindPage adds position minus getCount()/2 months to it, so
     * with three pages, positions 0, 1 and 2 show the previous month, the anchor month and the
     * next month. It is replaced by initPager, applyPickedDate and the later calls of onSlideOpen.
     */
    private DateTime currentDate;

    public DateTime getCurrentDate() {
        return currentDate;
    }

    /**
     * Loads the units of one quadrant. With no login token it returns an empty list and skips the
     * repository. A weekIndex of 0 or below asks for the whole month of dateTime. Otherwise the
     * China calendar is moved to that week of dateTime's month and its millis go to the week
     * query; for example, weekIndex 2 queries the second week. It runs on every cell bind, so the
     * lists reflect the repository at that moment.
     */
    public List<TodoUnitData> queryUnits(DateTime dateTime, int importntId, int weekIndex) {
        List<TodoUnitData> dataList = null;
        String token = UserPrefs.getDefaultInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return new ArrayList<>();
        }
        if (weekIndex <= 0) {
            dataList = TodoPlanRepository.getInstance().queryMonthUnits(dateTime.getMillis(), importntId);

        } else {
            Calendar instance = WeekUtils.getChinaCalendar();
            instance.setTimeInMillis(dateTime.getMillis());
            instance.set(Calendar.WEEK_OF_MONTH, weekIndex);
            dataList = TodoPlanRepository.getInstance().queryWeekUnits(instance.getTimeInMillis(), importntId);
        }
        return dataList;
    }

    private HighLight highlightGuide;
    private View guideView;
    private View level3View;
    private View level2View;
    private View level1View;
    private View level0View;

    /**
     * Returns the date moved by number whole months. bindPage and showDatePicker pass a page
     * offset from the centre, so an offset of 1 gives the following month and -1 the month before.
     */
    public DateTime shiftWeek(DateTime map, int number) {
        return map.plusMonths(number);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && hidden && addButton.isShown()) {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int generateLayout() {
        return R.layout.fragment_quadrant;
    }

    /**
     * Only looks views up. Listeners are attached in setListenner, and the pager gets its adapter
     * later, in initPager.
     */
    @Override
    protected void setUpView(View view) {
        pager = (MaxItemViewpager) view.findViewById(R.id.viewpage);
        bottomBar = (CardView) view.findViewById(R.id.fl_bottom_tag);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        selectCountText = (TextView) view.findViewById(R.id.tv_select_count);
        selectAllLayout = (LinearLayout) view.findViewById(R.id.ll_select_all);
        selectAllIcon = (ImageView) view.findViewById(R.id.iv_select_all);
        deleteButton = (TextView) view.findViewById(R.id.tv_delete);
        moveButton = (TextView) view.findViewById(R.id.tv_move);
        titleText = (TextView) view.findViewById(R.id.title_text);
        addButton = (DragImageHome) view.findViewById(R.id.iv_add_schedule);
        dragParent = (RelativeLayout) view.findViewById(R.id.rlDragParent);
        guideLayout = (RelativeLayout) view.findViewById(R.id.rl_guide);
        guideLayout2 = (RelativeLayout) view.findViewById(R.id.rl_guide2);
        helpIcon = (ImageView) view.findViewById(R.id.ivHelp);
        backButton = view.findViewById(R.id.back_button);
        guideView = view.findViewById(R.id.quadrant_guide_view);
        level3View = view.findViewById(R.id.quadrant_level_3);
        level2View = view.findViewById(R.id.quadrant_level_2);
        level1View = view.findViewById(R.id.quadrant_level_1);
        level0View = view.findViewById(R.id.quadrant_level_0);
    }

    /**
     * Adds a static copy of the page header to dragParent showing the current month, so the area
     * is not empty before initPager runs on the first drawer open. onSlideOpen removes it 200 ms
     * after that open.
     */
    @Override
    protected void setUpData(Bundle savedInstanceState) {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_page_quadrant_2, dragParent, false);
        dragParent.addView(headerView);
        TextView tvMonthTemp = (TextView) headerView.findViewById(R.id.tvMonthTemp);
        tvMonthTemp.setText(new DateTime().getMonthOfYear() + " 月");

    }

    /**
     * 初始化ViewPager以及Adapter
     */
    private void initPager() {
        // selectedUnits, the pager adapter and the title are all created here, so every method
        // that touches them depends on the first onSlideOpen having run initPager.
        currentDate = new DateTime();
        currentDate.plusMonths(-currentDate.getDayOfMonth() + 1);

        selectedUnits = new ArrayList<>();

        pagerAdapter = new QuadrantPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // With three pages, getCount()/2 is 1, so the pager opens on the middle page, which
        // bindPage maps to currentDate's own month.
        pager.setCurrentItem(pagerAdapter.getCount() / 2);
        // With only three pages, an offscreen limit of 2 keeps all of them created, so pageViews
        // normally holds the three views that refreshAdapters and applyPickedDate walk.
        pager.setOffscreenPageLimit(2);
        pager.setDisallowHeight(DensityUtil.dp2px(getContext(), 50));

        Calendar instance = WeekUtils.getChinaCalendar();
        instance.setTimeInMillis(currentDate.getMillis());
        // The first title is the month number followed by the China calendar's week of month.
        // updateTitle takes over on later page changes.
        titleText.setText(currentDate.getMonthOfYear() + "月第" + instance.get(Calendar.WEEK_OF_MONTH) + "周");
        setArrowDown();
    }

    @Override
    protected void setListenner() {
        // Registered here and unregistered in onDestroy. updateEvent and callback receive their
        // events on the main thread.
        EventBus.getDefault().register(this);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a login token, the user is sent to the login screen with a toast instead
                // of to the add screen.
                String token = UserPrefs.getDefaultInstance().getToken();
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(context, LoginOneActivity.class);
                    context.startActivity(intent);
                    ToastUtils.showShortToast("若想使用更多功能,请您先登录");
                } else {
                    Intent intent = new Intent(getActivity(), AddScheduleOrMainfestActivity.class);
                    // findBiggestIndex returns the zoomed quadrant's index, or -1, and it also
                    // refreshes the title as a side effect. Only a valid index passes that
                    // quadrant's priority key to the add screen as a string extra.
                    Integer selectId = findBiggestIndex(-1);
                    if (selectId >= 0 && selectId < TodoIconHelper.getPriorityKeys().length) {
                        intent.putExtra("extra_important", TodoIconHelper.getPriorityKeys()[selectId] + "");
                    }
                    startActivity(intent);

                    BehaviorTracker.trackClick(context, "four-quadrant_add_bt", "点击“+号”添加日程");
                }

            }
        });
        addButton.setDragEventListener(new DragImageHome.DragEventListener() {

            @Override
            public void onTap() {
            }

            @Override
            public void onVoiceStart() {
                // Uses the same zoomed-quadrant lookup as the click handler, so a voice entry
                // carries the zoomed quadrant's priority; an empty string is set when no quadrant
                // is zoomed.
                Integer selectId = findBiggestIndex(-1);
                if (selectId >= 0 && selectId < TodoIconHelper.getPriorityKeys().length) {
                    addButton.setImportant(TodoIconHelper.getPriorityKeys()[selectId] + "");
                } else {
                    addButton.setImportant("");
                }
            }

            @Override
            public void onVoiceEnd() {

            }

            @Override
            public void onPermissionRequired() {
                // The notice dialog appears only when microphone permission is missing. Its
                // confirm button requests RECORD_AUDIO with request code 1 through the base
                // fragment's checkPermissions.
                boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                if (granted == false) {
                    final NoticeDialog dialog = new NoticeDialog(context);
                    dialog.show();
                    dialog.setTitleImage(R.drawable.pupup_img_microphone);
                    dialog.setTitle("无法使用麦克风");
                    dialog.setDetail("语音添加日程，告别手动输入\n语音进行总结，说出你的感受");
                    dialog.setConfirmText("马上开启");
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
                            checkPermissions(null, RECORD_AUDIO, 1, new BasePermissionsActivity.PermissionCallback() {
                                @Override
                                public void onPermissionAllGranted() {
                                    // Closes the prompt once every requested permission is
                                    // granted.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onPermissionGranted(int[] ints) {
                                    // The other callback of the permission check shows a toast
                                    // pointing to the system settings and leaves the dialog open.
                                    ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                }
                            });
                        }
                    });
                }
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });


        // Closes drawer position 0 of the parent HomeFragment, so this fragment must be hosted
        // inside one.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((HomeFragment) getParentFragment()).getDrawerLayout().closeDrawer(0);

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
        moveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A move needs at least one checked unit, and only edit mode collects them,
                // through addSelection.
                if (selectedUnits.size() == 0) {
                    ToastUtils.showShortToast("请选择要移动的日程");
                } else {
                    QuadrantPopup popup = new QuadrantPopup(getCuActivity())
                            .dim().setOnPositionSelectedListener(new QuadrantPopup.OnPositionSelectedListener() {
                                @Override
                                public void onPositionSelected(int position) {

                                    List<Observable<BaseNewResult<TodoData>>> obs = new ArrayList<>();
                                    List<TodoUnitData> units = new ArrayList<>();

                                    BatchUpdateImportanceBean updateTodoBean = new BatchUpdateImportanceBean();
                                    List<BatchUpdateImportanceBean.ItemsBean> updateTodos = new ArrayList<>();
                                    // position is the quadrant picked in the popup and indexes the
                                    // priority key table directly, so the popup's order and
                                    // getPriorityKeys share one index.
                                    final Integer newImportance = TodoIconHelper.getPriorityKeys()[position];
                                    for (TodoUnitData unit : selectedUnits) {

                                        unit.setImportance(newImportance);

                                        if (unit.getDataType() == TodoDataType.TYPE_TODO && unit.getId() < 0) {
                                            TodoData originTodo = unit.getTodoData();
                                            TodoData todoData = TimeSequenceDatabase.getSortManager().saveTodo(originTodo);
                                            ApiObservable<BaseNewResult<TodoData>> addCall = buildAddTodoCall(todoData);
                                            obs.add(addCall.getObservable());
                                        } else {
                                            BatchUpdateImportanceBean.ItemsBean add = new BatchUpdateImportanceBean.ItemsBean();
                                            add.setId(unit.getId());
                                            add.setImportance(newImportance);
                                            add.setType(unit.getDataType() == TodoDataType.TYPE_TODO ? "todo" : "plan");
                                            updateTodos.add(add);

                                            units.add(unit);
                                        }
                                    }
                                    updateTodoBean.setItems(updateTodos);
                                    ApiObservable<BaseNewResult<BatchUpdateImportanceBean>> call = buildBulkUpdateCall(updateTodoBean);

                                    // The add requests run first and the bulk call after them;
                                    // batchUpdateImportance sets that order.
                                    batchUpdateImportance(obs, call, units);
                                }
                            });

                    // The offsets come from fixed dp values and the button's own size. The large
                    // negative y shifts the popup up by 173 dp plus the button height and 10 px,
                    // so it opens above the move button instead of below it.
                    popup.showAsDropDown(moveButton, -(DensityUtil.dp2px(getCuActivity(), 115) - moveButton.getWidth()) / 2,
                            -DensityUtil.dp2px(getCuActivity(), 173) - moveButton.getHeight() - 10);
                }
            }
        });

        selectAllLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select-all acts only on the zoomed quadrant. The selection is rebuilt from
                // nothing, the icon flips, every unit's select flag follows the icon, and when it
                // is on, all of that quadrant's units are added. Turning it off therefore leaves
                // the selection empty.
                selectedUnits.clear();
                selectAllIcon.setSelected(!selectAllIcon.isSelected());
                TempQuadrantView quadrantView = getCurrentQuadrantView();
                ArrayList<QuadrantModel> models = (ArrayList<QuadrantModel>) quadrantView.getTag();
                for (TodoUnitData todoData : models.get(quadrantView.getBigPosition()).getTodoUnitData()) {
                    todoData.setSelect(selectAllIcon.isSelected());
                }
                if (selectAllIcon.isSelected()) {
                    selectedUnits.addAll(models.get(quadrantView.getBigPosition()).getTodoUnitData());
                }
                // Only the zoomed quadrant's RecyclerView is notified, because only its units had
                // their select flags changed.
                RecyclerView adapterView = (RecyclerView) quadrantView.getAdapter().getView(quadrantView.getBigPosition()).findViewById(R.id.recyclerView);
                adapterView.getAdapter().notifyDataSetChanged();
                updateActionButtons();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete();
                BehaviorTracker.trackClick(context, "four-quadrant_delete_bt", "单击“删除”按钮");
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // currentPage feeds the month offset used by showDatePicker. The title is taken
                // from the first model because bindPage gives all four models the same date and
                // week index.
                currentPage = position;
                if (getCurrentModels() != null && getCurrentModels().size() > 0) {
                    QuadrantModel quadrantModel = getCurrentModels().get(0);
                    updateTitle(quadrantModel);
                }
                BehaviorTracker.trackSlide(context, "four-quadrant_single-quadrant_select_week_slide", "顶部滑动切换周数/月数");
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quadrant settings screen needs a logged-in user; when ensureLoggedIn returns
                // false, the click is dropped.
                if (!SmartToolApplication.getInstance().ensureLoggedIn((Context) getActivity())) {
                    return;
                }
                startActivity(new Intent(getCuActivity(), QuadrantSettingNewActivity.class));
            }
        });
    }

    private ApiObservable<BaseNewResult<TodoData>> buildUpdateTodoCall(final int target, TodoUnitData unitData) {
        TodoData todoData = unitData.getTodoData();
        final Integer newImportance = TodoIconHelper.getPriorityKeys()[target];
        todoData.setImportance(newImportance);
        if ("p0".equals(todoData.getTodotype())) {
            if (todoData.getSonlist() != null) {
                for (TodoData sonTodo : todoData.getSonlist()) {
                    sonTodo.setImportance(newImportance);
                }
            }
        }

        ApiObservable<BaseNewResult<TodoData>> call = null;
        TodoData srcTodoData = TodoPlanRepository.getInstance().getTodoByLocalId(unitData.getTodoData().getLocalid());
        if (srcTodoData != null && srcTodoData.getId() >= 0) {
            Map<String, String> params = RequestParams.buildParams(ApiCode.TodoDataChange.getNo(), JsonUtils.getInstance().getGson().toJson(todoData), null, null);
            call = SmartToolApplication.getLoginNetClient().fetchTodo(params);
        } else {
            Map<String, String> params = RequestParams.buildParams(ApiCode.AddTodoData.getNo(), JsonUtils.getInstance().getGson().toJson(todoData), null, null);
            call = SmartToolApplication.getLoginNetClient().fetchTodo(params);
        }
        return call;
    }

    public void batchUpdateImportance(List<Observable<BaseNewResult<TodoData>>> obs, final ApiObservable<BaseNewResult<BatchUpdateImportanceBean>> call, final List<TodoUnitData> units) {
        showLoadingDialog();
        if (obs.size() == 0 && units.size() > 0) {
            waitBatchResult(call, units);
            return;
        }
        Observable<BaseNewResult<TodoData>> batchs = Observable.mergeDelayError(obs);
        batchs.subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseNewResult<TodoData>>() {
                    @Override
                    public void onCompleted() {
                        if (units.size() > 0) {
                            waitBatchResult(call, units);
                        } else {
                            hideLoadingDialog();
                            resetSelection();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast("更新失败！");
                    }

                    @Override
                    public void onNext(BaseNewResult<TodoData> result) {
                        saveResult(result);
                    }

                    public void saveResult(BaseNewResult<TodoData> mapBaseNewResult) {
                        TodoData todoData = mapBaseNewResult.getData().getResult();
                        TimeSequenceDatabase.getTodoManager().saveLocalTodo(todoData);
                        EventBus.getDefault().post("event_key_uploadappcache_update_state");
                    }


                }
        );

    }

    private void waitBatchResult(ApiObservable<BaseNewResult<BatchUpdateImportanceBean>> call, final List<TodoUnitData> units) {
        call.subscribe(new ApiSubscriber<BaseNewResult<BatchUpdateImportanceBean>>() {
            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast("更新失败！");
                resetSelection();
            }

            @Override
            public void onNext(BaseNewResult<BatchUpdateImportanceBean> result) {
                saveBatchResult(result);
            }

            public void saveBatchResult(BaseNewResult<BatchUpdateImportanceBean> result) {
                // save batch result
                if (result.isSuccessful() && result.isResultNoEmpty()) {
                    BatchUpdateImportanceBean bean = result.getData().getResult();
                    if (bean != null && bean.getItems() != null) {
                        for (BatchUpdateImportanceBean.ItemsBean bitem : bean.getItems()) {
                            if ("todo".equalsIgnoreCase(bitem.getType())) {
                                TodoData todoData = TodoPlanRepository.getInstance().getLocalTodo(bitem.getId());
                                todoData.setImportance(bitem.getImportance());

                                TodoPlanRepository.getInstance().saveTodo(todoData);
                            } else {
                                TodoPlanRepository.getInstance().updatePlanImportance(bitem.getId(), bitem.getImportance());
                            }
                        }
                    }

                }
                hideLoadingDialog();
                resetSelection();
            }

        });

    }


    /**
     * Common end of a batch move: the current page's quadrant adapter is refreshed, and the
     * selection list and its counter are emptied.
     */
    private void resetSelection() {
        getCurrentQuadrantView().getAdapter().refreshAll();
        selectedUnits.clear();
        selectCountText.setText("已选" + selectedUnits.size() + "个");
        updateActionButtons();
    }

    /**
     * Wraps the bean as a raw JSON body under the bulk-importance action code. It is used by the
     * batch move and, with a single plan item, by buildPlanImportanceCall.
     */
    public ApiObservable<BaseNewResult<BatchUpdateImportanceBean>> buildBulkUpdateCall(BatchUpdateImportanceBean bean) {
        String json = JsonUtils.getInstance().toJson(bean);
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.BulkUpdateImportance.getNo())
                .setRawBody(json)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().batchUpdateImportance(params);
    }

    public ApiObservable<BaseNewResult<TodoData>> buildAddTodoCall(TodoData todoData) {
        String json = JsonUtils.getInstance().toJson(todoData);
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.AddTodoData.getNo())
                .setRawBody(json)
                .buildParams();
        return SmartToolApplication.getLoginNetClient().fetchTodo(params);
    }

    /**
     * A single-plan drag is sent as a bulk update with one plan item, which lets
     * changeUnitImportance reuse the bulk reply handling.
     */
    private ApiObservable<BaseNewResult<BatchUpdateImportanceBean>> buildPlanImportanceCall(int target, TodoUnitData unitData) {
        BatchUpdateImportanceBean batchBean = new BatchUpdateImportanceBean();
        BatchUpdateImportanceBean.ItemsBean item = new BatchUpdateImportanceBean.ItemsBean();
        item.setId(unitData.getId());
        item.setImportance(TodoIconHelper.getPriorityKeys()[target]);
        item.setType("plan");
        List<BatchUpdateImportanceBean.ItemsBean> itemsBeans = new ArrayList();
        itemsBeans.add(item);
        batchBean.setItems(itemsBeans);

        return buildBulkUpdateCall(batchBean);
    }

    /**
     * 更新头部标题的信息
     */
    private void updateTitle(QuadrantModel activeModel) {

        // A weekIndex above 0 titles the page with its week, and 0 or below with the whole month.
        // The year is prefixed only outside months 3 to 11: month 5 shows the month alone, while
        // months 1, 2 and 12 show the year as well.
        if (activeModel != null) {
            if (activeModel.getWeekIndex() > 0) {
                if (activeModel.getDateTime().getMonthOfYear() > 2 && activeModel.getDateTime().getMonthOfYear() < 12) {
                    titleText.setText(activeModel.getDateTime().getMonthOfYear() + "月第" + activeModel.getWeekIndex() + "周");
                } else {
                    titleText.setText(activeModel.getDateTime().getYear() + "年" + activeModel.getDateTime().getMonthOfYear() + "月第" + activeModel.getWeekIndex() + "周");
                }
            } else {
                if (activeModel.getDateTime().getMonthOfYear() > 2 && activeModel.getDateTime().getMonthOfYear() < 12) {
                    titleText.setText(activeModel.getDateTime().getMonthOfYear() + "月");
                } else {
                    titleText.setText(activeModel.getDateTime().getYear() + "年" + activeModel.getDateTime().getMonthOfYear() + "月");
                }
            }
        }
    }

    /**
     * Called from the zoomed list's check callback. In the zoomed view the counter is hidden, so
     * the select-all icon is synced against the quadrant's size instead; otherwise the counter
     * text is updated.
     */
    @SuppressLint("SetTextI18n")
    private void addSelection(TodoUnitData scheduleunit) {
        TempQuadrantView quadrantView = getCurrentQuadrantView();
        ArrayList<QuadrantModel> models = (ArrayList<QuadrantModel>) quadrantView.getTag();

        selectedUnits.add(scheduleunit);
        if (quadrantView.isZoomed()) {
            syncSelectAll(quadrantView, models);
        } else {
            selectCountText.setText("已选" + selectedUnits.size() + "个");
        }
        updateActionButtons();
    }

    /**
     * Removes every selected entry with the same id, stepping the index back after each removal so
     * the element shifted into that slot is also checked. For ids [4, 7, 4] and id 4, both 4s go
     * and [7] is left.
     */
    @SuppressLint("SetTextI18n")
    final void removeSelection(TodoUnitData scheduleUnit) {
        final TempQuadrantView quadrantView = getCurrentQuadrantView();
        for (int index = 0; index < selectedUnits.size(); index++) {
            TodoUnitData todoUnitData = selectedUnits.get(index);
            if (scheduleUnit.getId() == todoUnitData.getId()) {
                selectedUnits.remove(index);
                index--;
            }
        }
        if (quadrantView.isZoomed()) {
            ArrayList<QuadrantModel> models = (ArrayList<QuadrantModel>) quadrantView.getTag();

            syncSelectAll(quadrantView, models);
        } else {
            selectCountText.setText("已选" + selectedUnits.size() + "个");
        }

        updateActionButtons();
    }

    /**
     * The down arrow marks the picker as closed. setArrowUp is applied while the date picker
     * shows, and the dialog's dismiss listener switches back.
     */
    public void setArrowDown() {
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_edit_nav_nor, 0);
    }

    public void setArrowUp() {
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up_edit_nav_nor, 0);
    }


    /**
     * Applies the same fixed text colours and rounded backgrounds to both action buttons on every
     * call, whatever the number of selected units.
     */
    private void updateActionButtons() {
        deleteButton.setTextColor(getResources().getColor(R.color._ff5555));
        moveButton.setTextColor(getResources().getColor(R.color._4e7efb));
        deleteButton.setBackgroundResource(R.drawable.bg_round_180_ff5555);
        moveButton.setBackgroundResource(R.drawable.bg_round_180_4e7efb);
    }

    private void confirmDelete() {
        if (selectedUnits.size() == 0) {
            ToastUtils.showShortToast("请选择要删除的日程");
        } else {
            CommonIosDialog dialog = new CommonIosDialog(getCuActivity());
            dialog.setTitle("温情提示").setContent("您确定删除这些日程吗")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BatchDeletePlanTodoReq batchDeletePlanTodoReq = new BatchDeletePlanTodoReq();
                            final List<BatchDeletePlanTodoReq.Item> todoIdList = new ArrayList<>();
                            for (TodoUnitData todo : selectedUnits) {
                                if (todo.getDataType() == TodoDataType.TYPE_PLAN) {
                                    if (todo.getRepeatList() != null && todo.getRepeatList().size() > 0) {
                                        for (TodoUnitData childUnit : todo.getRepeatList()) {

                                            BatchDeletePlanTodoReq.Item item = new BatchDeletePlanTodoReq.Item();
                                            item.setId(childUnit.getId());
                                            item.setBlockid(childUnit.getBlockid());
                                            item.setPlanid(childUnit.getId());
                                            item.setIsconfirm(1);
                                            item.setType("plan");
                                            item.setTododate(new DateTime(childUnit.getTodotime()).toString("yyyyMMdd"));
                                            item.setTodotime(new DateTime(childUnit.getTodotime()).toString("HHmm"));

                                            todoIdList.add(item);
                                        }
                                    }
                                } else {
                                    BatchDeletePlanTodoReq.Item item = new BatchDeletePlanTodoReq.Item();
                                    item.setId(todo.getId());
                                    item.setType("todo");
                                    todoIdList.add(item);
                                }
                            }
                            batchDeletePlanTodoReq.setItems(todoIdList);
                            submitBatchDelete(batchDeletePlanTodoReq);
                        }
                    }).show();
        }

    }

    /**
     * Builds the same request as confirmDelete for one unit, without a confirmation. It runs when
     * a drag reports onDelete and does nothing for null.
     */
    final void deleteSingle(TodoUnitData selected) {
        if (selected != null) {
            BatchDeletePlanTodoReq batchDeletePlanTodoReq = new BatchDeletePlanTodoReq();
            final List<BatchDeletePlanTodoReq.Item> todoIdList = new ArrayList<>();

            if (selected.getDataType() == TodoDataType.TYPE_PLAN) {
                if (selected.getRepeatList() != null && selected.getRepeatList().size() > 0) {
                    for (TodoUnitData childUnit : selected.getRepeatList()) {

                        BatchDeletePlanTodoReq.Item item = new BatchDeletePlanTodoReq.Item();
                        item.setId(childUnit.getId());
                        item.setBlockid(childUnit.getBlockid());
                        item.setPlanid(childUnit.getId());
                        item.setIsconfirm(1);
                        item.setType("plan");
                        item.setTododate(new DateTime(childUnit.getTodotime()).toString("yyyyMMdd"));
                        item.setTodotime(new DateTime(childUnit.getTodotime()).toString("HHmm"));

                        todoIdList.add(item);
                    }
                }
            } else {
                BatchDeletePlanTodoReq.Item item = new BatchDeletePlanTodoReq.Item();
                item.setId(selected.getId());
                item.setType("todo");
                todoIdList.add(item);
            }

            batchDeletePlanTodoReq.setItems(todoIdList);
            submitBatchDelete(batchDeletePlanTodoReq);
        }

    }

    /**
     * Posts the batch delete and applies a successful, non-empty reply to the local store.
     * Completion and error both call notifyRefresh, so the pages are redrawn however the request
     * ends; only the error path shows a toast and logs the message.
     */
    private void submitBatchDelete(BatchDeletePlanTodoReq batchDeletePlanTodoReq) {
        showLoadingDialog();
        String json = JsonUtils.getInstance().toJson(batchDeletePlanTodoReq);
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.BulkDeleteTodoDataOrPlan.getNo())
                .setRawBody(json)
                .buildParams();
        ApiObservable<BaseNewResult<BatchDeleteBean>> call = SmartToolApplication.getLoginNetClient().batchDelete(params);
        call.getObservable()
                .subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseNewResult<BatchDeleteBean>>() {

                    @Override
                    public void onCompleted() {
                        notifyRefresh();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast("删除失败！");
                        Log.w(logTag, "onError: " + throwable.getMessage());
                        notifyRefresh();
                    }

                    @Override
                    public void onNext(BaseNewResult<BatchDeleteBean> batchDeleteBeanBaseNewResult) {
                        handleDeleteResult(batchDeleteBeanBaseNewResult);
                    }

                    public void handleDeleteResult(BaseNewResult<BatchDeleteBean> batchDeleteBeanBaseNewResult) {
                        if (batchDeleteBeanBaseNewResult.isSuccessful() && batchDeleteBeanBaseNewResult.isResultNoEmpty()) {
                            BatchDeleteBean bean = batchDeleteBeanBaseNewResult.getData().getResult();
                            applyDeleteResult(bean);
                        }
                    }


                });
    }

    private void applyDeleteResult(BatchDeleteBean bean) {
        if (bean.getTodolist() != null && bean.getTodolist().size() > 0) {
            for (BatchDeletePlanTodoReq.Item items : bean.getTodolist()) {
                if ("todo".equalsIgnoreCase(items.getType())) {
                    TodoData todoData = TodoPlanRepository.getInstance().getLocalTodo(items.getId());
                    todoData.setDelstate(0);
                    TodoPlanRepository.getInstance().saveTodo(todoData);

                    if ("p0".equalsIgnoreCase(todoData.getTodotype())) {
                        List<TodoData> children = TodoPlanRepository.getInstance().getSubTodos(todoData.getId());
                        for (TodoData child : children) {
                            child.setDelstate(0);
                            TodoPlanRepository.getInstance().saveTodo(child);
                        }

                    }
                }

            }
        }
        if (bean.getParentlist() != null && bean.getParentlist().size() > 0) {
            for (BatchDeletePlanTodoReq.Item items : bean.getParentlist()) {
                if ("todo".equalsIgnoreCase(items.getType())) {
                    TodoData todoData = TodoPlanRepository.getInstance().getLocalTodo(items.getId());
                    todoData.setDelstate(0);
                    TodoPlanRepository.getInstance().saveTodo(todoData);

                    if ("p0".equalsIgnoreCase(todoData.getTodotype())) {
                        List<TodoData> children = TodoPlanRepository.getInstance().getSubTodos(todoData.getId());
                        for (TodoData child : children) {
                            child.setDelstate(0);
                            TodoPlanRepository.getInstance().saveTodo(child);
                        }

                    }
                }

            }
        }
        if (bean.getPlanlist() != null && bean.getPlanlist().size() > 0) {
            for (DeletePlanScheduleBean deletePlanScheduleBean : bean.getPlanlist()) {
                PlanExtraData planExtraData = deletePlanScheduleBean.getDeleteoperationdata();
                PlanStateData planStateData = deletePlanScheduleBean.getDeletecheckdata();
                PlanBasicData planBasicData = deletePlanScheduleBean.getPlandata();
                if (planExtraData != null)
                    planExtraData.update();
                if (planStateData != null)
                    planStateData.update();
                if (planBasicData != null)
                    planBasicData.update();
            }
        }
    }


    /**
     * 批量删除
     *
     * @param todoCalls 待办
     * @param planCalls 计划
     */
    private void batchDeleteSchedules(List<Observable<BaseNewResult<Map<String, Long>>>> todoCalls,
                                      final List<Observable<BaseNewResult<Map<String, Long>>>> planCalls) {
        showLoadingDialog();

        if (todoCalls.size() == 0 && planCalls.size() > 0) {
            finishBatchDelete(planCalls);
            return;
        }

        Observable<BaseNewResult<Map<String, Long>>> batchs = Observable.mergeDelayError(todoCalls);
        batchs.subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseNewResult<Map<String, Long>>>() {
                    @Override
                    public void onCompleted() {
                        if (planCalls.size() == 0) {
                            hideLoadingDialog();
                            notifyRefresh();
                        } else {
                            finishBatchDelete(planCalls);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (planCalls.size() == 0) {
                            hideLoadingDialog();
                            notifyRefresh();
                        } else {
                            finishBatchDelete(planCalls);
                        }
                    }

                    @Override
                    public void onNext(BaseNewResult<Map<String, Long>> result) {
                        handleMapResult(result);
                    }

                    public void handleMapResult(BaseNewResult<Map<String, Long>> result) {
                        if (result == null ||
                                result.getData() == null ||
                                result.getData().getResult() == null) {
                            return;
                        }

                        Long todoId = result.getData().getResult().get("id");
                        ((com.calvovo.smarttool.todo.TodoServiceImpl) com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase.getSortManager()).deleteTodoLocal(todoId);
                    }


                }
        );

    }

    /**
     * Runs the plan deletes and removes each returned plan id from the repository. The pages are
     * refreshed only when all of them complete; an error just hides the loading dialog.
     */
    private void finishBatchDelete(List<Observable<BaseNewResult<Map<String, Long>>>> planCalls) {
        Observable<BaseNewResult<Map<String, Long>>> batchs = Observable.mergeDelayError(planCalls);
        batchs.subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseNewResult<Map<String, Long>>>() {
                    @Override
                    public void onCompleted() {
                        hideLoadingDialog();
                        notifyRefresh();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseNewResult<Map<String, Long>> result) {
                        handleMapResult(result);
                    }

                    public void handleMapResult(BaseNewResult<Map<String, Long>> result) {
                        if (result == null ||
                                result.getData() == null ||
                                result.getData().getResult() == null) {
                            return;
                        }

                        Long planId = result.getData().getResult().get("id");
                        TodoPlanRepository.getInstance().removePlan(planId);
                    }


                }
        );

    }

    /**
     * Refreshes the current page directly and posts two string events. callback handles
     * event_key_refresh_plan_list, so this fragment also refreshes through handleRefreshEvent, and
     * other subscribers receive both strings.
     */
    private void notifyRefresh() {
        getCurrentQuadrantView().getAdapter().refreshAll();
        EventBus.getDefault().post("refresh_quadrant_schedule");
        EventBus.getDefault().post("event_key_refresh_plan_list");
    }

    /**
     * Marks select-all when the selection holds as many units as the zoomed quadrant. Only the
     * sizes are compared: 3 selected against a quadrant of 3 sets it, and 2 against 3 clears it.
     */
    private void syncSelectAll(TempQuadrantView quadrantView, ArrayList<QuadrantModel> models) {
        ArrayList<TodoUnitData> units = new ArrayList<>(models.get(quadrantView.getBigPosition()).getTodoUnitData());
        if (units.size() == selectedUnits.size()) {
            selectAllIcon.setSelected(true);
        } else {
            selectAllIcon.setSelected(false);
        }
    }

    /**
     * Relies on pageViews holding the view of the pager's current item; instantiateItem fills the
     * map and destroyItem empties it.
     */
    final TempQuadrantView getCurrentQuadrantView() {
        return (TempQuadrantView) pageViews.get(pager.getCurrentItem()).findViewById(R.id.quadrant_view);
    }

    /**
     * Returns the models that bindPage stored as the tag of the current page's quadrant view, or
     * an empty list when that page has not been created.
     */
    private ArrayList<QuadrantModel> getCurrentModels() {
        if (pageViews.get(pager.getCurrentItem()) != null) {
            return (ArrayList<QuadrantModel>) pageViews.get(pager.getCurrentItem()).findViewById(R.id.quadrant_view).getTag();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Opens the month and week picker on the current page's month, which is currentDate shifted by
     * currentPage minus the centre index; currentPage 2 with centre 1 gives the next month. The
     * first model's week index selects the dialog's tab. If a quadrant is zoomed, the picked
     * period is applied only after its zoom-out animation ends.
     */
    private void showDatePicker() {
        QuadrantModel activeModel = getCurrentModels().get(0);
        int weekIndex = -1;
        if (activeModel != null) {
            weekIndex = activeModel.getWeekIndex();
        }
        Calendar instance = WeekUtils.getChinaCalendar();
        instance.setTimeInMillis(shiftWeek(currentDate, currentPage - pagerAdapter.getCount() / 2).getMillis());
        final WeekMonthPickerDialog dialog = new WeekMonthPickerDialog(context, instance);
        dialog.setTabIndex(weekIndex);
        dialog.setOnDateSelectedListener(new WeekMonthPickerDialog.OnDateSelectedListener() {
            public void onDateSelected(int year, int month, int weekIndex) {

                // Rebuilds the picked period in a fresh calendar. The dialog's month is
                // 1-based while Calendar.MONTH is 0-based, so 1 is subtracted. A weekIndex of 0 or
                // below means a whole month, and no week is set. The day starts on the 1st, so a
                // whole month picked on the 29th to 31st does not roll into the next month.
                Calendar calendar = WeekUtils.getChinaCalendar();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                if (weekIndex > 0) {
                    calendar.set(Calendar.WEEK_OF_MONTH, weekIndex); // 设置第几周

                    if (weekIndex > 1) {
                        // 从第二周开始，*每*周的第一天为周一，最后一天为周日
                        // first day
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // From the second week on, the day moves back to the start of its week. If
                        // the calendar landed on the 15th and calendarDayToWeek gives 3 for that
                        // weekday, the day becomes 15 - 3 + 1 = 13.
                        day = day - WeekUtils.calendarDayToWeek(calendar.get(Calendar.DAY_OF_WEEK)) + 1;
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                    } else {
                        // first day
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                    }
                }

                // applyPickedDate takes only the year, month and day for currentDate, but takes
                // the whole millis for the title model.
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                if (getCurrentQuadrantView().isZoomed()) {
                    getCurrentQuadrantView().animateZoomOut(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // 刷新
                            applyPickedDate(weekIndex, calendar);

                        }
                    }, null);

                } else {
                    // 刷新
                    applyPickedDate(weekIndex, calendar);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setArrowDown();
            }
        });

        setArrowUp();
        dialog.show();
    }

    /**
     * Makes the picked day the new anchor, at midnight, and rebinds every created page. The centre
     * page shows the picked week index and the side pages start at week 1. A biggestIndex of -1
     * keeps a zoom only where the quadrant view still reports one. The title comes from a
     * throwaway model, and the pager then jumps to the centre page, whose month is the picked one.
     */
    private void applyPickedDate(int weekIndex, Calendar calendar) {
        currentDate = new DateTime(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);

        // 更新ViewPager里的数据
        for (Map.Entry<Integer, View> entry : pageViews.entrySet()) {
            if (entry.getKey() == pageCount / 2) {
                bindPage(entry.getKey(), entry.getValue(), weekIndex, -1);
            } else {
                bindPage(entry.getKey(), entry.getValue(), 1, -1);
            }
        }
        // 设置标题
        QuadrantModel quadrantModel = new QuadrantModel();
        quadrantModel.setWeekIndex(weekIndex);
        quadrantModel.setDateTime(new org.joda.time.DateTime(calendar.getTimeInMillis()));
        updateTitle(quadrantModel);

        pager.setCurrentItem(pageCount / 2);
    }

    /**
     * Rebinds only the page on screen, keeping the week index of its first model.
     */
    private void refreshCurrentPage() {
        // 更新ViewPager里的数据
        bindPage(pager.getCurrentItem(),
                pageViews.get(pager.getCurrentItem()),
                getCurrentModels().get(0).getWeekIndex(), -1);
    }

    /**
     * Triggered by a long press on a quadrant cell, and the explanation dialog keeps appearing
     * until its confirm button turns the preference off. The bottom bar is made visible in every
     * case. It slides up, the add button slides away and bottomBarShown becomes true only when the
     * page's four quadrants hold at least one unit in total. When zoomed, the bar shows
     * select-all; otherwise it shows the selection counter.
     */
    private void enterEditMode() {


        if (UserPrefs.getDefaultInstance().isShowQuadrant()) {
            final NoticeDialog dialog = new NoticeDialog(context);
            dialog.show();
            dialog.setTitleImage(R.drawable.img_fourxx_popup);
            dialog.setTitle("四象限编辑模式");
            dialog.setDetail("1.长按拖动更改单个事项象限\n2.多选批量删除，或更改象限");
            dialog.setConfirmText("不再提示");
            dialog.setDetailGravity(Gravity.LEFT);
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPrefs.getDefaultInstance().setShowQuadrant(false);
                    dialog.dismiss();
                }
            });

        }
        BehaviorTracker.trackPress(context, "four-quadrant_edit_bt", "长按进入编辑状态");
        bottomBar.setVisibility(View.VISIBLE);
        TempQuadrantView quadrantView = getCurrentQuadrantView();

        int size = 0;
        for (QuadrantModel model : (ArrayList<QuadrantModel>) quadrantView.getTag()) {
            size += model.getTodoUnitData().size();
        }
        if (size != 0) {
            if (quadrantView.isZoomed()) {
                selectCountText.setVisibility(View.GONE);
                selectAllLayout.setVisibility(View.VISIBLE);
            } else {
                selectCountText.setVisibility(View.VISIBLE);
                selectAllLayout.setVisibility(View.GONE);
            }

            bottomBarShown = true;
            // A 100 ms vibration confirms the long press; drag starts use 80 ms.
            TodoIconHelper.vibrateDevice(getActivity(), 100);
            // Moving up by its own height brings the bar into view. The listener is cleared when
            // the animation ends because animate() returns the same animator for the view, and
            // that animator would otherwise keep the listener for the bar's later animations.
            bottomBar.animate().translationY(-bottomBar.getHeight())
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            bottomBar.animate().setListener(null);
                        }
                    })
                    .setDuration(250)
                    .start();


            // Shifting 160 dp along both axes pushes the add button towards the lower right, the
            // same motion as slideOutAddButton; exitEditMode returns it to 0.
            this.addButton.animate().translationY(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160))
                    .translationX(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160))
                    .setDuration(300)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();

            updateActionButtons();
        }
    }

    /**
     * Same motion as in enterEditMode, as a separate call.
     */
    private void slideOutAddButton() {
        this.addButton.animate().translationY(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160))
                .translationX(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160))
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    /**
     * Undoes slideOutAddButton by returning both translations to 0.
     */
    private void slideInAddButton() {
        this.addButton.animate().translationY(0)
                .translationX(0)
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }


    /**
     * Does nothing unless bottomBarShown is true, and it starts true. The bar slides back to 0 and
     * becomes invisible when that animation ends, and the add button returns. The page is then
     * refreshed, and every selected unit loses its select flag before the list and the counter are
     * cleared. zoomOutQuadrant calls this, so leaving a zoom also leaves edit mode.
     */
    final void exitEditMode() {
        if (bottomBarShown) {
            selectAllIcon.setSelected(false);

            bottomBar.animate().translationY(0)
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            bottomBar.animate().setListener(null);
                            bottomBar.setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();

            this.addButton.animate().translationY(0)
                    .translationX(0)
                    .setDuration(300)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();

            TempQuadrantView quadrantView = (TempQuadrantView) pageViews.get(pager.getCurrentItem()).findViewById(R.id.quadrant_view);
            bottomBarShown = false;
            quadrantView.getAdapter().refreshAll();
            for (TodoUnitData unit : selectedUnits) {
                unit.setSelect(false);
            }
            selectedUnits.clear();
            selectCountText.setText("已选0个");
        }

    }

    /**
     * Set false by the first onSlideOpen, and only that call builds the pager.
     */
    private boolean firstLoad = true;

    /**
     * The first open posts the guide after 80 ms and, after 200 ms, the pager build and the
     * removal of the static header. The two 200 ms runnables go to the same handler in that order,
     * so the pager exists before the placeholder disappears.
     */
    @Override
    public void onSlideOpen() {
        if (firstLoad) {
            firstLoad = false;
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFirstGuide();
                }
            }, 80);

            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPager();
                }
            }, 200);

            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // remove the static header
                    dragParent.removeView(headerView);
                }
            }, 200);
        } else {
            // Later opens snap back to the centre page without animation. A zoomed page zooms out
            // and then returns to the anchor's week. Otherwise the view is reset to today when the
            // anchor day or the shown week no longer matches the present; if nothing changed, any
            // refresh queued by handleRefreshEvent runs now.
            if (pager.getCurrentItem() != pageCount / 2) {
                pager.setCurrentItem(pageCount / 2, false);
            }
            DateTime chk = new DateTime();
            if (getCurrentQuadrantView().isZoomed()) {
                getCurrentQuadrantView().animateZoomOut(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resetToCurrentWeek();
                    }
                }, null);

            } else {
                // The China calendar's week of month for now, compared with the week index that
                // bindPage stored on the first model.
                int actualWeek = WeekUtils.getChinaCalendar().get(Calendar.WEEK_OF_MONTH);
                if (chk.getYear() != currentDate.getYear()
                        || chk.getMonthOfYear() != currentDate.getMonthOfYear()
                        || chk.getDayOfMonth() != currentDate.getDayOfMonth()
                        || (getCurrentModels().get(0).getWeekIndex() != actualWeek)) {
                    currentDate = new DateTime();
                    resetToCurrentWeek();

                } else {
                    if (pendingRefresh) {
                        refreshAdapters();
                    }
                    pendingRefresh = false;
                }
            }
        }
    }

    /**
     * Reapplies currentDate through applyPickedDate, with its week of month taken from the China
     * calendar, so the centre page shows the week that contains currentDate.
     */
    private void resetToCurrentWeek() {
        Calendar calendar = WeekUtils.getChinaCalendar();
        calendar.setTimeInMillis(currentDate.getMillis());
        currentDate.plusMonths(-currentDate.getDayOfMonth() + 1);
        applyPickedDate(calendar.get(Calendar.WEEK_OF_MONTH), calendar);
    }

    @Override
    public void onSlideClose() {
    }

    /**
     * Acts only when a quadrant is zoomed: it zooms out, then returns to currentDate's week.
     */
    @Override
    public void onSlideReset() {

        if (getCurrentQuadrantView().isZoomed()) {
            getCurrentQuadrantView().animateZoomOut(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    resetToCurrentWeek();
                }
            }, null);

        }
    }


    /**
     * Creates pages on demand and records each one in pageViews by position, which is how the
     * other methods find a page's quadrant view.
     */
    class QuadrantPagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_page_quadrant, pager, false);
            int weekIndex = -1;
            Calendar instance = WeekUtils.getChinaCalendar();
            // The centre page opens on today's week only when the anchor is in the current year
            // and month; otherwise -1 lets bindPage choose its default.
            if (position == pageCount / 2
                    && getCurrentDate().getYear() == instance.get(Calendar.YEAR)
                    && getCurrentDate().getMonthOfYear() == instance.get(Calendar.MONTH) + 1) {
                weekIndex = instance.get(Calendar.WEEK_OF_MONTH);
            }

            bindPage(position, view, weekIndex, -1);

            container.addView(view);
            pageViews.put(position, view);
            return view;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pageViews.remove(position);
        }

    }

    /**
     * Feeds every touch on a quadrant cell to its gesture detector and returns true, consuming the
     * event so the detector sees the whole gesture from down to up.
     */
    private View.OnTouchListener createTouchListener(final GestureDetector gestureDetector) {
        return new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }

        };
    }

    /**
     * ViewPager已创建的页面，key为页面position
     */
    HashMap<Integer, View> pageViews = new HashMap<>();

    /**
     * 底部选择栏是否在显示
     */
    boolean bottomBarShown = true;

    private int currentPage = -1;

    /**
     * db更新，刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEvent(EventActionBean action) {
        if ("refresh_schedule".equals(action.getAction_key()) || "event_key_login_success".equals(action.getAction_key())) {
            handleRefreshEvent();
            if (action.getAction_data() != null && action.getAction_data().get("ADD") instanceof Boolean) {
                if ((Boolean) (action.getAction_data().get("ADD")) && action.getAction_data().get("tododata_bean") instanceof TodoData) {
                    if (((HomeFragment) getParentFragment()).getDrawerLayout().getOpenPosition() == 0) {
                        if ("s".equals(((TodoData) action.getAction_data().get("tododata_bean")).getTodosubtype())) {
                            ToastUtils.showShortToastIfContextSet("日程添加成功！");
                        } else {
                            ToastUtils.showShortToastIfContextSet("清单添加成功！");
                        }
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callback(String message) {
        // These string events go through handleRefreshEvent and may be deferred, while the exit
        // and login-success strings refresh every page at once.
        if ("refresh_month_schedule".equals(message) || "refresh_schedule".equals(message) || "event_key_refresh_plan_list".equals(message) || "EVENT_NO_MAIN".equals(message) || "event_key_refresh_week_schedule".equals(message) || "event_key_refresh_quadrant_finish_state".equals(message)) {
            handleRefreshEvent();
        } else if ("com.calvovo.smarttool.exit".equals(message) || "event_key_login_success".equals(message)) {
            refreshAdapters();
        }
    }

    /**
     * Marks a refresh as pending, and refreshes at once only while drawer position 0 is open.
     * Otherwise the flag makes the next onSlideOpen refresh, unless that call resets to the
     * current week, which rebinds anyway.
     */
    private void handleRefreshEvent() {
        pendingRefresh = true;
        if (((HomeFragment) getParentFragment()).getDrawerLayout().getOpenPosition() == 0) {
            refreshAdapters();
        } else {
            pendingRefresh = true;
        }
    }

    boolean pendingRefresh = false;

    /**
     * Calls refreshAll on the quadrant adapter of every created page, whether it is on screen or
     * not.
     */
    public void refreshAdapters() {
        for (Map.Entry<Integer, View> entry : pageViews.entrySet()) {
            final View page = entry.getValue();
            TempQuadrantView quadrantView = (TempQuadrantView) page.findViewById(R.id.quadrant_view);
            quadrantView.getAdapter().refreshAll();
        }
    }

    /**
     * Pairs with the register call in setListenner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    /**
     * 创建四个象限的adapter
     *
     */
    private TempQuadrantView.QuadrantAdapter<QuadrantModel> createQuadrantAdapter(final TempQuadrantView quadrantView, ArrayList<QuadrantModel> models) {
        // Each cell bind re-queries its units from the repository and stores them on the model, so
        // selection, drag and the overflow tip all work on that list. A zoomed model gets the week
        // list adapter and the overflow tip. A small one gets a QuadrantSmallerAdapter, which is
        // also kept on the model so zoomOutQuadrant can put it back without rebuilding it.
        return new TempQuadrantView.QuadrantAdapter<QuadrantModel>(models) {
            @Override
            public void onBindView(final View view, final int position, final QuadrantModel model) {
                final int itemColor = view.getContext().getResources().getColor(model.getColorId());
                List<TodoUnitData> dataList = queryUnits(model.getDateTime(), model.getImporntId(), model.getWeekIndex());
                model.setTodoUnitData(dataList);
                ImageView quadrantIcon = findView(view, R.id.iv_quadrant);
                FrameLayout smallerLayout = findView(view, R.id.fl_smaller);
                TextView quadrantName = findView(view, R.id.tv_quadrant);
                FrameLayout itemParent = findView(view, R.id.fl_quadrant_item_parent);
                LinearLayout horizontalTop = findView(view, R.id.ll_quadrant_top);
                final ImageView smallerIcon = findView(view, R.id.iv_smaller);
                View line = findView(view, R.id.line);
                final QuadrantRecyclerView recyclerView = findView(view, R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

                quadrantIcon.setImageResource(model.getImageId());
                smallerIcon.setImageResource(model.getSmallerImageId());
                quadrantName.setText(model.getText());
                quadrantName.setTextColor(itemColor);
                line.setBackgroundColor(itemColor);
                // mutate() gives this cell its own drawable, so changing its colour does not
                // change the background that other cells share.
                GradientDrawable gradientDrawable = (GradientDrawable) horizontalTop.getBackground().mutate();
                gradientDrawable.setColor(getResources().getColor(model.getBackgroundTopId()));
                // layout_smaller click
                smallerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zoomOutQuadrant(model, position, recyclerView);
                    }

                });

                // A single tap on a small quadrant zooms into it; a long press enters edit mode.
                // Drag is started by the item's own long-click handler.
                GestureDetector gestureDetector = new GestureDetector(getCuActivity(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        smallerIcon.setVisibility(View.VISIBLE);
                        zoomIntoQuadrant(model, position, quadrantView);
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent motionEvent) {
                        enterEditMode();
                    }
                });
                model.setGestureDetector(gestureDetector);
                view.setOnTouchListener(createTouchListener(gestureDetector));
                if (model.isBiggest()) {
                    smallerLayout.setVisibility(View.VISIBLE);
                    recyclerView.setDisallowInterceptTouchEvent(true);
                    recyclerView.setAdapter(createWeekAdapter(position, model, quadrantView));
                    showOverflowTip(position, model, view);
                } else {
                    smallerLayout.setVisibility(View.GONE);
                    recyclerView.setDisallowInterceptTouchEvent(false);
                    BaseQuadrantAdapter quadrantAdapter = createSmallerAdapter(position, model, quadrantView);
                    recyclerView.setAdapter(quadrantAdapter);
                    model.setSamllerAdapter(quadrantAdapter);
                }
            }

            // The zoomed list. Checkbox changes add units to selectedUnits or remove them, and a
            // long press starts a drag whose drop is only tracked, while onDelete deletes the
            // unit. Checkboxes follow bottomBarShown at creation time, and item dates are shown
            // when the model covers the whole month (week index 0).
            private BaseQuadrantAdapter createWeekAdapter(int position, QuadrantModel model, final TempQuadrantView quadrantView) {
                WeekDateAdapter adapter = new WeekDateAdapter(model.getTodoUnitData(), position, getCuActivity(), new BaseQuadrantAdapter.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(TodoUnitData scheduleUnit, boolean checked) {
                        if (checked) {
                            addSelection((scheduleUnit));
                        } else {
                            removeSelection(scheduleUnit);
                        }
                    }
                }, new BaseQuadrantAdapter.OnItemEventListener() {
                    @Override
                    public void onItemLongClick(final BaseViewHolder helper, final TodoUnitData unit) {
                        quadrantView.startDrag(helper.itemView, addButton, dragParent, new TempQuadrantView.DragListener() {
                            @Override
                            public void onDrop(int dragIndex, int targetIndex) {
                                BehaviorTracker.trackPress(context, "four-quadrantdrag_other_bt", "拖动日程至其他象限");
                            }

                            @Override
                            public void onDelete(int index) {
                                deleteSingle(unit);
                            }
                        });
                        TodoIconHelper.vibrateDevice(getActivity(), 80);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder helper, TodoUnitData unit) {

                    }
                });
                adapter.setCheckable(bottomBarShown);
                adapter.setShowDate(model.getWeekIndex() == 0);
                return adapter;
            }

            private RecyclerView findRecycler(TempQuadrantView quadrantView, int position) {
                return (RecyclerView) quadrantView.getAdapterView(position).findViewById(R.id.recyclerView);
            }

            // Small cells ignore checkbox changes. A tap zooms into the quadrant, and a long press
            // starts a drag that can move the unit to another quadrant or delete it.
            private BaseQuadrantAdapter createSmallerAdapter(final int position, final QuadrantModel model, final TempQuadrantView quadrantView) {
                return new QuadrantSmallerAdapter(model.getTodoUnitData(), position
                        , new BaseQuadrantAdapter.OnCheckChangeListener() {

                    @Override
                    public void onCheckChanged(TodoUnitData scheduleUnit, boolean checked) {

                    }
                }, new BaseQuadrantAdapter.OnItemEventListener() {
                    @Override
                    public void onItemClick(BaseViewHolder helper, TodoUnitData unit) {
                        zoomIntoQuadrant(model, position, quadrantView);
                    }

                    @Override
                    public void onItemLongClick(@NonNull final BaseViewHolder helper, final TodoUnitData unit) {
                        quadrantView.startDrag(helper.itemView, addButton, dragParent, new TempQuadrantView.DragListener() {
                            @Override
                            public void onDrop(int dragIndex, int targetIndex) {
                                // Drop from a small quadrant: dragIndex is the source quadrant and
                                // targetIndex the target. The move is applied to the in-memory lists
                                // and redrawn before the request is sent. If the request fails,
                                // the error handlers move the item back.
                                ArrayList<QuadrantModel> models = (ArrayList<QuadrantModel>) getCurrentQuadrantView().getTag();
                                // The dragged row's adapter position must still fall inside the
                                // source list, or the drop is ignored. The unit is removed at that
                                // position and put first in the target list.
                                if (models.get(dragIndex).getTodoUnitData().size() > helper.getAdapterPosition()) {
                                    unit.setImportance(TodoIconHelper.getPriorityKeys()[targetIndex]);
                                    models.get(dragIndex).getTodoUnitData().remove(helper.getAdapterPosition());
                                    models.get(targetIndex).getTodoUnitData().add(0, unit);

                                    refreshAll();

                                    if (unit.getDataType() == TodoDataType.TYPE_PLAN) {
                                        changeUnitImportance(quadrantView, dragIndex, targetIndex, unit);
                                    } else {
                                        moveUnitToQuadrant(quadrantView, targetIndex, dragIndex, unit);
                                    }
                                    BehaviorTracker.trackPress(context, "four-quadrantdrag_other_bt", "拖动日程至其他象限");
                                }
                            }

                            @Override
                            public void onDelete(int index) {
                                deleteSingle(unit);
                            }
                        });
                        TodoIconHelper.vibrateDevice(getActivity(), 80);
                    }
                });
            }

            // The model is marked biggest before the animation, so any rebind keeps the zoom. When
            // the zoom ends, the cell is rebound, its list gets the week adapter, the overflow tip
            // is checked and the second guide may appear.
            private void zoomIntoQuadrant(final QuadrantModel model, final int position, final TempQuadrantView quadrantView) {
                model.setBiggest(true);
                LinearLayout linearLayout = quadrantView.getAdapterView(position).findViewById(R.id.ll_quadrant_top);
                int measuredHeight = linearLayout.getHeight();

                quadrantView.animateZoomIn(position, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        QuadrantRecyclerView recyclerView = quadrantView.getAdapterView(position).findViewById(R.id.recyclerView);
                        recyclerView.setDisallowInterceptTouchEvent(true);
                        bindView(position);
                        findRecycler(quadrantView, position).setAdapter(createWeekAdapter(position, model, quadrantView));
                        showOverflowTip(position, model, quadrantView.getChildView(position));
                        showSecondGuide();
                    }
                }, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                    }
                });
            }

            // Hides the first quadrant's overflow tip, since showOverflowTip only ever shows it
            // there, and leaves edit mode. After the animation, the cell is rebound and its list
            // gets back the small adapter stored on the model.
            private void zoomOutQuadrant(final QuadrantModel model, final int position, final QuadrantRecyclerView recyclerView) {
                BehaviorTracker.trackClick(getContext(), "four-quadrant_single-quadrant_quit_bt", "单击退出单个象限放大页面");
                recyclerView.setDisallowInterceptTouchEvent(false);
                if (position == 0) {
                    View topRemind = quadrantView.getChildView(position).findViewById(R.id.ll_top_remind);
                    topRemind.setVisibility(View.GONE);
                }
                exitEditMode();
                model.setBiggest(false);
                quadrantView.animateZoomOut(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bindView(position);
                        recyclerView.setAdapter(model.getSamllerAdapter());
                    }
                }, null);
            }


            @Override
            public int getLayoutId() {
                return R.layout.adapter_quadrant;
            }
        };
    }

    protected void moveUnitToQuadrant(final TempQuadrantView quadrantView, final int targetIndex, final int dragIndex, final TodoUnitData unit) {
        ApiObservable<BaseNewResult<TodoData>> call = buildUpdateTodoCall(targetIndex, unit);
        call.getObservable()
                .subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<BaseNewResult<TodoData>>() {
            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast("更新失败！");
                ArrayList<QuadrantModel> models = (ArrayList<QuadrantModel>) getCurrentQuadrantView().getTag();
                models.get(dragIndex).getTodoUnitData().add(unit);
                models.get(targetIndex).getTodoUnitData().remove(unit);
                quadrantView.getAdapter().refreshAll();
            }

            @Override
            public void onNext(BaseNewResult<TodoData> todoDataBaseNewResult) {
                handleUpdateResult(todoDataBaseNewResult);
            }

            public void handleUpdateResult(BaseNewResult<TodoData> todoDataBaseNewResult) {
                if (todoDataBaseNewResult.isSuccessful() && todoDataBaseNewResult.isResultNoEmpty()) {
                    //update cache
                    TodoData todoData = todoDataBaseNewResult.getData().getResult();
                    TodoData srcTodoData = TodoPlanRepository.getInstance().getTodoByLocalId(todoData.getLocalid());
                    if (srcTodoData != null && srcTodoData.getId() >= 0) {
                        todoData.update();

                        if ("p0".equals(todoData.getTodotype()) && todoData.getSonlist() != null && todoData.getSonlist().size() > 0) {
                            for (TodoData son : todoData.getSonlist()) {
                                son.update();
                            }
                        }
                    } else {
                        TodoPlanRepository.getInstance().deleteRecord(todoData.getLocalid());
                        todoData.insert();

                        if ("p0".equals(todoData.getTodotype()) && todoData.getSonlist() != null && todoData.getSonlist().size() > 0) {
                            for (TodoData son : todoData.getSonlist()) {
                                son.insert();
                            }
                        }
                    }
                    quadrantView.getAdapter().refreshAll();
                } else {
                    ToastUtils.showShortToast(todoDataBaseNewResult.getMsg());
                }
            }

        });
    }

    /**
     * Plan counterpart of moveUnitToQuadrant, with the same rollback on error. The reply is
     * applied the way waitBatchResult does it, and the page is refreshed whether or not it
     * succeeded.
     */
    protected void changeUnitImportance(final TempQuadrantView quadrantView, final int dragIndex, final int targetIndex, final TodoUnitData unit) {
        ApiObservable<BaseNewResult<BatchUpdateImportanceBean>> call = buildPlanImportanceCall(targetIndex, unit);
        call.getObservable()
                .subscribeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<BaseNewResult<BatchUpdateImportanceBean>>() {
            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast("更新失败！");
                ArrayList<QuadrantModel> models = (ArrayList<QuadrantModel>) getCurrentQuadrantView().getTag();
                models.get(dragIndex).getTodoUnitData().add(unit);
                models.get(targetIndex).getTodoUnitData().remove(unit);
                quadrantView.getAdapter().refreshAll();
            }

            @Override
            public void onNext(BaseNewResult<BatchUpdateImportanceBean> batchUpdateTodoBeanBaseNewResult) {
                handleImportanceResult(batchUpdateTodoBeanBaseNewResult);
            }


            public void handleImportanceResult(BaseNewResult<BatchUpdateImportanceBean> result) {
                if (result.isSuccessful() && result.isResultNoEmpty()) {
                    BatchUpdateImportanceBean bean = result.getData().getResult();
                    if (bean != null && bean.getItems() != null) {
                        for (BatchUpdateImportanceBean.ItemsBean bitem : bean.getItems()) {
                            if ("todo".equalsIgnoreCase(bitem.getType())) {
                                TodoData todoData = TodoPlanRepository.getInstance().getLocalTodo(bitem.getId());
                                todoData.setImportance(bitem.getImportance());

                                TodoPlanRepository.getInstance().saveTodo(todoData);
                            } else {
                                TodoPlanRepository.getInstance().updatePlanImportance(bitem.getId(), bitem.getImportance());
                            }
                        }
                    }

                }
                //已保存到本地，直接刷新
                quadrantView.getAdapter().refreshAll();
            }

        });
    }


    /**
     * Shows a limit reminder at the top of the first quadrant only. The preference key is the date
     * of the model's week formatted yyyy_MM_dd, then an underscore and the week index, so each
     * week or month has its own flag. The reminder needs that flag to be true and at least 7 units
     * in a week view or 25 in the month view. The acknowledge button stores false under the key,
     * so that period stops showing it.
     */
    private void showOverflowTip(int position, QuadrantModel model, View quadrantItemView) {
        Calendar instance = WeekUtils.getChinaCalendar();
        instance.setTimeInMillis(model.getDateTime().getMillis());
        instance.set(Calendar.WEEK_OF_MONTH, model.getWeekIndex());
        final String tipKey = new DateTime(instance.getTimeInMillis()).toString("yyyy_MM_dd") + "_" + model.getWeekIndex();
        if (position == 0 && UserPrefs.getDefaultInstance().getBoolean(tipKey)) {

            if (model.getWeekIndex() != 0 && model.getTodoUnitData().size() >= 7) {
                final View topRemind = quadrantItemView.findViewById(R.id.ll_top_remind);
                TextView tvMax = quadrantItemView.findViewById(R.id.tv_max_text);
                tvMax.setText("一周内，重要紧急的事不要超7件哦~");
                topRemind.setVisibility(View.VISIBLE);
                quadrantItemView.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPrefs.getDefaultInstance().putBoolean(tipKey, false);
                        topRemind.setVisibility(View.GONE);
                    }
                });
            } else if (model.getWeekIndex() == 0 && model.getTodoUnitData().size() >= 25) {
                final View topRemind = quadrantItemView.findViewById(R.id.ll_top_remind);
                TextView tvMax = quadrantItemView.findViewById(R.id.tv_max_text);
                tvMax.setText("一个月内，重要紧急的事不要超25件哦~");
                topRemind.setVisibility(View.VISIBLE);
                quadrantItemView.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPrefs.getDefaultInstance().putBoolean(tipKey, false);
                        topRemind.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Returns the index of the last model marked biggest, or -1 when none is, or when the page has
     * no models. It also changes state: an index other than -1 is written as the first model's
     * week index, and the title is always refreshed from that model, which the week header relies
     * on when switching weeks.
     */
    private int findBiggestIndex(int index) {
        ArrayList<QuadrantModel> models = getCurrentModels();
        if (models.size() == 0) {
            return -1;
        }
        QuadrantModel activeModel = models.get(0);
        if (index != -1) {
            activeModel.setWeekIndex(index);
        }
        updateTitle(activeModel);
        int biggestIndex = -1;
        for (int i1 = 0; i1 < models.size(); i1++) {
            if (models.get(i1).isBiggest()) {
                biggestIndex = i1;
            }
        }
        return biggestIndex;
    }

    private View headerView;
    private View extraView;

    /**
     * Rebuilds the header strip with one item per index from 0 up to the month's actual maximum
     * week of month, inclusive. Index 0 is the whole month and 1 onward are weeks, so a month with
     * 5 weeks yields 6 items, and bindPage can use a week index directly as a child position.
     * Tapping an item rebinds the page for that index and keeps the zoomed quadrant.
     */
    @NonNull
    private void bindWeekHeader(final int position, final View view, DateTime dateTime, LinearLayout layout) {
        layout.removeAllViews();

        Calendar calendar = WeekUtils.getChinaCalendar();
        calendar.setTimeInMillis(dateTime.getMillis());
        DateTime currentDate = new DateTime();
        for (int i = 0; i <= calendar.getActualMaximum(Calendar.WEEK_OF_MONTH); i++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_quandrant_horizontal_item, layout, false);
            final TextView tvMonth = item.findViewById(R.id.tvMonth);
            final View line = item.findViewById(R.id.line);
            final View flTap = item.findViewById(R.id.flTap);

            line.setVisibility(View.INVISIBLE);
            if (i == 0) {
                tvMonth.setText(dateTime.getMonthOfYear() + " 月");
            } else {
                tvMonth.setText("第" + i + "周");
            }


            final int weekIndex = i;
            flTap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int bigPosition = findBiggestIndex(weekIndex);
                    bindPage(position, view, weekIndex, bigPosition);
                    BehaviorTracker.trackClick(context, "four-quadrant_single-quadrant_select_week_bt", "单击顶部切换周数/月数");
                }
            });


            layout.addView(item);
        }
    }

    @NonNull
    private void bindPage(int position, final View view, int activeWeekIndex, int biggestIndex) {
        TempQuadrantView quadrantView = (TempQuadrantView) view.findViewById(R.id.quadrant_view);
        quadrantView.setHorizontalMargin(DensityUtil.dp2px(getContext(), 5));
        ArrayList<QuadrantModel> models = new ArrayList<>();

        DateTime dateTime = shiftWeek(currentDate, position - pagerAdapter.getCount() / 2);
        dateTime.withTimeAtStartOfDay();
        LinearLayout llhorizontalWeek = view.findViewById(R.id.llhorizontalWeek);
        bindWeekHeader(position, view, dateTime, llhorizontalWeek);


        int defaultWeekIndex = 1;
        DateTime currentDay = new DateTime();
        // A requested week index is used when it is a valid header position. Otherwise the current
        // month falls back to today's week of month from the default Calendar, and any other month
        // falls back to week 1; for example, -1 on a side page selects week 1.
        if (activeWeekIndex >= 0 && activeWeekIndex < llhorizontalWeek.getChildCount()) {
            defaultWeekIndex = activeWeekIndex;
        } else if (dateTime.getYear() == currentDay.getYear() && dateTime.getMonthOfYear() == currentDay.getMonthOfYear()) {
            defaultWeekIndex = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        }

        View childAt = llhorizontalWeek.getChildAt(defaultWeekIndex);
        View lineTemp = childAt.findViewById(R.id.line);
        lineTemp.setVisibility(View.VISIBLE);

        for (int i = 0; i < TodoIconHelper.getPriorityKeys().length; i++) {
            QuadrantModel model = new QuadrantModel();
            model.setWeekIndex(defaultWeekIndex);
            model.setDateTime(dateTime);
            model.setImporntId(TodoIconHelper.getPriorityKeys()[i]);
            model.setColorId(TodoIconHelper.getQuadrantColors()[i]);
            model.setImageId(TodoIconHelper.getWeekImportantIcons()[i]);
            model.setBackgroundTopId(TodoIconHelper.getImportantBgColors()[i]);
            model.setSmallerClickRes(TodoIconHelper.getImportantSmallerIcons()[i]);
            model.setBigImageId(TodoIconHelper.getBigImportantIcons()[i]);
            model.setSmallerImageId(TodoIconHelper.getImportantSmallerIcons()[i]);
            model.setText(TodoIconHelper.getPriorityNames()[i]);

            // A zoom survives a rebind either through biggestIndex or because the quadrant view
            // still reports the same big position.
            if (i == biggestIndex) {
                model.setBiggest(true);
            } else if (quadrantView.isZoomed() && quadrantView.getBigPosition() == i) {
                model.setBiggest(true);
            }
            models.add(model);
        }
        quadrantView.setAdapter(createQuadrantAdapter(quadrantView, models));
        quadrantView.setTag(models);
    }

    /**
     * Returns the first unit matching both the id and the data type, or null for a null list, an
     * empty list or no match.
     */
    private TodoUnitData findUnit(List<TodoUnitData> dataList, long id, TodoDataType type) {
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        for (TodoUnitData scheduleUnit : dataList) {
            if (scheduleUnit.getId() == id && scheduleUnit.getDataType() == type) {
                return scheduleUnit;
            }
        }
        return null;
    }

    /**
     * Shown while the main guide preference is set. Posting to guideView waits until it is laid
     * out, so the highlight can measure the back button and the four level views. Any tap on the
     * guide dismisses it.
     */
    private void showFirstGuide() {
        if (UserPrefs.getDefaultInstance().isGuideQuadrantMainNew()) {
            guideView.setVisibility(View.VISIBLE);

            guideView.post(new Runnable() {
                @Override
                public void run() {
                    highlightGuide = new HighLight.Builder()
                            .addCircleWithRadius(backButton, Utils.dp2px(getContext(), 20.0F))
                            .addBottomTip(R.drawable.sxx_xryd_one, Alignment.END)
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissGuide();
                                }
                            })
                            .addRoundRect(level0View)
                            .addRoundRect(level1View)
                            .addRoundRect(level2View)
                            .addRoundRect(level3View)
                            .build();

                    highlightGuide.show(QuadrantFragment.this.getActivity());
                }
            });
        }
    }

    /**
     * Shows the overlay after a zoom-in while its preference is set. Tapping the overlay hides it
     * and clears the preference, so it does not return.
     */
    final void showSecondGuide() {
        if (UserPrefs.getDefaultInstance().isGuideQuadrantSub()) {
            guideLayout2.setVisibility(View.VISIBLE);
            guideLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideLayout2.setVisibility(View.GONE);
                    UserPrefs.getDefaultInstance().setGuideQuadrantSub(false);
                }
            });
        }
    }

    /**
     * Acts only while the highlight is showing: it turns the preference off, hides the guide view,
     * closes drawer position 0 and posts event_key_from_quadrantview.
     */
    private void dismissGuide() {
        if (highlightGuide != null && highlightGuide.isShowing()) {
            highlightGuide.dismiss();

            UserPrefs.getDefaultInstance().setGuideQuadrantMainNew(false);

            guideView.setVisibility(View.GONE);
            ((HomeFragment) getParentFragment()).getDrawerLayout().closeDrawer(0);
            EventBus.getDefault().post("event_key_from_quadrantview");
        }
    }

    /**
     * Here a refresh request from home only closes the first guide, if it is open.
     */
    @Override
    public void refreshContent() {
        dismissGuide();
    }

}

package com.calvovo.smarttool.ui.mine.unconfirm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseFragment;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.main.DragDeleteTouchHelper;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import zhy.com.highlight.HighLight;

/**
 * Todo列表界面
 *
 */
public class UnConfirmAllFragment extends BaseFragment {

	/**
	 * Set from the "schedule_bean" entry of each "refresh_schedule" EventActionBean and used to
	 * decide whether the activity's notice bar is shown.
	 */
	public TodoData currentSchedule;
	private RecyclerView recyclerView;
	private UnconfirmTodoAdapter listAdapter;
	private View emptyView;
	private DragDeleteTouchHelper dragHelper;
	/**
	 * The async callbacks below read this field when they run, so they see whatever item was
	 * clicked last, not necessarily the one that started the request.
	 */
	private TodoData selectedItem;
	private GridWeekFrameLayout gridWeekLayout;
	private HighLight highlightHelper;
	/**
	 * Set to true before each event-driven reload and cleared when the load succeeds or fails.
	 */
	private boolean needRefresh = false;
	/** 列表中第一条已完成待办的位置 */
	public static int firstFinishedIndex=0;
	@Override
	protected int generateLayout() {
		return R.layout.fragment_unconfirm_all;
	}

	@Override
	protected void setUpView(View view) {
		emptyView = view.findViewById(R.id.empty_linear);
		recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler);
		gridWeekLayout = (GridWeekFrameLayout) view.findViewById(R.id.fl_grid_parent);
	}

	@Override
	protected void setUpData(Bundle savedInstanceState) {
		dragHelper = new DragDeleteTouchHelper();
		// Must pair with the unregister in onDestroy, or the bus keeps delivering events to a
		// destroyed fragment.
		EventBus.getDefault().register(this);
		// Starts with no data; loadTodoList fills it once the query returns.
		listAdapter = new UnconfirmTodoAdapter(null, context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(listAdapter);
		loadTodoList();
	}

	@Override
	protected void setListenner() {
		listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
				selectedItem = listAdapter.getItem(position);
				if (selectedItem != null) {
					switch (view.getId()) {
					case R.id.fl_status:
						// Disables the adapter so repeated taps cannot start overlapping toggles.
						// It is re-enabled on error or by the 1200 ms timer below, whichever comes
						// first, even if no result has arrived.
						listAdapter.setEnabled(false);

						TodoPlanRepository.getInstance().toggleFinishState(new TodoUnitData(selectedItem), null, null).subscribe(
								new ErrorLoggingSubscriber() {

									@Override
									public void onNext(Object o) {
										handleResult((UserCheckResultNew)o);
									}
									public void handleResult(UserCheckResultNew result) {
										ReminderHelper.playScheduleFinishRing(context);
										// TYPE_COMMON and unknown types flip finishstate locally
										// (1 to 0, 0 to 1), stamp finishtime when it becomes 1,
										// and redraw only that row. Parent-related types reload
										// the whole list. TYPE_SCHEDULE_CHILD_SIGN posts and
										// returns so the event is not posted twice.
										switch (result.getType()){
											case UserCheckResultNew.TYPE_COMMON:
												selectedItem.setFinishstate(selectedItem.getFinishstate() == 1 ? 0 : 1);
												if (selectedItem.getFinishstate() == 1) {
													selectedItem.setFinishtime(System.currentTimeMillis());
												}
												listAdapter.notifyItemChanged(position);
												break;
											case UserCheckResultNew.TYPE_PARENT_FINISH:
												loadTodoList();
												break;
											case UserCheckResultNew.TYPE_PARENT_UNFINISH:
												loadTodoList();
												break;
											case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
												EventBus.getDefault().post("refresh_schedule");
												return;
											default:
												selectedItem.setFinishstate(selectedItem.getFinishstate() == 1 ? 0 : 1);
												if (selectedItem.getFinishstate() == 1) {
													selectedItem.setFinishtime(System.currentTimeMillis());
												}
												listAdapter.notifyItemChanged(position);
												break;
										}
										EventBus.getDefault().post("refresh_schedule");
									}

									@Override
									public void onError(Throwable throwable) {
										super.onError(throwable);
										listAdapter.setEnabled(true);
									}
								});
						mUiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listAdapter.setEnabled(true);
							}
						}, 1200);
						break;
					case R.id.schedule_status:
						listAdapter.setEnabled(false);
						// Marking a schedule item moves its row instead of redrawing it in place.
						TodoPlanRepository.getInstance().toggleFinishState(new TodoUnitData(selectedItem), new DateTime(selectedItem.getTodotime()), context)
								.subscribe(new ErrorLoggingSubscriber() {

									@Override
									public void onNext(Object o) {
										handleResult((UserCheckResultNew) o);
									}
									public void handleResult(UserCheckResultNew result) {
										switch (result.getType()) {
											// Removing first keeps the moved row out of the size
											// count. Example: with 5 rows and firstFinishedIndex
											// 3, finishing row 1 appends it at index 4 and the
											// index drops to 2. Reopening it then reinserts it at
											// 2 and raises the index back to 3. The clamp stops
											// the index from going below 0.
											case UserCheckResultNew.TYPE_COMMON:
												ReminderHelper.playScheduleFinishRing(context);
												selectedItem.setFinishstate(selectedItem.getFinishstate() == 1 ? 0 : 1);
												if (selectedItem.getFinishstate() == 1) {
													selectedItem.setFinishtime(System.currentTimeMillis());
												}
												listAdapter.remove(position);
												if (selectedItem.getFinishstate() == 1) {//完成 加入到最后
													listAdapter.addData(listAdapter.getData().size(), selectedItem);
													firstFinishedIndex--;
													if(firstFinishedIndex<0){
														firstFinishedIndex=0;
													}
												} else {
													listAdapter.addData(firstFinishedIndex, selectedItem);
													firstFinishedIndex++;
												}
												break;
											// Only this parent case reloads. Other types besides
											// TYPE_COMMON change nothing locally but still post
											// the refresh.
											case UserCheckResultNew.TYPE_PARENT_MYSELF_UNFINISH:
												ReminderHelper.playScheduleFinishRing(context);
												loadTodoList();
												break;
											case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
												EventBus.getDefault().post("refresh_schedule");
												return;
											default:
												break;
										}
										EventBus.getDefault().post("refresh_schedule");
									}

									@Override
									public void onError(Throwable throwable) {
										super.onError(throwable);
										listAdapter.setEnabled(true);
									}
								});
						// This path waits 2000 ms before re-enabling taps, longer than the
						// fl_status path.
						mUiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listAdapter.setEnabled(true);
							}
						}, 2000);
						break;
					case R.id.ff_time:
						// Rows without sub items ignore the tap. The item's expanded flag is kept
						// in step with the adapter so the next tap reverses it.
						if (selectedItem.getSubItems() != null && selectedItem.getSubItems().size() > 0) {
							if (selectedItem.isExpanded()) {
								listAdapter.collapse(position);
								selectedItem.setExpanded(false);
							} else {
								listAdapter.expand(position);
								selectedItem.setExpanded(true);
							}
						} break;
					default:
						break;
					}
				}
			}

		});

		listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Guards against a position beyond the current data, which can happen when the
				// list was replaced between layout and tap.
				if (listAdapter.getData() != null && listAdapter.getData().size() > position) {
					selectedItem = listAdapter.getItem(position);
					if ("p1".equals(selectedItem.getTodotype())) {
						List<TodoData> todoList = TodoPlanRepository.getInstance()
								.getSubTodos(selectedItem.getParenttodoid());
						TodoData schedule = TodoPlanRepository.getInstance()
								.getLocalTodo(selectedItem.getParenttodoid());
						schedule.setSonlist(todoList);
						TodoIconHelper.openTodoDetailWithIntent(context,new TodoUnitData(schedule),new Intent());
					} else {
						TodoIconHelper.openTodoDetailWithIntent(context,new TodoUnitData(selectedItem),new Intent());
					}
				}
			}
		});

		recyclerView.addOnItemTouchListener(new RecyclerTapListener(recyclerView) {
			@Override
			public void onItemLongClick(RecyclerView.ViewHolder holder) {
				// Long press vibrates for 80 ms and hands the row, the week grid and the
				// activity's drag image to the drag helper. This requires the context to be an
				// UnConfirmActivityNew.
				final TodoData schedule = listAdapter.getItem(holder.getAdapterPosition());
				TodoIconHelper.vibrateDevice(context, 80);
				if (context != null) {
					UnConfirmActivityNew activity = ((UnConfirmActivityNew) context);
					dragHelper.startDrag(holder, gridWeekLayout,
							activity.dragImageView, recyclerView, schedule);
				}
			}

			@Override
			public void onItemClick(RecyclerView.ViewHolder holder) {
			}

		});

		// Only onItemMoved does work: a row dragged onto the delete target is deleted through the
		// repository.
		dragHelper.setOnDragListener(new DragDeleteTouchHelper.OnDragListener() {
			@Override
			public void onItemDropped(int actionType, int resultType, TodoData schedule, int index) {
			}

			@Override
			public boolean canMove(int actionType, int resultType, TodoData dragData) {
				return false;
			}

			@Override
			public void onItemMoved(int actionType, int resultType, TodoData dragData) {
				// The loading dialog is hidden in both the result and the error path.
				showLoadingDialog();
			TodoPlanRepository.getInstance()
						.deleteTodo(context, new TodoUnitData(dragData))
						.subscribe(new ErrorLoggingSubscriber() {

									@Override
									public void onNext(Object o) {
										handleResult((DeleteResultNew) o);
									}
									public void handleResult(DeleteResultNew result) {
										hideLoadingDialog();
										// These four delete outcomes reload the list directly.
										// Every outcome then posts "refresh_schedule", which
										// reaches refresh(String) and reloads again.
										switch (result.getType()) {
											case DeleteResultNew.TYPE_SON_DELETE_FINISH_PARENT:
											case DeleteResultNew.TYPE_SON_DELETE_PARENT_COMMON:
											case DeleteResultNew.TYPE_COMMON:
											case DeleteResultNew.TYPE_COMMON_NO_SERVICEID:
												loadTodoList();
												break;
											default:
												break;
										}
										EventBus.getDefault().post("refresh_schedule");
									}

									@Override
									public void onError(Throwable throwable) {
										super.onError(throwable);
										hideLoadingDialog();
										// Shows the failure message to the user; the list is left
										// unchanged.
										ToastUtils.showShortToast(throwable.getMessage());
									}
								});
			}
		});
	}


	/**
	 * Reacts only to "refresh_schedule" actions. A missing "ADD" key counts as false, and the
	 * notice bar is shown for an added item whose subtype is "s" before the list reloads.
	 */
	@Subscribe
	public void refresh(EventActionBean eventAction) {
		if (eventAction != null){
			if("refresh_schedule".equals(eventAction.getAction_key())){
				currentSchedule = (TodoData) eventAction.getAction_data().get("schedule_bean");
				boolean isAdd = eventAction.getAction_data().containsKey("ADD") ? (boolean) eventAction.getAction_data().get("ADD"):false;
				if(currentSchedule != null && "s".equals(currentSchedule.getTodosubtype()) && isAdd){
					setActivityTipVisibility(View.VISIBLE);
				}else if(currentSchedule != null && "s".equals(currentSchedule.getTodosubtype())
						&& "t".equals(currentSchedule.getTodosubtype())){
					setActivityTipVisibility(View.VISIBLE);
				}
				needRefresh = true;
				loadTodoList();
			}
		}
	}

	/**设置是否显示通知条*/
	private void setActivityTipVisibility(int visibility){
		// The notice bar lives on UnConfirmActivityNew, so other hosts are ignored.
		if (context != null && context instanceof UnConfirmActivityNew){
			((UnConfirmActivityNew)context).noticeLayout.setVisibility(visibility);
		}
	}


	@Subscribe
	public void refresh(String key) {
		// Any of these three keys, including the one this fragment posts itself, triggers a full
		// reload.
		if (key != null && ("EVENT_REFRESH_UNCONFIRM_LIST".equals(key)
				|| "refresh_schedule".equals(key)
				|| "event_key_uploadappcache_update_state".equals(key))) {
			needRefresh = true;
			 loadTodoList();
		}
	}

	private void loadTodoList() {
		// Queries on the io scheduler and delivers on the main thread, so the adapter and views
		// below are touched only on the UI thread.
		TimeSequenceDatabase.getSortManager().getUnfinishedTodos()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ErrorLoggingSubscriber() {

							@Override
							public void onNext(Object o) {
									handleResult((List <TodoData>) o);
							}

							public void handleResult(List <TodoData> todoList) {
								needRefresh = false;
								hideLoadingDialog();
								// A null or empty result shows the empty view instead of the list.
								if (todoList == null || todoList.size() == 0) {
									listAdapter.addData((Collection) new ArrayList <TodoData>());
									setEmptyVisible(true);
								} else {
									// Finds the first row with finishstate 1; for states [0,0,1,1]
									// the index becomes 2. The schedule_status handler relies on
									// this boundary to insert reopened rows before it and append
									// finished rows after it. If no row is finished, the field
									// keeps its previous value.
									for (int i = 0; i < todoList.size(); i++) {
										if(todoList.get(i).getFinishstate()==1){
											firstFinishedIndex=i;
											break;
										}
									}
									setEmptyVisible(false);
									listAdapter.setNewData(todoList);
									listAdapter.notifyDataSetChanged();
								}
								recyclerView.postDelayed(
										new Runnable() {
											@Override
											public void run() {
											}
										}, 300);
							}

							@Override
							public void onError(final Throwable throwable) {
								super.onError(throwable);
								needRefresh = false;
								hideLoadingDialog();
							}
						});
	}

	private void setEmptyVisible(boolean b) {
		// GONE rather than INVISIBLE, so the empty view takes no space when rows exist.
		emptyView.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}

/*
 * Runs drag-and-drop for items of the week schedule RecyclerView. startDrag copies the held item
 * into a bitmap-backed view inside a TouchDispatchContainer, slides a delete target in from the
 * bottom-right, and hands the container's touches to touchListener. Move events shift the copy by
 * raw-coordinate deltas, highlight the delete target and auto-scroll near the edges. The up event
 * ends the drag in one of three ways: delete, drop onto a cell that canDrop accepts, or an
 * animated return through returnDragView. Each way calls DragCallback after its animation, stamps
 * lastDragEndTime and runs resetState one animDuration later, which removes the added views and
 * clears the shared state.
 */
package com.calvovo.smarttool.ui.schedule.view.week;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.TouchDispatchContainer;

/**
 * 周视图拖拽工具类
 */
public class WeekDragHelper {

    /**
     * 动画时长(ms)
     */
    private final int animDuration = 300;

    /**
     * 连续点击判定的时间间隔(ms)
     */
    private final int tapInterval = 600;

    /**
     * The holder whose itemView is copied and covered by dragView. Its adapter position is saved
     * as dragPosition, and resetState clears the reference.
     */
    private RecyclerView.ViewHolder dragViewHolder;

    /**
     * 拖拽的View
     */
    private View dragView;
    /**
     * 删除View
     */
    private View deleteView;
    /**
     * 正在拖动的View来源
     */
    private View sourceView;
    /**
     * 删除view背景圆环
     */
    private View circleView;

    /**
     * 滑动下边缘长度，用于判断是否开始滑动RecyclerView
     */
    private int edgeSize = 0;
    /**
     * 列宽
     */
    private int columnWidth = 0;

    /**
     * 正在拖拽
     */
    private boolean dragging = false;
    /**
     * 是否发生了松手事件
     */
    private boolean released = false;
    /**
     * 上一次拖拽结束时间
     */
    private long lastDragEndTime = 0;
    /**
     * 拖拽view相对原始itemView的偏移量
     */
    private float dragOffsetX;
    /**
     * Together with dragOffsetX, this is the translation that places dragView over the original
     * item; returnDragView animates back to it.
     */
    private float dragOffsetY;
    /**
     * 上一次回调的坐标
     */
    private float lastRawX;
    /**
     * A value of zero means no earlier event has been recorded, so the first ACTION_MOVE after
     * startDrag only stores the coordinates and does not move anything.
     */
    private float lastRawY;

    /**
     * 拖拽的起始位置
     */
    private int dragPosition = 0;
    /**
     * 拖拽伴随的数据
     */
    private TodoUnitData todoData;
    /**
     * 拖拽后放置位置
     */
    private int dropPosition = 0;

    /**
     * resetState calls getParent() on this view at the end of every drag, so it must still be set
     * when the drag finishes.
     */
    private RecyclerView recyclerView;
    /**
     * Hosts dragView and deleteView and supplies the touch stream for the drag. It is set by
     * startDrag and set to null by resetState.
     */
    private TouchDispatchContainer container;

    /**
     * Remembers whether the delete circle is already nudged, so the vibration and circle animation
     * run only when the copy enters or leaves the delete range, not on every move event.
     */
    private boolean deleteHighlighted = false;

    /**
     * May be null; every call through it is guarded.
     */
    private DragCallback callback;

    public void setDragCallback(DragCallback callback) {
        this.callback = callback;
    }

    public void setRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    /**
     * 开始拖拽
     * @param container         通过容器View接收touch事件，避免触摸点移出范围后的触摸事件被中断问题
     * @param sourceView        正在拖动的View来源
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder, TouchDispatchContainer container, View sourceView, RecyclerView recyclerView, TodoUnitData data){

        // Ignores a start that comes soon after the last drag ended. For example, if a drag ended
        // at t=1000 ms, a start at t=1200 ms returns here because 200 is less than 300.
        if(System.currentTimeMillis() - lastDragEndTime < animDuration){
            //紧接着上一次拖拽触摸事件之后的触发拖到，不处理
            return;
        }

        dragViewHolder = viewHolder;
        todoData = data;
        // Read now so the callbacks get the starting position even if the holder is later rebound.
        dragPosition = dragViewHolder.getAdapterPosition();
        dragging = true;
        this.container = container;
        this.recyclerView = recyclerView;
        // Stops the RecyclerView's parent from intercepting the touches that follow while the drag
        // is active; resetState gives this back.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);

        // Zeroing these makes the ACTION_MOVE branch skip its first event, which only records
        // where the finger is.
        lastRawX = 0;
        lastRawY = 0;

        dropPosition = 0;
        this.sourceView = sourceView;

        //从资源装填删除view
        deleteView = LayoutInflater.from(SmartToolApplication.getInstance()).inflate(R.layout.layout_drag_touch_delete, (android.view.ViewGroup) container, false);
        // Items whose special type is not "0" keep the delete target hidden. isOverDelete then
        // always returns false for them, and the drop branch sends them back as well.
        if (!"0".equals(data.getSpecialtype())) {
            deleteView.setVisibility(View.GONE);
        }
        this.container.addView(deleteView);
        circleView = deleteView.findViewById(R.id.flCircle);

        // The delete target starts just past the container's bottom-right corner and eases in to a
        // 160dp inset.
        ViewCompat.setTranslationX(deleteView, container.getWidth());
        ViewCompat.setTranslationY(deleteView, container.getHeight());
        deleteView.animate()
                .translationX(container.getWidth() - DensityUtil.dp2px( SmartToolApplication.getInstance(),160.0f))
                .translationY(container.getHeight() - DensityUtil.dp2px(SmartToolApplication.getInstance(), 160.0f))
                .setDuration(animDuration)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // Slides the source view 160dp right and down while dragging; restoreSource animates it
        // back to zero.
        this.sourceView.animate().translationY(DensityUtil.dp2px(SmartToolApplication.getInstance(), 160.0f)).translationX(DensityUtil.dp2px(SmartToolApplication.getInstance(),160.0f)).setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).start();

        //装填拖动view
        dragView = new View(dragViewHolder.itemView.getContext());
        container.addView(dragView);
        // addView has already given dragView default layout params, so they are edited here to
        // match the item's size.
        ViewGroup.LayoutParams lp = dragView.getLayoutParams();
        lp.width = this.dragViewHolder.itemView.getWidth();
        lp.height = this.dragViewHolder.itemView.getHeight();

        // With dragView at the container origin, the difference in screen position gives the
        // translation that covers the item. For example, an item at (200, 500) and dragView at (0,
        // 300) give an offset of (200, 200).
        ViewCompat.setX(dragView, 0.0f);
        ViewCompat.setY(dragView, 0.0f);

        int[] dragViewLocation = getScreenLocation(dragViewHolder.itemView);
        int[] circleViewLocation = getScreenLocation(dragView);
        dragOffsetX = dragViewLocation[0] - circleViewLocation[0];
        dragOffsetY = dragViewLocation[1] - circleViewLocation[1];

        this.moveDragView(dragOffsetX, dragOffsetY);

        // Copies the item's drawing cache into a new bitmap, so the dragged copy keeps its look
        // even if the item is redrawn.
        dragViewHolder.itemView.setDrawingCacheEnabled(true);
        dragViewHolder.itemView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(dragViewHolder.itemView.getDrawingCache());
        dragView.setBackgroundDrawable(new BitmapDrawable(bitmap));

        // The source view's height sets the size of the band used for auto-scrolling during
        // ACTION_MOVE.
        edgeSize = this.sourceView.getHeight();
        columnWidth = this.container.getWidth() / 10;

        //重要设置：在拖动过程中，处理容器透传的touch事件
        this.container.setOnDispatchTouchListener(touchListener);

    }

    /**
     * 拖拽view返回原位
     */
    public void returnDragView(){

        int[] dragViewLocation = getScreenLocation(dragViewHolder.itemView);
        //位置为0时沿用之前的偏移量
        if(dragViewLocation[0]!=0&&dragViewLocation[0]!=0) {
            // Target translation equals current translation plus the screen gap from dragView to
            // the item. For example, a translation of 50 with dragView at x=250 and the item at
            // x=200 gives 0, which lands the copy exactly on the item.
            int[] returnViewLocation = getScreenLocation(dragView);
            dragOffsetX = dragView.getTranslationX() + dragViewLocation[0] - returnViewLocation[0];
            dragOffsetY = dragView.getTranslationY() + dragViewLocation[1] - returnViewLocation[1];
        }

        // When the return finishes, onCancel reports the drag, the end time is stamped for the
        // restart guard in startDrag, and the state is cleared one animDuration later.
        dragView.animate()
                .translationX(dragOffsetX)
                .translationY(dragOffsetY)
                .setDuration(animDuration)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(null!=callback){
                            callback.onCancel(dragPosition, todoData);
                        }
                        lastDragEndTime = System.currentTimeMillis();
                        dragView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetState();
                            }
                        }, animDuration);
                        deleteView.animate().setListener(null);
                    }
                })
                .start();
    }

    /**
     * Undoes everything startDrag set up: it restores the source, clears the flags, removes both
     * added views and releases the parent's touch interception. It needs recyclerView to be
     * non-null.
     */
    private void resetState() {
        restoreSource();
        dragging = false;
        released = false;
        if(null!= container) {
            container.removeView(dragView);
            container.removeView(deleteView);
        }
        dropPosition = 0;
        this.dragViewHolder = null;
        this.todoData = null;
        this.dragView = null;
        this.container = null;
        this.sourceView = null;
        this.deleteView = null;
        recyclerView.getParent().requestDisallowInterceptTouchEvent(false);

    }

    /**
     * Animates the source back only when both translations are nonzero, as they are after the
     * 160dp slide in startDrag. It runs on ACTION_UP and again in resetState.
     */
    private void restoreSource(){
        if(null!=sourceView) {
            if (sourceView.getTranslationY()!=0 && sourceView.getTranslationX()!=0) {
                sourceView.animate().translationY(0).translationX(0).setDuration(animDuration).setInterpolator(new DecelerateInterpolator()).start();
            }
        }
    }

    /**
     * 移动拖拽view
     */
    private void moveDragView(float dx_,float dy_){
        // Translations add up, so callers pass deltas rather than absolute positions.
        ViewCompat.setTranslationX(dragView, ViewCompat.getTranslationX(dragView) + dx_);
        ViewCompat.setTranslationY(dragView, ViewCompat.getTranslationY(dragView) + dy_);
    }

    /**
     * 获取一个View在屏幕上的位置
     * @param view_ 目标view
     * @return 返回{x,y}的int数组
     */
    private int[] getScreenLocation(View view_) {
        int[] array = new int[2];
        view_.getLocationOnScreen(array);
        return array;
    }

    /**
     * 透传touch事件监听器
     */
    private final TouchDispatchContainer.OnDispatchTouchListener touchListener = new TouchDispatchContainer.OnDispatchTouchListener() {


        /**
         * 上一次点击时间
         */
        private long lastTapTime = 0;
        /**
         * @return 距上次记录的时间是否超过阈值
         */
        private boolean isDoubleTap(){
            boolean result = false;
            if(lastTapTime == 0){
                lastTapTime = System.currentTimeMillis();
            }else{
                if(System.currentTimeMillis() - lastTapTime > tapInterval){
                    lastTapTime = 0;
                    result = true;
                }
            }
            return result;
        }


        /**
         * 判断拖拽view是否在删除按钮的距离内
         * @param event_    手指事件
         * @return          是否在距离内
         */
        private boolean isOverDelete(MotionEvent event_){
            // A hidden delete target never counts as a hit.
            if(!deleteView.isShown()){
                return false;
            }
            // Compares a point at 70% of dragView's size with a point offset from the delete
            // view's origin by its width. For example, (500, 900) and (600, 1000) are about 141.4
            // px apart, which is outside 140dp at density 1 (140 px) but inside at density 2 (280
            // px).
            float dragCircleX = (float) (dragView.getX() + dragView.getWidth() * 0.7);
            float dragCircleY = (float) (dragView.getY() + dragView.getHeight() * 0.7);

            float deleteX = deleteView.getX() + deleteView.getWidth();
            float deleteY = deleteView.getY() + deleteView.getWidth();

            //计算拖拽view与删除按钮距离
            if (Math.sqrt(
                            Math.pow(deleteX - dragCircleX, 2)
                          + Math.pow(deleteY - dragCircleY, 2)
                    ) < DensityUtil.dp2px(140.0f)) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onInterceptTouch(MotionEvent event) {
            // The container takes the touch stream only while a drag is active.
            return dragging;
        }

        @Override
        public void onTouchDispatched(MotionEvent event) {

            // After the first ACTION_UP, later events are ignored until resetState clears the
            // flag, so only one ending path can run.
            if(released)return;

            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, the source is restored, further events are locked out and the
                    // delete target is sent away, whatever the outcome.
                    restoreSource();
                    released = true;
                    deleteView.animate()
                            .translationX(container.getWidth())
                            .translationY(container.getHeight())
                            .setDuration(animDuration)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                    //如果释放点在删除按钮附近，则判定有效释放
                    if(isOverDelete(event)){
                        // onDelete fires only after the snapshot has flown off to the
                        // bottom-right corner.
                        dragView.animate()
                                .translationX(container.getWidth())
                                .translationY(container.getHeight())
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if(null!=callback) {
                                            callback.onDelete(dragPosition, dropPosition, todoData);
                                        }
                                        lastDragEndTime = System.currentTimeMillis();
                                        dragView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                resetState();
                                            }
                                        }, animDuration);
                                    }
                                })
                                .start();

                    }else{

                        // Converts the event coordinates, taken as relative to the container, into
                        // RecyclerView coordinates. For example, with the container at screen
                        // y=100, the RecyclerView at y=300 and an event at y=500, the lookup uses
                        // y=300.
                        int[] dragCircleViewScreenLocation = getScreenLocation((View) container);
                        int[] recyclerViewLocation = getScreenLocation(recyclerView);

                        View targetView = recyclerView.findChildViewUnder(event.getX() - (recyclerViewLocation[0] - dragCircleViewScreenLocation[0]), event.getY() - (recyclerViewLocation[1] - dragCircleViewScreenLocation[1]));

                        // Items whose special type is not "0", and releases over no child, always
                        // go back to their starting place.
                        if(!"0".equals(todoData.getSpecialtype()) || null==targetView){
                            returnDragView();
                        }else{
                            final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(targetView);
                            // Refuses the first cell of each row of columnCount cells, that is any
                            // adapter position evenly divisible by columnCount.
                            if(null==viewHolder || viewHolder.getAdapterPosition() % WeekScheduleAdapter.columnCount == 0){
                                returnDragView();
                            }else{

                                boolean handle = false;
                                if(null!=callback) {
                                    // canDrop is asked synchronously; a false answer, or a missing
                                    // callback, falls through to returnDragView.
                                    handle = callback.canDrop(viewHolder.getAdapterPosition(), todoData, dropPosition);
                                }
                                if(handle){

                                    int[] location = new int[2];
                                    targetView.getLocationOnScreen(location);

                                    int[] targetViewLocation = getScreenLocation(targetView);
                                    int[] circleViewLocation = getScreenLocation(dragView);


                                    // Moves the copy so its top-left corner lands on the target
                                    // cell, by adding the screen gap to the current translation.
                                    // onDrop fires only after this animation ends.
                                    dragView.animate()
                                            .translationX(ViewCompat.getTranslationX(dragView) + (targetViewLocation[0]-circleViewLocation[0]))
                                            .translationY(ViewCompat.getTranslationY(dragView) + (targetViewLocation[1]-circleViewLocation[1]))
                                            .setDuration(animDuration)
                                            .setInterpolator(new DecelerateInterpolator())
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    if(null!=callback){
                                                        callback.onDrop(dragPosition, viewHolder.getAdapterPosition(), todoData, dropPosition);
                                                    }
                                                    lastDragEndTime = System.currentTimeMillis();
                                                    dragView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            resetState();
                                                        }
                                                    }, animDuration);
                                                    deleteView.animate().setListener(null);

                                                }
                                            })
                                            .start();

                                }else{
                                    returnDragView();
                                }
                            }
                        }
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    // Both values are zero right after startDrag, so the first move only records a
                    // position and causes no jump.
                    if(lastRawX!=0 && lastRawY!=0){

                        // Raw deltas keep the movement in screen units, so the container's own
                        // position does not matter.
                        moveDragView(event.getRawX()-lastRawX, event.getRawY()-lastRawY);

                        //如果拖动点靠近删除球，则删除球偏移，并判定可以删除
                        if(isOverDelete(event)){
                            // The vibration and the 15px nudge of the circle run only on entering
                            // the delete range.
                            if(!deleteHighlighted) {
                                // 开启震动体验
                                TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getTopActivity(), 80L);

                                circleView.animate().translationX(-15).translationY(-15).setDuration(100).start();
                            }
                            deleteHighlighted = true;
                        }else{
                            if(deleteHighlighted){
                                circleView.animate().translationX(0).translationY(0).setDuration(100).start();
                            }
                            deleteHighlighted = false;

                            //进入区域滑动列表
                            if(event.getY() < edgeSize){
                                recyclerView.scrollBy(0, -15);
                            }else if(container.getHeight() - event.getY() - dragView.getHeight() < edgeSize/2){
                                recyclerView.scrollBy(0, 15);
                            }
                        }
                    }

                    break;

            }

            // Recorded for every event that gets past the released check, including DOWN and UP,
            // so the next MOVE delta is measured from the latest point.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();

        }

    };


    /**
     * Each release ends with exactly one of onCancel, onDrop or onDelete, called when the closing
     * animation finishes; canDrop is the only callback made synchronously during the release.
     */
    public interface DragCallback{
        int STATE_IDLE = 0;
        int STATE_ACTIVE = 1;

        /**
         * 当取消时回调
         * @param fromPosition  拖拽的起始位置
         * @param toDoData             拖拽的数据
         */
        void onCancel(int fromPosition, TodoUnitData toDoData);



        /**
         * 判断是否允许放入目标位置
         * @return 是否允许放入目标位置，否则返回当前位置
         */
        boolean canDrop(int toPosition, TodoUnitData data, int dropPosition);

        /**
         * 放入目标位置后的回调
         * @param fromPosition  拖拽的起始位置
         * @param toPosition    放入的目标位置
         * @param toDoData             拖拽的数据
         */
        void onDrop(int fromPosition, int toPosition, TodoUnitData toDoData, int dropPosition);

        /**
         * 拖入删除区域后的回调
         * @param fromPosition  拖拽的起始位置
         * @param toDoData             拖拽的数据
         */
        void onDelete(int fromPosition, int dropPosition, TodoUnitData toDoData);

        void onDragStart(int position);

    }
}

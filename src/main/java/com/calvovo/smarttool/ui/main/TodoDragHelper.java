/*
 * Lifts a RecyclerView item into a floating bitmap copy inside a GridWeekFrameLayout and lets the
 * user drag it to reorder the list or drop it on a delete zone. startDrag builds the overlay,
 * slides in the delete zone and the source view, and installs a touch listener on the week layout.
 * That listener then receives every event while a drag runs: it moves the copy, asks
 * DragListener.canMoveTo before each swap, and auto-scrolls near the edges. On release it animates
 * to a delete, a move or a return, calls the listener, and endDrag clears the shared state.
 * endDrag runs one animation length after the final animation ends.
 */
package com.calvovo.smarttool.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.TouchDispatchContainer;

public class TodoDragHelper {
    private GridWeekFrameLayout weekLayout;
    private RecyclerView recyclerView;
    private View dragView;
    private RecyclerView.ViewHolder dragHolder;
    /**
     * Adapter position captured when the drag starts; it stays fixed and is what the listener
     * callbacks report as the source.
     */
    private int fromPosition;//拖动item position
    private int targetPosition;//拖动到目标item position
    private TodoUnitData unitData;
    private RecyclerView scrollView;
    /**
     * Milliseconds used for slide, scale and snap animations, for the delay before endDrag, and as
     * the minimum gap between one drag ending and the next starting.
     */
    private final int ANIM_DURATION = 300;//动画时间
    private final int HOLD_DURATION = 600;
    /**
     * Height of the source view at drag start; touches within this distance of the top scroll the
     * grid up, and within half of it near the bottom scroll it down.
     */
    private int topBound = 0;
    private int edgeThreshold = 0;
    private boolean dragging = false;
    /**
     * Set on ACTION_UP so that events arriving during the closing animation are ignored.
     */
    private boolean finishing = false;
    private View sourceView;
    private View deleteView;
    private View circleView;
    /**
     * Previous raw screen coordinates, reset to 0 at drag start; a 0 pair means the next move
     * event only records a position and does not move the copy.
     */
    private float lastRawX;
    private float lastRawY;
    private long lastEndTime = 0;
    /**
     * Translation that puts the floating copy exactly over its slot; the Y part is shifted by one
     * item height on each accepted swap, so the return animation lands on the current slot.
     */
    private float dragStartX ;
    private float dragStartY ;
    /**
     * Slot the dragged item is treated as occupying now; each swap check compares the item under
     * the finger against this, not against fromPosition.
     */
    private int lastPosition;//上一次经过的position
    private int insertIndex = 0;
    private DragListener listener;

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    public interface DragListener{
        int ACTION_DELETE = 0;
        int ACTION_MOVE = 1;
        void onItemDeleted(int pos, int deleteAction, TodoUnitData data);
        void onItemMoved(int fromPos, int toPos, TodoUnitData data, int delAction);
        boolean canMoveTo(int fromPos, int toPos, TodoUnitData data);
    }

    /**
     * Ignored within ANIM_DURATION ms of the previous drag's end time, which also blocks a new
     * drag while the last one's delayed endDrag is still pending.
     */
    public void startDrag(RecyclerView.ViewHolder dragHolder, GridWeekFrameLayout weekLayout, View sourceView, RecyclerView recyclerView, TodoUnitData unitData, RecyclerView scrollView) {
        if(System.currentTimeMillis() - lastEndTime < ANIM_DURATION){
            return;
        }
        this.dragHolder = dragHolder;
        this.unitData = unitData;
        this.fromPosition = this.dragHolder.getAdapterPosition();
        this.dragging = true;
        this.weekLayout = weekLayout;
        this.recyclerView = recyclerView;
        // Stops ancestors such as a scrolling parent from taking the gesture once the drag begins.
        this.recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        this.lastRawX = 0;
        this.lastRawY = 0;
        this.insertIndex = 0;
        this.lastPosition = this.dragHolder.getAdapterPosition();
        this.scrollView = scrollView;
        this.sourceView = sourceView;
        deleteView = LayoutInflater.from(SmartToolApplication.getInstance()).inflate(com.calvovo.smarttool.R.layout.layout_drag_touch_delete,weekLayout,false);
        // The delete zone is added but hidden for any data whose special type is not "0", and
        // isOverDeleteZone then never reports a hit.
        if(unitData != null && !"0".equals(unitData.getSpecialtype())){
            deleteView.setVisibility(View.GONE);
        }

        this.weekLayout.addView(deleteView);
        circleView  = deleteView.findViewById(com.calvovo.smarttool.R.id.flCircle);
        int[] weekLayoutInScreen=new int[2];
        weekLayout.getLocationInWindow(weekLayoutInScreen);
        DisplayMetrics displayMetrics = SmartToolApplication.getInstance().getResources().getDisplayMetrics();
        // Starts the delete zone at the screen's bottom-right corner, expressed in the week
        // layout's coordinates by subtracting the layout's window offset, then slides it 160dp up
        // and left into view.
        ViewCompat.setX(deleteView, displayMetrics.widthPixels- weekLayoutInScreen[0]);
        ViewCompat.setY(deleteView, displayMetrics.heightPixels-weekLayoutInScreen[1]);
        deleteView.animate().translationX(displayMetrics.widthPixels- weekLayoutInScreen[0]- DensityUtil.dip2px(SmartToolApplication.getInstance(),160))
                .translationY(displayMetrics.heightPixels-weekLayoutInScreen[1]-DensityUtil.dip2px(SmartToolApplication.getInstance(),160)).setDuration(ANIM_DURATION).
                setInterpolator(new DecelerateInterpolator()).start();

        if(this.weekLayout.getContext() instanceof ContainerActivity) {
            ((ContainerActivity)this.weekLayout.getContext()).slideTabBarOut();
        }
        // Pushes the source view 160dp down and right; resetSourceView animates it back when the
        // drag ends.
        this.sourceView.animate().translationY(DensityUtil.dip2px(SmartToolApplication.getInstance(),160))
                .translationX(DensityUtil.dip2px(SmartToolApplication.getInstance(),160)).setDuration(ANIM_DURATION)
                .setInterpolator(new AccelerateInterpolator()).start();

        dragView = new View(this.dragHolder.itemView.getContext());
        this.weekLayout.addView(dragView);
        ViewGroup.LayoutParams dragLp=dragView.getLayoutParams();
        dragLp.width = this.dragHolder.itemView.getWidth();
        dragLp.height = this.dragHolder.itemView.getHeight();
        // The copy is first placed at the layout origin so its screen position can be measured.
        // Adding the screen difference to the item then overlays it on the item: for example, item
        // at (40, 500) and copy at (0, 300) give a translation of (40, 200).
        ViewCompat.setX(dragView, 0);
        ViewCompat.setY(dragView, 0);

        int[] dragItemPos = locationOf(this.dragHolder.itemView);
        int[] rootPos = locationOf(dragView);
        dragStartX = ViewCompat.getTranslationX(dragView) + dragItemPos[0] - rootPos[0];
        dragStartY = ViewCompat.getTranslationY(dragView) + dragItemPos[1] - rootPos[1];
        ViewCompat.setTranslationX(dragView, dragStartX);
        ViewCompat.setTranslationY(dragView, dragStartY);

        // The drawing cache snapshot is copied into a new bitmap so the floating view keeps the
        // item's look while the real item is made invisible below.
        this.dragHolder.itemView.setDrawingCacheEnabled(true);
        this.dragHolder.itemView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(this.dragHolder.itemView.getDrawingCache());
        dragView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        // edgeThreshold is a tenth of the layout width, e.g. 108 px for a 1080 px wide layout.
        topBound = this.sourceView.getHeight();
        edgeThreshold = this.weekLayout.getWidth()/10;
        this.weekLayout.setOnDispatchTouchListener(touchListener);
        this.dragHolder.itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * The event's coordinates are taken as relative to the week layout and are moved into the
     * RecyclerView's frame by the screen offset between the two. For example, with the layout at
     * screen y 300, the list at y 400 and an event at y 250, the lookup is made at y 150. Returns
     * null when no child lies under the point.
     */
    private RecyclerView.ViewHolder findTargetHolder(MotionEvent event){
        RecyclerView.ViewHolder targetHolder = null;
        int[] weekPos = locationOf(weekLayout);
        int[] recyclerPos = locationOf(recyclerView);
        View targetView = recyclerView.findChildViewUnder(
                event.getX() - (recyclerPos[0] - weekPos[0]),
                event.getY() - (recyclerPos[1] - weekPos[1])
        );
        if(targetView != null) {
            targetHolder = recyclerView.getChildViewHolder(targetView);
        }
        return targetHolder;
    }

    /**
     * Undoes everything startDrag set up and nulls the per-drag references; recyclerView and
     * scrollView are kept, so setRecyclerView state survives between drags.
     */
    private void endDrag(){
        resetSourceView();
        if(weekLayout != null) {
            weekLayout.removeView(dragView);
            weekLayout.removeView(deleteView);
        }
        if(recyclerView != null){
            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if(dragHolder != null) {
            dragHolder.itemView.setVisibility(View.VISIBLE);
        }
        dragging = false;
        finishing = false;
        insertIndex = 0;
        dragHolder = null;
        unitData = null;
        dragView = null;
        weekLayout = null;
        sourceView = null;
        deleteView = null;
    }

    private void resetSourceView() {
        // Only animates back when the source view is offset on both axes, which matches the
        // diagonal push done in startDrag.
        if(sourceView != null && sourceView.getTranslationY() != 0 && sourceView.getTranslationX() != 0){
            sourceView.animate().translationY(0).translationX(0).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    /**
     * Start time of a hold; 0 means no hold is being timed.
     */
    private long holdStartTime = 0;

    private final TouchDispatchContainer.OnDispatchTouchListener touchListener = new TouchDispatchContainer.OnDispatchTouchListener() {

        //判断停留,到达可添加,休眠时间阈值
        private boolean isHoldElapsed(){
            // The first call only starts the timer and returns false. A later call returns true,
            // and clears the timer, once more than HOLD_DURATION ms have passed.
            boolean isElapsed = false;
            if(holdStartTime == 0){
                holdStartTime = System.currentTimeMillis();
            }else{
                if(System.currentTimeMillis() - holdStartTime > HOLD_DURATION){
                    isElapsed = true;
                    holdStartTime = 0;
                }
            }
            return isElapsed;
        }

        // Tests the point at 70% of the floating copy's width and height against a point built
        // from the delete view's position plus its width on both axes. It is a hit when they are
        // less than 140dp apart. A hidden delete view never counts as a hit.
        private boolean isOverDeleteZone(MotionEvent event){
            boolean isDelete = false;
            if(deleteView.isShown()){
                float downCircleX = (float) (dragView.getX() + 0.7*dragView.getWidth());
                float downCircleY = (float) (dragView.getY() + 0.7*dragView.getHeight());

                float stillX = deleteView.getX() + deleteView.getWidth();
                float stillY = deleteView.getY()+ deleteView.getWidth();
                // 半径距离
                double distanceX = Math.pow(stillX - downCircleX, 2);
                double distanceY = Math.pow(stillY - downCircleY, 2);
                if(Math.sqrt(distanceX+distanceY) < DensityUtil.dp2px(140)){
                    isDelete = true;
                }
            }
            return isDelete;
        }

        // Returning true for the whole drag makes the container keep every event, so the list
        // cannot scroll or click underneath.
        @Override
        public boolean onInterceptTouch(MotionEvent event) {
            //整个拖动过程全拦截
            return dragging;
        }

        @Override
        public void onTouchDispatched(MotionEvent event) {
            //收尾阶段拦截事件
            if(finishing){
                return;
            }
            View targetView;
            RecyclerView.ViewHolder tempTargetHolder;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Moves by the raw-screen delta since the previous event, so the copy follows
                    // the finger even while the grid scrolls below it.
                    if (lastRawX != 0 && lastRawY != 0) {
                        moveDragView(event.getRawX() - lastRawX, event.getRawY() - lastRawY);
                        if(isOverDeleteZone(event)){

                            // Vibration and the shrink to 40% happen only on entry into the zone;
                            // further moves inside it just keep the flag set.
                            if(!inDeleteZone){
                                TodoIconHelper.vibrateDevice(SmartToolApplication.getInstance().getTopActivity(),100);
                                dragView.animate().scaleX(0.4f).scaleY(0.4f).setInterpolator(new DecelerateInterpolator()).setDuration(ANIM_DURATION).start();
                                circleView.animate().translationX(-15).translationY(-15).setDuration(ANIM_DURATION/3).start();
                            }
                            inDeleteZone = true;
                        }else{
                            if(inDeleteZone){
                                dragView.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new DecelerateInterpolator()).setDuration(ANIM_DURATION).start();
                                circleView.animate().translationX(0).translationY(0).setDuration(ANIM_DURATION/3).start();
                            }else{
                                // Swapping is considered only after the copy has moved more than
                                // 30% of its height from its current slot, e.g. 30 px for a 100 px
                                // item. Without a listener no swap is ever accepted.
                                if(Math.abs(dragView.getTranslationY() - dragStartY) > dragView.getHeight()*0.3f){
                                    //拖动view并触发交换条件之后才去找交换对象
                                    tempTargetHolder = findTargetHolder(event);
                                    if(tempTargetHolder != null){
                                        targetPosition = tempTargetHolder.getAdapterPosition();
                                        if(targetPosition != lastPosition){
                                            if (listener != null) {
                                                if(listener.canMoveTo(lastPosition,targetPosition,unitData)){
                                                    // Moving the reference slot one item height down or
                                                    // up makes the next 30% threshold count from the new
                                                    // slot, so each swap needs fresh movement.
                                                    if (lastPosition < targetPosition) {
                                                        dragStartY += dragView.getHeight();
                                                    } else {
                                                        dragStartY -= dragView.getHeight();
                                                    }
                                                    lastPosition = targetPosition;
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            inDeleteZone = false;
                        }
                        //执行表格滚动
                        if(event.getY() < topBound){
                            if(scrollView != null) {
                                scrollView.scrollBy(0, -15);
                            }
                        }else if(weekLayout.getHeight() - event.getY() - dragView.getHeight() < topBound/2){
                            if(scrollView != null) {
                                scrollView.scrollBy(0, 15);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    resetSourceView();
                    if (weekLayout.getContext() instanceof ContainerActivity) {
                        ((ContainerActivity) weekLayout.getContext()).slideTabBarIn();
                    }
                    if (dragView != null) {
                        // From here on, onTouchDispatched ignores events until endDrag clears the
                        // flag.
                        finishing = true;
                        //先回收
                        deleteView.animate().translationX(weekLayout.getWidth()).translationY(weekLayout.getHeight())
                                .setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).start();
                        // A drop on the delete zone sends the copy to the layout's bottom-right
                        // corner and reports the deletion only when that animation ends.
                        if(isOverDeleteZone(event)){
                            resetSourceView();
                            dragView.animate().translationX(weekLayout.getWidth()).translationY(weekLayout.getHeight())
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if(listener != null){
                                                listener.onItemDeleted(fromPosition,insertIndex,unitData);
                                            }
                                            // Records the end time used by startDrag's guard, then
                                            // delays cleanup by one animation length so the copy
                                            // stays removable.
                                            lastEndTime = System.currentTimeMillis();
                                            dragView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    endDrag();
                                                }
                                            },ANIM_DURATION);
                                            // View.animate() returns the same animator each time
                                            // for a given view, so the listener must be cleared or
                                            // later animations on this view would run it again.
                                            dragView.animate().setListener(null);
                                        }
                                    })
                                    .start();
                            break;
                        }
                        final int[] weekPos = locationOf(weekLayout);
                        final int[] containerPos = locationOf(recyclerView);
                        targetView = recyclerView.findChildViewUnder(
                                event.getX() - (containerPos[0] - weekPos[0]),
                                event.getY() - (containerPos[1] - weekPos[1])
                        );
                        // A drop counts as a move only over a child that is not the adapter's last
                        // item; a drop anywhere else snaps back.
                        if (targetView != null && (tempTargetHolder = recyclerView.getChildViewHolder(targetView)) != null
                                && tempTargetHolder.getAdapterPosition() != recyclerView.getAdapter().getItemCount() -1) {
                            int[] targetViewXY=new int[2];
                            targetView.getLocationOnScreen(targetViewXY);
                            int[] targetPos = locationOf(targetView);
                            int[] rootPos = locationOf(dragView);
                            resetSourceView();
                            // Animates the copy onto the target child using the same screen-offset
                            // method as startDrag, in 70% of the usual duration.
                            dragView.animate().translationX(ViewCompat.getTranslationX(dragView) + targetPos[0] - rootPos[0]).
                                    translationY(ViewCompat.getTranslationY(dragView) + targetPos[1] - rootPos[1]).
                                    setDuration(ANIM_DURATION*7/10).setInterpolator(new DecelerateInterpolator()).
                                    setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (listener != null) {
                                                // Reports targetPosition, the last item found under
                                                // the finger during moves, not the drop point
                                                // itself.
                                                listener.onItemMoved(fromPosition,targetPosition,unitData, insertIndex);
                                            }
                                            lastEndTime = System.currentTimeMillis();
                                            dragView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    endDrag();
                                                }
                                            },ANIM_DURATION);
                                            dragView.animate().setListener(null);
                                        }
                                    }).start();
                            return;
                        } else {
                            //原位置
                            dragView.animate().translationX(dragStartX).translationY(dragStartY).setDuration(ANIM_DURATION)
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            lastEndTime = System.currentTimeMillis();
                                            dragView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    endDrag();
                                                }
                                            },ANIM_DURATION);

                                            if (listener != null) {
                                                listener.onItemMoved(fromPosition,targetPosition,unitData, insertIndex);
                                            }
                                            dragView.animate().setListener(null);
                                        }
                                    }).start();
                        }
                        break;
                    }
                    // Reached only when there is no floating copy, so the raw coordinates are not
                    // recorded.
                    return;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel skips the listener callbacks and does not set finishing; it only
                    // retracts the delete zone and ends the drag after one animation length.
                    deleteView.animate().translationX(weekLayout.getWidth()).translationY(weekLayout.getHeight())
                            .setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).start();
                    dragView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endDrag();
                        }
                    },ANIM_DURATION);
                    break;

            }
            // Recorded after each handled event so the next ACTION_MOVE can compute its delta.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
        }
    };

    /**
     * Offsets are added to the current translation rather than set outright, so the copy keeps any
     * extra offset left by earlier swaps.
     */
    private void moveDragView(float offsetX, float offsetY) {
        ViewCompat.setTranslationX(dragView, ViewCompat.getTranslationX(dragView) + offsetX);
        ViewCompat.setTranslationY(dragView, ViewCompat.getTranslationY(dragView) + offsetY);
    }


    /**
     * Screen coordinates are used throughout so views in different parents can be compared by
     * subtraction.
     */
    private int[] locationOf(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }


    /**
     * True while the copy is over the delete zone; it makes the enter and leave animations run
     * once per crossing and turns off swap detection inside the zone.
     */
    private boolean inDeleteZone = false;
}

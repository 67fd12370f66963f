// Stand-in for the shrunk names of android.support.v7.widget.helper.ItemTouchHelper (a_2) and
// ItemTouchHelper.Callback (a_2.a_3), recyclerview-v7 28.0.0: the real classes, with the shrunk
// members mapped onto the real ones.
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class a_2 extends ItemTouchHelper {
    public a_2(ItemTouchHelper.Callback callback) {
        super(callback);
    }

    public void a(RecyclerView recyclerView) { // attachToRecyclerView
        attachToRecyclerView(recyclerView);
    }

    public void b(RecyclerView.ViewHolder viewHolder) { // startDrag
        startDrag(viewHolder);
    }

    public abstract static class a_3 extends ItemTouchHelper.Callback {
        public static int b(int dragFlags, int swipeFlags) { // makeMovementFlags
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        public abstract int a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder); // getMovementFlags

        public abstract boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target); // onMove

        public abstract void a(RecyclerView.ViewHolder viewHolder, int direction); // onSwiped

        public boolean b() { // isLongPressDragEnabled
            return super.isLongPressDragEnabled();
        }

        public boolean c() { // isItemViewSwipeEnabled
            return super.isItemViewSwipeEnabled();
        }

        public void b(RecyclerView.ViewHolder viewHolder, int actionState) { // onSelectedChanged
            super.onSelectedChanged(viewHolder, actionState);
        }

        public void e(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) { // clearView
            super.clearView(recyclerView, viewHolder);
        }

        public void a(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                      float dX, float dY, int actionState, boolean isCurrentlyActive) { // onChildDraw
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        public void b(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                      float dX, float dY, int actionState, boolean isCurrentlyActive) { // onChildDrawOver
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return a(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            return b(recyclerView, viewHolder, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            a(viewHolder, direction);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return b();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return c();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            b(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            e(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
            b(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}

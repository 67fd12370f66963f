/*
 * Routes RecyclerView add and remove animations to subclass hooks and leaves moves and changes to
 * DefaultItemAnimator. Before each hook runs, any animation still running on the holder is ended,
 * and removes also get a preAnimateRemove step. RemoveAnimatorListener and AddAnimatorListener
 * make the dispatch starting and finished calls RecyclerView waits for when attached to a
 * subclass's animation. getRemoveDelay and getAddDelay give the staggered start.
 */
package com.calvovo.smarttool.utils;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * An item animator whose subclasses give only the add and remove animations; moves and changes
 * stay DefaultItemAnimator's. Each item starts a little after the one above it.
 */
public abstract class BaseItemAnimator extends DefaultItemAnimator {

    /**
     * Default easing for subclass animations; it is protected and not final, so a subclass can
     * replace it.
     */
    protected Interpolator interpolator = new DecelerateInterpolator();

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    /**
     * Sets the removed item's view up before animateRemoveImpl runs.
     */
    protected void preAnimateRemove(RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending any running animation first jumps the view to its end state, so the new animation
        // does not start from a half-finished one.
        endAnimation(holder);
        preAnimateRemove(holder);
        animateRemoveImpl(holder);
        // Returning false tells RecyclerView that no runPendingAnimations pass is requested for
        // this item, because the animation was started right here.
        return false;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        animateAddImpl(holder);
        return false;
    }

    protected long getRemoveDelay(RecyclerView.ViewHolder holder) {
        // The delay grows by a quarter of the duration per row. For example, with a 120 ms remove
        // duration, old position 3 waits 3 * 120 / 4 = 90 ms.
        return Math.abs(holder.getOldPosition() * getRemoveDuration() / 4);
    }

    protected long getAddDelay(RecyclerView.ViewHolder holder) {
        // getAdapterPosition can be NO_POSITION (-1), which Math.abs turns into a one-row delay.
        return Math.abs(holder.getAdapterPosition() * getAddDuration() / 4);
    }

    private static void reset(View view) {
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    protected class RemoveAnimatorListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public RemoveAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            // Clearing the listener keeps this view's shared animator from calling back into this
            // holder during a later animation on the same view.
            ViewCompat.animate(view).setListener(null);
            // Alpha and translation are restored before RecyclerView is told the remove finished,
            // so the view can be reused without leftover properties.
            reset(view);
            dispatchRemoveFinished(holder);
        }

        @Override
        public void onAnimationCancel(View view) {
            // Cancel only restores the view and makes no dispatch call itself.
            reset(view);
        }
    }

    protected class AddAnimatorListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public AddAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            // Unlike removal, a finished add leaves the view's properties as the animation set
            // them; only a cancel resets them.
            dispatchAddFinished(holder);
        }

        @Override
        public void onAnimationCancel(View view) {
            reset(view);
        }
    }
}

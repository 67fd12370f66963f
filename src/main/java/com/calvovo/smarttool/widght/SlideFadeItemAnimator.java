/*
 * RecyclerView item animator that slides removed items down by their own height while fading them
 * out. Added items slide up from that same offset while fading in. Only the per-holder animations
 * are defined here; durations, delays and the listener classes come from BaseItemAnimator.
 */
package com.calvovo.smarttool.widght;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

import com.calvovo.smarttool.utils.BaseItemAnimator;

public class SlideFadeItemAnimator extends BaseItemAnimator {
    public SlideFadeItemAnimator() {
    }

    public SlideFadeItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }


    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        // The offset is the view's own height: a 120px row ends at translationY 120 with alpha 0.
        ViewCompat.animate(holder.itemView).translationY(holder.itemView.getHeight()).alpha(0).setDuration(getRemoveDuration()).setInterpolator(interpolator)
                .setListener(new RemoveAnimatorListener(holder)).setStartDelay(getRemoveDelay(holder)).start();
    }

    /**
     * Places the view at offset 0 and full opacity, the offset and alpha the remove
     * animation starts from.
     */
    @Override
    protected void preAnimateRemove(RecyclerView.ViewHolder holder) {
        ViewCompat.setTranslationY(holder.itemView, 0);
        ViewCompat.setAlpha(holder.itemView, 1);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        // The start values are set before animating, so the item begins one height below its slot
        // and invisible instead of flashing in place first.
        ViewCompat.setTranslationY(holder.itemView, holder.itemView.getHeight());
        ViewCompat.setAlpha(holder.itemView, 0);
        ViewCompat.animate(holder.itemView).translationY(0).alpha(1).setDuration(getAddDuration()).setInterpolator(interpolator)
                .setListener(new AddAnimatorListener(holder)).setStartDelay(getAddDelay(holder)).start();

    }
}

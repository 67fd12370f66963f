/*
 * Bundles four int ids with an ObjectAnimator into one guide step. The constructor takes all five
 * values in field order, and each has its own getter and setter, so a step can still be changed
 * after it is built.
 */
package com.calvovo.smarttool.model;

import android.animation.ObjectAnimator;

public class Guide {

    private int containorId;
    private int fingerId;
    private int trackId;
    private int tipsId;
    /**
     * Held by reference; this class never starts, stops or copies it, so the caller owns its
     * lifecycle.
     */
    private ObjectAnimator objectAnimator;

    public Guide(int containorId, int fingerId, int trackId, int tipsId, ObjectAnimator objectAnimator) {
        this.containorId = containorId;
        this.fingerId = fingerId;
        this.trackId = trackId;
        this.tipsId = tipsId;
        this.objectAnimator = objectAnimator;
    }

    public ObjectAnimator getObjectAnimator() {
        return objectAnimator;
    }

    public void setObjectAnimator(ObjectAnimator objectAnimator) {
        this.objectAnimator = objectAnimator;
    }

    public int getContainorId() {
        return containorId;
    }

    public void setContainorId(int containorId) {
        this.containorId = containorId;
    }

    public int getFingerId() {
        return fingerId;
    }

    public void setFingerId(int fingerId) {
        this.fingerId = fingerId;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public int getTipsId() {
        return tipsId;
    }

    public void setTipsId(int tipsId) {
        this.tipsId = tipsId;
    }
}

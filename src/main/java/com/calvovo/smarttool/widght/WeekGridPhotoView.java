/*
 * Extends the PhotoView library's zoomable image so that the view hides itself when tapped or when
 * zoomed out below scale 1. init swaps PhotoView's attacher for a DismissAttacher through
 * reflection, then installs tap and scale listeners that set the view GONE. On a finger release,
 * both DismissAttacher and handleTouch animate a zoom below 1 back to 1 and hide the view 200 ms
 * later. handleTouch lets a host forward touch events it received elsewhere into the same attacher
 * and release check.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class WeekGridPhotoView extends PhotoView {

    private DismissAttacher attacher;
    private ImageView.ScaleType scaleType;

    public WeekGridPhotoView(Context context) {
        super(context);
    }

    public WeekGridPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public WeekGridPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void init() {
        // A new attacher is built only when none exists or its getImageView() returns null. The listeners
        // below are set again on every call.
        if (attacher == null || attacher.getImageView() == null) {
            // The one-argument constructor passes true as the second argument to
            // PhotoViewAttacher.
            attacher = new DismissAttacher(this);
            // replace PhotoView's own attacher with this one
            try {
                // Writes PhotoView's private field "mAttacher". If the field is missing or inaccessible
                // the exception is only logged, and that field keeps its previous attacher.
                Field field = PhotoView.class.getDeclaredField("mAttacher");
                field.setAccessible(true);
                field.set(this, attacher);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Both a confirmed single tap and a double tap hide the view; onDoubleTapEvent does
        // nothing.
        setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                setVisibility(GONE);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setVisibility(GONE);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                // A scale change that finds the current scale below 1 hides the view at once,
                // without the 200 ms delay used on release.
                if (getScale() < 1){
                    setVisibility(GONE);
                }
            }
        });
    }

    /**
     * A PhotoViewAttacher that checks the scale on every release before handing the event to the
     * library.
     */
    class DismissAttacher extends PhotoViewAttacher {
        public DismissAttacher(ImageView imageView) {
            this(imageView, true);
        }

        public DismissAttacher(ImageView imageView, boolean z) {
            super(imageView, z);
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Below scale 1 on release it calls setScale(1f, true), then hides the view 200 ms
                    // later. The event still goes on to PhotoViewAttacher's own handling.
                    if (getScale() < 1f) {
                        setScale(1f, true);
                        WeekGridPhotoView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WeekGridPhotoView.this.setVisibility(GONE);
                            }
                        }, 200L);
                    }
                    break;
            }
            // Every event is still delegated, so the library's own gesture handling stays in place
            // and its return value decides whether the event is consumed.
            return super.onTouch(v, ev);
        }
    }

    /**
     * Passes the event to the attacher when one exists, then applies the same release check to
     * this view directly. When attacher is null, only the check runs.
     */
    public void handleTouch(MotionEvent ev){
        if (attacher != null){
            attacher.onTouch(this,ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (getScale() < 1f) {
                    setScale(1f, true);
                    // Posted on this view; if the view is shown again within 200 ms, the runnable
                    // still sets it GONE when it runs.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(GONE);
                        }
                    }, 200L);
                }
                break;
        }
    }
}

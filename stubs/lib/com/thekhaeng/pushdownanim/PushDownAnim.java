// A small stand-in for the PushDownAnim library (com.thekhaeng.pushdownanim), written from the calls this app makes.
package com.thekhaeng.pushdownanim;

import android.view.MotionEvent;
import android.view.View;

/** Shrinks a view to a scale while it is pressed; the click itself goes to the view's own listener. */
public class PushDownAnim {
    public static final int MODE_SCALE = 0;
    private static final long DURATION = 50;

    private final View view;
    private float scale = 0.97f;

    private PushDownAnim(View view) {
        this.view = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.animate().scaleX(scale).scaleY(scale).setDuration(DURATION);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION);
                }
                return false;
            }
        });
    }

    public static PushDownAnim setPushDownAnimTo(View view) {
        return new PushDownAnim(view);
    }

    public PushDownAnim setScale(int mode, float scale) {
        this.scale = scale;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }
}

package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how the line through the first two pointers turns between one move event and the next.
 * Imageselection subtracts each delta from its rotation, so the delta is measured counterclockwise
 * (as on a plane whose y grows upward): fingers turning clockwise on screen give a negative delta,
 * and the photo turns clockwise with them.
 */
public class RotateGestureDetector extends TwoPointerGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return true;
        }
    }

    private final OnRotateGestureListener mListener;
    private float mRotationDegreesDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }

    /** Screen angle in degrees of the line from pointer a to pointer b; clockwise is positive. */
    @Override
    float measure(MotionEvent event, int a, int b) {
        double dx = event.getX(b) - event.getX(a);
        double dy = event.getY(b) - event.getY(a);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    void onChange(float previous, float now) {
        // Brought into -180..180, so crossing atan2's ±180 seam is no jump.
        float delta = previous - now;
        while (delta > 180f) {
            delta -= 360f;
        }
        while (delta < -180f) {
            delta += 360f;
        }
        mRotationDegreesDelta = delta;
        mListener.onRotate(this);
    }
}

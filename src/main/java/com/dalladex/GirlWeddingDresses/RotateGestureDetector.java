package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how the line through the first two pointers turns between one move event and the next.
 * Imageselection subtracts each delta from its rotation, so the delta is measured counterclockwise
 * (as on a plane whose y grows upward): fingers turning clockwise on screen give a negative delta,
 * and the photo turns clockwise with them.
 */
public class RotateGestureDetector {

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
    private boolean mHasPrevious = false;
    private float mPreviousAngle;
    private float mRotationDegreesDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                startFrom(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting pointer is still in this event; the next move no longer has it.
                startFrom(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() < 2) {
                    break;
                }
                float angle = angleOf(event, 0, 1);
                mRotationDegreesDelta = mHasPrevious ? wrap(mPreviousAngle - angle) : 0f;
                mPreviousAngle = angle;
                mHasPrevious = true;
                mListener.onRotate(this);
                break;
            default:
                // UP and CANCEL end the gesture.
                mHasPrevious = false;
                break;
        }
        return true;
    }

    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }

    /**
     * Takes the angle of the first two pointers, leaving out the one at index skip, as the
     * previous angle, so a change in the pointer count gives no jump.
     */
    private void startFrom(MotionEvent event, int skip) {
        int first = -1;
        int second = -1;
        for (int i = 0; i < event.getPointerCount() && second < 0; i++) {
            if (i == skip) {
                continue;
            }
            if (first < 0) {
                first = i;
            } else {
                second = i;
            }
        }
        mHasPrevious = second >= 0;
        if (mHasPrevious) {
            mPreviousAngle = angleOf(event, first, second);
        }
    }

    /** Screen angle in degrees of the line from pointer a to pointer b; clockwise is positive. */
    private static float angleOf(MotionEvent event, int a, int b) {
        double dx = event.getX(b) - event.getX(a);
        double dy = event.getY(b) - event.getY(a);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /** Brings a difference of angles into -180..180, so crossing atan2's ±180 seam is no jump. */
    private static float wrap(float degrees) {
        while (degrees > 180f) {
            degrees -= 360f;
        }
        while (degrees < -180f) {
            degrees += 360f;
        }
        return degrees;
    }
}

package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the first two pointers moved up or down together between one move event and the
 * next: the change of their mean y, in screen pixels, so a downward shove is positive.
 */
public class ShoveGestureDetector {

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return true;
        }
    }

    private final OnShoveGestureListener mListener;
    private boolean mHasPrevious = false;
    private float mPreviousY;
    private float mShovePixelsDelta;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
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
                float y = (event.getY(0) + event.getY(1)) / 2f;
                mShovePixelsDelta = mHasPrevious ? y - mPreviousY : 0f;
                mPreviousY = y;
                mHasPrevious = true;
                mListener.onShove(this);
                break;
            default:
                // UP and CANCEL end the gesture.
                mHasPrevious = false;
                break;
        }
        return true;
    }

    public float getShovePixelsDelta() {
        return mShovePixelsDelta;
    }

    /**
     * Takes the mean y of the first two pointers, leaving out the one at index skip, as the
     * previous y, so a change in the pointer count gives no jump.
     */
    private void startFrom(MotionEvent event, int skip) {
        float sumY = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i == skip) {
                continue;
            }
            sumY += event.getY(i);
            count++;
        }
        mHasPrevious = count == 2;
        if (mHasPrevious) {
            mPreviousY = sumY / 2f;
        }
    }
}

package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the first two pointers moved up or down together between one move event and the
 * next: the change of their mean y, in screen pixels, so a downward shove is positive.
 */
public class ShoveGestureDetector extends TwoPointerGestureDetector {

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
    private float mShovePixelsDelta;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        mListener = listener;
    }

    public float getShovePixelsDelta() {
        return mShovePixelsDelta;
    }

    @Override
    float measure(MotionEvent event, int a, int b) {
        return (event.getY(a) + event.getY(b)) / 2f;
    }

    @Override
    void onChange(float previous, float now) {
        mShovePixelsDelta = now - previous;
        mListener.onShove(this);
    }
}

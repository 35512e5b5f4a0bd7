package com.dalladex.GirlWeddingDresses;

import android.view.MotionEvent;

/**
 * What RotateGestureDetector and ShoveGestureDetector share: each follows one value measured on
 * the first two pointers from one move event to the next. When a pointer goes down or lifts, the
 * value is taken again from the pointers that stay, so a change in the pointer count gives no jump.
 */
abstract class TwoPointerGestureDetector {
    private boolean mHasPrevious = false;
    private float mPrevious;

    /** The value measured on pointers a and b of the event. */
    abstract float measure(MotionEvent event, int a, int b);

    /** Called on each move with two pointers or more; previous is now on the first one. */
    abstract void onChange(float previous, float now);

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
                float now = measure(event, 0, 1);
                onChange(mHasPrevious ? mPrevious : now, now);
                mPrevious = now;
                mHasPrevious = true;
                break;
            default:
                // UP and CANCEL end the gesture.
                mHasPrevious = false;
                break;
        }
        return true;
    }

    /** Measures the first two pointers, leaving out the one at index skip, as the previous value. */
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
            mPrevious = measure(event, first, second);
        }
    }
}

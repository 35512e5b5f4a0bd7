package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus, the mean position of all pointers, moved between one move event and
 * the next. One finger is enough, so Imageselection drags the photo with one finger or more.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return true;
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mPreviousFocus = new PointF();
    private final PointF mFocusDelta = new PointF();
    private boolean mHasPrevious = false;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mHasPrevious = focusOf(event, -1, mPreviousFocus);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting pointer is still in this event; the next move no longer has it, so
                // the focus of the others is the one the next move is compared with.
                mHasPrevious = focusOf(event, event.getActionIndex(), mPreviousFocus);
                break;
            case MotionEvent.ACTION_MOVE:
                float previousX = mPreviousFocus.x;
                float previousY = mPreviousFocus.y;
                if (!focusOf(event, -1, mPreviousFocus)) {
                    break;
                }
                if (mHasPrevious) {
                    mFocusDelta.set(mPreviousFocus.x - previousX, mPreviousFocus.y - previousY);
                } else {
                    mFocusDelta.set(0f, 0f);
                }
                mHasPrevious = true;
                mListener.onMove(this);
                break;
            default:
                // UP and CANCEL end the gesture.
                mHasPrevious = false;
                break;
        }
        return true;
    }

    /** The focus movement since the previous event; the same object is reused for each event. */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    /**
     * Writes into out the mean position of the pointers, leaving out the one at index skip.
     * Returns false when no pointer is left.
     */
    private static boolean focusOf(MotionEvent event, int skip, PointF out) {
        float sumX = 0f;
        float sumY = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count == 0) {
            return false;
        }
        out.set(sumX / count, sumY / count);
        return true;
    }
}

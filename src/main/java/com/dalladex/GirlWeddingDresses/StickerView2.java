package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo in StickActivity. The view fills the root layout and draws its bitmap
 * through a matrix, so moving, resizing and rotating only change the matrix. In edit mode a frame
 * and two handles are drawn: delete at the top-left corner and resize/rotate at the bottom-right
 * one. Hit tests use the corners mapped through the matrix, so they follow a rotated sticker.
 */
public class StickerView2 extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView2 stickerView);

        void onTop(StickerView2 stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;
    private static final int MODE_DELETE = 3;

    private Bitmap mBitmap;
    private final Bitmap mDeleteBitmap;
    private final Bitmap mResizeBitmap;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mDownMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Corners in the order top-left, top-right, bottom-right, bottom-left, then the centre. */
    private final float[] mPoints = new float[10];
    private final float mHandleRadius;
    private boolean mInEdit = false;
    private boolean mCentrePending = false;
    private OperationListener mListener;

    private int mMode = MODE_NONE;
    private float mLastX;
    private float mLastY;
    private float mDownCentreX;
    private float mDownCentreY;
    private float mDownDistance;
    private float mDownAngle;
    private float mDownHalfDiagonal;

    public StickerView2(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cancel_sticker);
        mResizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_sticker);
        // A handle is hit within half its icon's larger side, but never less than 16 dp.
        float radius = 16 * density;
        radius = Math.max(radius, halfSize(mDeleteBitmap));
        mHandleRadius = Math.max(radius, halfSize(mResizeBitmap));

        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mMatrix.reset();
        // The sticker starts centred; before the first layout the size is not known yet.
        mCentrePending = true;
        if (getWidth() > 0 && getHeight() > 0) {
            centreBitmap(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        mInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mCentrePending && w > 0 && h > 0) {
            centreBitmap(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (!mInEdit) {
            return;
        }
        mapPoints();
        for (int i = 0; i < 4; i++) {
            int next = (i + 1) % 4;
            canvas.drawLine(mPoints[2 * i], mPoints[2 * i + 1],
                    mPoints[2 * next], mPoints[2 * next + 1], mFramePaint);
        }
        drawHandle(canvas, mDeleteBitmap, mPoints[0], mPoints[1]);
        drawHandle(canvas, mResizeBitmap, mPoints[4], mPoints[5]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapPoints();
                // Handles count only while they are shown, and they lie over the body's corners.
                if (mInEdit && near(x, y, mPoints[0], mPoints[1])) {
                    mMode = MODE_DELETE;
                } else if (mInEdit && near(x, y, mPoints[4], mPoints[5])) {
                    mMode = MODE_RESIZE;
                    mDownMatrix.set(mMatrix);
                    mDownCentreX = mPoints[8];
                    mDownCentreY = mPoints[9];
                    mDownDistance = distance(x, y, mPoints[8], mPoints[9]);
                    mDownAngle = angle(x, y, mPoints[8], mPoints[9]);
                    mDownHalfDiagonal = distance(mPoints[4], mPoints[5], mPoints[8], mPoints[9]);
                } else if (insideSticker(x, y)) {
                    mMode = MODE_MOVE;
                } else {
                    // Not consumed: stickers below and the root's click listener get the touch.
                    mMode = MODE_NONE;
                    return false;
                }
                mLastX = x;
                mLastY = y;
                if (mListener != null) {
                    mListener.onTop(this);
                    if (!mInEdit) {
                        mListener.onEdit(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    moveBy(x - mLastX, y - mLastY);
                } else if (mMode == MODE_RESIZE) {
                    resizeTo(x, y);
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Delete acts like a click: it fires only when the finger lifts on the handle.
                if (mMode == MODE_DELETE && mListener != null) {
                    mapPoints();
                    if (near(x, y, mPoints[0], mPoints[1])) {
                        mMode = MODE_NONE;
                        mListener.onDeleteClick();
                        return true;
                    }
                }
                mMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only one finger drives a sticker. Any finger lifting while another stays, or a
                // cancel, ends the drag, so event.getX() moving to another finger gives no jump.
                mMode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the sticker by dx, dy. Its centre stays within StickActivity's screen size
     * (stickerwidth, stickerheight).
     */
    private void moveBy(float dx, float dy) {
        mapPoints();
        float centreX = mPoints[8];
        float centreY = mPoints[9];
        if (StickActivity.stickerwidth > 0 && StickActivity.stickerheight > 0) {
            dx = Math.max(-centreX, Math.min(dx, StickActivity.stickerwidth - centreX));
            dy = Math.max(-centreY, Math.min(dy, StickActivity.stickerheight - centreY));
        }
        mMatrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Scales and rotates the sticker about its centre from where it was when the handle went down:
     * scale is the finger's distance from the centre now over that at the down, and the turn is
     * its angle now minus that at the down.
     */
    private void resizeTo(float x, float y) {
        float centreX = mDownCentreX;
        float centreY = mDownCentreY;
        if (mDownDistance < 1f) {
            return;
        }
        float scale = distance(x, y, centreX, centreY) / mDownDistance;
        // The sticker keeps a diagonal of at least four handle radii, so the two handles never
        // overlap; one already smaller than that is not shrunk further, nor made to jump larger.
        float minHalfDiagonal = Math.min(2 * mHandleRadius, mDownHalfDiagonal);
        if (mDownHalfDiagonal * scale < minHalfDiagonal) {
            scale = minHalfDiagonal / mDownHalfDiagonal;
        }
        mMatrix.set(mDownMatrix);
        mMatrix.postScale(scale, scale, centreX, centreY);
        mMatrix.postRotate(angle(x, y, centreX, centreY) - mDownAngle, centreX, centreY);
        invalidate();
    }

    private void centreBitmap(int width, int height) {
        mCentrePending = false;
        mMatrix.reset();
        mMatrix.postTranslate((width - mBitmap.getWidth()) / 2f,
                (height - mBitmap.getHeight()) / 2f);
    }

    /** Maps the bitmap's corners and centre through the matrix into mPoints. */
    private void mapPoints() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] src = {0f, 0f, w, 0f, w, h, 0f, h, w / 2f, h / 2f};
        mMatrix.mapPoints(mPoints, src);
    }

    /**
     * True when x, y lies inside the mapped corners: on the same side of all four edges, which
     * holds for any rotation.
     */
    private boolean insideSticker(float x, float y) {
        boolean hasPositive = false;
        boolean hasNegative = false;
        for (int i = 0; i < 4; i++) {
            int next = (i + 1) % 4;
            float edgeX = mPoints[2 * next] - mPoints[2 * i];
            float edgeY = mPoints[2 * next + 1] - mPoints[2 * i + 1];
            float cross = edgeX * (y - mPoints[2 * i + 1]) - edgeY * (x - mPoints[2 * i]);
            if (cross > 0) {
                hasPositive = true;
            } else if (cross < 0) {
                hasNegative = true;
            }
        }
        return !(hasPositive && hasNegative);
    }

    private boolean near(float x, float y, float pointX, float pointY) {
        return distance(x, y, pointX, pointY) <= mHandleRadius;
    }

    private void drawHandle(Canvas canvas, Bitmap handle, float x, float y) {
        if (handle != null) {
            canvas.drawBitmap(handle, x - handle.getWidth() / 2f, y - handle.getHeight() / 2f,
                    null);
        }
    }

    private static float halfSize(Bitmap bitmap) {
        return bitmap == null ? 0f : Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2f;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /** Screen angle in degrees of the point x1, y1 seen from x2, y2; clockwise is positive. */
    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }
}

/*
 * Lets the user trace a freehand outline over a bitmap by touch and draws it as a stroked path
 * with a translucent fill. While isDrawing is true, each touch event becomes an integer point in
 * the static points list, and onDraw rebuilds the whole path from that list on every frame. The
 * outline closes when a touch comes back near firstPoint or when a finger lifts after more than 12
 * points; in both cases firstPoint is appended and drawing stops. After that, touches drive a
 * pinch detector whose factor scales the canvas.
 */
package com.dalladex.GirlWeddingDresses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FreeCropView extends View implements View.OnTouchListener {
    /**
     * Static, so all instances share one list, and each constructor replaces it with a new empty
     * one.
     */
    public static List<Point> points;
    int strokeWidth = 2;
    boolean isDrawing = true;
    private float mScaleFactor = 1.f;
    Point firstPoint = null;
    boolean hasFirstPoint = false;
    Point lastPoint = null;
    Paint basePaint = new Paint();
    boolean isClosed = false;
    /**
     * Static, so onDraw draws the latest bitmap given to the bitmap constructor in any instance,
     * including one inflated from XML.
     */
    static Bitmap sourceBitmap;
    int imageHeight,imageWidth,screenWidth,screenHeight;
    int horizontalMargin,verticalMargin;

    Context context;
    private Paint paint;
    private Paint fillPaint;
    private ScaleGestureDetector mScaleDetector;

    ViewGroup.LayoutParams layoutParams;

    public FreeCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);


        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2.0f);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(Color.parseColor("#40ff1744"));
        this.setOnTouchListener(this);
        points = new ArrayList<>();
        hasFirstPoint = false;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }


    public FreeCropView(Context context, Bitmap sourceBitmap) {
        super(context);
        FreeCropView.sourceBitmap = sourceBitmap;
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();

        System.out.println("img_width"+imageWidth+"img_height"+imageHeight);

        // Getting the current device display metrics
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // A margin is set only when the image fits on that axis and otherwise stays 0. For
        // example, a 1080 px wide screen and an 800 px wide image give 280.
        if (imageWidth<=screenWidth){
            horizontalMargin = screenWidth-imageWidth;
        }
        if (imageHeight<=screenHeight){
            verticalMargin = screenHeight-imageHeight;
        }


        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(Color.parseColor("#40ff1744"));


        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.paint.setStyle(Paint.Style.STROKE);

        this.paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 5));
        this.paint.setStrokeWidth(5);
        this.paint.setColor(Color.WHITE);

        // setLayerType exists from API 11. Software rendering is used because hardware-accelerated
        // drawing on older versions renders setShadowLayer shadows only for text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, this.paint);

        this.paint.setShadowLayer(5.5f, 6.0f, 6.0f, Integer.MIN_VALUE);

        layoutParams = new ViewGroup.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        this.setOnTouchListener(this);

        points = new ArrayList<>();
        hasFirstPoint = false;

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }


    /**
     * True when point1 lies strictly within 3 px of point2 on both axes and the list already holds
     * at least 10 points. With point2 at (100,100), a point1 of (102,97) fails, while (102,98)
     * passes once 10 points exist.
     */
    private boolean comparepoint(Point point1, Point point2) {
        if (point2.x - 3 < point1.x && point1.x < point2.x + 3
                && point2.y - 3 < point1.y && point1.y < point2.y + 3) {
            return points.size() >= 10;
        }
        return false;
    }

    /**
     * Closes the outline by appending a copy of the first point. On an empty list, get(0) throws
     * IndexOutOfBoundsException.
     */
    public void fillinPartofPath() {
        Point point = new Point();
        point.x = points.get(0).x;
        point.y = points.get(0).y;
        points.add(point);
        invalidate();
    }

    public void resetView() {
        points.clear();
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.STROKE);
        isDrawing = true;
        invalidate();
    }

    public boolean isOutlineClosed() {
        return isClosed;
    }

    public static boolean isCropInside() {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        if (isDrawing) {
            if (hasFirstPoint) {
                // A touch near the start, once 10 points exist, closes the loop and ends drawing,
                // so later events go to the scale detector.
                if (comparepoint(firstPoint, point)) {
                    points.add(firstPoint);
                    isDrawing = false;
                    isCropInside();
                } else {
                    if (point.x>imageWidth||point.y>imageHeight){

                    }else
                        points.add(point);
                }
            } else {
                if (point.x <= imageWidth && point.y <= imageHeight)
                    points.add(point);
            }
            if (!hasFirstPoint) {
                firstPoint = point;
                hasFirstPoint = true;
            }
        } else {
            mScaleDetector.onTouchEvent(event);
        }
        invalidate();
        Log.e("Hi  ==>", "Size: "+point.x+" "+point.y);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("Action up*******~~~>>>>", "called");
            this.lastPoint = point;
            // On lift with more than 12 points, and the lift point not already closing the loop,
            // the outline is closed. For example, 20 points lifted far from the start become 21
            // points ending at the start.
            if (isDrawing && points.size() > 12 && !comparepoint(firstPoint, this.lastPoint)) {
                isDrawing = false;
                points.add(firstPoint);
                isCropInside();
            }
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        // when a scale gesture is detected, use it to resize the image
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Factors multiply across events before clamping. For example, 4.0 followed by a 1.5
            // step gives 6.0, which is clamped to 5.0.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();

            // don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            invalidate();
            return true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.scale(mScaleFactor, mScaleFactor);
        if (FreeCropView.sourceBitmap != null) {
            canvas.drawBitmap(FreeCropView.sourceBitmap, 0.0f, 0.0f, null);
        }
        Path path = new Path();
        boolean first = true;
        int i = 0;
        // Only even indices are visited. Index 0 moves to the start, each later even index i is a
        // quad control point ending at i+1, and a final even index draws a line. With five points:
        // moveTo p0, quadTo(p2,p3), lineTo p4.
        while (i < points.size()) {
            Point point = points.get(i);
            if (first) {
                first = false;
                path.moveTo(point.x, point.y);
            } else if (i < points.size() - 1) {
                Point point2 = points.get(i + 1);
                path.quadTo(point.x, point.y, point2.x, point2.y);
            } else {
                this.lastPoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
            i += 2;
        }
        // The stroke is drawn before the fill, so the translucent fill lies over the stroke.
        // Filling treats an open path as closed.
        canvas.drawPath(path, this.paint);
        canvas.drawPath(path, this.fillPaint);
    }
}

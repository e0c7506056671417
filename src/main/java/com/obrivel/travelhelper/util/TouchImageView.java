package com.obrivel.travelhelper.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Full-screen image that fits the view and can be zoomed with two fingers (up to MAX_SCALE) and
 * moved with one. The image never leaves the view: a side smaller than the view stays centred.
 * Inside a ViewPager, pages change only once the zoomed image has been moved to its edge.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private Matrix mMatrix;
    private ScaleGestureDetector mScaleDetector;
    private final PointF mLastTouch = new PointF();
    private final RectF mImageRect = new RectF();
    /** Zoom on top of the fitted size; 1 is fitted. */
    private float mScale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = newScale / mScale;
                mScale = newScale;
                mMatrix.postScale(factor, factor, detector.getFocusX() - getPaddingLeft(),
                        detector.getFocusY() - getPaddingTop());
                applyMatrix();
                return true;
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called by the super constructor, before init has run.
        if (mMatrix != null) {
            fitImage();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Resets the zoom and fits the whole image into the view, centred.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getContentWidth();
        int viewHeight = getContentHeight();
        mScale = 1f;
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            mMatrix.reset();
        } else {
            mMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the drag from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastTouch.x, event.getY() - mLastTouch.y);
                    applyMatrix();
                }
                mLastTouch.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Lets a parent ViewPager know whether a horizontal drag should move the image instead of
     * the pages.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!mapImageRect()) {
            return false;
        }
        if (direction < 0) {
            return mImageRect.left < -0.5f;
        }
        return mImageRect.right > getContentWidth() + 0.5f;
    }

    /**
     * Keeps the image inside the view, then shows the matrix.
     */
    private void applyMatrix() {
        if (mapImageRect()) {
            mMatrix.postTranslate(
                    correction(mImageRect.left, mImageRect.right, getContentWidth()),
                    correction(mImageRect.top, mImageRect.bottom, getContentHeight()));
        }
        setImageMatrix(mMatrix);
    }

    /**
     * @return the shift along one axis that centres an image side smaller than the view, or
     * closes the gap at an edge of a larger one
     */
    private float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /**
     * Puts the drawable's on-screen bounds (content coordinates) in mImageRect.
     *
     * @return false when there is no sized drawable
     */
    private boolean mapImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        mImageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(mImageRect);
        return true;
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}

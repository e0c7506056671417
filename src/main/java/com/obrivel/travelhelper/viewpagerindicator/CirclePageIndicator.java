/*
 * Draws one outlined circle per page of a ViewPager plus a filled circle for the current page,
 * placed between circles by the swipe offset. setViewPager registers two listeners on the pager.
 * Page-scroll callbacks update the shared mCurrentPage and mPageOffset fields and redraw. Adapter
 * changes reset those fields and request a new measure, since the page count may differ. onMeasure
 * and onDraw both take the count from the pager's adapter, so with no pager or no adapter the view
 * measures to padding plus stroke and draws nothing.
 */
package com.obrivel.travelhelper.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of small circles under an image pager, one per page; the circle of the current page is
 * filled and slides along while the pages are swiped.
 */
public class CirclePageIndicator extends View {

    /**
     * Radius in dp, converted to pixels once in the constructor, so every size below scales with
     * screen density.
     */
    private static final float RADIUS_DP = 4f;

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    private ViewPager mViewPager;
    private int mCurrentPage;
    /**
     * Fraction of the swipe from mCurrentPage toward the next page, from 0 up to but not including
     * 1; onDraw adds it to mCurrentPage to place the filled circle.
     */
    private float mPageOffset;
    /**
     * Lets onPageSelected tell a selection made while settled from one raised in the middle of a
     * drag.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the left of the two visible pages, so position plus
            // offset moves smoothly; for example, page 1 at offset 0.5 draws the fill halfway
            // between circles 1 and 2.
            mCurrentPage = position;
            mPageOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // While swiping, onPageScrolled already moves the filled circle.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // A selection made while idle puts the fill straight onto the new circle, with the
                // offset cleared.
                mCurrentPage = position;
                mPageOffset = 0;
                invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }
    };

    private final ViewPager.OnAdapterChangeListener mAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            // The new adapter may have a different page count, so the position is read again from
            // the pager and the size is measured again.
            mCurrentPage = viewPager.getCurrentItem();
            mPageOffset = 0;
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // For example, at density 2 the radius is 8 px and the stroke set below is 2 px wide.
        mRadius = RADIUS_DP * density;
        mPagePaint.setStyle(Paint.Style.FILL);
        // Semi-transparent white inside every circle; the opaque white fill paint is drawn over
        // the current one.
        mPagePaint.setColor(0x66FFFFFF);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(density);
        mStrokePaint.setColor(Color.LTGRAY);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);
    }

    /**
     * Follows the given pager from now on (and stops following the previous one). Call it after
     * the pager's adapter is set, and again when the adapter is replaced.
     */
    public void setViewPager(ViewPager viewPager) {
        // Unregistering from the old pager stops it from moving this indicator after a switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageChangeListener);
            mViewPager.addOnAdapterChangeListener(mAdapterChangeListener);
            mCurrentPage = mViewPager.getCurrentItem();
        }
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Zero when there is no pager or the pager has no adapter; onMeasure and onDraw rely on this.
     */
    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Centres are three radii apart, which leaves a gap of one radius between neighbours;
        // onDraw uses the same spacing.
        float spacing = mRadius * 3;
        // Count diameters plus count-1 gaps plus one stroke width; radius 8 px, 3 pages, stroke 2
        // px and no padding give 48 + 16 + 2 = 66 px.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + (count > 0 ? count * 2 * mRadius + (count - 1) * (spacing - 2 * mRadius) : 0)
                + mStrokePaint.getStrokeWidth());
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius
                + mStrokePaint.getStrokeWidth());
        // resolveSize lets an exact or smaller size from the parent override the desired one.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The circles are centred in the view.
        float spacing = mRadius * 3;
        float rowWidth = (count - 1) * spacing;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centring the span from the first centre to the last: width 100 px, no padding and 3
        // pages at spacing 24 give rowWidth 48 and a first centre at 26 px.
        float startX = getPaddingLeft() + (contentWidth - rowWidth) / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;

        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            canvas.drawCircle(cx, cy, mRadius, mPagePaint);
            canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
        }
        // Clamped so that a position beyond a shrunk adapter still lands on the last circle.
        int current = Math.min(mCurrentPage, count - 1);
        // Drawn last so it covers its page's circle; an offset of 0.5 from page 1 puts it at
        // startX + 1.5 * spacing.
        canvas.drawCircle(startX + (current + mPageOffset) * spacing, cy, mRadius, mFillPaint);
    }
}

/*
 * Draws the circular photo shrunk to leave room for white rings outside it, within the view's
 * padding. The rings are stroked first, then the parent's drawCircleImage paints the photo inside
 * them. Ring sizes are fixed in dp and turned into pixels once, in the constructor.
 */
package com.obrivel.travelhelper.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Circular image (see CircleImageView) framed by concentric rings that fade outwards, for the
 * profile photo in the drawer header.
 */
public class CircleBorderRingsImageView extends CircleImageView {

    private static final int RING_COUNT = 3;
    private static final float RING_WIDTH_DP = 2f;
    private static final float RING_GAP_DP = 3f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRingWidth;
    private final float mRingGap;

    public CircleBorderRingsImageView(Context context) {
        this(context, null);
    }

    public CircleBorderRingsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Density 2 gives 4 px rings and 6 px gaps, so one ring plus its gap steps 10 px.
        mRingWidth = RING_WIDTH_DP * density;
        mRingGap = RING_GAP_DP * density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        float radius = Math.min(contentWidth, contentHeight) / 2f;

        // Rings from the inside out, each one fainter than the previous.
        float step = mRingWidth + mRingGap;
        // With a radius of 100 and a step of 10, the photo gets 70, and the rings centre at 78, 88
        // and 98. The stroke is centred on its circle, so the last ring's outer edge lands on 100.
        float innerRadius = radius - RING_COUNT * step;
        for (int i = 0; i < RING_COUNT; i++) {
            // Integer division gives 66, so the alphas are 255, 189 and 123.
            int alpha = 255 - i * (200 / RING_COUNT);
            mRingPaint.setColor(Color.argb(alpha, 255, 255, 255));
            float ringRadius = innerRadius + i * step + mRingGap + mRingWidth / 2f;
            // On a tiny view, rings with no positive radius are skipped. drawCircleImage likewise
            // draws nothing when innerRadius is not positive.
            if (ringRadius > 0) {
                canvas.drawCircle(cx, cy, ringRadius, mRingPaint);
            }
        }
        drawCircleImage(canvas, cx, cy, innerRadius);
    }
}

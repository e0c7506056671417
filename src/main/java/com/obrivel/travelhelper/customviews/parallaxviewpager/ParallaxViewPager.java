package com.obrivel.travelhelper.customviews.parallaxviewpager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for image headers with a parallax swipe: while a page slides, its content moves
 * only part of the way (PARALLAX_FACTOR slower) and is clipped to the page's own slot, so the
 * image seems to lie behind the sliding frame.
 */
public class ParallaxViewPager extends ViewPager {

    private static final float PARALLAX_FACTOR = 0.5f;

    public ParallaxViewPager(Context context) {
        this(context, null);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new ParallaxTransformer());
    }

    private static class ParallaxTransformer implements PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position <= -1f || position >= 1f || position == 0f) {
                page.setTranslationX(0);
                page.setClipBounds(null);
                return;
            }
            int width = page.getWidth();
            // Undo part of the page's movement, then clip what would spill into the neighbour.
            int shift = (int) (-position * width * PARALLAX_FACTOR);
            page.setTranslationX(shift);
            page.setClipBounds(new Rect(-shift, 0, width - shift, page.getHeight()));
        }
    }
}

/*
 * A FrameLayout that measures itself as a square, for use as a grid cell.
 */
package com.obrivel.travelhelper.touristdestination;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareGridClass extends FrameLayout {

    public SquareGridClass(Context context) {
        super(context);
    }

    public SquareGridClass(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareGridClass(Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /******************************************************************************
     * Grid cell. Height should be same as width                                  *
     *****************************************************************************/

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the height gets the same mode and size.
        // A cell given exactly 360 px of width is also measured 360 px tall, and the height spec
        // it was given is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }

}

/*
 * An ImageView that measures itself square, taking its height from whatever width the normal
 * measure pass produced.
 */
package com.TorviVel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    private Context context;

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SquareImageView(Context context) {
        super(context);
        this.context = context;
    }

    // Height always follows the measured width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super runs first so getMeasuredWidth holds this pass's value.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured width of 320 gives 320 by 320, whatever height the parent's spec
        // asked for.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}

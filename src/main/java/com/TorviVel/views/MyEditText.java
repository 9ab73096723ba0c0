/*
 * An EditText that shows a small close icon in its right compound-drawable slot and empties its
 * text when a touch ends over that icon. Each constructor loads the icon before calling
 * initClearButton, because that method sizes the icon, installs it and then attaches the touch
 * listener that reads it.
 */
package com.TorviVel.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.TorviVel.R;

public class MyEditText extends EditText {

    /**
     * Loaded in every constructor before initClearButton runs, which needs it to be non-null.
     */
    private Drawable clearIcon;


    public MyEditText(Context context) {
        super(context);
        clearIcon = getResources().getDrawable(R.drawable.ic_close_small);
        initClearButton();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getResources().getDrawable(R.drawable.ic_close_small);
        initClearButton();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearIcon = getResources().getDrawable(R.drawable.ic_close_small);
        initClearButton();
    }

    void initClearButton() {
        // setCompoundDrawables uses the drawable's own bounds, so the bounds are set to its
        // intrinsic size first or the icon would have no size.
        clearIcon.setBounds(0,0,clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());
        // Only the right slot, index 2, is replaced, so left, top and bottom drawables set from
        // XML attributes are kept.
        this.setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1],clearIcon,getCompoundDrawables()[3]);
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clear the text when the touch is released over the right-hand clear icon
                if (getCompoundDrawables()[2] == null) return false;
                // Down and move events pass through untouched, and false is returned on every
                // path, so the EditText still handles the touch itself for focus and cursor
                // placement.
                if (event.getAction() != MotionEvent.ACTION_UP) return false;
                // The hit area starts one icon width inside the right padding; for example, width
                // 500, padding 20 and icon 48 give 500 - 20 - 48 = 432, so only x > 432 clears the
                // text.
                if (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                    setText("");
                }
                return false;
            }
        });
    }

}

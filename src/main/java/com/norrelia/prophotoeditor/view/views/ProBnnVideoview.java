/*
 * Video view whose height is always half its measured width, whatever height the parent offers.
 */
package com.norrelia.prophotoeditor.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ProBnnVideoview extends VideoView {
    public ProBnnVideoview(Context context) {
        super(context);
    }

    public ProBnnVideoview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProBnnVideoview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getDefaultSize(0, widthMeasureSpec);
        // The integer division happens first. Width 1080 gives 1080 / 10 = 108, times 5 = 540.
        // Width 1085 also gives 540, so widths not divisible by 10 lose up to 4 px of height.
        int height = width / 10 * 5;
        setMeasuredDimension(width, height);
    }
}

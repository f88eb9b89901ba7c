/*
 * Image view measured as a square whose side is the size carried by the width spec, whatever
 * height the parent offers.
 */
package com.norrelia.prophotoeditor.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProCamImasViews extends ImageView {
    public ProCamImasViews(Context context) {
        super(context);
    }

    public ProCamImasViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProCamImasViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec's size in any mode, unlike getDefaultSize, so under AT_MOST the view
        // fills the whole allowed width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        setMeasuredDimension(width, height);
    }
}

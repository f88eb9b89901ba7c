/*
 * Video view that takes whatever size its parent offers in each direction, instead of VideoView's
 * own measuring, which keeps the video's aspect ratio.
 */
package com.norrelia.prophotoeditor.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ProsVideoViews extends VideoView {
    public ProsVideoViews(Context context) {
        super(context);
    }

    public ProsVideoViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProsVideoViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize with a default of 0 returns the spec size under EXACTLY and AT_MOST, and
        // 0 under UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}

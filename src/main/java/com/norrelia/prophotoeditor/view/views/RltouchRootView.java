/*
 * Layout that hands each touch to every child poster cell whose polygon contains it. For each
 * child, it reads the points of the child's PointPath clip, moves the touch into the child's
 * coordinates, and runs an even-odd ray-casting test. A child whose path is not a PointPath gets
 * no touches. The event is always reported as handled, and when shapes overlap, each containing
 * child receives it.
 */
package com.norrelia.prophotoeditor.view.views;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.query.PointPath;

import java.util.List;

public class RltouchRootView extends LinearLayout {
    public RltouchRootView(Context context) {
        super(context);
    }

    public RltouchRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RltouchRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to ProPosterPhotoView, so any other kind of child makes this
            // throw ClassCastException.
            ProPosterPhotoView poster = (ProPosterPhotoView) getChildAt(i);

            final Path path = poster.getPath();
            if (path instanceof PointPath) {
                List<Point> list = ((PointPath) path).points;
                float xsize = list.size();
                float ysize = list.size();
                float Xcor[] = new float[(int) xsize];
                float Ycor[] = new float[(int) ysize];
                boolean inside = false;
                for (int d = 0; d < xsize; d++) {
                    Xcor[d] = list.get(d).x;
                }
                for (int d = 0; d < ysize; d++) {
                    Ycor[d] = list.get(d).y;
                }
                // Moves the touch into the child's frame. A tap at (300, 500) on a child placed at
                // (100, 200) is tested at (200, 300).
                float touchX = (int) ev.getX() - poster.getLeft();
                float touchY = (int) ev.getY() - poster.getTop();
                // Ray casting: an odd number of edge crossings means the touch is inside the shape
                for (int c = 0, d = (int) (xsize - 1); c < xsize; d = c++) {
                    // An edge counts only if one end is below touchY and the other is at or above
                    // it. Horizontal edges never qualify, so the division never has a zero
                    // denominator.
                    if (Ycor[c] < touchY) {
                        if (Ycor[d] >= touchY) {
                            // This is the x where the edge crosses touchY. A crossing left of the
                            // touch flips the inside state.
                            if ((Xcor[c] + (touchY - Ycor[c]) / (Ycor[d] - Ycor[c]) * (Xcor[d] - Xcor[c])) < touchX) {
                                inside = !inside;
                            }
                        }
                    } else if (Ycor[d] < touchY) {
                        if ((Xcor[c] + (touchY - Ycor[c]) / (Ycor[d] - Ycor[c]) * (Xcor[d] - Xcor[c])) < touchX) {
                            inside = !inside;
                        }
                    }
                }

                if (inside) {
                    poster.handleTouch(ev);
                }
            }
        }
        // Returns true without calling super, so the layout's own dispatch never runs.
        return true;
    }

}

/*
 * One cell of a poster collage: it clips to a given path, shows a photo through a matrix, and lets
 * the user drag and pinch that photo. The main constructor decodes the photo and scales it to
 * cover the cell with its aspect ratio kept. The parent RltouchRootView passes handleTouch only
 * the touches that fall inside the cell's shape. handleTouch updates the matrix, then recomputes
 * the photo's bounds and the wideX and tallY flags that the next drag reads. A tap on a cell
 * without a photo hands the cell's index to EventDispatcher.
 */
package com.norrelia.prophotoeditor.view.views;

import app.util.AnalyticsUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.query.EventDispatcher;

import com.norrelia.prophotoeditor.view.activity.ProPosterMakeActivity;

public class ProPosterPhotoView extends View {
    public Context context;
    public int index;
    public float lastSpan;
    public Path clipPath;
    public PointF pivot;
    public Matrix matrix;
    public Paint paint;
    /**
     * 0 means idle or after a pinch ends, 1 means a drag begun by the first finger, and 2 means a
     * pinch begun by a second finger.
     */
    public int touchMode = 0;
    public PointF lastTouch = new PointF();
    public Matrix savedMatrix = new Matrix();
    public float left;
    public float top;
    public float right;
    public float bottom;
    public int viewWidth;
    public int viewHeight;
    /**
     * downX and upX are compared to tell a tap from a drag.
     */
    public int upX;
    public int downX;
    /**
     * Set when the scaled photo is wider or taller than the cell. The flags choose which way a
     * drag is clamped.
     */
    public boolean wideX = false;
    public boolean tallY = false;
    public Uri imageUri;
    public EventDispatcher helper;
    /**
     * Static, so it is shared by every instance and reflects the last tap on any cell.
     */
    public static boolean bitmapMissing;
    public Bitmap bitmap;
    public float scaledWidth;
    public float scaledHeight;

    /**
     * Returns the distance between the first two pointers, or 0 with a single pointer. Pointers at
     * (0, 0) and (30, 40) give 50.
     */
    public final float getSpacing(MotionEvent event) {
        float x = 0;
        float y = 0;
        if (event.getPointerCount() > 1) {
            x = event.getX(1) - event.getX(0);
            y = event.getY(1) - event.getY(0);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    public void handleTouch(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                // Bounds are refreshed before a gesture so the drag clamp starts from the photo's
                // current position.
                updateBounds();
                touchMode = 1;
                lastTouch.set(event.getX(), event.getY());
                savedMatrix = matrix;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = 2;
                lastSpan = getSpacing(event);
                float midX = 0;
                float midY = 0;
                if (event.getPointerCount() > 1) {
                    // The pinch pivots on the midpoint of the two fingers. Fingers at (100, 200)
                    // and (300, 400) give a pivot of (200, 300).
                    midX = (event.getX(1) + event.getX(0)) / 2;
                    midY = (event.getY(1) + event.getY(0)) / 2;
                }
                pivot = new PointF(midX, midY);
                savedMatrix = matrix;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves have an effect only when the view's context is the poster activity.
                if (context instanceof ProPosterMakeActivity) {
                    float curSpan;
                    // Spans of 10 px or less are treated as a drag. A pinch that began 10 px or
                    // less apart scales by 1 on its first wider span, so no near-zero span divides.
                    if (touchMode == 2 && (curSpan = getSpacing(event)) > 10) {
                        // Spans going from 200 px to 240 px give a scale of 1.2. lastSpan then
                        // becomes 240, so the next ratio is measured from there.
                        float scale = lastSpan > 10 ? curSpan / lastSpan : 1;
                        matrix.set(savedMatrix);
                        if (scale >= 1) {
                            if ((int) scaledWidth > (int) scaledWidth)
                                return;
                            else if ((int) scaledHeight > (int) scaledHeight)
                                return;
                        } else {
                            // When shrinking, the step is refused once the last measured photo
                            // size is smaller than the cell in either dimension. The return also
                            // skips the bounds update and the redraw at the end.
                            if ((int) scaledWidth < viewWidth)
                                return;
                            else if ((int) scaledHeight < viewHeight)
                                return;
                        }

                        matrix.postScale(scale, scale, pivot.x, pivot.y);
                        lastSpan = curSpan;
                    } else {
                        // Finger movement since the previous move event.
                        float deltaX = event.getX() - lastTouch.x;
                        float deltaY = event.getY() - lastTouch.y;
                        float delta1X = left + deltaX;
                        float delta2X = right + deltaX;
                        float delta1Y = top + deltaY;
                        float delta2Y = bottom + deltaY;

                        // A photo wider than the cell may not show a gap: left stays at or below 0
                        // and right at or above viewWidth. With left at -50, a move of +80 would
                        // give 30, so deltaX becomes 50 and left lands on 0.
                        if (wideX) {
                            if (delta1X > 0)
                                deltaX = 0 - left;
                            if (delta2X < viewWidth)
                                deltaX = viewWidth - right;
                        } else {
                            // A photo narrower than the cell must stay inside it: left stays at or
                            // above 0 and right at or below viewWidth.
                            if (delta1X < 0)
                                deltaX = 0 - left;
                            if (delta2X > viewWidth)
                                deltaX = viewWidth - right;
                        }
                        // The same rules apply vertically, using top, bottom and viewHeight.
                        if (tallY) {
                            if (delta1Y > 0)
                                deltaY = 0 - top;
                            if (delta2Y < viewHeight)
                                deltaY = viewHeight - bottom;
                        } else {
                            if (delta1Y < 0)
                                deltaY = 0 - top;
                            if (delta2Y > viewHeight)
                                deltaY = viewHeight - bottom;
                        }
                        // Limits one move to the view size in magnitude, keeping its direction.
                        deltaX = (Math.abs(deltaX) > viewWidth) ? Math.signum(deltaX) * viewWidth : deltaX;
                        deltaY = (Math.abs(deltaY) > viewHeight) ? Math.signum(deltaY) * viewHeight : deltaY;

                        matrix.set(savedMatrix);
                        matrix.postTranslate(deltaX, deltaY);
                        // The next move is measured from this point.
                        lastTouch.set(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                // A release within 5 px of the press, counting x only, is treated as a tap. A
                // purely vertical drag therefore also counts as a tap.
                if (Math.abs(downX - upX) < 5) {
                    if(bitmap == null){
                        bitmapMissing = true;
                    } else {
                        bitmapMissing = false;
                    }
                    if(bitmapMissing){
                        // Casts the context to Activity. A tap then returns before the bounds
                        // update and redraw below.
                        helper.dispatch(index, (Activity) this.context);
                    }
                    return;
                }
                break;
            default:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                // A drag goes on from the finger that stays, not from where the pinch began.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(stays), event.getY(stays));
                break;
        }
        // Every event that did not return early ends by refreshing the bounds and the wideX and
        // tallY flags for the next drag.
        updateBounds();
        if (scaledWidth > viewWidth) {
            wideX = true;
        } else {
            wideX = false;
        }
        if (scaledHeight > viewHeight) {
            tallY = true;
        } else {
            tallY = false;
        }
        invalidate();
    }

    public void updateBounds() {
        if (matrix != null) {
            // In Android's 3×3 matrix values, indices 2 and 5 are the x and y translation and
            // index 0 is the x scale.
            float[] values = new float[9];
            matrix.getValues(values);
            left = values[2];
            top = values[5];
            if (bitmap != null) {
				scaledWidth = values[0] * bitmap.getWidth();
				// Both sizes use the x scale. This matches the y scale as long as only uniform
				// postScale calls change the matrix.
				scaledHeight = values[0] * bitmap.getHeight();
			}
			// Without a bitmap the sizes keep their earlier values, which are 0 at first, so right
			// and bottom equal left and top.
			right = left + scaledWidth;
			bottom = top + scaledHeight;
		}
	}

    public ProPosterPhotoView(Context context, Path clipPath, int widthFit, int heightFit, int index, int thumbWidth,
                         int thumbHeight, Uri imageUri) {
        super(context);
        this.context = context;
        this.clipPath = clipPath;
        this.viewWidth = widthFit;
        this.viewHeight = heightFit;
        this.index = index;
        this.imageUri = imageUri;
        // A null uri leaves bitmap null, so the cell draws gray and a tap on it dispatches.
        if (imageUri != null) {
            // Decodes the image turned upright by its stored rotation, before fitting.
            Bitmap bitmap = AnalyticsUtils.decodeUpright(context, imageUri);
            int bw = this.viewWidth;
            int bh = this.viewHeight;
            if (bitmap == null) {
                bitmap = null;
            } else {
                float scaleX = (float) bw / bitmap.getWidth();
                float scaleY = (float) bh / bitmap.getHeight();
                int nw = 0, nh = 0;
                // Uses the larger factor so the photo covers the cell. A 2000×1000 photo in a
                // 500×500 cell gives 0.25 and 0.5, so 0.5 is used and the result is 1000×500.
                if (scaleX > scaleY) {
                    nw = Math.round(bitmap.getWidth() * scaleX);
                    nh = Math.round(bitmap.getHeight() * scaleX);
                } else if (scaleX <= scaleY) {
                    nw = Math.round(bitmap.getWidth() * scaleY);
                    nh = Math.round(bitmap.getHeight() * scaleY);
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
            }
            this.bitmap = bitmap;
        }
    	// Both constructors end here, so matrix, paint and helper exist before any touch or draw.
    	initPaint();
    }

    public ProPosterPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public final void initPaint() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        matrix = new Matrix();
        helper = EventDispatcher.getInstance();
    }

    public Path getPath() {
        return clipPath;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Everything drawn after this is clipped to the cell's path, and the restore below removes
        // the clip.
        canvas.clipPath(clipPath);
        // The gray background shows wherever the photo does not cover the shape.
        canvas.drawColor(Color.GRAY);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        } else {
            canvas.drawColor(Color.GRAY);
        }
        canvas.restore();
    }
}

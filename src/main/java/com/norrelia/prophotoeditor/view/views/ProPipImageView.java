/*
 * Picture-in-picture view that lets the user pinch and drag a photo behind a mask. setImages
 * stores the photo, sizes an offscreen buffer to the view, and scales the mask with the static
 * imageWidth and imageHeight of ProPiPMakeActivity. onDraw clears the buffer, draws the photo
 * through a scale-and-translate matrix, keeps only the pixels under the mask with DST_IN, and
 * copies the buffer to the screen. The two gesture detectors change scale and the offsets, which
 * every redraw reads. If the view had no size when setImages ran, the first onDraw builds the
 * buffer and rescales the mask at that point.
 */
package com.norrelia.prophotoeditor.view.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.norrelia.prophotoeditor.view.activity.ProPiPMakeActivity;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class ProPipImageView extends View {
    public Bitmap sourceBitmap;
    public Bitmap overlayBitmap;
    public Bitmap buffer;
    public Canvas bufferCanvas;
    /**
     * Stays false until updateLayout sees a nonzero size. onDraw uses it to build the buffer
     * later.
     */
    public boolean hasBuffer;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public float scale = 1F;
    public int viewWidth;
    public int viewHeight;
    public int sourceWidth;
    public int sourceHeight;
    public float fitScaleX;
    public float fitScaleY;
    public float offsetX;
    public float offsetY;
    public Paint maskPaint;
    public Matrix matrix;

    public final void updateLayout() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (viewWidth > 0 && viewHeight > 0) {
            hasBuffer = true;
            buffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            // Example: a 1000×500 view and a 500×1000 photo give fitScaleX 2 and fitScaleY 0.5, so
            // the starting scale is max / 2 = 1.
            fitScaleX = 1F * viewWidth / sourceWidth;
            fitScaleY = 1F * viewHeight / sourceHeight;

            scale = Math.max(fitScaleX, fitScaleY) / 2;
            // The photo's anchor starts at the view centre. onDraw subtracts a third of the view
            // size from it.
            offsetX = viewWidth / 2;
            offsetY = viewHeight / 2;
        }
    }

    public final void initGestures(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Lower the minimum pinch span so small pinches still scale
        try {
            // Any failure of this reflective write is swallowed, and the detector then keeps its
            // default minimum span.
            Field field = scaleDetector.getClass().getDeclaredField("mMinSpan");
            field.setAccessible(true);
            field.set(scaleDetector, 1);
        } catch (Exception e) {
        }
        gestureDetector = new GestureDetector(context, new ScrollListener());

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps what is already in the buffer only where the mask is opaque, weighted by
        // the mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        matrix = new Matrix();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Each factor is rounded half-up to two decimals before use. For example, a target of 720
        // over a 1080-wide bitmap gives 0.666… → 0.67, which is about 723.6 px rather than 720.
        matrix.postScale(
                new BigDecimal((float) ProPiPMakeActivity.imageWidth / bitmap.getWidth()).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .floatValue(),
                new BigDecimal((float) ProPiPMakeActivity.imageHeight / bitmap.getHeight()).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .floatValue());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public ProPipImageView(Context context) {
        super(context);
        initGestures(context);
    }

    public ProPipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public ProPipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures(context);
    }

    public void setImages(Bitmap bitmap, Bitmap back) {
        sourceBitmap = bitmap;
        if (sourceBitmap != null) {
            sourceWidth = sourceBitmap.getWidth();
            sourceHeight = sourceBitmap.getHeight();
        }
        updateLayout();
        // change = true scales the given back bitmap directly to the activity size.
        updateOverlay(true, back);
        invalidate();
    }

    public final void updateOverlay(boolean change, Bitmap overlay) {
        if (change) {
            overlayBitmap = scaleBitmap(overlay);
        } else {
            // Scales the current mask to the view size and then to the activity size. This path is
            // used when the buffer is created late.
            Bitmap mask = Bitmap.createScaledBitmap(overlayBitmap, viewWidth, viewHeight, false);
            overlayBitmap = scaleBitmap(mask);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null) return;
        // Runs when setImages came before the view had a size, so the buffer is built here once
        // layout has given it one.
        if (!hasBuffer) {
            updateLayout();
            updateOverlay(false, null);
        }

        canvas.save();

        bufferCanvas.save();
        // The buffer is reused between frames, so it must be cleared first, or earlier frames
        // would show through transparent areas.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        matrix.setScale(scale, scale);
        // Scaling is about the origin, then the photo's top-left moves to the offset minus a third
        // of the view size. With the offsets at the centre of a 900×900 view, that point is (150,
        // 150).
        matrix.postTranslate(offsetX - (viewWidth / 3), offsetY - (viewHeight / 3));
        bufferCanvas.drawBitmap(sourceBitmap, matrix, null);
        // The mask is drawn unscaled at 0, 0, so its pixels line up with the buffer only as far as
        // its size matches the view's.
        bufferCanvas.drawBitmap(overlayBitmap, 0F, 0F, maskPaint);
        canvas.drawBitmap(buffer, 0F, 0F, new Paint());
        canvas.restore();
        bufferCanvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so both detectors receive the whole gesture stream.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The change is multiplicative with no limits. A factor of 1.1 on scale 1 gives 1.1.
            scale *= detector.getScaleFactor();
            invalidate();
            return true;
        }
    }

    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous position minus the current one, so subtracting it moves
            // the photo with the finger.
            offsetX -= distanceX;
            offsetY -= distanceY;
            invalidate();
            return true;
        }
    }
}

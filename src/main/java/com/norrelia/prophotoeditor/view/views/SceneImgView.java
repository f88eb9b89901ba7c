/*
 * Shows one bitmap that the user can pan with a drag and zoom with a pinch. Every touch event goes
 * to a scale detector and a scroll detector, whose listeners change the shared scale, offsetX and
 * offsetY and then redraw. The bitmap is fitted and centered when it is set, or on the first draw
 * if the view had no size yet.
 */
package com.norrelia.prophotoeditor.view.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.lang.reflect.Field;

public class SceneImgView extends View {
    public Bitmap bitmap;
    public Paint paint = new Paint();

    public ScaleGestureDetector scaleDetector;
    public float scale = 1.0f;
    public GestureDetector gestureDetector;
    public float offsetX,offsetY;
    public int bitmapWidth,bitmapHeight;
    public int viewWidth,viewHeight;

    public boolean fitted;
    public float fitScaleX,fitScaleY;
    public SceneImgView(Context context, AttributeSet sets){
        this(context, sets, 0);
    }

    public SceneImgView(Context context){
        this(context, null);
    }

    public SceneImgView(Context context, AttributeSet sets, int defStyle){
        super(context, sets, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // If the reflection fails, the error is only printed and the detector keeps its default
        // span.
        try {
            // Lower the detector's minimum span so small pinches are still recognized
            Field f = scaleDetector.getClass().getDeclaredField("mMinSpan");
            f.setAccessible(true);
            f.set(scaleDetector, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gestureDetector=new GestureDetector(context,new ScrollListener());
    }

    public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous position minus the current one, so subtracting it moves
            // the image along with the finger.
            offsetX -= distanceX;
            offsetY -= distanceY;

            invalidate();
            return true;
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector){
            float factor=scaleGestureDetector.getScaleFactor();
            // The factor is relative to the last event, so multiplying accumulates the zoom; the
            // scale has no upper or lower bound.
            scale*=factor;
            invalidate();
            return true;
        }
    }
    
    public final void fitImage(){
        viewWidth=getWidth();
        viewHeight=getHeight();

        // A view that is not laid out yet reports zero size, so fitted stays false and onDraw
        // retries the fit.
        if(viewWidth>0&&viewHeight>0){
            fitted=true;
            fitScaleX=1f*viewWidth/bitmapWidth;
            fitScaleY=1f*viewHeight/bitmapHeight;
            // Example: a 1080x1920 view and a 2160x1440 bitmap give 0.5 and about 1.33, so the
            // scale is 0.5 and the offsets are -540 and 240.
            scale=Math.min(fitScaleX,fitScaleY);
            offsetX=viewWidth/2-bitmapWidth/2;
            offsetY=viewHeight/2-bitmapHeight/2;
        }
    }
    
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        
        if(bitmap==null){
            return;
        }

        if(!fitted){
            fitImage();
        }

        canvas.save();
        // The pivot is the bitmap's center, so in the example it sits at (540, 960), the view's
        // center. A change to offsetX moves the drawn image by the same number of screen pixels at
        // any scale.
        canvas.scale(scale,scale,offsetX+bitmapWidth/2,offsetY+bitmapHeight/2);
        canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        
        // Returning true claims the down event, so the following move events keep reaching the
        // detectors.
        return true;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;

        if(this.bitmap != null){
            bitmapWidth= this.bitmap.getWidth();
            bitmapHeight= this.bitmap.getHeight();
        }

        fitImage();
        invalidate();
    }

    public void setImageResource(int imageID){
        bitmap = BitmapFactory.decodeResource(getResources(),imageID);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        fitImage();
        invalidate();
    }
}

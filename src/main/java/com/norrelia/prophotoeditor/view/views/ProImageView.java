/*
 * Image view that draws its drawable with rounded corners. onDraw renders the drawable into an
 * offscreen bitmap. createRoundedBitmap then stretches that bitmap to the view size through a
 * shader and paints only a rounded rectangle, and the result is drawn over the view's bounds. The
 * corner radius is read in pixels from the imageRadius styleable attribute and defaults to 24.
 * With no drawable, the plain ImageView drawing runs.
 */
package com.norrelia.prophotoeditor.view.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrelia.prophotoeditor.R;

public class ProImageView extends ImageView {
    public Paint paint;
    public int cornerRadius = 24;

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            // Opacity -1 is PixelFormat.OPAQUE. An opaque drawable gets the cheaper RGB_565
            // bitmap. Anything else keeps alpha. A drawable without a size of its own (a colour)
            // is drawn at the view's size, as ImageView sizes it.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : this.getWidth(), drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : this.getHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas bcanvas = new Canvas(bitmap);
            // Renders the drawable into the offscreen canvas using the drawable's current bounds.
            drawable.draw(bcanvas);
            int width = this.getWidth();
            int height = this.getHeight();
            int radius = this.cornerRadius;

            // The bitmap is stretched to width × height with no aspect ratio kept, and scaleType
            // and the image matrix are not applied.
            Bitmap round = this.createRoundedBitmap(bitmap, width, height, radius);
            // round is already view-sized, so src and dst are equal and the draw is one to one.
            Rect src = new Rect(0, 0, round.getWidth(), round.getHeight());
            Rect dst = new Rect(0, 0, this.getWidth(), this.getHeight());
            // Resets the shared paint so no earlier state carries into this draw.
            this.paint.reset();
            canvas.drawBitmap(round, src, dst, this.paint);
        } else {
            super.onDraw(canvas);
        }

    }

    public ProImageView(Context context) {
        this(context, null);
    }

    public ProImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageRadius);
        // Without the attribute the radius keeps its default of 24.
        this.cornerRadius = array.getDimensionPixelSize(R.styleable.ImageRadius_imageRadius, this.cornerRadius);
        array.recycle();
        this.paint = new Paint();
    }

    public Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height, int cornerRadius) {
        // Returns null for a null bitmap.
        if (bitmap == null) {
            return null;
        } else {
            int bitmapwidth = bitmap.getWidth();
            int bitmapheight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Example: a 200×100 bitmap drawn into a 400×400 view scales x by 2 and y by 4, so the
            // image is stretched.
            matrix.setScale(1.0F * (float) width / (float) bitmapwidth, 1.0F * (float) height / (float) bitmapheight);
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLAMP repeats the edge pixels. This only matters if the scaled image does not cover
            // the rectangle.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            RectF rectF = new RectF(0, 0, (float) width, (float) height);
            // Only the rounded rectangle is painted, so the corners outside it stay transparent in
            // the ARGB output.
            canvas.drawRoundRect(rectF, (float) cornerRadius, (float) cornerRadius, paint);
            return output;
        }
    }
}

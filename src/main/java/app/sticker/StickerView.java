/*
 * A sticker view that draws a bitmap with a given scale and rotation, centered on a point in its
 * parent, and lets the user drag it, resize and turn it, or remove it by touch. placeBitmap is the
 * core: it rotates the scaled bitmap's corners, takes their bounding box, builds the drawing
 * matrix and lays the view out around center. It runs first from the constructor, so corners,
 * handles and matrix exist before onDraw or hitTest read them. onTouchEvent picks a mode on touch
 * down and then either moves center or calls placeBitmap again on each move. On touch down it also
 * updates the selection across all items held by ItemManager.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.model.ItemManager;

import java.util.List;

public class StickerView extends View {
    public RelativeLayout parentLayout;
    public final Paint paint;
    public Bitmap bitmap;
    public Bitmap rotateIcon;
    public Bitmap scaleIcon;
    // Current transform
    public float scale;
    public float rotation;
    public int translateX;
    public int translateY;
    // Bounds and handles
    public Point scaleHandle;
    public Point rotateHandle;
    public int boundWidth;
    public int boundHeight;
    /**
     * Both halves come from the rotate icon's width. The view is padded by them on every side, so
     * handles drawn at the frame's corners stay inside its bounds.
     */
    public int handleHalfWidth = 0;
    public int handleHalfHeight = 0;
    /**
     * Maps bitmap pixels to view pixels: it scales, rotates about the scaled bitmap's middle, then
     * shifts by the same offset as the corners, so the bitmap lines up with the frame.
     */
    public Matrix matrix = new Matrix();
    // Bounds' corners
    public Point corner0;
    public Point corner1;
    public Point corner2;
    public Point corner3;
    // Layout and view boundaries
    public int viewLeft;
    public int viewTop;
    public int width;
    public int height;
    // Touch tracking
    public PointF downPoint = new PointF();
    public PointF movePoint = new PointF();
    /**
     * Sticker center in parent coordinates. placeBitmap keeps the Point it is given, and dragging
     * changes that same object in place.
     */
    public Point center;
    public final int groupId;
    /**
     * 0 means no gesture, otherwise DRAG or ZOOM. Only ACTION_POINTER_UP resets it to 0, so a mode
     * lasts until the next down.
     */
    public int touchMode = 0;
    public boolean selected = true;
    private static final int DRAG = 1;
    private static final int ZOOM = 4;

    /**
     * rotateIcon and scaleIcon are drawable resource ids and are decoded here. The sticker starts
     * at the parent's middle, unrotated, at scale 1.5.
     */
    public StickerView(final int groupId, RelativeLayout parentLayout, Context context, Bitmap bitmap, int rotateIcon, int scaleIcon) {
        super(context);
        this.groupId = groupId;
        this.parentLayout = parentLayout;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        this.bitmap = bitmap;
        this.rotateIcon = BitmapFactory.decodeResource(getResources(), rotateIcon);
        this.scaleIcon = BitmapFactory.decodeResource(getResources(), scaleIcon);

        handleHalfWidth = this.rotateIcon.getWidth() / 2;
        handleHalfHeight = this.rotateIcon.getWidth() / 2;

        placeBitmap(this.bitmap, new Point(parentLayout.getWidth() / 2, parentLayout.getHeight() / 2), 0, 1.5f);
    }

    /**
     * Sets the bitmap, center, rotation and scale, then recomputes every derived field: corners,
     * bounds, translation, handles and matrix. It ends by laying out the view.
     */
    public final void placeBitmap(Bitmap bitmap, Point center, float degree, float scaleRatio) {
        this.bitmap = bitmap;
        this.center = center;
        // While the parent has no height yet (the constructor's call before layout), a center
        // closer than 100 px to the top is moved down to y = 1112. A laid-out parent keeps it.
        if (this.center.y < 100 && parentLayout.getHeight() == 0) {
            this.center.set(this.center.x, 1112);
        }

        rotation = degree;
        scale = scaleRatio;

        // Calculate Bound of transformed object
        int imageWidth = (int) (this.bitmap.getWidth() * scale);
        int imageHeight = (int) (this.bitmap.getHeight() * scale);
        Point p0 = new Point(0, 0);
        Point p1 = new Point(imageWidth, 0);
        Point p2 = new Point(imageWidth, imageHeight);
        Point p3 = new Point(0, imageHeight);
        Point middle = new Point(imageWidth / 2, imageHeight / 2);

        // rotatePoint also rewrites p0..p3 as offsets from middle. With rotation 90, p0 becomes
        // (225,-75), p1 (225,225), p2 (75,225) and p3 (75,0).
        corner0 = rotatePoint(middle, p0, rotation);
        corner1 = rotatePoint(middle, p1, rotation);
        corner2 = rotatePoint(middle, p2, rotation);
        corner3 = rotatePoint(middle, p3, rotation);

        // The axis-aligned box around the four corners. For the 90° example, x spans 75..225 and y
        // spans -75..225, so the bounds are 150x300.
        int boundRight = Math.max(corner0.x, corner1.x);
        boundRight = boundRight > corner2.x ? boundRight : corner2.x;
        boundRight = boundRight > corner3.x ? boundRight : corner3.x;

        int boundLeft = Math.min(corner1.x, corner2.x);
        boundLeft = boundLeft < corner3.x ? boundLeft : corner3.x;
        boundLeft = boundLeft < corner0.x ? boundLeft : corner0.x;

        int boundWidth = boundRight - boundLeft;

        int boundBottom = Math.max(corner0.y, corner1.y);
        boundBottom = boundBottom > corner2.y ? boundBottom : corner2.y;
        boundBottom = boundBottom > corner3.y ? boundBottom : corner3.y;

        int boundTop = Math.min(corner1.y, corner2.y);
        boundTop = boundTop < corner3.y ? boundTop : corner3.y;
        boundTop = boundTop < corner0.y ? boundTop : corner0.y;

        int boundHeight = boundBottom - boundTop;

        // Centering
        Point corner11 = new Point();
        corner11.set(corner3.x, corner3.y);
        Point corner12 = new Point();
        corner12.set(corner1.x, corner1.y);
        Point corner21 = corner0;
        Point corner22 = corner2;

        // The diagonals corner3–corner1 and corner0–corner2 cross at the rotated rectangle's
        // center. The translation moves that point to the middle of the bounds. In the example, s
        // is (150,75), so translateX = 75 - 150 = -75 and translateY = 150 - 75 = 75.
        Point s = intersect(corner11, corner12, corner21, corner22);
        translateX = boundWidth / 2 - s.x;
        translateY = boundHeight / 2 - s.y;

        // The extra handle offset matches the padding that layoutAt adds around the bounds.
        corner0.x = corner0.x + translateX + handleHalfWidth;
        corner1.x = corner1.x + translateX + handleHalfWidth;
        corner2.x = corner2.x + translateX + handleHalfWidth;
        corner3.x = corner3.x + translateX + handleHalfWidth;

        corner0.y = corner0.y + translateY + handleHalfHeight;
        corner1.y = corner1.y + translateY + handleHalfHeight;
        corner2.y = corner2.y + translateY + handleHalfHeight;
        corner3.y = corner3.y + translateY + handleHalfHeight;

        this.boundWidth = boundWidth;
        this.boundHeight = boundHeight;

        // The handles are taken from the corners, so they turn with the sticker.
        rotateHandle = corner0;
        scaleHandle = corner2;

        matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Only the matrix takes rotation modulo 360. The corner math uses the raw angle, which
        // gives the same result because sine and cosine repeat every 360°.
        matrix.postRotate(rotation % 360, (this.bitmap.getWidth() * scale) / 2, (this.bitmap.getHeight() * scale) / 2);
        matrix.postTranslate(translateX + handleHalfWidth, translateY + handleHalfHeight);

        // Places the bounds so their middle falls on center.
        layoutAt(this.boundWidth, this.boundHeight, this.center.x - this.boundWidth / 2, this.center.y - this.boundHeight / 2);
    }

    /**
     * Rotates p about center by rotation_deg degrees in y-down screen space, where a positive
     * angle turns clockwise on screen. The quadrant branches rebuild p's angle in [0, 2π) from
     * asin. If p equals center, it returns center itself and not a new Point.
     */
    public static Point rotatePoint(Point center, Point p, float rotation_deg) {
        p.x = p.x - center.x;
        p.y = p.y - center.y;
        Point ret = new Point();
        double arc = 0;
        double radius = Math.sqrt(p.x * p.x + p.y * p.y);
        if (p.x == 0 && p.y == 0) {
            ret = center;
            return ret;
        } else if (p.x >= 0 && p.y >= 0) {
            arc = Math.asin(p.y / radius);
        } else if (p.x < 0 && p.y >= 0) {
            arc = Math.PI / 2 + Math.asin(Math.abs(p.x) / radius);
        } else if (p.x < 0 && p.y < 0) {
            arc = Math.PI + Math.asin(Math.abs(p.y) / radius);
        } else if (p.x >= 0 && p.y < 0) {
            arc = 3 * Math.PI / 2 + Math.asin(p.x / radius);
        }

        arc = arc * 180.0 / Math.PI;
        arc += rotation_deg;
        arc = arc * Math.PI / 180.0;

        // Rounding to whole pixels means rotated corners can be off by up to half a pixel.
        ret.x = (int) Math.round(radius * Math.cos(arc));
        ret.y = (int) Math.round(radius * Math.sin(arc));

        ret.x += center.x;
        ret.y += center.y;
        return ret;
    }

    public final float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * The event position must be view-local, like the handles. It returns 1 within handleHalfWidth
     * of the rotate handle and 2 within that of the scale handle, and the rotate handle wins where
     * they overlap. Example: with a radius of 24, a touch 20 px from a handle hits because 400 <
     * 576. A touch exactly 24 px away misses.
     */
    public int hitTest(int eventX, int eventY) {
        int scaleHandleX = this.scaleHandle.x;
        int scaleHandleY = this.scaleHandle.y;
        int rotateHandleX = this.rotateHandle.x;
        int rotateHandleY = this.rotateHandle.y;
        int scaleDistSq = (eventX - scaleHandleX) * (eventX - scaleHandleX) + (eventY - scaleHandleY) * (eventY - scaleHandleY);
        int rotateDistSq = (eventX - rotateHandleX) * (eventX - rotateHandleX) + (eventY - rotateHandleY) * (eventY - rotateHandleY);

        int radius = handleHalfWidth;
        if (rotateDistSq < radius * radius) {
            return 1;
        }
        if (scaleDistSq < radius * radius) {
            return 2;
        }
        return 0;
    }

    /**
     * Intersects line r1–r2 with line r3–r4. d/e is the fraction of the way from r3 to r4 at which
     * the crossing lies, and the result is truncated to int.
     */
    public Point intersect(Point r1, Point r2, Point r3, Point r4) {
        Point p = new Point(0, 0);
        double d = (r1.x - r3.x) * (r2.y - r1.y) - (r1.y - r3.y) * (r2.x - r1.x);
        double e = (r4.x - r3.x) * (r2.y - r1.y) - (r4.y - r3.y) * (r2.x - r1.x);

        p.x = (int) (r3.x + (r4.x - r3.x) * d / e);
        p.y = (int) (r3.y + (r4.y - r3.y) * d / e);

        return p;
    }

    /**
     * Grows the bounds by the handle padding on each side and stores the result. The layout
     * override below reuses it.
     */
    public void layoutAt(int boundWidth, int boundHeight, int currentLeft, int currentTop) {
        this.width = boundWidth + 2 * handleHalfWidth;
        this.height = boundHeight + 2 * handleHalfHeight;

        this.viewLeft = currentLeft - handleHalfWidth;
        this.viewTop = currentTop - handleHalfHeight;
        layout(
                this.viewLeft,
                this.viewTop,
                this.viewLeft + this.width,
                this.viewTop + this.height
        );
    }

    // The parent's layout pass would put the sticker at its top-left corner until the next draw
    // (and a save before that draw would picture it there): it keeps the place layoutAt set.
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(viewLeft, viewTop, viewLeft + width, viewTop + height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setARGB(200, 138, 43, 226);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);

        {
            // Turns on antialiasing and bitmap filtering for every draw on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            if (selected) {
                canvas.drawLine(corner0.x, corner0.y, corner1.x, corner1.y, paint);
                canvas.drawLine(corner1.x, corner1.y, corner2.x, corner2.y, paint);
                canvas.drawLine(corner2.x, corner2.y, corner3.x, corner3.y, paint);
                canvas.drawLine(corner3.x, corner3.y, corner0.x, corner0.y, paint);
            }

            canvas.drawBitmap(bitmap, matrix, paint);
            if (selected) {
                canvas.drawBitmap(rotateIcon, rotateHandle.x - handleHalfWidth, rotateHandle.y - handleHalfHeight, paint);
                canvas.drawBitmap(scaleIcon, scaleHandle.x - handleHalfWidth, scaleHandle.y - handleHalfHeight, paint);
            }

            // Re-lays the view from center on each draw, so its bounds follow center even when
            // center changed without setCPoint.
            layoutAt(this.boundWidth, this.boundHeight, this.center.x - this.boundWidth / 2, this.center.y - this.boundHeight / 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so ACTION_POINTER_UP from any finger matches.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected) {
                    // Scale and Rotate
                    if (touchMode == ZOOM) {
                        // Event positions are view-local, and the view moves during the gesture.
                        // Adding viewLeft/viewTop keeps positions in the same parent space as
                        // center.
                        movePoint.set(event.getX() + viewLeft, event.getY() + viewTop);
                        // Scale relative to the half diagonal of the bitmap
                        float halfDiagonal = (float) Math.sqrt((bitmap.getWidth() * bitmap.getWidth() + bitmap.getHeight() * bitmap.getHeight()) / 4f);
                        float newScale = (float) Math.sqrt((movePoint.x - center.x) * (movePoint.x - center.x) + (movePoint.y - center.y) * (movePoint.y - center.y)) / halfDiagonal;
                        // Rotation angle from the law of cosines
                        double lineOADistance = distance(downPoint.x, downPoint.y, center.x, center.y);
                        double lineAADistance = distance(movePoint.x, movePoint.y, downPoint.x, downPoint.y);
                        double lineOBDistance = distance(movePoint.x, movePoint.y, center.x, center.y);
                        // Law of cosines for the angle at the center between the down and move
                        // points. It is clamped to [-1, 1] because rounding can push it past, which
                        // would make acos return NaN. A point on the center gives 0/0: no turn.
                        double minus = (lineOADistance * lineOADistance + lineOBDistance * lineOBDistance - lineAADistance * lineAADistance) / (2 * lineOADistance * lineOBDistance);
                        if (minus > 1 || Double.isNaN(minus)) minus = 1;
                        else if (minus < -1) minus = -1;
                        float rotateDelta = (float) (Math.acos(minus) / Math.PI * 180);
                        // acos gives only the size of the angle. These branches compare the down
                        // and move offsets from center, by slope and by quadrant, and negate
                        // rotateDelta in the listed cases to give the turn a sign.
                        float dx1 = downPoint.x - center.x;
                        float dx2 = movePoint.x - center.x;
                        float dy1 = downPoint.y - center.y;
                        float dy2 = movePoint.y - center.y;
                        if (dx1 == 0) {
                            if ((dx2 > 0 && dy1 >= 0 && dy2 >= 0) || (dx2 < 0 && dy1 < 0 && dy2 < 0)) {
                                rotateDelta = -rotateDelta;
                            }
                        } else if (dx2 == 0) {
                            if ((dx1 < 0 && dy1 >= 0 && dy2 >= 0) || (dx1 > 0 && dy1 < 0 && dy2 < 0)) {
                                rotateDelta = -rotateDelta;
                            }
                        } else {
                            if (dx1 != 0 && dx2 != 0 && !(dy1 / dx1 >= dy2 / dx2)) {
                                if ((dx1 < 0 && dx2 > 0 && dy1 >= 0 && dy2 >= 0) || (dx2 < 0 && dx1 > 0 && dy1 < 0 && dy2 < 0)) {
                                    rotateDelta = -rotateDelta;
                                }
                            } else {
                                if (!((dx2 < 0 && dx1 > 0 && dy1 >= 0 && dy2 >= 0) || (dx2 > 0 && dx1 < 0 && dy1 < 0 && dy2 < 0))) {
                                    rotateDelta = -rotateDelta;
                                }
                            }
                        }

                        // The next move measures only the turn since this event, so rotateDelta
                        // adds up step by step onto rotation.
                        downPoint.x = movePoint.x;
                        downPoint.y = movePoint.y;

                        // Limit Scale
                        if (newScale <= 0.5d) newScale = 0.5f;
                        else if (newScale >= 4.5d) newScale = 4.5f;

                        placeBitmap(bitmap, center, rotation + rotateDelta, newScale);
                    }
                    if (touchMode == DRAG) {
                        movePoint.set(event.getX() + viewLeft, event.getY() + viewTop);

                        // Moves center by the finger's change in parent coordinates, truncated to
                        // int.
                        center.x = (int) (center.x + (movePoint.x - downPoint.x));
                        center.y = (int) (center.y + (movePoint.y - downPoint.y));

                        downPoint.x = movePoint.x;
                        downPoint.y = movePoint.y;

                        setCPoint(center);
                    }
                }

                break;
            case MotionEvent.ACTION_DOWN:
                // downPoint is kept in parent coordinates, while hitTest takes the raw view-local
                // position because the handles live in view space.
                downPoint.set(event.getX() + viewLeft, event.getY() + viewTop);
                int result = hitTest((int) event.getX(), (int) event.getY());
                if (result == 2) {
                    if (selected) {
                        touchMode = ZOOM;
                    }
                } else if (result == 1) {
                    if (selected) {
                        // A touch on the rotate handle of a selected sticker removes it from the
                        // parent. touchMode is left unchanged.
                        parentLayout.removeView(this);
                    }
                } else {
                    // Any touch that misses both handles starts a drag and raises this view above
                    // its siblings.
                    touchMode = DRAG;
                    bringToFront();
                }
                // Selects every item with this groupId, deselects all others and invalidates them
                // all. This runs even after a removal.
                List<StickerView> items = ItemManager.getInstance().getItems();
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).groupId != groupId) {
                        items.get(j).selected = false;
                    } else {
                        items.get(j).selected = true;
                    }
                    items.get(j).invalidate();
                }
                break;
        }
        // Returning true on every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Keeps the given Point itself as center and lays the view out around it.
     */
    public void setCPoint(Point c) {
        center = c;
        layoutAt(this.boundWidth, this.boundHeight, this.center.x - this.boundWidth / 2, this.center.y - this.boundHeight / 2);
    }
}

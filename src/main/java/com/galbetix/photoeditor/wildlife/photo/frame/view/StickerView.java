/*
 * Draws one bitmap under its own matrix and lets touches change it. A touch on the body drags it
 * and asks the listener to edit and raise it, the red handle asks the listener to delete it, and
 * the blue handle scales and rotates it about its centre. Corner points are recomputed from the
 * matrix for each draw and hit test. A touch off the bitmap clears edit mode and is not consumed.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the editor's picture. It fills its parent and draws its bitmap under its own
 * matrix, first centred. In edit it shows an outline, a delete handle on the top-left corner and a
 * scale/rotate handle on the bottom-right corner.
 */
public class StickerView extends View {

    /**
     * Called from onTouchEvent: onDeleteClick for the red handle, and onEdit then onTop when the
     * body is touched.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE_ROTATE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        // 16 density-independent pixels, for example 32 pixels at density 2. The same radius draws
        // the handles and tests touches on them.
        handleRadius = 16 * getResources().getDisplayMetrics().density;
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        matrix.reset();
        centre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first layout centres the sticker, so later size changes keep it where the user
        // placed it.
        if (oldw == 0 && oldh == 0) {
            matrix.reset();
            centre();
        }
    }

    private void centre() {
        if (bitmap != null && getWidth() > 0) {
            // Example: a 200-pixel-wide bitmap in a 1080-wide view moves right by 440. Before
            // layout the width is 0, so nothing happens here and onSizeChanged centres it later.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        }
    }

    /**
     * The corners top-left, top-right, bottom-right, bottom-left, then the centre, in view
     * coordinates.
     */
    private float[] points() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = points();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.DKGRAY);
            for (int i = 0; i < 8; i += 2) {
                // With i at 6 the modulo wraps back to the first corner, so the four lines close
                // the outline.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], handleRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = points();
                // The delete handle is tested before the others, so where it overlaps the body a
                // touch deletes rather than drags.
                if (inEdit && Math.hypot(x - p[0], y - p[1]) <= handleRadius) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && Math.hypot(x - p[4], y - p[5]) <= handleRadius) {
                    mode = SCALE_ROTATE;
                } else if (onBody(x, y)) {
                    mode = DRAG;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // A touch beside the sticker ends its edit and goes on to the views beneath.
                    setInEdit(false);
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] c = points();
                    float cx = c[8];
                    float cy = c[9];
                    // The centre is recomputed on each move. A last touch 100 pixels from it and a
                    // new one 150 away give a scale of 1.5, and the change in angle between the
                    // two touches becomes the rotation.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                // Storing the last point makes every move a small step added onto the matrix,
                // unlike a matrix rebuilt from a saved copy.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    private boolean onBody(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back through the inverse puts it in bitmap pixels, so the test follows
        // the sticker's rotation and scale.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}

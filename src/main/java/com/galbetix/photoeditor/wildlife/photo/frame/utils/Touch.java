/*
 * Turns touch events on an ImageView into changes of its image matrix. A down saves the current
 * matrix and the start point. Each move rebuilds a fresh matrix from that saved copy plus the
 * whole offset or scale since then. Lifting a finger stops the gesture.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the picture of an ImageView with scaleType matrix: one finger drags it, two fingers
 * pinch-zoom it about their midpoint.
 */
public class Touch implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private int mode = NONE;
    private float oldDistance = 1f;

    public Touch(Context context) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Moves start from this saved copy, so each one applies the whole offset since the
                // down instead of adding up small steps.
                savedMatrix.set(view.getImageMatrix());
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // Fingers less than 10 pixels apart don't start a zoom, which keeps the later
                // division by oldDistance away from tiny values.
                if (oldDistance > 10f) {
                    savedMatrix.set(view.getImageMatrix());
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = new Matrix(savedMatrix);
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // For example, fingers 40 apart at the second down and 80 apart now give a
                    // scale of 2 about the saved midpoint.
                    float scale = spacing(event) / oldDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                } else {
                    break;
                }
                view.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            // Lifting either finger ends the gesture, so the finger left down moves nothing until
            // a new down.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}

/*
 * Adds stickers to the editor through the sticker picker and drives them with raw touch gestures
 * on the editor's root layout, checking which taps delete which sticker. Setup opens a 300x300
 * photo and records the root's centre, where each new sticker shows up. Handle spots are computed
 * from HALF and OFF: a sticker of half-side h centred at (x, y) has its top-left corner at (x-h,
 * y-h), and the delete tap lands OFF further out. A sticker's delete handle answers only while
 * that sticker is being edited, so tests tap a sticker before deleting it.
 */
package com.galbetix.photoeditor.wildlife.photo.frame;

import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.answer;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.nextForResult;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.openEditor;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.startApp;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.tapCell;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbetix.photoeditor.wildlife.photo.frame.activityes.BackgroundSelectActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.MainActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.Constant;
import com.galbetix.photoeditor.wildlife.photo.frame.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /** Half the side of the sticker art, and a step from a corner into its handle but off the sticker. */
    private static final float HALF = 48;
    private static final float OFF = 4;
    /**
     * Shared by all helpers: the editor under test, its sticker container and that container's
     * centre in pixels.
     */
    private MainActivity editor;
    private RelativeLayout root;
    private float cx;
    private float cy;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        editor = openEditor(startApp(), writeJpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 300, 300));
        root = editor.findViewById(R.id.mContentRootView);
        cx = root.getWidth() / 2f;
        cy = root.getHeight() / 2f;
    }

    /**
     * Opens the picker for request 121, checks it is in sticker mode with one cell per sticker,
     * picks a cell, hands the picker's result back to the editor and returns root's last child,
     * where the new sticker lands.
     */
    private StickerView addSticker(int position) {
        editor.findViewById(R.id.iv_flip_suit).performClick();
        BackgroundSelectActivity picker = nextForResult(editor, BackgroundSelectActivity.class, 121);
        assertEquals(1, picker.getIntent().getIntExtra("StickerType", -1));
        assertEquals("Stickers", ((TextView) picker.findViewById(R.id.tv_tital)).getText().toString());
        RecyclerView grid = picker.findViewById(R.id.recycler_select_bg);
        assertEquals(Constant.getStickersList().size(), grid.getAdapter().getItemCount());
        tapCell(grid, position);
        answer(editor, shadowOf(picker).getResultIntent());
        AppTestSupport.idle();
        return (StickerView) root.getChildAt(root.getChildCount() - 1);
    }

    /**
     * A down, move and up sequence at times 0, 1 and 2 ms; with equal start and end points it is a
     * tap, otherwise a drag.
     */
    private void touch(float x, float y, float toX, float toY) {
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, toX, toY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void tap(float x, float y) {
        touch(x, y, x, y);
    }

    /** Taps the spot of the delete handle of a sticker of the art's size centred at (x, y). */
    private void tapDelete(float x, float y, float half) {
        // With HALF 48 and OFF 4, a sticker centred at (150, 150) has its corner at (102, 102) and
        // gets the tap at (98, 98).
        tap(x - half - OFF, y - half - OFF);
    }

    @Test
    public void stickersAreAddedEditedMovedAndDeleted() {
        // Drawing the first sticker proves it renders the art of stickersList entry 1, whose
        // resource name shows in the canvas description.
        StickerView first = addSticker(1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        first.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains(
                editor.getResources().getResourceEntryName(Constant.stickersList.get(1))));
        StickerView second = addSticker(2);

        // The newest sticker is the one being edited, so this tap removes second; the same tap
        // again leaves first, which is not in editing mode.
        tapDelete(cx, cy, HALF);
        assertEquals(-1, root.indexOfChild(second));
        tapDelete(cx, cy, HALF);
        assertTrue(root.indexOfChild(first) >= 0);

        // Tapping first selects it; the drag then moves its centre by (30, 40), and its delete
        // handle moves with it.
        tap(cx, cy);
        touch(cx, cy, cx + 30, cy + 40);
        tapDelete(cx + 30, cy + 40, HALF);
        assertEquals(-1, root.indexOfChild(first));
    }

    @Test
    public void scaleHandleGrowsTheStickerAndATouchBesideEndsTheEdit() {
        StickerView sticker = addSticker(0);
        // Dragging the bottom-right handle from (cx+48, cy+48) to (cx+96, cy+96) doubles the
        // half-side to 96, so the old delete spot now lies inside the sticker and deletes nothing.
        touch(cx + HALF, cy + HALF, cx + 2 * HALF, cy + 2 * HALF);
        tapDelete(cx, cy, HALF);
        assertTrue(root.indexOfChild(sticker) >= 0);

        // A tap far outside the sticker ends its edit, so even the handle at the new size stays
        // inert until the sticker is tapped again.
        tap(5, 5);
        tapDelete(cx, cy, 2 * HALF);
        assertTrue(root.indexOfChild(sticker) >= 0);
        tap(cx, cy);
        tapDelete(cx, cy, 2 * HALF);
        assertEquals(-1, root.indexOfChild(sticker));
    }
}

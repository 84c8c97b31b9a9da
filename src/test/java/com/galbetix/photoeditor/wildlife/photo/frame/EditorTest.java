/*
 * Drives the editor end to end on Robolectric. A photo comes in from the gallery or the camera, is
 * decoded to fit the screen and is shown as the face under the frame. The face moves and zooms
 * with touch, the frame picked in the picker replaces the first one, and the finished picture is
 * saved into the app's folder before the share screen opens. Each test starts from
 * AppTestSupport.reset and a fresh 1000 x 800 JPEG on external storage.
 */
package com.galbetix.photoeditor.wildlife.photo.frame;

import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.answer;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.next;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.openEditor;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.providerUri;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.startApp;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbetix.photoeditor.wildlife.photo.frame.activityes.BackgroundSelectActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.MainActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.OptionActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.ShareActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private File photo;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        photo = writeJpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 1000, 800);
    }

    /**
     * Reads the bitmap that the editor's face view is showing. It assumes a BitmapDrawable there.
     */
    private static Bitmap face(MainActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_face)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPhotoOpensTheEditorWithinTheScreen() {
        OptionActivity start = startApp();
        start.findViewById(R.id.iv_gallery).performClick();
        Intent request = answer(start, new Intent().setData(providerUri(photo)));
        assertEquals("image/*", ((Intent) request.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        next(start, MainActivity.class);
        Bitmap face = MainActivity.faceBitmap;
        // The decoded face fits within the screen size that OptionActivity records, and it keeps
        // the photo's 1.25 aspect ratio within 0.01.
        assertTrue(face.getWidth() > 0 && face.getWidth() <= OptionActivity.width && face.getHeight() <= OptionActivity.height);
        assertEquals(1000f / 800f, (float) face.getWidth() / face.getHeight(), 0.01f);
    }

    @Test
    public void cameraPhotoOpensTheEditorAfterTheStartScreenIsRebuilt() throws IOException {
        OptionActivity start = startApp();
        start.findViewById(R.id.iv_camrea).performClick();
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        Intent capture = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes to temp.jpg through the FileProvider uri, so the test writes its own
        // 200 x 100 JPEG there in the camera's place.
        assertEquals(providerUri(temp), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        writeJpeg(temp, 200, 100);
        // The system may rebuild the start screen from its saved state while the camera is open.
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(start, state);
        OptionActivity rebuilt = Robolectric.buildActivity(OptionActivity.class, start.getIntent()).setup(state).get();
        // The result reaches the rebuilt instance rather than the one that started the camera, and
        // that instance must still open the editor with the 200-wide picture.
        shadowOf(rebuilt).receiveResult(capture, Activity.RESULT_OK, null);
        MainActivity editor = next(rebuilt, MainActivity.class);
        assertEquals(200, face(editor).getWidth());
    }

    @Test
    public void decodingHalvesLargeImagesAndThrowsOnUnreadableUris() throws IOException {
        Bitmap small = Constant.getBitmapFromUri(RuntimeEnvironment.getApplication(), providerUri(photo), 300, 300);
        // Traced: 1000 x 800 against 300 x 300 takes sample size 1, then 2 (500 > 300), then 4
        // (250 and 200 both fit), giving width 250.
        assertEquals(250, small.getWidth());
        try {
            // The missing file makes openInputStream throw FileNotFoundException, an IOException,
            // during the bounds pass.
            Constant.getBitmapFromUri(RuntimeEnvironment.getApplication(),
                    providerUri(new File(Environment.getExternalStorageDirectory(), "missing.jpg")), 300, 300);
            fail("an unreadable uri must throw");
        } catch (IOException expected) {
        }
    }

    @Test
    public void editorShowsFaceUnderFrameAndMovesAndZoomsIt() {
        MainActivity editor = openEditor(startApp(), photo);
        assertSame(MainActivity.faceBitmap, face(editor));
        ImageView suit = editor.findViewById(R.id.iv_suit);
        // The first frame of the list is shown before any frame is picked.
        assertEquals((int) Constant.getGardanFrameList().get(0), shadowOf(suit.getDrawable()).getCreatedFromResId());

        ImageView faceView = editor.findViewById(R.id.iv_face);
        // A drag from (10, 10) to (40, 60) must leave a translation of exactly (30, 50), so the
        // face starts untranslated and the offset is not counted twice.
        faceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        faceView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 40, 60, 0));
        faceView.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 40, 60, 0));
        float[] values = new float[9];
        faceView.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(50f, values[Matrix.MTRANS_Y], 0.01f);

        // In the second gesture the first finger goes down at x 100 and the second at x 140, 40
        // apart. Moving them to 80 and 160 puts them 80 apart, so the scale is 80 / 40 = 2 about
        // their midpoint.
        faceView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_DOWN, 100, 100, 100));
        // Pointer index 1 is shifted into the action so the event reads as the second finger's
        // down.
        faceView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140));
        faceView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 80, 160));
        faceView.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
    }

    /** Fingers at (x0, y) and (x1, y); only the first when action is ACTION_DOWN. */
    private static MotionEvent twoFingers(int action, float y, float x0, float x1) {
        // A plain ACTION_DOWN carries only the first pointer, as a real first touch does.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void chosenFrameIsShown() {
        MainActivity editor = openEditor(startApp(), photo);
        editor.findViewById(R.id.lin_frame).performClick();
        BackgroundSelectActivity picker = AppTestSupport.nextForResult(editor, BackgroundSelectActivity.class, 120);
        // StickerType 0 selects the frame list, titled Frame, with one cell per frame drawable.
        assertEquals(0, picker.getIntent().getIntExtra("StickerType", -1));
        assertEquals("Frame", ((TextView) picker.findViewById(R.id.tv_tital)).getText().toString());
        RecyclerView grid = picker.findViewById(R.id.recycler_select_bg);
        assertEquals(Constant.getGardanFrameList().size(), grid.getAdapter().getItemCount());

        AppTestSupport.tapCell(grid, 2);
        // The picker's result carries the tapped cell's index as position. Answering the editor
        // with it swaps the frame to that drawable.
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("position", -1));
        answer(editor, shadowOf(picker).getResultIntent());
        ImageView suit = editor.findViewById(R.id.iv_suit);
        assertEquals((int) Constant.getGardanFrameList().get(2), shadowOf(suit.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newPhotoFromTheEditorReplacesTheFace() throws IOException {
        MainActivity editor = openEditor(startApp(), photo);
        editor.findViewById(R.id.lin_gallery).performClick();
        // A 120 x 90 photo picked from inside the editor is shown at full width and replaces the
        // first face.
        answer(editor, new Intent().setData(providerUri(writeJpeg(new File(photo.getParent(), "other.jpg"), 120, 90))));
        assertEquals(120, face(editor).getWidth());
    }

    @Test
    public void saveWritesTheEditorIntoTheFolderAndOpensShare() throws InterruptedException {
        MainActivity editor = openEditor(startApp(), photo);
        Thread main = Thread.currentThread();
        // The extra view records whether it is ever drawn off the main thread, since saving must
        // render the editor on the UI thread.
        boolean[] drawnElsewhere = {false};
        RelativeLayout root = editor.findViewById(R.id.mContentRootView);
        root.addView(new View(editor) {
            @Override
            public void draw(Canvas canvas) {
                drawnElsewhere[0] |= Thread.currentThread() != main;
                super.draw(canvas);
            }
        }, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets the added view lay out and draw once on the main thread before saving.
        AppTestSupport.idle();
        ShareActivity share = AppTestSupport.save(editor);
        assertFalse("views must be drawn on the UI thread", drawnElsewhere[0]);
        File[] saved = AppTestSupport.savedFolder().listFiles();
        // There is exactly one JPEG because each test has its own external storage. Its absolute
        // path reaches the share screen in the prth extra, and the editor finishes.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals(saved[0].getAbsolutePath(), share.getIntent().getStringExtra("prth"));
        assertTrue(editor.isFinishing());
    }
}

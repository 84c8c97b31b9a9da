/*
 * Drives the share screen, its delayed rate dialog and the saved-pictures gallery under
 * Robolectric, checking the intents they start, the toasts they show and the files they remove.
 * The share screen always gets its picture path through the "prth" extra, either from the editor's
 * save or from shareScreen directly. Delayed UI such as the rate dialog is reached by advancing
 * the main looper one second, and image loading is waited out with idleUntil. The gallery test
 * installs EmptyMediaStore before the app starts, so a media-store delete answers 0 as it would on
 * a device.
 */
package com.galbetix.photoeditor.wildlife.photo.frame;

import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.PACKAGE;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.idleUntil;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.next;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.openEditor;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.providerUri;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.savedFolder;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.startApp;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.tapCell;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galbetix.photoeditor.wildlife.photo.frame.activityes.MainActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.OptionActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.ShareActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.xtra;
import com.galbetix.photoeditor.wildlife.photo.frame.model.PixelEffects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /**
     * The device's media store, holding no rows. Robolectric's own fake throws on a delete that
     * matches nothing, where a device answers 0.
     */
    public static class EmptyMediaStore extends ContentProvider {
        /**
         * Returning true marks the provider as started, so the resolver routes media-store calls
         * to it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows: callers get a null cursor, not an empty one.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opens the share screen straight on a picture, skipping the editor; setup() runs create,
     * start and resume, so views exist on return.
     */
    private static ShareActivity shareScreen(File picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        return Robolectric.buildActivity(ShareActivity.class, intent.putExtra("prth", picture.getAbsolutePath())).setup().get();
    }

    /**
     * Advances the paused main looper's clock by one second so runnables posted with a delay up to
     * that run; the rate dialog appears only after this wait.
     */
    private static void waitOneSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Saves an edited 300x200 JPEG, then presses each button of the share screen in turn.
     */
    @Test
    public void shareScreenShowsAndSharesTheSavedPicture() throws Exception {
        MainActivity editor = openEditor(startApp(), writeJpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 300, 200));
        ShareActivity share = AppTestSupport.save(editor);
        File picture = new File(share.getIntent().getStringExtra("prth"));
        ImageView image = share.findViewById(R.id.image);
        // The preview is not ready right after creation; waiting for a drawable makes sure the
        // screen has loaded the saved file.
        idleUntil(() -> image.getDrawable() != null);

        share.findViewById(R.id.rl_share).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals(providerUri(picture), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text is sharetext, a space, app_name, ". ", sharetext1 and then the store URL with
        // no space before it.
        assertEquals(share.getString(R.string.sharetext) + " " + share.getString(R.string.app_name) + ". "
                        + share.getString(R.string.sharetext1) + "https://play.google.com/store/apps/details?id=" + PACKAGE,
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, a start that no installed app resolves fails, which is how a
        // device without Facebook or Instagram is simulated; the screen then shows the install
        // toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.rl_facebook).performClick();
        assertEquals("First Install Facebook than share Image", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.rl_instagram).performClick();
        assertEquals("First Install Instagram than share Image", ShadowToast.getTextOfLatestToast());

        // The rate dialog is posted with a delay; "Later" only dismisses it.
        waitOneSecond();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btnLater).performClick();
        assertFalse(rate.isShowing());

        // Home must restart OptionActivity with exactly NEW_TASK and CLEAR_TASK set, and the share
        // screen must finish itself.
        share.findViewById(R.id.home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(OptionActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(share.isFinishing());
    }

    /**
     * "Rate us" records a rate of 1 and opens this app's market URI; after that, a new share
     * screen must not raise a second dialog.
     */
    @Test
    public void rateIsAskedUntilTheUserRates() throws Exception {
        File picture = writeJpeg(new File(savedFolder(), "a.jpg"), 50, 50);
        ShareActivity share = shareScreen(picture);
        waitOneSecond();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btnRateUs).performClick();
        assertEquals(1, PixelEffects.getrate());
        assertEquals("market://details?id=" + PACKAGE, shadowOf(share).getNextStartedActivity().getDataString());

        // Same picture again: after the wait the latest dialog is still the one from the first
        // screen, which shows no new rate dialog was made.
        shareScreen(picture);
        waitOneSecond();
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void myCreationsListsDeletesAndSharesTheSavedPictures() throws Exception {
        // Two 3000x2000 JPEGs and one PNG in the saved folder; the grid counts 2, so the PNG is
        // not listed.
        File a = writeJpeg(new File(savedFolder(), "a.jpg"), 3000, 2000);
        File b = writeJpeg(new File(savedFolder(), "b.jpg"), 3000, 2000);
        File png = new File(savedFolder(), "c.png");
        ImageIO.write(new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // Registered before the app starts so the delete below reaches a provider answering 0
        // instead of Robolectric's throwing fake.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new EmptyMediaStore());
        OptionActivity start = startApp();
        start.findViewById(R.id.ic_creation).performClick();
        xtra gallery = next(start, xtra.class);
        RecyclerView grid = gallery.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getItemCount());

        // A tapped cell opens a fullscreen dialog whose image is scaled so its width fits the
        // display, well below the 3000 pixels of the file.
        tapCell(grid, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ImageView full = dialog.findViewById(R.id.main_image);
        idleUntil(() -> full.getDrawable() != null);
        assertTrue(full.getDrawable().getIntrinsicWidth() <= gallery.getResources().getDisplayMetrics().widthPixels);
        // Delete closes the dialog and removes exactly one of a or b, hence the XOR, since which
        // one depends on list order; the PNG stays and the count drops to 1.
        dialog.findViewById(R.id.delete).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(a.exists() ^ b.exists());
        assertTrue(png.exists());
        assertEquals(1, grid.getAdapter().getItemCount());

        // Sharing from the dialog wraps an ACTION_SEND in a chooser; its stream is the surviving
        // file's content URI.
        tapCell(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(providerUri(a.exists() ? a : b), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

package com.galbetix.photoeditor.wildlife.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import com.galbetix.photoeditor.wildlife.photo.frame.activityes.MainActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.OptionActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.ShareActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.AdManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Starts the app as its launcher does and walks it the way a user would. */
final class AppTestSupport {
    static final String PACKAGE = "com.galbetix.photoeditor.wildlife.photo.frame";

    private AppTestSupport() {
    }

    /**
     * Clears what the app keeps in statics between runs: each test has its own external storage,
     * which FileProvider's cache of roots would not see, and no ad or face is left from another test.
     */
    static void reset() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field ad = AdManager.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        ad.set(null, null);
        MainActivity.frameNo = 0;
        MainActivity.faceBitmap = null;
    }

    /** The launcher entry of the manifest, with storage and camera granted. */
    static OptionActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        assertEquals(OptionActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(OptionActivity.class, launch).setup().get();
    }

    /** The folder that the editor saves into and My creations lists. */
    static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Animal Photo Frame");
    }

    /** A real JPEG of the given size. */
    static File writeJpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static Uri providerUri(File file) {
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), PACKAGE + ".provider", file);
    }

    /** Answers the request that activity started last with RESULT_OK and data. */
    static Intent answer(Activity activity, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        return request.intent;
    }

    /** Picks image in the gallery of the start screen and opens the editor that it starts. */
    static MainActivity openEditor(OptionActivity start, File image) {
        start.findViewById(R.id.iv_gallery).performClick();
        answer(start, new Intent().setData(providerUri(image)));
        return next(start, MainActivity.class);
    }

    /** Presses Save in the editor and opens the share screen that the finished save starts. */
    static ShareActivity save(MainActivity editor) throws InterruptedException {
        editor.findViewById(R.id.lin_save).performClick();
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return next(editor, ShareActivity.class);
    }

    /** Creates the activity that from started last, which must be of type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Creates the activity that from started last for result with requestCode. */
    static <T extends Activity> T nextForResult(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult request = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    static void tapCell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, for work that other threads post back. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}

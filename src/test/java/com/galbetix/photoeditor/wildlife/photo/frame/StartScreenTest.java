/*
 * Checks the start screen and the more-apps screen: that the permission answer gates every button,
 * that store links open market or web URIs, and that leaving via the more-apps screen needs two
 * backs within two seconds. The denial test builds OptionActivity itself and answers its
 * permission request by hand, while the other start-screen tests use startApp. Started intents are
 * read back from Robolectric's record of started activities, not run.
 */
package com.galbetix.photoeditor.wildlife.photo.frame;

import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.PACKAGE;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galbetix.photoeditor.wildlife.photo.frame.activityes.OptionActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Every button the start screen wires; both permission tests walk this whole list.
     */
    private static final int[] BUTTONS = {R.id.iv_gallery, R.id.iv_camrea, R.id.iv_rate, R.id.iv_share,
            R.id.ic_creation, R.id.iv_app1, R.id.iv_app2, R.id.iv_app3, R.id.iv_app4, R.id.gallery_app};

    @org.junit.Test
    public void grantedPermissionsWireEveryButton() {
        OptionActivity start = startApp();
        for (int id : BUTTONS) {
            assertTrue(start.findViewById(id).hasOnClickListeners());
        }
    }

    @org.junit.Test
    public void aDeniedPermissionShowsToastAndLeavesButtonsInert() {
        OptionActivity start = Robolectric.setupActivity(OptionActivity.class);
        // The permissions the screen asked for, in its order; the results array answers them index
        // by index, 0 being granted and -1 denied.
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        // Storage granted, camera denied.
        start.onRequestPermissionsResult(1, asked, new int[]{0, -1});
        // One denial is enough: the toast shows and no listed button gets a click listener.
        assertEquals("Please Allow all permission before starting edit your picture.", ShadowToast.getTextOfLatestToast());
        for (int id : BUTTONS) {
            assertFalse(start.findViewById(id).hasOnClickListeners());
        }
    }

    @org.junit.Test
    public void storeLinksOpenTheStoreAppOrItsWebPage() {
        OptionActivity start = startApp();
        // Without activity checking, market URIs are simply recorded as started; iv_app2 opens
        // another app's listing, not this one's.
        start.findViewById(R.id.iv_rate).performClick();
        assertEquals("market://details?id=" + PACKAGE, shadowOf(start).getNextStartedActivity().getDataString());
        start.findViewById(R.id.iv_app2).performClick();
        assertEquals("market://details?id=com.galleryllc.pipeditor", shadowOf(start).getNextStartedActivity().getDataString());

        // Share starts a chooser wrapping a text intent that ends with this app's web store link.
        start.findViewById(R.id.iv_share).performClick();
        Intent shared = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + PACKAGE));

        // No store app: only a browser takes the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A fake browser with an ACTION_VIEW, DEFAULT, https filter becomes the only resolver, so
        // gallery_app falls back to the https store page.
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(start.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(start.getPackageManager()).addIntentFilterForActivity(browser, web);
        start.findViewById(R.id.gallery_app).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.stylishGallery.PhotoAnimationGallery",
                shadowOf(start).getNextStartedActivity().getDataString());
    }

    @org.junit.Test
    public void backOpensMoreAppsWhichNeedsTwoBacksToLeave() {
        // Back on the start screen opens the more-apps screen instead of leaving.
        OptionActivity start = startApp();
        start.onBackPressed();
        Test more = AppTestSupport.next(start, Test.class);
        ListAdapter grid = ((GridView) more.findViewById(R.id.grid)).getAdapter();
        // Fourteen cells, cell i showing Name_list[i] and the drawable created from images[i], in
        // the same order.
        assertEquals(14, grid.getCount());
        for (int i = 0; i < 14; i++) {
            View cell = grid.getView(i, null, null);
            assertEquals(Test.Name_list[i], ((TextView) cell.findViewById(R.id.name)).getText().toString());
            assertEquals(Test.images[i], shadowOf(((ImageView) cell.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }

        // The first back only warns by toast; a second back within the window finishes.
        more.onBackPressed();
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isFinishing());
        more.onBackPressed();
        assertTrue(more.isFinishing());
    }

    @org.junit.Test
    public void backAfterTwoSecondsAsksAgain() {
        // Built directly; two seconds of looper time close the first back's window, so the second
        // back warns again instead of finishing.
        Test more = Robolectric.setupActivity(Test.class);
        more.onBackPressed();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        more.onBackPressed();
        assertFalse(more.isFinishing());
    }
}

/*
 * Walks the app as a user would under Robolectric, where no ad can load. It checks that the frame
 * picker carries a banner AdView and that the shared interstitial is created only once the xtra
 * screen opens. It also checks that the editor and share screens stay open without any ad shown.
 */
package com.galbetix.photoeditor.wildlife.photo.frame;

import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.next;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.nextForResult;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.openEditor;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.startApp;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.tapCell;
import static com.galbetix.photoeditor.wildlife.photo.frame.AppTestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.galbetix.photoeditor.wildlife.photo.frame.activityes.BackgroundSelectActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.MainActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.OptionActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.ShareActivity;
import com.galbetix.photoeditor.wildlife.photo.frame.activityes.xtra;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.AdManager;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void screensAskForAdsAndKeepWorkingWithoutThem() throws Exception {
        // Clears the static interstitial, so the null check below is not spoiled by an earlier
        // test.
        AppTestSupport.reset();
        File photo = writeJpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 100, 100);
        OptionActivity start = startApp();
        MainActivity editor = openEditor(start, photo);
        editor.findViewById(R.id.lin_frame).performClick();
        BackgroundSelectActivity picker = nextForResult(editor, BackgroundSelectActivity.class, 120);
        assertTrue(picker.findViewById(R.id.adView) instanceof AdView);
        // Tapping cell 1 answers the editor with that position, which the editor keeps in the
        // static frameNo.
        tapCell((RecyclerView) picker.findViewById(R.id.recycler_select_bg), 1);
        AppTestSupport.answer(editor, shadowOf(picker).getResultIntent());
        assertEquals(1, MainActivity.frameNo);

        // Nothing up to here has created the interstitial. The creations button leads to xtra, and
        // the interstitial exists once that screen is set up.
        assertNull(AdManager.getInstance().getAd());
        start.findViewById(R.id.ic_creation).performClick();
        next(start, xtra.class);
        assertNotNull(AdManager.getInstance().getAd());

        // Once the interstitial exists, opening the editor and saving again must not finish either
        // screen, even though the ad never loads.
        editor = openEditor(start, photo);
        assertFalse(editor.isFinishing());
        ShareActivity share = AppTestSupport.save(editor);
        AppTestSupport.idle();
        assertFalse(share.isFinishing());
    }
}

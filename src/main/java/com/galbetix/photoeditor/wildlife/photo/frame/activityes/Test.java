/*
 * Grid screen that passes the titles in Name_list and the drawables in images to Test_Adapter for
 * display. Back must be pressed twice within two seconds to leave.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.activityes;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetix.photoeditor.wildlife.photo.frame.R;

public class Test extends Activity {
    /**
     * Name_list and images line up by position and hold 14 entries each, so a title and its
     * picture share an index.
     */
    public static String[] Name_list = {"Name On Cake", "File Manager", "FreeCell", "Internet Speed Meter", "Solitaire", "Music Player", "Name Art Maker", "Tattoo For Boys", "Solitaire Collection", "Fight Photo Editor", "Republic Day", "Pixel Effect", "Spider Solitaire", "Calligraphy"};
    public static int[] images = {R.drawable.cake, R.drawable.file_manager, R.drawable.freecell, R.drawable.intertnet, R.drawable.klondik, R.drawable.music_black, R.drawable.nnn, R.drawable.tattoo, R.drawable.coll, R.drawable.zombie, R.drawable.independence, R.drawable.pixel, R.drawable.spider_, R.drawable.calligraphy};
    Test_Adapter adapter;
    GridView grid;
    TextView name;
    TextView pos;
    boolean doubleBackToExitPressedOnce = false;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        this.grid = (GridView) findViewById(R.id.grid);
        this.adapter = new Test_Adapter(this, Name_list, images);
        this.grid.setAdapter(this.adapter);
    }

    /**
     * The first press only sets the flag and shows the toast, and a second press within 2000 ms
     * runs the normal back handling. The delayed runnable then clears the flag: presses at 0 s and
     * 1.5 s exit, while presses at 0 s and 2.5 s only show the toast again.
     */
    public void onBackPressed() {
        if (this.doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Test.this.doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}

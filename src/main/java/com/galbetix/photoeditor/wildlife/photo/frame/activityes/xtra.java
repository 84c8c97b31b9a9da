/*
 * Collects the .jpg files in one folder on external storage and shows them in a three-column
 * vertical grid backed by SavedPicturesAdapter. The list is filled before the adapter is created,
 * and the adapter holds that same list, so deletions made from its dialog shrink inFiles. While
 * the screen is set up, an interstitial ad is shown if one is already loaded, or AdManager is
 * asked to create one if none exists.
 */
package com.galbetix.photoeditor.wildlife.photo.frame.activityes;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.galbetix.photoeditor.wildlife.photo.frame.R;
import com.galbetix.photoeditor.wildlife.photo.frame.utils.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class xtra extends Activity {
    String folder;
    SavedPicturesAdapter adapter;
    RecyclerView mGridView;
    ArrayList<File> inFiles = new ArrayList<>();
    /**
     * File names are added in step with inFiles, so both lists have the same order and length.
     */
    ArrayList<String> FileNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_picture);

        mGridView = findViewById(R.id.gridview);
        folder = Environment.getExternalStorageDirectory() + "/Animal Photo Frame/";
        // Runs once per onCreate, and getListFiles appends, so calling it again would duplicate
        // entries.
        getListFiles(new File(folder));
        InterstitialAd interstitialAd;
        AdManager adManager = AdManager.getInstance();
        interstitialAd = adManager.getAd();
        // Any exception from the ad calls is swallowed, so the grid is still built.
        try {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } else {
                adManager.createAd(xtra.this);
            }
        } catch (Exception e) {
        }
        adapter = new SavedPicturesAdapter(xtra.this, inFiles);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int spacing = 5;
        mGridView.addItemDecoration(new GridDividerDecoration(getApplicationContext(), spacing));
        mGridView.setLayoutManager(gridLayoutManager);
        mGridView.setAdapter(adapter);

    }

    private List<File> getListFiles(File parentDir) {

        // listFiles returns null when the folder is missing or unreadable, which leaves the grid
        // empty, and File gives no ordering guarantee for the entries.
        File[] files = parentDir.listFiles();
        if (files != null) {
        for (File file : files) {
            if (!file.isDirectory()) {
                // Only top-level files ending in lowercase .jpg are taken, so a.JPG, b.jpeg and
                // anything in subfolders are skipped.
                if (file.getName().endsWith(".jpg")) {
                    inFiles.add(file);
                    FileNameList.add(file.getName());


                }
            }

        }
        }
        System.out.println("=====>>>>>" + inFiles.size() + "=====>" + FileNameList.size());
        return inFiles;
    }

}

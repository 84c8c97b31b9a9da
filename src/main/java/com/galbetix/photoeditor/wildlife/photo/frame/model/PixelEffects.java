package com.galbetix.photoeditor.wildlife.photo.frame.model;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application. It keeps the answer to the share screen's rate dialog across starts.
 */
public class PixelEffects extends Application {
    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("PixelEffects", MODE_PRIVATE);
    }

    /**
     * 1 once the user pressed Rate, else 0.
     */
    public static int getrate() {
        return preferences.getInt("rate", 0);
    }

    public static void putrate(int rate) {
        preferences.edit().putInt("rate", rate).apply();
    }
}

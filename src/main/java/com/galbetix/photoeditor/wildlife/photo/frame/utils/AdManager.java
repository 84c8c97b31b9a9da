package com.galbetix.photoeditor.wildlife.photo.frame.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial ad of the app; every instance shares it.
 */
public class AdManager {
    private static AdManager instance;
    private static InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Makes the interstitial and asks it to load.
     */
    public void createAd(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The interstitial, or null before createAd.
     */
    public InterstitialAd getAd() {
        return interstitialAd;
    }

    /**
     * Shows the interstitial when it has loaded, else asks it to load again. from tells which
     * screen asks.
     */
    public void LoadFullScreenAdd(int from) {
        if (interstitialAd == null) {
            return;
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void LoadBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}

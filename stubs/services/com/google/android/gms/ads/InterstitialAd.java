package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's interstitial (the ad service cannot be had here): a load makes an ad
 * ready, and show uses it up.
 */
public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;
    /** How many ads have been shown. */
    public int shownCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Ready at once here; the real ad loads asynchronously and isLoaded stays false until it
        // arrives.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shownCount++;
        }
    }
}

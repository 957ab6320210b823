package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK (the ad service cannot be had here). It remembers what it
 * was started with and what was cached; a shown interstitial stays up until a back press closes
 * it.
 */
public final class Chartboost {

    public static String appId;
    public static String appSignature;
    public static boolean started;
    public static final Set<String> cachedInterstitials = new HashSet<String>();
    public static final Set<String> cachedMoreApps = new HashSet<String>();
    /** The location whose interstitial is showing, or null. */
    public static String showing;

    private Chartboost() {
    }

    /**
     * Only the id and signature are stored and nothing is contacted, unlike the real SDK, which
     * starts up against its service.
     */
    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
    }

    public static void onStart(Activity activity) {
        started = true;
    }

    public static void onStop(Activity activity) {
        started = false;
    }

    public static void onDestroy(Activity activity) {
        showing = null;
    }

    public static void cacheInterstitial(String location) {
        cachedInterstitials.add(location);
    }

    public static void cacheMoreApps(String location) {
        cachedMoreApps.add(location);
    }

    public static void showInterstitial(String location) {
        if (cachedInterstitials.remove(location)) {
            showing = location;
        }
    }

    /** Closes a showing interstitial and answers true, or answers false when none shows. */
    public static boolean onBackPressed() {
        if (showing == null) {
            return false;
        }
        showing = null;
        return true;
    }
}

package com.crittercism.app;

import android.content.Context;

/**
 * Stand-in for the Crittercism crash reporter (the service cannot be had here): it keeps the app
 * id it was started with.
 */
public final class Crittercism {

    public static String appId;

    private Crittercism() {
    }

    /**
     * Only the id is kept here; the real initialize starts crash reporting.
     */
    public static void initialize(Context context, String id) {
        appId = id;
    }
}

package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent (the service cannot be had here). It keeps its key, its
 * session state and every logged event in memory, an event with parameters as "name" + params.
 */
public final class FlurryAgent {

    public static boolean logEnabled = true;
    public static String apiKey;
    public static boolean sessionOpen;
    public static final List<String> events = new ArrayList<String>();

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void onStartSession(Context context) {
        sessionOpen = true;
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
    }

    /**
     * Events only go into this list, while the real agent sends them to Flurry's service.
     */
    public static void logEvent(String eventName) {
        events.add(eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        events.add(eventName + parameters);
    }
}

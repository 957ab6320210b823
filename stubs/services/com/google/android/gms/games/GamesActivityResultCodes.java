package com.google.android.gms.games;

/**
 * Stand-in for Play Games services' activity result codes (Google Play services cannot be had
 * here).
 */
public final class GamesActivityResultCodes {

    /** A Play Games screen answers this when the player signed out inside it. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}

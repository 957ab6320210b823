package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Play Games services' client (Google Play services cannot be had here). It keeps a
 * connected flag only; connecting succeeds unless failConnections is switched on.
 */
public class GoogleApiClient {

    /** Switch for trying the failure path: while true, every connect fails. */
    public static boolean failConnections = false;

    private boolean connected;

    public GoogleApiClient(Context context) {
    }

    /** Connects at once and answers whether it worked. */
    public boolean connect() {
        // The real connect returns nothing and reports later through callbacks.
        connected = !failConnections;
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}

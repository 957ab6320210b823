/*
 * Wraps one GoogleApiClient for an activity. signIn connects and reports the outcome at once to a
 * HelperListener, and signOut signs out of Games and disconnects. onActivityResult and onStop only
 * ever disconnect. isSignedIn reads the client's own connection state, so no separate flag can
 * drift from it. Set the listener before signIn, or the outcome goes only to the debug log, and
 * only after setDebugLog(true).
 */
package com.veltalor.supercar.racing.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Keeps the Play Games client of one activity: signs in and out, tells its listener how a sign-in
 * ended, and drops the connection when the activity stops or the player signed out inside a Play
 * Games screen.
 */
public class ActivityHelper {

    Activity activity;
    int requestedClients;
    boolean debugLog = false;
    GoogleApiClient apiClient;
    HelperListener listener;

    /**
     * The client is built once from this first activity; setActivity later replaces the activity
     * field but keeps the same client.
     */
    public ActivityHelper(Activity activity, int requestedClients) {
        this.activity = activity;
        this.requestedClients = requestedClients;
        apiClient = new GoogleApiClient(activity);
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public void setListener(HelperListener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * connect returns its outcome directly, so the listener hears it before signIn returns, and
     * exactly one of its two methods runs.
     */
    public void signIn() {
        boolean connected = apiClient.connect();
        debug("sign-in " + (connected ? "succeeded" : "failed"));
        if (listener != null) {
            if (connected) {
                listener.onSignInSucceeded();
            } else {
                listener.onSignInFailed();
            }
        }
    }

    /**
     * Does nothing when not connected, so a second call signs out only once.
     */
    public void signOut() {
        if (apiClient.isConnected()) {
            Games.signOut(apiClient);
            apiClient.disconnect();
            debug("signed out");
        }
    }

    /**
     * requestCode is not looked at, and any other response code leaves the connection as it was.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // A Play Games screen answers this code when the player signed out inside it.
        if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            debug("signed out from a Play Games screen");
            apiClient.disconnect();
        }
    }

    /**
     * Disconnects on every stop, so a later signIn has to connect again.
     */
    public void onStop() {
        apiClient.disconnect();
    }

    void debug(String message) {
        if (debugLog) {
            Log.d("ActivityHelper", message);
        }
    }
}

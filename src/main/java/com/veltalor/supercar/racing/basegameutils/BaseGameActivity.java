/*
 * Android activity base that owns one lazily created ActivityHelper and forwards lifecycle events
 * to it. onCreate makes sure the helper exists and registers this activity as its listener.
 * onStart rebinds the helper to the activity, and onActivityResult and onStop are passed straight
 * through.
 */
package com.veltalor.supercar.racing.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Abstract class representing a base game activity. */
public abstract class BaseGameActivity extends Activity implements HelperListener {

    public ActivityHelper gameHelper;

    protected int mRequestedClients = 1;

    protected boolean mDebugLog = false;

    /** Constructs a BaseGameActivity. */
    protected BaseGameActivity() {
        super();
    }

    public ActivityHelper getGameHelper() {
        if (gameHelper == null) {
            // mRequestedClients and mDebugLog are read only here, so a subclass must set them
            // before the first call, which onCreate makes at the latest.
            gameHelper = new ActivityHelper(this, mRequestedClients);
            gameHelper.setDebugLog(mDebugLog);
        }
        return gameHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        gameHelper.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (gameHelper == null) {
            getGameHelper();
        }
        // Registered on every onCreate, so a recreated activity replaces the earlier listener on a
        // reused helper.
        gameHelper.setListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameHelper.setActivity(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        gameHelper.onStop();
    }
}

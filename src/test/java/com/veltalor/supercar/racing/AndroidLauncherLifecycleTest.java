/*
 * Runs AndroidLauncher under Robolectric through create, start and resume, then pause and stop,
 * then a second start. After each step it checks what the launcher did to the service classes,
 * which keep their state in static fields. It pins down that sign-in happens only on the first
 * start, and that stop ends the connection, the analytics session and the ad session. It also
 * checks that a showing interstitial takes one back press before the activity finishes.
 */
package com.veltalor.supercar.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.chartboost.sdk.Chartboost;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherLifecycleTest {

    /**
     * The service classes keep static fields across tests in one JVM, so each test starts by
     * clearing them; the event index checks below depend on that.
     */
    @Before
    public void resetServices() {
        GoogleApiClient.failConnections = false;
        Chartboost.showing = null;
        Chartboost.cachedInterstitials.clear();
        FlurryAgent.events.clear();
        FlurryAgent.sessionOpen = false;
    }

    @Test
    public void startsServicesAndFollowsTheActivityLifecycle() {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class);
        // create alone has to choose portrait, install RacingGame, load an interstitial and cache
        // the more-games location.
        AndroidLauncher activity = controller.create().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.getApplicationListener() instanceof RacingGame);
        assertTrue(activity.interstitialAd.isLoaded());
        assertEquals(activity.getString(R.string.interstitialId), activity.interstitialAd.getAdUnitId());
        assertEquals(activity.getString(R.string.chartboostAppId), Chartboost.appId);
        assertTrue(Chartboost.cachedMoreApps.contains("HOME_SCREEN"));
        assertEquals("HOME_SCREEN", Chartboost.showing);
        assertEquals(activity.getString(R.string.crittercismId), Crittercism.appId);
        assertEquals(activity.getString(R.string.fluryid), FlurryAgent.apiKey);
        assertFalse(FlurryAgent.logEnabled);

        // Resume has not been reached before this line, so none of the session checks above can
        // pass early.
        controller.start().resume();
        assertTrue(Chartboost.started);
        assertTrue(FlurryAgent.sessionOpen);
        assertEquals("CAR_RACING_STARTED", FlurryAgent.events.get(0));
        assertTrue("signed in on the first start", activity.isSignedIn());

        controller.pause().stop();
        assertFalse("the helper disconnects on stop", activity.isSignedIn());
        assertFalse(FlurryAgent.sessionOpen);
        assertEquals("CAR_RACING_ENDED", FlurryAgent.events.get(1));
        assertFalse(Chartboost.started);

        // Only start is run here: the check is that a repeated start does not sign in again.
        controller.start();
        assertFalse("no sign-in on a later start", activity.isSignedIn());

        // A showing Chartboost interstitial takes the first back press; the next one finishes.
        activity.onBackPressed();
        assertNull(Chartboost.showing);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        controller.stop().destroy();
    }
}

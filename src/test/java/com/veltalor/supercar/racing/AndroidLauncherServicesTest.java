/*
 * Drives the ActionResolver methods of a fully set-up AndroidLauncher against service classes
 * whose static fields record unlocks, scores and events. Each test begins signed in, because setup
 * runs the first start. GoogleApiClient.failConnections makes later sign-ins fail. The tests cover
 * sign-in and sign-out through the listeners, opening Play Games screens directly or after a
 * sign-in, achievement chains and scores, posting game-thread calls to the UI thread, and the
 * reconnect-required result.
 */
package com.veltalor.supercar.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherServicesTest {

    AndroidLauncher activity;
    ShadowActivity shadow;
    /**
     * Records listener callbacks in the order they arrive.
     */
    final List<String> heard = new ArrayList<String>();
    final DrawableToggleListener listener = new DrawableToggleListener() {
        public void onLoggedIn() {
            heard.add("in");
        }

        public void onLoggedOut() {
            heard.add("out");
        }
    };

    @Before
    public void startSignedIn() {
        GoogleApiClient.failConnections = false;
        Games.Achievements.unlocked.clear();
        Games.Leaderboards.scores.clear();
        FlurryAgent.events.clear();
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        shadow = shadowOf(activity);
        // Cleared again so the event logged during setup does not reach the event checks.
        FlurryAgent.events.clear();
    }

    @Test
    public void profileButtonSignsInAndOut() {
        // Already signed in, this call signs out and reports "out"; setLoginListener then signs
        // back in and reports "in".
        activity.setLoginListenerForSignOut(listener);
        assertFalse(activity.isSignedIn());
        activity.setLoginListener(listener);
        assertTrue(activity.isSignedIn());
        assertEquals("[out, in]", heard.toString());

        activity.signOut();
        // With connections failing, a screen request shows the failure toast and leaves no action
        // pending (-1).
        GoogleApiClient.failConnections = true;
        activity.showLeaderboard();
        assertEquals("SignIn failed, check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, activity.pendingAction);
        assertFalse(activity.isSignedIn());
    }

    @Test
    public void playGamesScreensOpenSignedInOrAfterSignIn() {
        activity.showLeaderboard();
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Games.LeaderboardsApi.ACTION_SHOW, started.getAction());
        assertEquals(activity.getString(R.string.leaderboard_Id),
                started.getStringExtra(Games.LeaderboardsApi.EXTRA_LEADERBOARD_ID));

        activity.signOut();
        // Signed out, a sign-in starts first; the latest request is what opens after it.
        GoogleApiClient.failConnections = true;
        activity.showLeaderboard();
        GoogleApiClient.failConnections = false;
        // Set by hand to stand for the failed leaderboard request. A successful sign-in started by
        // showAchievements must then open only the achievements screen and reset pendingAction to
        // -1.
        activity.pendingAction = activity.leaderboardAction;
        activity.showAchievements();
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(Games.AchievementsApi.ACTION_SHOW, opened.intent.getAction());
        // The screen is started for a result under resultRequestCode, the code later passed to
        // onActivityResult.
        assertEquals(activity.resultRequestCode, opened.requestCode);
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(-1, activity.pendingAction);
    }

    @Test
    public void scoresAndAchievementChainsNeedASignIn() {
        activity.submitScore(1234);
        assertEquals(Long.valueOf(1234), Games.Leaderboards.scores.get(activity.getString(R.string.leaderboard_Id)));

        // Number 4 unlocks a chain of four achievements, in this order.
        activity.unlockAchievement(4);
        assertEquals(List.of(activity.getString(R.string.racer_Id), activity.getString(R.string.driver_Id),
                activity.getString(R.string.learner_Id), activity.getString(R.string.participant_Id)),
                Games.Achievements.unlocked);
        Games.Achievements.unlocked.clear();
        // These four calls together add only three ids, so at least one of the numbers unlocks
        // nothing.
        activity.unlockAchievement(6);
        activity.unlockAchievement(9);
        activity.unlockAchievement(0);
        activity.unlockAchievement(11);
        assertEquals(List.of(activity.getString(R.string.extremesafe_Id), activity.getString(R.string.safedriver_Id),
                activity.getString(R.string.millionaire_Id)), Games.Achievements.unlocked);

        activity.signOut();
        Games.Leaderboards.scores.clear();
        // Signed out, the score is not recorded, but the call starts a sign-in, and with
        // connections allowed it succeeds.
        activity.submitScore(99);
        assertTrue(Games.Leaderboards.scores.isEmpty());
        assertTrue("a sign-in was started", activity.isSignedIn());
    }

    @Test
    public void gameThreadCallsRunOnTheUiThread() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SCORE_GAIN", "12");
        // A plain thread, as game code would use.
        Thread game = new Thread(() -> {
            activity.showToast("hello");
            activity.logEvent("HOME_SCREEN");
            activity.logEventWithParams("GAME_OVER_WITH_DETAIL", params);
            activity.showInterstitial();
            activity.openMoreGames();
        });
        game.start();
        game.join();
        // Nothing has happened yet: every call was posted to the main looper, and idling the
        // looper runs them all.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The parameter map is recorded as its text after the event name.
        assertEquals(List.of("HOME_SCREEN", "GAME_OVER_WITH_DETAIL{SCORE_GAIN=12}"), FlurryAgent.events);
        assertEquals(1, activity.interstitialAd.shownCount);
        assertTrue("a fresh ad is loaded after showing", activity.interstitialAd.isLoaded());
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.moregame_link), more.getDataString());
    }

    @Test
    public void reconnectRequiredResultSignsTheHelperOut() {
        // An ordinary result leaves the connection alone; only RESULT_RECONNECT_REQUIRED
        // disconnects.
        activity.onActivityResult(activity.resultRequestCode, Activity.RESULT_OK, null);
        assertTrue(activity.isSignedIn());
        activity.onActivityResult(activity.resultRequestCode, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(activity.isSignedIn());
    }
}

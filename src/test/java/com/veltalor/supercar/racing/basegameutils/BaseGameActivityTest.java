/*
 * Runs an activity built on BaseGameActivity under Robolectric and checks that its helper follows
 * it. The helper is bound to the activity as both listener and owner, and a successful sign-in
 * reaches the activity. A reconnect-required result signs the helper out, and stopping the
 * activity disconnects it.
 */
package com.veltalor.supercar.racing.basegameutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseGameActivityTest {

    public static class GameActivity extends BaseGameActivity {
        boolean signedIn;

        public void onSignInFailed() {
        }

        public void onSignInSucceeded() {
            signedIn = true;
        }
    }

    @Test
    public void helperFollowsTheActivity() {
        // A static flag, so it stays set for later tests in the same JVM.
        GoogleApiClient.failConnections = false;
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        // create then start, the order an activity's lifecycle runs in.
        GameActivity activity = controller.create().start().get();
        ActivityHelper helper = activity.gameHelper;
        assertSame(activity, helper.listener);
        assertSame(activity, helper.activity);

        helper.signIn();
        assertTrue(activity.signedIn);
        // The result goes through the activity's onActivityResult before it reaches the helper.
        activity.onActivityResult(1, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse("results reach the helper", helper.isSignedIn());

        helper.signIn();
        // Signed in again first, so stop has a connection to close.
        controller.stop();
        assertFalse("disconnected on stop", helper.isSignedIn());
    }
}

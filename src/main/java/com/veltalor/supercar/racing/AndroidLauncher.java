/*
 * Starts the libGDX RacingGame as an Android activity and serves as its ActionResolver, carrying
 * the game's requests to the Android side: Google Play Games achievements, leaderboard, sign-in
 * and sign-out, Flurry events, toasts, interstitial ads and a link. Sign-in state lives in one
 * ActivityHelper created in onCreate, which reports back through onSignInSucceeded and
 * onSignInFailed. Opening the leaderboard or achievements while signed out stores the request in
 * pendingAction, asks for sign-in and replays the request on success. Most calls from the game are
 * posted with runOnUiThread so the Android work runs on the UI thread.
 */
package com.veltalor.supercar.racing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.veltalor.supercar.racing.basegameutils.ActivityHelper;
import com.veltalor.supercar.racing.basegameutils.HelperListener;
import com.veltalor.supercar.racing.ActionResolver;
import com.veltalor.supercar.racing.DrawableToggleListener;

import java.util.HashMap;

public class AndroidLauncher extends MyActivity implements HelperListener,
        ActionResolver {

    /**
     * Created in onCreate; openMoreGames opens the link through it.
     */
    public UrlLauncher urlLauncher;
    /**
     * Shared Play Games session state. onCreate creates it, and every method that uses
     * activityHelper directly (getApiClient, isHelperSignedIn, signIn, signOut, disconnect,
     * onStart, onStop, onActivityResult) depends on that having happened.
     */
    public ActivityHelper activityHelper;
    final int signInRequestCode = 5000;
    /**
     * Request code passed with the leaderboard and achievements screens; onActivityResult hands
     * their results to the helper along with all others.
     */
    final int resultRequestCode = 5001;
    /**
     * Passed to the ActivityHelper constructor as its client count, and debugLog likewise sets its
     * logging.
     */
    protected int requestedClients = 1;
    protected boolean debugLog = false;
    public DrawableToggleListener loginListener = null;
    /**
     * Set true in onCreate and cleared by the first onStart, so the automatic sign-in happens once
     * per activity instance rather than on each return to the foreground.
     */
    public boolean firstStart = true;
    /**
     * -1 means no deferred action; otherwise it holds leaderboardAction (0) or achievementAction
     * (1), the screen to open once sign-in succeeds.
     */
    public int pendingAction = -1;
    public int leaderboardAction = 0;
    public int achievementAction = 1;

    /**
     * Builds the helper lazily with requestedClients and debugLog; later calls return the same
     * instance.
     */
    public ActivityHelper getActivityHelper() {
        if (activityHelper == null) {
            activityHelper = new ActivityHelper(this,
                    requestedClients);
            activityHelper.setDebugLog(debugLog);
        }
        return activityHelper;
    }

    /**
     * Achievements 1 to 4 form a chain in which each level also unlocks every lower one, so 3
     * unlocks driver, learner and participant; 6 likewise also unlocks safedriver. Numbers outside
     * 1 to 10 do nothing. When signed out, only sign-in is requested and the number is not stored,
     * so the unlock happens only if the game calls again after sign-in.
     */
    @Override
    public void unlockAchievement(int achievementNumber) {
        if (isHelperSignedIn()) {
            switch (achievementNumber) {

                case 1:

                    try {
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.participant_Id));

                    } catch (Exception e) {
                        Log.e("Error in achievement unlock", "" + e);
                    }

                    break;
                case 2:

                    try {
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.learner_Id));

                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.participant_Id));

                    } catch (Exception e) {
                        Log.e("Error in achievement unlock", "" + e);
                    }

                    break;
                case 3:

                    try {
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.driver_Id));
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.learner_Id));

                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.participant_Id));

                    } catch (Exception e) {
                        Log.e("Error in achievement unlock", "" + e);
                    }

                    break;
                case 4:

                    // The unlocks share one try, so an exception on racer skips driver, learner
                    // and participant for this call.
                    try {
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.racer_Id));
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.driver_Id));
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.learner_Id));

                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.participant_Id));

                    } catch (Exception e) {
                        Log.e("Error in achievement unlock", "" + e);
                    }

                    break;
                case 5:

                    try {
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.safedriver_Id));

                    } catch (Exception e) {
                        Log.e("Error in achievement unlock", "" + e);
                    }
                    break;
                case 6:

                    try {
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.extremesafe_Id));
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.safedriver_Id));

                    } catch (Exception e) {
                        Log.e("Error in achievement unlock", "" + e);
                    }
                    break;

                case 7:

                    try {
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.temperate_Id));

                    } catch (Exception e) {
                        Log.e("Error in achievement unlock", "" + e);
                    }
                    break;
                case 8:

                    try {
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.clearescape_Id));

                    } catch (Exception e) {
                        Log.e("Error in achievement unlock", "" + e);
                    }
                    break;
                case 9:

                    try {
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.millionaire_Id));

                    } catch (Exception e) {
                        Log.e("Error in achievement unlock", "" + e);
                    }
                    break;
                case 10:

                    try {
                        Games.Achievements.unlock(getApiClient(),
                                getString(R.string.lifetime_Id));

                    } catch (Exception e) {
                        Log.e("Error in achievement unlock", "" + e);
                    }
                    break;

            }
        } else {
            try {
                requestSignIn();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Submits to the single leaderboard_Id board. When signed out, the score is not kept and only
     * a sign-in is requested.
     */
    @Override
    public void submitScore(long score) {
        if (isHelperSignedIn()) {
            try {
                Games.Leaderboards.submitScore(getApiClient(),
                        getString(R.string.leaderboard_Id), score);
            } catch (Exception e) {
                Log.e("error in putting score", "" + e);
            }
        } else {
            try {
                requestSignIn();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Stores the listener that onSignInSucceeded notifies and starts sign-in at once on the
     * calling thread, not through runOnUiThread.
     */
    @Override
    public void setLoginListener(DrawableToggleListener listener) {
        loginListener = listener;
        signIn();
    }

    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                android.widget.Toast.makeText(AndroidLauncher.this, message,
                        android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * params goes to FlurryAgent as given; any exception from the call is swallowed on the UI
     * thread.
     */
    @Override
    public void logEventWithParams(final String eventName,
                                   final HashMap params) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    FlurryAgent.logEvent(eventName, params);

                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Relies on activityHelper having been set, which onCreate ensures.
     */
    protected GoogleApiClient getApiClient() {
        return activityHelper.getApiClient();
    }

    /**
     * Replaces loginListener, then on the UI thread signs out and calls onLoggedOut only if the
     * helper reports signed out right after signOut returns; otherwise the listener is not called
     * here.
     */
    @Override
    public void setLoginListenerForSignOut(DrawableToggleListener listener) {
        try {
            loginListener = listener;

            this.runOnUiThread(new Runnable() {
                public void run() {
                    clearSession();
                    if (!isSignedIn()) {
                        loginListener.onLoggedOut();

                    }

                }
            });

        } catch (Exception e) {
            Log.e("Error in log out", "" + e);
        }
    }

    @Override
    public void logEvent(final String eventName) {

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    FlurryAgent.logEvent(eventName);

                } catch (Exception ex) {

                }
            }
        });
    }

    protected boolean isHelperSignedIn() {
        return activityHelper.isSignedIn();
    }

    protected void signIn() {
        activityHelper.signIn();
    }

    protected void signOut() {
        activityHelper.signOut();
    }

    @Override
    public void showInterstitial() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    showInterstitialAd();

                } catch (Exception ex) {
                }

            }
        });

    }

    @Override
    public void openMoreGames() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    urlLauncher
                            .openUrl(AndroidLauncher.this, getString(R.string.moregame_link));

                } catch (Exception ex) {
                }
            }
        });

    }

    /**
     * Clearing pendingAction keeps a later successful sign-in from opening a screen that was
     * requested before this failure.
     */
    @Override
    public void onSignInFailed() {
        pendingAction = -1;
        showToast("SignIn failed, check your internet connection.");
    }

    /**
     * Example: showAchievements while signed out sets pendingAction to 1; on success this opens
     * the achievements screen, then resets pendingAction to -1 so the screen is not opened again.
     */
    @Override
    public void onSignInSucceeded() {
        try {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    // The first sign-in may complete before any listener is registered
                    if (loginListener != null) {
                        loginListener.onLoggedIn();
                    }

                }
            });

        } catch (Exception e) {
            Log.e("Error in log in", "" + e);
        }
        if (pendingAction == leaderboardAction) {
            showLeaderboard();
        } else if (pendingAction == achievementAction) {
            showAchievements();
        }
        pendingAction = -1;
    }

    /**
     * Posts signIn to the UI thread, so the sign-in runs there whichever thread the game calls
     * from.
     */
    public void requestSignIn() {
        try {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    signIn();

                }
            });

        } catch (Exception e) {
            Log.e("Error in log in", "" + e);
        }
    }

    public void clearSession() {
        signOut();
    }

    /**
     * Calls the helper's onStop, the same step the activity takes in its own onStop.
     */
    @Override
    public void disconnect() {
        activityHelper.onStop();
    }


    @Override
    public boolean isSignedIn() {
        return isHelperSignedIn();
    }

    /**
     * When signed in, opens the Play Games leaderboard screen with resultRequestCode. When signed
     * out, it marks pendingAction so that onSignInSucceeded opens the screen after the requested
     * sign-in.
     */
    @Override
    public void showLeaderboard() {
        if (isHelperSignedIn()) {
            try {
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                        getApiClient(),getString(R.string.leaderboard_Id)),
                        resultRequestCode);

            } catch (Exception e) {
                Log.e("Showing LeaderBoard error", "" + e);
            }
        } else {
            try {
                pendingAction = leaderboardAction;
                requestSignIn();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as showLeaderboard, with achievementAction as the deferred action.
     */
    @Override
    public void showAchievements() {
        if (isHelperSignedIn()) {
            try {
                startActivityForResult(
                        Games.Achievements.getAchievementsIntent(getApiClient()),
                        resultRequestCode);

            } catch (Exception e) {
                Log.e("Showing Achievement error", "" + e);
            }
        } else {
            try {
                pendingAction = achievementAction;
                requestSignIn();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every result, including those for resultRequestCode, goes on to the helper after the
     * superclass has handled it.
     */
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);

        activityHelper.onActivityResult(request, response, data);
    }

    /**
     * super.onCreate runs MyActivity's setup (portrait lock, ads and analytics) before the game
     * starts. The game gets this activity as its resolver, and the helper is created and given
     * this activity as its listener before onStart can begin any sign-in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlLauncher = new UrlLauncher();
        firstStart = true;
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useImmersiveMode = true;
        cfg.useAccelerometer = true;

        initialize(new RacingGame(this), cfg);

        if (activityHelper == null) {
            getActivityHelper();
        }

        activityHelper.setListener(this);
        pendingAction = -1;

    }

    /**
     * setActivity runs on every start, while signIn runs only on the first start after onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();

        activityHelper.setActivity(this);

        if (firstStart) {
            firstStart = false;
            signIn();

        }
    }

    /**
     * MyActivity's onStop ends the analytics session before the helper is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();

        activityHelper.onStop();
    }
}

/*
 * Declares every call the game makes to its host platform, so game code never touches Android
 * classes. The services tests show that calls from the game thread reach the UI thread only once
 * its looper runs.
 */
package com.veltalor.supercar.racing;

import java.util.HashMap;

/**
 * What the game asks of its host platform: Play Games sign-in, achievements and the leaderboard,
 * analytics events, toasts, interstitial ads and the more-games link. AndroidLauncher serves it on
 * Android.
 */
public interface ActionResolver {

    /**
     * The number picks a chain: the services tests show 4 unlocking four achievements at once.
     */
    void unlockAchievement(int achievementNumber);

    void submitScore(long score);

    void setLoginListener(DrawableToggleListener listener);

    void setLoginListenerForSignOut(DrawableToggleListener listener);

    void showToast(String message);

    void logEvent(String eventName);

    void logEventWithParams(String eventName, HashMap params);

    void showInterstitial();

    void openMoreGames();

    boolean isSignedIn();

    void showLeaderboard();

    void showAchievements();

    void disconnect();
}

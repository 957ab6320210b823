/*
 * Sign-in and sign-out here set the flag and call the listener right away, so they never fail and
 * never wait on a real service.
 */
package com.veltalor.supercar.racing.desktop;

import com.veltalor.supercar.racing.ActionResolver;
import com.veltalor.supercar.racing.DrawableToggleListener;

import java.util.HashMap;

/**
 * Stand-in for the Android services (Play Games, ads, analytics, toasts) on the desktop: it keeps
 * a signed-in flag and prints every other call as one line on standard output.
 */
public class DesktopActionResolver implements ActionResolver {

    public boolean signedIn;

    protected void report(String line) {
        System.out.println(line);
    }

    public void setLoginListener(DrawableToggleListener listener) {
        signedIn = true;
        report("signed in");
        listener.onLoggedIn();
    }

    public void setLoginListenerForSignOut(DrawableToggleListener listener) {
        signedIn = false;
        report("signed out");
        listener.onLoggedOut();
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void unlockAchievement(int achievementNumber) {
        report("achievement " + achievementNumber);
    }

    public void submitScore(long score) {
        report("score " + score);
    }

    public void showToast(String message) {
        report("toast " + message);
    }

    public void logEvent(String eventName) {
        report("event " + eventName);
    }

    public void logEventWithParams(String eventName, HashMap params) {
        report("event " + eventName + " " + params);
    }

    public void showInterstitial() {
        report("interstitial");
    }

    public void openMoreGames() {
        report("more games");
    }

    public void showLeaderboard() {
        report("leaderboard");
    }

    public void showAchievements() {
        report("achievements");
    }

    public void disconnect() {
        report("disconnect");
    }
}

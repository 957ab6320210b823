/*
 * When a listener is set, exactly one of these runs per signIn, as soon as connect returns.
 */
package com.veltalor.supercar.racing.basegameutils;

/**
 * Hears how a sign-in started by ActivityHelper ended.
 */
public interface HelperListener {

    void onSignInFailed();

    void onSignInSucceeded();
}

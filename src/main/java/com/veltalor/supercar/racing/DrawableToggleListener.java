/*
 * Callbacks the launcher fires once a sign-in or sign-out it started has ended.
 */
package com.veltalor.supercar.racing;

/**
 * Hears the result of a sign-in or sign-out started through the ActionResolver.
 */
public interface DrawableToggleListener {

    void onLoggedIn();

    void onLoggedOut();
}

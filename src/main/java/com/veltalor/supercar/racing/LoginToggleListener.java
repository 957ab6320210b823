/*
 * Swaps the main menu's profile image between the logged-in and logged-out drawables when the
 * login callbacks fire. It reads those drawables from the screen, so they must be built before any
 * callback arrives.
 */
package com.veltalor.supercar.racing;

import com.veltalor.supercar.racing.DrawableToggleListener;

class LoginToggleListener implements DrawableToggleListener {

    final MainMenuScreen game;

    LoginToggleListener(MainMenuScreen game) {
        this.game = game;
    }

    @Override
    public void onLoggedOut() {
        game.profileImage.setDrawable(game.loggedOutDrawable);
    }

    @Override
    public void onLoggedIn() {
        game.profileImage.setDrawable(game.loggedInDrawable);
    }

}

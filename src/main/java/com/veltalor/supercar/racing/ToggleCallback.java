/*
 * Swaps the race screen's spareImage drawable on sign-in events: backDrawable when logged in,
 * frameDrawable when logged out.
 */
package com.veltalor.supercar.racing;

import com.veltalor.supercar.racing.DrawableToggleListener;

class ToggleCallback implements DrawableToggleListener {
    final GamePlayScreen screen;

    ToggleCallback(GamePlayScreen gamePlayScreen) {
        screen = gamePlayScreen;
    }

    @Override
    public void onLoggedIn() {
        screen.spareImage.setDrawable(screen.backDrawable);
    }

    @Override
    public void onLoggedOut() {
        screen.spareImage.setDrawable(screen.frameDrawable);
    }
}

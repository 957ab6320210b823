/*
 * Walks the main menu as a player would. Each bottom tab opens its screen, and the back key or the
 * options screen's back button returns to the menu. The corner buttons report achievements,
 * leaderboard and more games through the resolver. The profile button toggles sign-in and its
 * image, and the close button ends the game thread.
 */
package com.veltalor.supercar.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.After;
import org.junit.Test;

public class MainMenuTest {

    GameWindow window;

    @After
    public void close() throws Exception {
        window.close();
    }

    @Test
    public void tabsCornersProfileAndCloseButton() throws Exception {
        window = new GameWindow().atMenu();
        RacingGame game = window.game;

        window.tap(700, 100);
        window.waitUntil(() -> game.getScreen() == game.raceScreen, "the race screen");
        window.key(Input.Keys.BACK);
        window.waitUntil(() -> game.getScreen() == game.menuScreen, "the menu again");
        // (300, 100) is the car shop tab; (500, 100) below is the options tab, whose screen
        // returns through its own button at (395, 52) rather than the back key.
        window.tap(300, 100);
        window.waitUntil(() -> game.getScreen() == game.carShopScreen, "the car shop");
        window.key(Input.Keys.BACK);
        window.waitUntil(() -> game.getScreen() == game.menuScreen, "the menu again");
        window.tap(500, 100);
        window.waitUntil(() -> game.getScreen() == game.optionsScreen, "the options");
        window.tap(395, 52);
        window.waitUntil(() -> game.getScreen() == game.menuScreen, "the menu again");

        window.tap(100, 100);
        window.tap(100, 290);
        window.tap(700, 290);
        // No wait is needed: each tap returns only after its handlers ran on the game thread, so
        // the three reports are already logged, in tap order.
        assertEquals("[achievements, leaderboard, more games]", window.calls.toString());

        MainMenuScreen menu = game.menuScreen;
        // (660, 1230) is the profile button; each tap flips sign-in and swaps the shown drawable.
        window.tap(660, 1230);
        assertTrue(game.actionResolver.isSignedIn());
        assertSame(menu.loggedInDrawable, menu.profileImage.getDrawable());
        window.tap(660, 1230);
        assertFalse(game.actionResolver.isSignedIn());
        assertSame(menu.loggedOutDrawable, menu.profileImage.getDrawable());

        // (60, 1220) is the close button.
        window.tap(60, 1220);
        // The thread ends on its own; close in the @After method then finds it dead and skips the
        // exit.
        window.thread.join(20000);
        assertFalse("the close button leaves the game", window.thread.isAlive());
        assertTrue(window.calls.contains("disconnect"));
    }
}

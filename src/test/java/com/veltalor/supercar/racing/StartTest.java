/*
 * Covers start-up and early exit. The first test waits for the loading screen and then the menu,
 * and checks several things: loading reached full progress, fresh preferences leave music and
 * sound on, and the menu's banner and logo have slid to x 0 with the home music playing. It ends
 * by checking that the back key quits and disconnects. The second test closes the game while it is
 * still loading and checks that the game thread ends with no uncaught error.
 */
package com.veltalor.supercar.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StartTest {

    GameWindow window;

    @After
    public void close() throws Exception {
        window.close();
    }

    @Test
    public void loadingScreenHandsOverToTheMenuWithItsMusic() throws Exception {
        window = new GameWindow();
        RacingGame game = window.game;
        window.waitUntil(() -> game.loadingScreen != null && game.getScreen() == game.loadingScreen, "the loading screen");
        window.atMenu();
        assertEquals(1f, game.loadingScreen.progress, 0f);
        assertTrue(game.resources.musicOn);
        assertTrue(game.resources.soundOn);

        // The banner and the logo slide in from the sides, and the home music plays.
        MainMenuScreen menu = game.menuScreen;
        window.waitUntil(() -> !menu.exiting, "the logo to arrive");
        // Actors 1 and 2 are the banner and the logo; both come to rest at x 0.
        assertEquals(0f, menu.getActors().get(1).getX(), 0f);
        assertEquals(0f, menu.getActors().get(2).getX(), 0f);
        assertTrue(window.on(() -> game.assets.homeMusic.isPlaying()));

        // The back key leaves the game.
        window.key(Input.Keys.BACK);
        // Back on the menu exits the app, so the thread ends without close.
        window.thread.join(20000);
        assertFalse(window.thread.isAlive());
        assertTrue(window.calls.contains("disconnect"));
    }

    @Test
    public void closingWhileLoadingShutsDownCleanly() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // An uncaught error on the game thread would otherwise only be printed; collecting it lets
        // the test fail on it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        try {
            window = new GameWindow();
            RacingGame game = window.game;
            window.waitUntil(() -> game.loadingScreen != null && game.getScreen() == game.loadingScreen, "the loading screen");
            window.close();
            assertFalse(window.thread.isAlive());
            // The menu is built only after loading, so it is still null.
            assertNull("closed before the menu was built", game.menuScreen);
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            // Restored so the collecting handler does not carry into later tests in the same JVM.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}

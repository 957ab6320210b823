/*
 * Starts the real game on its own thread through the LWJGL3 backend, with preferences in a fresh
 * temporary directory, and gives tests a player's controls over it. Every touch, key and frame
 * step goes through on(). on() posts work to the game thread and blocks until it has run, so
 * whatever the game changed is settled when the call returns. waitUntil polls from the test thread
 * and then lets one more frame pass; atMenu and race are built on it. on() reads Gdx.app, so a
 * test must first wait for the app to exist (atMenu or waitUntil), and must call close when done.
 */
package com.veltalor.supercar.racing;

import static org.junit.Assert.fail;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veltalor.supercar.racing.desktop.DesktopActionResolver;
import com.veltalor.supercar.racing.desktop.DesktopLauncher;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the real game in a desktop window, as DesktopLauncher does, on a thread of its own with
 * fresh preferences, and drives it as a player does: touches (in the 800x1280 design's
 * coordinates, y up) and keys go to the input processor that the current screen set.
 */
public class GameWindow {

    /**
     * The game thread writes this through report and the test thread reads it, hence a
     * copy-on-write list; entries keep the order they were reported in.
     */
    public final List<String> calls = new CopyOnWriteArrayList<String>();
    public final DesktopActionResolver resolver = new DesktopActionResolver() {
        @Override
        protected void report(String line) {
            calls.add(line);
        }
    };
    public final RacingGame game = new RacingGame(resolver);
    final Thread thread;

    public GameWindow() throws Exception {
        // A new directory for each window, so flags saved by an earlier test never reach this one.
        String prefs = java.nio.file.Files.createTempDirectory("racing-prefs") + "/";
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.config(640);
        config.setPreferencesConfig(prefs, Files.FileType.Absolute);
        // Lwjgl3Application's constructor runs the render loop until the app exits, so this thread
        // lives exactly as long as the game.
        thread = new Thread(() -> new Lwjgl3Application(game, config), "game");
        thread.start();
    }

    public GameWindow atMenu() throws Exception {
        waitUntil(() -> game.menuScreen != null && game.getScreen() == game.menuScreen, "the main menu");
        return this;
    }

    /** Runs the call on the game's thread between two frames and returns its result. */
    public <T> T on(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<T>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                // Catching Throwable completes the future on every path, so a failed call never
                // leaves the test thread waiting out the timeout.
                result.completeExceptionally(t);
            }
        });
        // Waits at most 20 seconds; a timeout throws TimeoutException, and an exception from the
        // call comes back wrapped in ExecutionException.
        return result.get(20, TimeUnit.SECONDS);
    }

    public void waitUntil(BooleanSupplier condition, String what) throws Exception {
        // The deadline is 30 seconds and the condition is polled every 20 ms; a dead game thread
        // fails the wait at once instead of at the deadline.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end || !thread.isAlive()) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
        // The frame that met the condition finishes before the test reads on.
        frames(1);
    }


    /** Lets the given number of frames pass. */
    public void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each empty runnable runs between frames, so waiting for it spans one frame boundary.
            on(() -> null);
        }
    }

    public void touch(float x, float y, boolean down) throws Exception {

        on(() -> {
            // Scales design coordinates to the window and flips y, because screen input has its
            // origin at the top left. For a 400x640 window, design (700, 100) becomes screen (350,
            // 590).
            int screenX = (int) (x * Gdx.graphics.getWidth() / 800f);
            int screenY = (int) (Gdx.graphics.getHeight() - y * Gdx.graphics.getHeight() / 1280f);
            if (down) {
                // Calls the current screen's processor directly rather than queueing an event, so
                // its handler has run by the time touch returns.
                Gdx.input.getInputProcessor().touchDown(screenX, screenY, 0, 0);
            } else {
                Gdx.input.getInputProcessor().touchUp(screenX, screenY, 0, 0);
            }
            return null;
        });
    }

    /**
     * Down and up run in two separate game-thread calls, so a handler that acts on release has
     * already run when tap returns.
     */
    public void tap(float x, float y) throws Exception {
        touch(x, y, true);
        touch(x, y, false);
    }

    /**
     * The boolean returned by keyDown or keyUp is discarded.
     */
    public void key(int keycode, boolean down) throws Exception {
        on(() -> down ? Gdx.input.getInputProcessor().keyDown(keycode) : Gdx.input.getInputProcessor().keyUp(keycode));
    }

    public void key(int keycode) throws Exception {
        key(keycode, true);
        key(keycode, false);
    }

    /** A private field of the game's own objects, for what no public member shows. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Opens the race from the menu and waits for its start overlay. */
    public GamePlayScreen race() throws Exception {
        // (700, 100) is the menu's race button, the same tap MainMenuTest uses to reach the race
        // screen.
        tap(700, 100);
        waitUntil(() -> game.getScreen() == game.raceScreen && game.raceScreen.started, "the race level");
        return game.raceScreen;
    }

    public static TextureRegion shown(Image image) {

        // Throws ClassCastException if the image holds any other kind of drawable.
        return ((TextureRegionDrawable) image.getDrawable()).getRegion();
    }

    public void close() throws Exception {
        // If the game has already quit through its close button or the back key, a posted runnable
        // would never run, so only a live thread is asked to exit.
        if (thread.isAlive()) {
            Gdx.app.postRunnable(() -> Gdx.app.exit());
            thread.join(20000);
        }
    }
}

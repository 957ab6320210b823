/*
 * Exercises the pause menu during a race. The pause button and the back key open it, resume
 * carries on, restart rebuilds the race behind its start overlay, and leave returns to the menu.
 * The centre tap (400, 640) starts the race on the overlay but restarts it inside the pause menu,
 * so the order of taps decides what it does.
 */
package com.veltalor.supercar.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.veltalor.supercar.racing.c.CarSelectListener;

import org.junit.After;
import org.junit.Test;

public class RacePauseTest {

    GameWindow window;

    @After
    public void close() throws Exception {
        window.close();
    }

    @Test
    public void pauseMenuResumesRestartsAndLeaves() throws Exception {
        window = new GameWindow().atMenu();
        RacingGame game = window.game;
        CarSelectListener state = game.resources;
        GamePlayScreen race = window.race();
        RaceController logic = race.gameLogic;
        window.tap(400, 640);
        // A few frames of driving, so the car has moved before the pause.
        window.frames(10);

        // The pause button stops play, physics and music.
        window.tap(716, 1196);
        assertTrue(race.pauseMenu.isVisible());
        assertFalse(state.inputEnabled);
        assertFalse(race.pauseButton.isVisible());
        float y = window.on(() -> logic.userCar.body.getPosition().y);
        window.frames(10);
        // Zero tolerance: with physics stopped, the car's y must not change at all over ten
        // frames.
        assertEquals(y, window.on(() -> logic.userCar.body.getPosition().y), 0f);
        assertFalse(window.on(() -> game.assets.playMusic.isPlaying()));

        // Resume.
        window.tap(645, 640);
        assertFalse(race.pauseMenu.isVisible());
        assertTrue(state.inputEnabled);
        assertTrue(window.on(() -> game.assets.playMusic.isPlaying()));
        window.frames(10);
        assertTrue(window.on(() -> logic.userCar.body.getPosition().y) > y);

        // The back key pauses too; restart lays the race out again behind its start overlay.
        window.key(Input.Keys.BACK);
        assertTrue(race.pauseMenu.isVisible());
        window.tap(400, 640);
        window.waitUntil(() -> race.started && race.startGroup.isVisible(), "the restarted race");
        assertFalse(race.pauseMenu.isVisible());
        // Restart puts the car back at its start height, y = 4.
        assertEquals(4f, window.on(() -> logic.userCar.body.getPosition().y), 0.01f);

        // The back key on the start overlay leaves for the menu.
        window.key(Input.Keys.BACK);
        window.waitUntil(() -> game.getScreen() == game.menuScreen, "the menu");

        // Leave from the pause menu.
        window.race();
        window.tap(400, 640);
        window.tap(716, 1196);
        // (155, 640) is the leave button.
        window.tap(155, 640);
        window.waitUntil(() -> game.getScreen() == game.menuScreen, "the menu");
    }
}

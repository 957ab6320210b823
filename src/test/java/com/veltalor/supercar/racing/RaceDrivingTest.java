/*
 * Drives one full race on a chosen car. The shop's saved row and column pick the car and its
 * paint, and a tap on the start overlay starts play. The test then waits on the race controller
 * while the road, traffic and pick-ups are laid out ahead and the HUD follows. Spawn timers are
 * zeroed and lives raised, so every item kind appears quickly and the run does not end early.
 * Steering is checked last, by comparing the car's x before and after held input.
 */
package com.veltalor.supercar.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.veltalor.supercar.racing.c.CarSelectListener;

import org.junit.After;
import org.junit.Test;

public class RaceDrivingTest {

    GameWindow window;

    @After
    public void close() throws Exception {
        window.close();
    }

    /**
     * A linear search over a pool: true on the first match, false for an empty pool.
     */
    static boolean any(Iterable<?> pool, java.util.function.Predicate<Object> test) {
        for (Object item : pool) {
            if (test.test(item)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void chosenCarStartsOnATapAndDrivesUpTheRoad() throws Exception {
        window = new GameWindow().atMenu();
        RacingGame game = window.game;
        CarSelectListener state = game.resources;
        // The second car in its second paint, as the shop's select button saves it.
        window.on(() -> {
            game.preferences.setImageRow(1);
            game.preferences.setImageCol(1);
            return null;
        });

        window.tap(700, 100);
        GamePlayScreen race = game.raceScreen;
        // Checked straight after the tap: the race screen first shows its loading label while the
        // level is built.
        assertFalse(window.on(() -> race.started));
        assertEquals("Loading, please wait...", race.loadingLabel.getText().toString());
        window.waitUntil(() -> race.started, "the level");
        RaceController logic = race.gameLogic;
        assertTrue(race.startGroup.isVisible());
        assertFalse(race.pauseButton.isVisible());

        // The chosen car races in its paint, with the handling of its turn rate (90).
        Sprite sprite = (Sprite) GameWindow.field(logic.userCar, "sprite");
        TextureRegion chosen = race.screenManager.carShopScreen.carCatalog.getCarImage(1, 1);
        assertEquals(chosen.getRegionX(), sprite.getRegionX());
        // The fall limit is the base 25 scaled by the car's 1.3, which gives 32.5.
        assertEquals(1.3f, logic.userCar.scale, 0f);
        assertEquals(25 * 1.3f, state.fallLimit, 0.001f);

        // (400, 640), the centre of the design, starts the race from the overlay.
        window.tap(400, 640);
        assertTrue(state.raceStarted);
        assertTrue(race.pauseButton.isVisible());
        assertTrue(window.on(() -> game.assets.playMusic.isPlaying() && game.assets.carRunningSound.isPlaying()));
        assertEquals("lives", "3", window.on(() -> race.lifeLabel.getText().toString()));


        // Timers run out at once, so every kind of item is laid out with the next sections.
        window.on(() -> {
            state.lifeCount = 99;
            logic.coinTimer = 0;
            logic.lifeTimer = 0;
            logic.fuelTimer = 0;
            return null;
        });
        // Top speed counts as within 1 of the limit, 31.5 for this car.
        window.waitUntil(() -> logic.verticalSpeed > state.fallLimit - 1, "top speed");
        window.waitUntil(() -> logic.triggerDistance > 48, "sections laid ahead");
        assertTrue("the camera follows", logic.cameraY > logic.userCar.body.getPosition().y);
        // Run on the game thread, because the pools change as frames step.
        assertTrue("traffic", window.on(() -> any(logic.normalCars, o -> ((Spring) o).isActive())));
        // Items spawned from the pools (the car may already have picked some up).
        assertTrue("coins", logic.dallerIndex >= 4);
        assertTrue("fuel cars", logic.fuelCarIndex >= 0);
        assertTrue("hearts", logic.heartIndex > 0);
        assertTrue("people", window.on(() -> any(logic.humans, o -> ((Pickup) o).body.getPosition().x > 0)));



        // The HUD: speed, needle, score, fuel, lives.
        GameHud hud = race.hudPanel;
        // The label and the value are read in the same frame, so they must agree.
        assertTrue(window.on(() -> hud.speedLabel.getText().toString().equals(hud.speedValue + " mph")));

        assertTrue(hud.speedValue > 100);
        // A negative rotation means the needle has turned clockwise from zero.
        assertTrue(hud.pointerSprite.getRotation() < 0);
        assertFalse(window.on(() -> hud.scoreLabel.getText().toString()).equals("00000"));
        assertTrue((float) GameWindow.field(hud, "fuelLevel") < 1f);
        window.on(() -> {
            // Consumes all but 0.1 of the tank; the wait below then needs the blink flag to read
            // false at some frame.
            hud.consumeFuel((float) GameWindow.field(hud, "fuelLevel") - 0.1f);
            return null;
        });
        window.waitUntil(() -> !hud.lowFuelBlinkOn, "the low-fuel warning to blink");

        // The left button and the right arrow key steer.
        float start = window.on(() -> logic.userCar.body.getPosition().x);
        // (120, 120) is the left steering button; held for ten frames, it must move the car more
        // than 0.3 to the left.
        window.touch(120, 120, true);
        window.frames(10);
        window.touch(120, 120, false);
        float left = window.on(() -> logic.userCar.body.getPosition().x);
        assertTrue(left < start - 0.3f);
        // The right arrow key, held for twenty frames, must carry the car more than 0.3 past its
        // left position.
        window.key(Input.Keys.RIGHT, true);
        window.frames(20);
        window.key(Input.Keys.RIGHT, false);
        assertTrue(window.on(() -> logic.userCar.body.getPosition().x) > left + 0.3f);
    }
}

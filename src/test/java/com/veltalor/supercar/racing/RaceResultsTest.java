/*
 * Places pick-ups and traffic right on a stopped car and checks each effect: a coin adds 3, a fuel
 * car refills the tank, a heart adds a life, and a normal car costs one. Emptying the tank then
 * ends the race, and the results panel, saved records and resolver reports are checked. The race
 * is restarted signed in and ended by a hit with no lives left, which submits the score and
 * unlocks achievements. Spawns run on the game thread through on(), while a zero fallLimit keeps
 * the car still so only placed items reach it.
 */
package com.veltalor.supercar.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.veltalor.supercar.racing.a.GamePreferences;
import com.veltalor.supercar.racing.c.CarSelectListener;

import org.junit.After;
import org.junit.Test;

public class RaceResultsTest {

    GameWindow window;
    RaceController logic;

    @After
    public void close() throws Exception {
        window.close();
    }

    Vector2 car() {
        // Returns a copy, so later physics steps do not change the value the caller holds.
        return new Vector2(logic.userCar.body.getPosition());
    }

    float fuel() throws Exception {
        // fuelLevel is private in the HUD, so it is read by reflection.
        return (float) GameWindow.field(logic.gameScreen.hudPanel, "fuelLevel");
    }

    @Test
    public void pickUpsHitsAndTheResultsPanel() throws Exception {
        window = new GameWindow().atMenu();
        RacingGame game = window.game;
        CarSelectListener state = game.resources;
        GamePreferences prefs = game.preferences;
        GamePlayScreen race = window.race();
        logic = race.gameLogic;
        window.tap(400, 640);
        // The car holds still, so only what the test places reaches it.
        state.fallLimit = 0;

        window.on(() -> {
            // Spawned at the car's own position, so the car meets it within the next frames.
            logic.spawnDaller(true, car().x, car().y, false);
            return null;
        });
        // One coin counts as 3.
        window.waitUntil(() -> state.coins == 3, "a coin");
        // The coins stand beside the coin icon under COINS, the score under SCORE.
        GameHud hud = race.hudPanel;
        assertEquals("00003", window.on(() -> hud.coinsLabel.getText().toString()));
        float middle = hud.screenWidth / 2;
        assertTrue(hud.coinsLabel.getX() > middle && hud.coinsTitle.getX() > middle && hud.coinIcon.getX() > middle);
        // A small tolerance absorbs float rounding at the icon's right edge.
        assertTrue("the count clears the coin icon", hud.coinsLabel.getX() >= hud.coinIcon.getRight() - 0.01f);
        assertTrue(hud.scoreLabel.getX() < middle && hud.scoreTitle.getX() < middle);
        window.on(() -> {
            // Half the tank is used first, so a level above 0.9 can come only from the fuel car.
            race.hudPanel.consumeFuel(0.5f);
            logic.spawnFuelCar(true, car(), false);
            return null;
        });
        window.waitUntil(() -> fuelAbove(0.9f), "a refill");
        window.on(() -> {
            logic.spawnHeartLife(true, car(), false);
            return null;
        });
        // Three lives become four.
        window.waitUntil(() -> state.lifeCount == 4, "a life");
        assertTrue("+1 icon", race.rightIconTimer > 0);
        window.on(() -> {
            logic.spawnNormalCar(true, car(), false);
            return null;
        });
        window.waitUntil(() -> state.lifeCount == 3, "a hit");
        assertTrue("-1 icon", race.leftIconTimer > 0);
        assertEquals("3", window.on(() -> race.lifeLabel.getText().toString()));

        // A short drive, then the tank runs dry and the results show.
        state.fallLimit = 25;
        window.waitUntil(() -> state.score > 10, "some score");
        window.on(() -> {
            // More than a full tank, so the race ends inside this call and the checks below need
            // no wait.
            race.hudPanel.consumeFuel(2f);
            return null;
        });
        assertFalse(state.raceStarted);
        assertTrue(race.resultsGroup.isVisible());
        int score = (int) state.score;
        assertEquals("" + score, window.on(() -> race.scoreValue.getText().toString()));
        // The money is the 3 from the coin; the distance shows truncated to an int.
        assertEquals("3", window.on(() -> race.moneyValue.getText().toString()));
        assertEquals("" + (int) state.distance, window.on(() -> race.distanceValue.getText().toString()));
        // The race lasted under ten seconds, so the time reads 00:00:0 followed by one digit.
        assertTrue(window.on(() -> race.timeValue.getText().toString()).matches("00:00:0\\d"));
        assertEquals(score, (int) window.on(() -> prefs.getMaxScore()));
        assertEquals((int) state.distance, (int) window.on(() -> Gdx.app.getPreferences(prefs.prefsName).getInteger(prefs.maxDistanceKey)));
        assertEquals("coins banked", 3, (int) window.on(() -> prefs.getTotalCoins()));
        assertEquals(score, (int) window.on(() -> prefs.getTotalScore()));
        // The toast is reported because no player was signed in.
        assertTrue(window.calls.contains("toast Plaese sign in to track your achievement and leaderboard"));

        window.tap(100, 296);
        window.tap(700, 296);
        assertTrue(window.calls.containsAll(java.util.List.of("leaderboard", "achievements")));

        // Restart; signed in this time, a hit with no life left ends the race with a high score.
        window.tap(694, 400);
        assertTrue(window.calls.containsAll(java.util.List.of("event GAME_RESTARTED", "interstitial")));
        window.waitUntil(() -> race.started && race.startGroup.isVisible(), "the restarted race");
        assertFalse(race.resultsGroup.isVisible());
        // Set before the start tap, so the end of this race sees a signed-in player.
        window.resolver.signedIn = true;
        window.tap(400, 640);

        window.on(() -> {
            // The car holds still again, so the score stays where the test sets it.
            state.fallLimit = 0;
            logic.userCar.fallSpeed = 0;
            // Above 99999, to check that the label shows all six digits.
            state.score = 100000;
            return null;
        });
        // A six-digit score shows whole.
        window.frames(2);
        assertEquals("100000", window.on(() -> hud.scoreLabel.getText().toString()));
        window.on(() -> {
            // With no lives left, the next hit ends the race.
            state.lifeCount = 0;
            state.score = 12000;

            logic.spawnNormalCar(true, car(), false);
            return null;
        });
        window.waitUntil(() -> !state.raceStarted, "the end of the race");

        assertTrue(window.calls.containsAll(java.util.List.of("score 12000", "achievement 2", "achievement 5",

                "achievement 7")));
        assertFalse("a hit spoils the clear-escape achievement", window.calls.contains("achievement 8"));
        // 12000 beats the first race's score and becomes the new maximum.
        assertEquals(12000, (int) window.on(() -> prefs.getMaxScore()));

        // (105, 400) leaves the results for the menu.
        window.tap(105, 400);
        assertTrue(window.calls.contains("event BACK_TO_SCREEN"));
        window.waitUntil(() -> game.getScreen() == game.menuScreen, "the menu");
    }

    /**
     * BooleanSupplier cannot throw checked exceptions, so a reflection failure is rethrown
     * unchecked and ends the wait with an error.
     */
    boolean fuelAbove(float level) {
        try {
            return fuel() > level;

        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

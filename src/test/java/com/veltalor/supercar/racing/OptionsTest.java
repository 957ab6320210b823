/*
 * Checks the options screen end to end. Switches and tabs change the shared game state at once,
 * are written to preferences and are logged as events through the resolver, and the last control
 * choice reaches the race. The tabs and the two driving switches are found by walking the screen's
 * actors, and their look is read from the scene graph. A tab counts as selected when its first
 * image shows the selected-tab region; a switch counts as on when its knob sits right of centre.
 */
package com.veltalor.supercar.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.veltalor.supercar.racing.a.GamePreferences;
import com.veltalor.supercar.racing.widgets.StateButton;
import com.veltalor.supercar.racing.widgets.ToggleSwitch;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class OptionsTest {

    GameWindow window;

    @After
    public void close() throws Exception {
        window.close();
    }

    /**
     * An identity comparison: a selected tab shows exactly the shared region object.
     */
    boolean selected(StateButton tab) {
        return GameWindow.shown((Image) tab.getChildren().get(0)) == window.game.assets.controlTabSelectRegion;
    }

    boolean on(ToggleSwitch toggle) {
        // Child 1 is the knob. An x past half the width minus half the knob width puts the knob's
        // centre right of the switch's centre; for a 100-wide switch with a 40-wide knob, any x
        // above 30 reads as on.
        return toggle.getChildren().get(1).getX() > toggle.getWidth() / 2 - toggle.getChildren().get(1).getWidth() / 2;
    }

    @Test
    public void switchesAndChoicesAreSavedAndUsed() throws Exception {
        window = new GameWindow().atMenu();
        RacingGame game = window.game;
        GamePreferences prefs = game.preferences;
        window.tap(500, 100);
        window.waitUntil(() -> game.getScreen() == game.optionsScreen, "the options");
        List<StateButton> tabs = new ArrayList<StateButton>();
        List<ToggleSwitch> driving = new ArrayList<ToggleSwitch>();
        // Tab buttons are direct actors of the screen, while the switches sit in pairs as the
        // first two children of Tables.
        for (Actor actor : game.optionsScreen.getActors()) {
            if (actor instanceof StateButton) {
                tabs.add((StateButton) actor);
            }
            if (actor instanceof Table && ((Group) actor).getChildren().get(0) instanceof ToggleSwitch) {
                driving.add((ToggleSwitch) ((Group) actor).getChildren().get(0));
                driving.add((ToggleSwitch) ((Group) actor).getChildren().get(1));
            }
        }
        // The first two are sound and music.
        driving = driving.subList(2, 4);


        // Music stops and starts at once; both switches are saved.
        window.tap(484, 832);
        // Read without a wait, since tap returns only after the handler ran.
        assertFalse(game.resources.musicOn);
        assertFalse(window.on(() -> game.assets.homeMusic.isPlaying()));
        window.tap(484, 832);
        assertTrue(window.on(() -> game.assets.homeMusic.isPlaying()));
        // (484, 944) is the sound switch; the music switch above is left on after its second tap.
        window.tap(484, 944);
        assertFalse(game.resources.soundOn);
        // Read through the preferences on the game thread: sound off is stored, while music stays
        // on.
        assertFalse(window.on(() -> prefs.getFlagDefaultTrue(GamePreferences.soundOnOffKey)));
        assertTrue(window.on(() -> prefs.getFlagDefaultTrue(GamePreferences.musicOnOffKey)));
        assertTrue(window.on(() -> prefs.isMusicOn()));

        // The tilt tab, the button tab and the control switch stay in step.
        assertTrue(selected(tabs.get(0)));
        // (584, 556) flips the control switch to tilt, which deselects tab 0.
        window.tap(584, 556);
        assertTrue(game.resources.accelerometerControl);
        assertTrue(window.on(() -> prefs.getFlag(GamePreferences.controlKey)));
        assertFalse(selected(tabs.get(0)));
        assertTrue(on(driving.get(0)));
        // (399, 583) picks tab 0, which turns tilt back off.
        window.tap(399, 583);
        assertFalse(game.resources.accelerometerControl);
        assertTrue(selected(tabs.get(0)));
        assertFalse(selected(tabs.get(1)));
        // Tilt goes on again, so the race at the end runs with it.
        window.tap(584, 556);

        // The driving hand.
        assertTrue(game.resources.leftHandDrive);
        // The hand switch stores the drive flag as true and clears leftHandDrive.
        window.tap(584, 226);
        assertFalse(game.resources.leftHandDrive);
        assertTrue(window.on(() -> prefs.getFlag(GamePreferences.driveKey)));
        assertTrue(on(driving.get(1)));
        // (399, 258) picks tab 2, which brings back left-hand drive.
        window.tap(399, 258);
        assertTrue(game.resources.leftHandDrive);
        assertTrue(selected(tabs.get(2)));

        // Exactly these five events appear, in tap order, so the other taps log nothing.
        assertEquals("[event MUSIC_STATUS_CHANGED_false, event MUSIC_STATUS_CHANGED_true, "
                + "event SOUND_STATUS_CHANGED_false, event CAR_CONTROL_BUTTON_CHOOSEN, "
                + "event DRIVING_LEFT_HAND_CHOOSEN]", window.calls.toString());

        // Back to the menu, and the race takes tilt: its steering buttons are hidden.
        window.tap(395, 52);
        window.waitUntil(() -> game.getScreen() == game.menuScreen, "the menu");
        window.tap(700, 100);
        window.waitUntil(() -> game.getScreen() == game.raceScreen, "the race");
        // Both buttons are hidden because the final control choice was tilt.
        assertFalse(game.raceScreen.leftButton.isVisible());
        assertFalse(game.raceScreen.rightButton.isVisible());
    }
}

/*
 * Builds a pause overlay for the race screen from asset regions and sends its three buttons'
 * actions back to GamePlayScreen. Children are added back to front: a full-screen backdrop, a
 * horizontal frame band, then the buttons, so later actors draw on top and are hit-tested first.
 * Each button shrinks slightly when pressed and is restored on release, and only the release calls
 * into the screen.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.c.CarSelectListener;

/**
 * A full-screen overlay with three buttons: leave, restart and resume, left to right.
 */
public class MainMenuGroup extends Group {

    public Image resumeButton;
    public Image leaveButton;
    public Image restartButton;
    public Image frameImage;
    public Image backdropImage;
    /**
     * Scale step used on press and reversed on release, so a matched press and release leave the
     * button's scale unchanged.
     */
    public float pressScale = .04f;

    public float screenWidth;
    public float screenHeight;
    public CarSelectListener resources;
    public GameAssets assets;
    public GamePlayScreen screen;

    public MainMenuGroup(CarSelectListener resources, GameAssets assets, GamePlayScreen screen) {
        this.resources = resources;
        this.assets = assets;
        this.screen = screen;

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        setSize(screenWidth, screenHeight);

        resumeButton = new Image(assets.playRegion);
        leaveButton = new Image(assets.levelRegion);
        restartButton = new Image(assets.replayButtonRegion);

        frameImage = new Image(assets.transparentBgRegion);

        backdropImage = new Image(assets.transparentBgRegion);
        backdropImage.setSize(screenWidth, screenHeight);
        addActor(backdropImage);

        // Each button is 30% of the screen width; assets computes the height for the play region
        // at that width, and that height is reused for all three buttons.
        float buttonW = screenWidth * .30f;
        float buttonH = assets.regionHeightFor(assets.playRegion, buttonW);

        float frameW = screenWidth;
        // The frame band is full width and twice a button's height, centred vertically behind the
        // row.
        float frameH = buttonH * 2;
        frameImage.setSize(frameW, frameH);
        frameImage.setPosition((screenWidth - frameW) / 2, (screenHeight - frameH) / 2);
        addActor(frameImage);

        // The gap is one sixteenth of the width left over after the buttons, and xStart centres
        // three buttons plus two gaps; e.g. width 800 gives buttonW 240, xDelta 5 and xStart 35,
        // so the buttons start at 35, 280 and 525 and end at 765.
        float xDelta = (screenWidth - buttonW * 3) / 8;
        xDelta = xDelta / 2;

        float xStart = (screenWidth - buttonW * 3 - 2 * xDelta) / 2;
        float yPosition = (screenHeight - buttonH) / 2;
        leaveButton.setSize(buttonW, buttonH);
        leaveButton.setPosition(xStart, yPosition);
        // Putting the origin at the centre makes the press scaling shrink the button about its
        // middle rather than its corner.
        leaveButton.setOrigin(buttonW / 2, buttonH / 2);
        addActor(leaveButton);
        leaveButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Exceptions from the click sound are swallowed, so the press still proceeds if
                // the sound fails.
                try {
                    assets.playButtonClick();
                } catch (Exception e) {
                }
                leaveButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leaveButton.addAction(Actions.scaleBy(pressScale, pressScale));
                // No position check is made on release, so leaving runs on any release that
                // follows a press on this button.
                screen.leaveGame();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        float buttonX = xStart + buttonW + xDelta;
        restartButton.setSize(buttonW, buttonH);
        restartButton.setPosition(buttonX, yPosition);
        restartButton.setOrigin(buttonW / 2, buttonH / 2);
        addActor(restartButton);
        restartButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                restartButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                try {
                    assets.playButtonClick();
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                restartButton.addAction(Actions.scaleBy(pressScale, pressScale));
                // Restart follows the same press-then-release pattern, calling resetAndRestart on
                // the screen.
                screen.resetAndRestart();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        buttonX = buttonX + buttonW + xDelta;
        resumeButton.setSize(buttonW, buttonH);
        resumeButton.setPosition(buttonX, yPosition);
        resumeButton.setOrigin(buttonW / 2, buttonH / 2);
        addActor(resumeButton);
        resumeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                try {
                    assets.playButtonClick();
                } catch (Exception e) {
                }
                resumeButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                resumeButton.addAction(Actions.scaleBy(pressScale, pressScale));
                screen.resumePlay();
                // Clears the change flags after play resumes and before startEffects runs, so they
                // are false whenever effects restart after a resume.
                resetFlags();
                screen.startEffects();
                super.touchUp(event, x, y, pointer, button);
            }

        });
    }

    /**
     * Sets the three change flags on the shared CarSelectListener to false; every other holder of
     * the same resources object sees the cleared state.
     */
    public void resetFlags(){
        resources.selectionChanged = false;
        resources.carPurchased = false;
        resources.coinsChanged = false;
    }

}

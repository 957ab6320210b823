/*
 * Runs the in-race screen as a scene2d Stage that is also the game's Screen, so one object owns
 * the actors, input handling and the frame loop. The constructor builds layered actors once: the
 * HUD, the steering buttons, a tap-to-start overlay, a pause button and menu, and a hidden results
 * panel. It hands this stage's batch to a RaceController that runs the race. Touch, key and button
 * handlers write shared flags on the CarSelectListener state and on this class (raceStarted,
 * inputEnabled, leftPressed, menuOpen, resultsVisible), and pauseGame and the handlers read them
 * back. show returns the screen to the start overlay, and render drives the controller and the
 * stage inside one batch begin/end pair once started is true. updateHud fills the results panel,
 * saves totals to preferences and reports scores and achievements through actionResolver.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.c.CarSelectListener;

/**
 * Extends Stage rather than holding one, so the stage's own batch, camera and root are used
 * directly, and show installs the stage itself as the input processor.
 */
public class GamePlayScreen extends Stage implements Screen {

    public String screenName = "GAME_PLAY_SCREEN";
    public GameAssets game;
    public RacingGame screenManager;
    public CarSelectListener state;
    /**
     * Receives this stage's batch and a back-reference in the constructor; this class calls its
     * reset, reload, update, checkLoading, endRace and dispose.
     */
    public RaceController gameLogic;

    public float accumulator = 0.0F;
    /**
     * Set to 0.2 by touchDown, but only once game.loaded is true.
     */
    public float touchDelay;

    // results panel
    public Group resultsGroup;
    /**
     * The panel is 80% of the screen wide, and buildResultsPanel computes its origin so that it is
     * centred on both axes.
     */
    public float panelX;
    public float panelY;
    public float panelWidth;
    public float panelHeight;
    float spareValue = 0.0F;

    public float lightX;
    public float rightLightX;
    public float hudY;
    float rightIconX;
    float rightIconY;
    Image leaderboardButton;
    float leaderboardButtonWidth;
    float leaderboardButtonHeight;
    Image achievementsButton;
    float achievementsButtonWidth;
    float achievementsButtonHeight;
    Image spareImage;

    public Drawable backDrawable;
    public Drawable frameDrawable;
    /**
     * menuOpen and resultsVisible, together with the start overlay's visibility, gate pauseGame so
     * the pause menu can only open during live play.
     */
    public boolean menuOpen = false;
    public boolean resultsVisible = false;
    /**
     * The pause button shrinks by this amount on press and grows back by the same amount on
     * release, so its scale returns to where it started.
     */
    public float buttonScaleStep = 0.04F;

    public Label scoreValue;
    public TextureRegion iconRegion;
    public TextureRegion overlayRegion;
    public Label distanceTitle;
    public Label distanceValue;
    public Label bestScoreTitle;
    public Label bestScoreValue;
    public Label moneyTitle;
    public Label moneyValue;
    public Label timeTitle;
    public Label timeValue;
    /**
     * Race time in seconds. resetGame zeroes it, updateHud formats it as the TIME TAKEN value, and
     * saveProgress stores it as the best duration on a new best score.
     */
    public float elapsedSeconds = 0.0F;
    public float bonusValue = 0.0F;
    public Image restartButton;
    public Image backButton;

    /**
     * Steering flags. setLeftSteer and setRightSteer each clear the other, so a set call never
     * leaves both true.
     */
    public boolean leftPressed = false;
    public Image dimImage;
    public boolean rightPressed = false;

    float leftIconTimer = 0.0F;
    float iconFadeStep = 0.01F;
    float rightIconTimer = 0.0F;
    /**
     * While this is false, render takes the loading branch and draws only the loading text; show
     * sets it to false.
     */
    public boolean started;
    public long startTime = 0L;
    public float steerFactor = 0.5F;
    float messageTimer = 0.0F;
    public int mainCounter = 0;
    public EffectsActor menuOverlay;
    public MainMenuGroup pauseMenu;
    public int subCounter = 0;
    public int tickCounter = 0;

    public float totalTime = 0.0F;
    public float lastDelta = 0.0F;

    public GamePlayScreen(RacingGame screenManager, GameAssets game, CarSelectListener state) {
        this.game = game;
        this.state = state;
        this.screenManager = screenManager;
        // Screen size is read first because every later position and size in the constructor is
        // derived from it.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        batch = getBatch();
        camera = getCamera();
        // The controller is given this stage's batch, so it draws into the same begin/end pair
        // that render opens around update.
        gameLogic = new RaceController(game, state, batch, this);
        debugRenderer = new Box2DDebugRenderer();
        overlay = new ToggleCallback(this);
        Label.LabelStyle loadingStyle = new Label.LabelStyle(game.bigFont, Color.WHITE);
        loadingLabel = new Label("Loading, please wait...", loadingStyle);
        loadingX = (screenWidth - loadingLabel.getPrefWidth()) / 2.0F;
        Label.LabelStyle progressStyle = new Label.LabelStyle(game.scoreFont, Color.WHITE);
        progressLabel = new Label("0 % completed", progressStyle);
        progressX = (screenWidth - progressLabel.getPrefWidth()) / 2.0F;
        // Centres the two labels as a stacked pair. With a 480 px screen, a 40 px loading label
        // and a 20 px progress label, progressY is (480 - 60) / 2 = 210 and loadingY sits on top
        // of it at 230.
        progressY = (screenHeight - (loadingLabel.getPrefHeight() + progressLabel.getPrefHeight())) / 2.0F;
        loadingY = progressY + progressLabel.getPrefHeight();
        loadingLabel.setPosition(loadingX, loadingY);
        progressLabel.setPosition(progressX, progressY);
        // Actors draw in the order they are added, and later ones receive touches first. So the
        // HUD is at the bottom, and the results panel, added last by buildResultsPanel, is on top.
        hudPanel = new GameHud(game, state, this);
        addActor(hudPanel);
        // shade over the left half of the screen, added before the field is reused for the left control
        leftButton = new Image(game.transparentBgRegion);
        leftButton.setSize(screenWidth / 2.0F, screenHeight);
        leftButton.setPosition(0.0F, 0.0F);
        addActor(leftButton);
        leftButton = new Image(game.leftButtonRegion);
        rightButton = new Image(game.leftButtonFlippedRegion);
        leftUpDrawable = new TextureRegionDrawable(game.leftButtonRegion);
        leftDownDrawable = new TextureRegionDrawable(game.leftButtonGlowRegion);
        rightUpDrawable = new TextureRegionDrawable(game.leftButtonFlippedRegion);
        rightDownDrawable = new TextureRegionDrawable(game.leftButtonGlowFlippedRegion);
        // Full-screen dim layer; setControlsVisible shows it only while the steering buttons are
        // hidden.
        dimImage = new Image(game.transparentBgRegion);
        dimImage.setSize(screenWidth, screenHeight);
        addActor(dimImage);
        // Each steering button spans 30% of the screen width. Its height comes from
        // regionHeightFor for the glow region at that width, and the right button reuses the same
        // size.
        float buttonWidth = screenWidth * 0.3F;
        float buttonHeight = game.regionHeightFor(game.leftButtonGlowRegion, buttonWidth);
        leftButton.setSize(buttonWidth, buttonHeight);
        // Centred origin, so the 0.8 press scale shrinks the button around its middle
        // rather than its corner.
        leftButton.setOrigin(Align.center);
        leftButton.setPosition(0.0F, 0.0F);
        leftButton.addListener(new InputListener() {

            // Returning true claims the touch, so this listener also receives the matching touchUp
            // that releases the steer.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                leftButton.setDrawable(leftDownDrawable);
                leftButton.addAction(Actions.scaleTo(0.8F, 0.8F));
                // The press visuals always run, but steering is only set once the race has
                // started, input is on and tilt control is off.
                if (state.raceStarted && state.inputEnabled && !state.accelerometerControl) {
                    setLeftSteer();
                }
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leftButton.setDrawable(leftUpDrawable);
                leftButton.addAction(Actions.scaleTo(1.0F, 1.0F));
                // Release clears the steer with no guard, so a finger lifted after a pause or in
                // tilt mode still leaves leftPressed false.
                clearLeftSteer();
                super.touchUp(event, x, y, pointer, button);
            }

        });
        rightButton.setSize(buttonWidth, buttonHeight);
        // Mirror of the left button: its left edge is at screenWidth minus its width, so it sits
        // flush with the right edge.
        rightButton.setPosition(screenWidth - buttonWidth, 0.0F);
        rightButton.setOrigin(Align.center);
        rightButton.addListener(new InputListener() {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                rightButton.setDrawable(rightDownDrawable);
                rightButton.addAction(Actions.scaleTo(0.8F, 0.8F));
                if (state.raceStarted && state.inputEnabled && !state.accelerometerControl) {
                    setRightSteer();
                }
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                rightButton.setDrawable(rightUpDrawable);
                rightButton.addAction(Actions.scaleTo(1.0F, 1.0F));
                clearRightSteer();
                super.touchUp(event, x, y, pointer, button);
            }

        });
        addActor(leftButton);
        addActor(rightButton);
        // start overlay: a click anywhere on it begins the race
        startGroup = new Group();
        startGroup.setSize(screenWidth, screenHeight);
        Image startBackground = new Image(game.transparentBgRegion);
        startBackground.setSize(screenWidth, screenHeight);
        startGroup.addActor(startBackground);
        Image startImage = new Image(game.tapToPlayRegion);
        // The tap-to-play image is 70% of the screen width and centred; the full-screen
        // transparent background under it makes the whole screen the click target.
        startImageWidth = screenWidth * 0.7F;
        startImageHeight = game.regionHeightFor(game.tapToPlayRegion, startImageWidth);
        startImageX = (screenWidth - startImageWidth) / 2.0F;
        startImageY = (screenHeight - startImageHeight) / 2.0F;
        startImage.setSize(startImageWidth, startImageHeight);
        startImage.setPosition(startImageX, startImageY);
        startGroup.addActor(startImage);
        addActor(startGroup);
        startGroup.setVisible(true);
        startGroup.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Hiding the group stops it covering the steering buttons, and it also lets
                // pauseGame work, since pauseGame refuses while the overlay is visible.
                startGroup.setVisible(false);
                state.firstStart = true;
                state.inputEnabled = true;
                state.raceStarted = true;
                pauseButton.setVisible(true);
                // A failing click sound is caught and ignored, so the music start below still
                // runs.
                try {
                    game.playButtonClick();
                } catch (Exception exception) {
                }
                startBackgroundMusic();
            }

        });
        pauseButton = new Image(game.pauseRegion);
        float pauseWidth = screenWidth * 0.15F;
        float pauseHeight = game.regionHeightFor(game.pauseRegion, pauseWidth);
        pauseButton.setSize(pauseWidth, pauseHeight);
        // The right and top margins are both 0.2 of the button height. The life label below uses
        // the same margin from the left edge.
        pauseButton.setPosition(screenWidth - pauseWidth - pauseHeight * 0.2F, screenHeight - pauseHeight - pauseHeight * 0.2F);
        addActor(pauseButton);
        pauseButton.addListener(new InputListener() {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pauseButton.addAction(Actions.scaleBy(-buttonScaleStep, -buttonScaleStep));
                try {
                    game.playButtonClick();
                } catch (Exception exception) {
                }
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pauseButton.addAction(Actions.scaleBy(buttonScaleStep, buttonScaleStep));
                // Pausing happens on release, not on press; pauseGame itself decides whether the
                // pause menu may open.
                pauseGame();
                super.touchUp(event, x, y, pointer, button);
            }

        });
        // Added after the pause button, so the overlay and the pause menu above it draw over the
        // in-race controls.
        menuOverlay = new EffectsActor(this);
        addActor(menuOverlay);
        pauseMenu = new MainMenuGroup(state, game, this);
        addActor(pauseMenu);
        pauseMenu.setVisible(false);
        // Builds and adds the hidden results panel now, which places it above every actor added so
        // far.
        buildResultsPanel();
        lightFrameRegion = game.atlas.findRegion("lightframe1");
        // Both animations cycle the same two light frames at 0.08 s each, a full cycle every 0.16
        // s.
        TextureRegion[] lightFrames = {game.atlas.findRegion("lightframe1"), game.atlas.findRegion("lightframe2")};
        lightAnimation = new Animation<TextureRegion>(0.08F, lightFrames);
        glowAnimation = new Animation<TextureRegion>(0.08F, lightFrames);
        lightSize = screenWidth * 0.15F;
        lightHeight = game.regionHeightFor(lightFrameRegion, lightSize);
        // World-to-pixel factors. With an 800 px screen and a world 8 units wide, scaleX is 100;
        // setLeftLight and setRightLight use it.
        scaleX = screenWidth / state.worldWidth;
        scaleY = screenHeight / state.worldHeight;
        // The life label is 70% of the pause button's width. It sits in the top-left corner with
        // the same margin of 0.2 of the pause button's height that the pause button keeps on the
        // right.
        lifeLabelWidth = pauseWidth * 0.7F;
        lifeLabelHeight = game.regionHeightFor(game.lifeRegion, lifeLabelWidth);
        lifeLabelX = pauseHeight * 0.2F;
        lifeLabelY = screenHeight - lifeLabelHeight - pauseHeight * 0.2F;
        lifeLabelStyle = new Label.LabelStyle(game.scoreFont, Color.YELLOW);
        // Starts as "00"; updateCountdown replaces it with the remaining count.
        lifeLabel = new Label("00", lifeLabelStyle);
        lifeLabel.setSize(lifeLabelWidth, lifeLabelHeight);
        lifeLabel.setAlignment(Align.center);
        lifeLabel.setPosition(lifeLabelX, lifeLabelY);
        leftSprite = new Sprite(game.minusHeartRegion);
        rightSprite = new Sprite(game.plusHeartRegion);
        spriteY = screenHeight * 0.3F;
        // Heart icons are 1.5 times the life label's width; showLeftIcon and showRightIcon
        // subtract half of this size to centre an icon on a point.
        iconWidth = lifeLabelWidth * 1.5F;
        iconHeight = game.regionHeightFor(game.heartRegion, iconWidth);
        leftSprite.setSize(iconWidth, iconHeight);
        rightSprite.setSize(iconWidth, iconHeight);
        Label.LabelStyle warningStyle = new Label.LabelStyle(game.bigFont, Color.RED);
        coinWarningLabel = new Label("50 coins deducted", warningStyle);
        // The warning's preferred size is cached so that centerMessage can centre it without
        // measuring again.
        messageWidth = coinWarningLabel.getPrefWidth();
        messageHeight = coinWarningLabel.getPrefHeight();
        // Cached for the draw override, which draws only this root.
        rootGroup = getRoot();
    }

    /**
     * Puts race and screen state back to waiting-to-start: flags cleared, controller reset, stage
     * 0, speed back to startSpeed, pause button and menu hidden, and start overlay shown.
     * raceStarted ends false while inputEnabled ends true, so steering stays off until the overlay
     * is tapped.
     */
    public void resetGame() {
        resultsVisible = false;
        menuOpen = false;
        elapsedSeconds = 0.0F;
        state.gameOver = false;
        state.crashed = false;
        state.boosting = false;
        state.braking = false;
        state.firstStart = true;
        leftPressed = false;
        rightPressed = false;
        // The controller reset runs before raceStarted is cleared and the start overlay reappears.
        gameLogic.reset();
        state.raceStarted = false;
        state.inputEnabled = true;
        // The pause button stays hidden until the start overlay's click handler shows it again.
        pauseButton.setVisible(false);
        pauseMenu.setVisible(false);
        state.stage = 0;
        state.speed = state.startSpeed;
        startGroup.setVisible(true);
        hideResults();
    }

    /**
     * Only the progress label is reset here; show calls this while render is on its loading
     * branch.
     */
    public void resetProgressText() {
        progressLabel.setText("0");
    }

    public void showResults() {
        resultsVisible = true;
        resultsGroup.setVisible(true);
    }

    public void hideResults() {
        resultsVisible = false;
        resultsGroup.setVisible(false);
    }

    /**
     * Key path for the left arrow. It uses the same guard as the on-screen button, so the arrow
     * does nothing before the start, while paused with input off, or under tilt control.
     */
    public void pressLeft() {
        if (state.raceStarted && state.inputEnabled && !state.accelerometerControl) {
            setLeftSteer();
        }
    }

    /**
     * Tilt mode hides both steering buttons and shows the dim layer instead; show passes the
     * negation of state.accelerometerControl.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            leftButton.setVisible(true);
            rightButton.setVisible(true);
            dimImage.setVisible(false);
        } else {
            leftButton.setVisible(false);
            rightButton.setVisible(false);
            dimImage.setVisible(true);
        }
    }

    /**
     * Restarts the left light timer and converts a world x to a screen x. With scaleX 100 and
     * lightSize 120, x = 4 gives (4 - 0.3) * 100 - 60 = 310, so the light is centred at 370 px,
     * 0.3 world units left of x.
     */
    public void setLeftLight(float x) {
        leftLightTimer = leftLightDuration;
        lightX = (x - 0.3F) * scaleX - lightSize / 2.0F;
    }

    /**
     * Stores a corner that centres the icon on (x, y) and arms a one-second timer.
     */
    public void showLeftIcon(float x, float y) {
        leftIconX = x - iconWidth / 2.0F;
        leftIconY = y - iconHeight / 2.0F;
        leftIconTimer = 1.0F;
    }

    /**
     * Adds a leaderboard button to the results group, so it shows and hides with the panel;
     * releasing it asks actionResolver to open the leaderboard after a 0.1 s scale-back.
     */
    public void createLeaderboardButton(float x, float y, float width) {
        leaderboardButtonWidth = width;
        leaderboardButtonHeight = game.regionHeightFor(game.leaderboardGameButtonRegion, leaderboardButtonWidth);
        leaderboardButton = new Image(game.leaderboardGameButtonRegion);
        leaderboardButton.setSize(leaderboardButtonWidth, leaderboardButtonHeight);
        leaderboardButton.setOrigin(Align.center);
        leaderboardButton.setPosition(x, y);
        resultsGroup.addActor(leaderboardButton);
        leaderboardButton.addListener(new InputListener() {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                leaderboardButton.addAction(Actions.scaleTo(0.8F, 0.8F, 0.1F));
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leaderboardButton.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F));
                screenManager.actionResolver.showLeaderboard();
                super.touchUp(event, x, y, pointer, button);
            }

        });
    }

    public void releaseLeft() {
        clearLeftSteer();
    }

    /**
     * Same world-to-screen conversion as setLeftLight, stored in rightLightX with its own timer.
     */
    public void setRightLight(float x) {
        rightLightTimer = rightLightDuration;
        rightLightX = (x - 0.3F) * scaleX - lightSize / 2.0F;
    }

    public void showRightIcon(float x, float y) {
        rightIconX = x - iconWidth / 2.0F;
        rightIconY = y - iconHeight / 2.0F;
        rightIconTimer = 1.0F;
    }

    /**
     * Mirror of createLeaderboardButton, except that x is the right edge; releasing it asks
     * actionResolver to show achievements.
     */
    public void createAchievementsButton(float x, float y, float width) {
        achievementsButtonWidth = width;
        achievementsButtonHeight = game.regionHeightFor(game.achievementGameButtonRegion, achievementsButtonWidth);
        achievementsButton = new Image(game.achievementGameButtonRegion);
        achievementsButton.setSize(achievementsButtonWidth, achievementsButtonHeight);
        achievementsButton.setOrigin(Align.center);
        // The x passed in is the button's right edge, so its left side is placed at x -
        // width.
        achievementsButton.setPosition(x - achievementsButtonWidth, y);
        resultsGroup.addActor(achievementsButton);
        achievementsButton.addListener(new InputListener() {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                achievementsButton.addAction(Actions.scaleTo(0.8F, 0.8F, 0.1F));
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                achievementsButton.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F));
                screenManager.actionResolver.showAchievements();
                super.touchUp(event, x, y, pointer, button);
            }

        });
    }

    public void pressRight() {
        if (state.raceStarted && state.inputEnabled && !state.accelerometerControl) {
            setRightSteer();
        }
    }

    public void triggerLeftIcon(float x, float y) {
        showLeftIcon(x, y);
    }

    public void releaseRight() {
        clearRightSteer();
    }

    public void triggerRightIcon(float x, float y) {
        showRightIcon(x, y);
    }

    /**
     * Fills the results panel from the race state and then always calls saveProgress, so each call
     * writes preferences and adds state.coins to the stored coin total.
     */
    public void updateHud() {
        // Splits the whole seconds into hours, minutes and seconds: 3725 s gives 62 minutes in
        // total, shown as 01:02:05.
        int totalSeconds = (int) elapsedSeconds;
        int minutesTotal = totalSeconds / 60;
        int secondsPart = totalSeconds % 60;
        int hoursPart = minutesTotal / 60;
        int minutesPart = minutesTotal % 60;
        String secondsText = "" + secondsPart;
        // "00".substring(length) supplies the missing leading zero: a length of 1 gives "0" and a
        // length of 2 gives "". Seconds and minutes stay below 60 after % 60.
        String secondsPadded = "00".substring(secondsText.length()) + secondsText;
        String minutesText = "" + minutesPart;
        String minutesPadded = "00".substring(minutesText.length()) + minutesText;
        String hoursText = "" + hoursPart;
        String hoursPadded = "00".substring(hoursText.length()) + hoursText;
        String timeText = hoursPadded + ":" + minutesPadded + ":" + secondsPadded;
        distanceValue.setText("" + (int) state.distance);
        scoreValue.setText("" + (int) state.score);
        moneyValue.setText("" + state.coins);
        timeValue.setText(timeText);
        // Read before saveProgress runs, so it shows the best score stored before this race's
        // result is written.
        bestScoreValue.setText("" + screenManager.preferences.getMaxScore());
        saveProgress();
    }

    /**
     * Uses up one charge per call and shows the count left. Once the count reaches zero it is
     * never decremented further, and endRace runs instead.
     */
    public void updateCountdown(float x, float y) {
        // With lifeCount 2, the first call shows 1, the second shows 0, and the third ends the
        // race.
        if (state.lifeCount > 0) {
            state.lifeCount--;
            lifeLabel.setText("" + state.lifeCount);
            triggerLeftIcon(x, y);
        } else {
            gameLogic.endRace();
        }
    }

    /**
     * All three stored values are read before any write, so totalCoins and totalScore below are
     * the totals before this race. Score, distance and time are truncated to int.
     */
    public void saveProgress() {
        int bestScore = screenManager.preferences.getMaxScore();
        int totalCoins = screenManager.preferences.getTotalCoins();
        int totalScore = screenManager.preferences.getTotalScore();
        // a new best stores score, distance and time; the coins are banked after every race
        if (bestScore < (int) state.score) {
            screenManager.preferences.setMaxScore((int) state.score);
            screenManager.preferences.setMaxDistance((int) state.distance);
            screenManager.preferences.setMaxPlayDuration((int) elapsedSeconds);
        }
        screenManager.preferences.setTotalCoins(totalCoins + state.coins);

        // The total score is written before unlockAchievements runs, so achievement 10 sees a
        // total that includes this race.
        screenManager.preferences.setTotalScore((int) state.score + totalScore);
        // Scores and achievements go to actionResolver only while the player is signed in;
        // otherwise a toast asks them to sign in. The local preferences above are updated either
        // way.
        if (screenManager.actionResolver.isSignedIn()) {
            screenManager.actionResolver.submitScore((int) state.score);
            unlockAchievements();
        } else {
            screenManager.actionResolver.showToast("Plaese sign in to track your achievement and leaderboard");
        }
    }

    /**
     * Score tiers 1 to 4 form an else-if chain, so one call unlocks only the highest tier reached:
     * a score of 12000 unlocks 2 but not 1.
     */
    public void unlockAchievements() {
        if (state.score >= 50000.0F) {
            screenManager.actionResolver.unlockAchievement(4);
        } else if (state.score >= 20000.0F) {
            screenManager.actionResolver.unlockAchievement(3);
        } else if (state.score >= 10000.0F) {
            screenManager.actionResolver.unlockAchievement(2);
        } else if (state.score >= 5000.0F) {
            screenManager.actionResolver.unlockAchievement(1);
        }
        // The refuel pair also picks a single tier: 25000 or more with canRefuel gives 6, and
        // 10000 to 24999 gives 5.
        if (state.score >= 25000.0F && gameLogic.canRefuel) {
            screenManager.actionResolver.unlockAchievement(6);
        } else if (state.score >= 10000.0F && gameLogic.canRefuel) {
            screenManager.actionResolver.unlockAchievement(5);
        }
        // 7 and 8 are independent of each other and of the tiers above; each needs 10000 plus its
        // own controller flag.
        if (state.score >= 10000.0F && gameLogic.canScore) {
            screenManager.actionResolver.unlockAchievement(7);
        }
        if (state.score >= 10000.0F && gameLogic.canCollect) {
            screenManager.actionResolver.unlockAchievement(8);
        }
        // Uses the lifetime total from preferences rather than this race's score.
        if (screenManager.preferences.getTotalScore() >= 200000) {
            screenManager.actionResolver.unlockAchievement(10);
        }
    }

    /**
     * Builds the game-over overlay: a full-screen shade, a centred panel, a score line near the
     * top, four title and value rows, back and replay buttons at the bottom corners, and
     * leaderboard and achievement buttons near the screen sides. It is added to the stage at once
     * but ends hidden.
     */
    public void buildResultsPanel() {
        resultsGroup = new Group();
        Image background = new Image(game.transparentBgRegion);
        background.setSize(screenWidth, screenHeight);
        resultsGroup.addActor(background);
        panelWidth = screenWidth * 0.8F;
        panelHeight = game.regionHeightFor(game.gameOverBgRegion, panelWidth);
        Image panelImage = new Image(game.gameOverBgRegion);
        panelImage.setSize(panelWidth, panelHeight);
        panelX = (screenWidth - panelWidth) / 2.0F;
        panelY = (screenHeight - panelHeight) / 2.0F;
        resultsGroup.setSize(screenWidth, screenHeight);
        // Added to the stage before its labels and buttons exist; children added to the group
        // later still draw and hide with it.
        addActor(resultsGroup);
        panelImage.setPosition(panelX, panelY);
        resultsGroup.addActor(panelImage);
        Label.LabelStyle titleStyle = new Label.LabelStyle(game.scoreFont, new Color(1.0F, 0.494F, 0.0F, 1.0F));
        Label.LabelStyle valueStyle = new Label.LabelStyle(game.scoreFont, new Color(0.0F, 0.87F, 0.0F, 1.0F));
        Label.LabelStyle scoreStyle = new Label.LabelStyle(game.bigFont, new Color(0.0F, 0.87F, 0.0F, 1.0F));
        distanceTitle = new Label("DISTANCE", titleStyle);
        distanceValue = new Label("123456", valueStyle);
        scoreValue = new Label("1234567", scoreStyle);
        bestScoreTitle = new Label("BEST SCORE", titleStyle);
        bestScoreValue = new Label("1234567", valueStyle);
        // Titles span 40% of the panel width from a 10% inset. Values span 30% starting at 60%, so
        // their right edge is at 90%, a 10% inset that mirrors the titles'.
        float labelWidth = panelWidth * 0.4F;
        float prefHeight = distanceTitle.getPrefHeight();
        float valueWidth = panelWidth * 0.3F;
        float labelX = panelX + panelWidth * 0.1F;
        float firstRowY = panelY + panelHeight * 0.7538F;
        // Four rows share 70% of the panel height with five equal gaps: with panelHeight 500 and
        // prefHeight 30, the gap is (350 - 120) / 5 = 46.
        float rowGap = (panelHeight * 0.7F - 4F * prefHeight) / 5F;
        float valueX = panelX + panelWidth * 0.41F;
        // Centres the score line vertically in the band from 79% to 96% of the panel height.
        float scoreY = panelY + panelHeight * 0.79F + (panelHeight * 0.17F - prefHeight) / 2.0F;
        scoreValue.setPosition(valueX, scoreY);
        scoreValue.setSize(labelWidth, prefHeight);
        // The value labels align right, so titles line up on the left and numbers on the right.
        scoreValue.setAlignment(Align.left);
        resultsGroup.addActor(scoreValue);
        // Each row sits one gap plus one label height below the one before. With the numbers
        // above, firstRowY is panelY + 376.9 and the rows fall at +300.9, +224.9, +148.9 and
        // +72.9.
        float bestRowY = firstRowY - rowGap - prefHeight;
        bestScoreTitle.setPosition(labelX, bestRowY);
        bestScoreTitle.setAlignment(Align.left);
        bestScoreTitle.setSize(labelWidth, prefHeight);
        bestScoreValue.setSize(valueWidth, prefHeight);
        bestScoreValue.setPosition(labelX + labelWidth + panelWidth * 0.1F, bestRowY);
        bestScoreValue.setAlignment(Align.right);
        resultsGroup.addActor(bestScoreTitle);
        resultsGroup.addActor(bestScoreValue);
        float distanceRowY = bestRowY - rowGap - prefHeight;
        distanceTitle.setPosition(labelX, distanceRowY);
        distanceTitle.setAlignment(Align.left);
        distanceTitle.setSize(labelWidth, prefHeight);
        distanceValue.setSize(valueWidth, prefHeight);
        distanceValue.setPosition(labelX + labelWidth + panelWidth * 0.1F, distanceRowY);
        distanceValue.setAlignment(Align.right);
        resultsGroup.addActor(distanceTitle);
        resultsGroup.addActor(distanceValue);
        moneyTitle = new Label("MONEY", titleStyle);
        moneyValue = new Label("1234", valueStyle);
        float moneyRowY = distanceRowY - rowGap - prefHeight;
        moneyTitle.setPosition(labelX, moneyRowY);
        moneyTitle.setSize(labelWidth, prefHeight);
        moneyValue.setSize(valueWidth, prefHeight);
        moneyTitle.setAlignment(Align.left);
        moneyValue.setPosition(labelX + labelWidth + panelWidth * 0.1F, moneyRowY);
        moneyValue.setAlignment(Align.right);
        resultsGroup.addActor(moneyTitle);
        resultsGroup.addActor(moneyValue);
        timeTitle = new Label("TIME TAKEN", titleStyle);
        timeValue = new Label("12", valueStyle);
        float timeRowY = moneyRowY - rowGap - prefHeight;
        timeTitle.setPosition(labelX, timeRowY);
        timeTitle.setAlignment(Align.left);
        timeTitle.setSize(labelWidth, prefHeight);
        timeValue.setSize(valueWidth, prefHeight);
        timeValue.setPosition(labelWidth + labelX + panelWidth * 0.1F, timeRowY);
        timeValue.setAlignment(Align.right);
        resultsGroup.addActor(timeTitle);
        resultsGroup.addActor(timeValue);
        restartButton = new Image(game.replayButtonRegion);
        backButton = new Image(game.levelRegion);
        // Both bottom buttons are 20% of the panel width and hang half their height below the
        // panel's bottom edge. The back button overhangs the left edge by 30% of its width, and
        // the replay button overhangs the right edge by the same amount.
        float iconSize = panelWidth * 0.2F;
        float buttonIconHeight = game.regionHeightFor(game.replayButtonRegion, iconSize);
        backButton.setSize(iconSize, buttonIconHeight);
        backButton.setOrigin(Align.center);
        backButton.setPosition(panelX - 0.3F * iconSize, panelY - 0.5F * buttonIconHeight);
        resultsGroup.addActor(backButton);
        backButton.addListener(new InputListener() {

            // Sound, analytics event and interstitial share one try block, so if an earlier call
            // throws, the later ones are skipped, but the touch is still claimed.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                backButton.addAction(Actions.scaleTo(0.8F, 0.8F, 0.1F));
                try {
                    game.playButtonClick();
                    screenManager.actionResolver.logEvent("BACK_TO_SCREEN");
                    screenManager.actionResolver.showInterstitial();
                } catch (Exception exception) {
                }
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                backButton.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F));
                // Leaving happens on release, after the scale-back action is queued.
                backToMenu();
                super.touchUp(event, x, y, pointer, button);
            }

        });
        restartButton.setSize(iconSize, buttonIconHeight);
        restartButton.setOrigin(Align.center);
        restartButton.setPosition(panelX + panelWidth - iconSize * 0.7F, panelY - buttonIconHeight * 0.5F);
        resultsGroup.addActor(restartButton);
        restartButton.addListener(new InputListener() {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                restartButton.addAction(Actions.scaleTo(0.8F, 0.8F, 0.1F));
                try {
                    game.playButtonClick();
                    screenManager.actionResolver.logEvent("GAME_RESTARTED");
                    screenManager.actionResolver.showInterstitial();
                } catch (Exception exception) {
                }
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                restartButton.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F));
                // restartGame goes through resetLevel, which shows the start overlay again, so the
                // new race waits for a tap.
                restartGame();
                super.touchUp(event, x, y, pointer, button);
            }

        });
        // Hidden before the two side buttons are added; they become children of the group, so they
        // stay hidden with it.
        resultsGroup.setVisible(false);
        createLeaderboardButton(screenWidth * 0.05F, screenHeight * 0.2F, screenWidth * 0.15F);
        // The achievements button is passed its right edge at 5% from the screen edge, mirroring the
        // leaderboard button's 5% inset.
        createAchievementsButton(screenWidth - screenWidth * 0.05F, screenHeight * 0.2F, screenWidth * 0.15F);
    }

    /**
     * Hides the panel before switching away, so it is not showing if this screen is entered again.
     */
    public void backToMenu() {
        hideResults();
        screenManager.startMenu();
    }

    public void restartGame() {
        hideResults();
        resetLevel();
    }

    public void setRightSteer() {
        leftPressed = false;
        rightPressed = true;
    }

    public void clearRightSteer() {
        rightPressed = false;
    }

    public void clearLeftSteer() {
        leftPressed = false;
    }

    public void setLeftSteer() {
        leftPressed = true;
        rightPressed = false;
    }

    public void startBackgroundMusic() {
        game.playPlayMusic();
        game.playCarRunningMusic();
    }

    public void startEffects() {
        game.playPlayMusic();
        game.playCarRunningMusic();
    }

    public void pauseAudio() {
        game.stopPlayMusic();
        game.stopCarStartSound();
        game.stopCarRunningMusic();
    }

    /**
     * Turns steering off and shows the tap-to-play overlay; the overlay's click handler turns
     * steering back on.
     */
    public void showStartScreen() {
        state.inputEnabled = false;
        state.raceStarted = false;
        startGroup.setVisible(true);
    }

    /**
     * Centres the coin warning from its cached preferred size and arms a one-second timer.
     */
    public void centerMessage() {
        messageX = (screenWidth - messageWidth) / 2.0F;
        messageY = (screenHeight - messageHeight) / 2.0F;
        messageTimer = 1.0F;
    }

    /**
     * leaveGame, resetAndRestart and resumePlay each close the pause menu first through
     * showGameControls, which re-enables input and brings back the pause button.
     */
    public void leaveGame() {
        showGameControls();
        screenManager.setScreen(screenManager.menuScreen);
    }

    public void resetAndRestart() {
        showGameControls();
        resetLevel();
    }

    public void resumePlay() {
        showGameControls();
    }

    public void showGameControls() {
        menuOpen = false;
        state.inputEnabled = true;
        pauseButton.setVisible(true);
        pauseMenu.setVisible(false);
    }

    /**
     * Opens the pause menu only during live play. It does nothing while the menu, the results
     * panel or the start overlay is already up, so repeated back presses or platform pauses cannot
     * stack.
     */
    public void pauseGame() {
        if (!menuOpen && !resultsVisible && !startGroup.isVisible()) {
            state.inputEnabled = false;
            pauseButton.setVisible(false);
            menuOpen = true;
            pauseMenu.setVisible(true);
            pauseAudio();
        }
    }

    public void showEndScreen() {
        resultsVisible = true;
        menuOpen = false;
        showResults();
    }

    /**
     * resetGame already shows the start overlay; gameLogic.reload runs only after every flag is
     * back at its start value.
     */
    public void resetLevel() {
        resetGame();
        hideResults();
        gameLogic.reload();
    }

    /**
     * gameLogic holds this stage's batch, so it is disposed before super.dispose, which releases
     * the batch that the default Stage constructor created.
     */
    @Override
	public void dispose() {
        if (debugRenderer != null) {
            debugRenderer.dispose();
        }
        gameLogic.dispose();
        super.dispose();
    }

    /**
     * Skips Stage's own batch begin and end: it expects the batch to be drawing already, as render
     * arranges, and only sets the projection and draws the root at full alpha. Called outside
     * render's pair, SpriteBatch would refuse the draws.
     */
    @Override
    public void draw() {
        if (rootGroup.isVisible()) {
            batch.setProjectionMatrix(camera.combined);
            rootGroup.draw(batch, 1.0F);
        }
    }

    @Override
	public void hide() {
    }

    @Override
    public boolean keyDown(int keycode) {
        // The arrow keys reuse the same guarded steering path as
        // the on-screen buttons.
        if (keycode == Keys.LEFT) {
            pressLeft();
        }
        if (keycode == Keys.RIGHT) {
            pressRight();
        }
        // super passes the key on to the stage's keyboard-focus actor.
        return super.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        if (keycode == Keys.LEFT) {
            releaseLeft();
        }
        if (keycode == Keys.RIGHT) {
            releaseRight();
        }
        // With the start overlay showing it leaves for the menu, and
        // pauseGame then does nothing because the overlay is visible.
        if (keycode == Keys.BACK) {
            if (startGroup.isVisible()) {
                screenManager.setScreen(screenManager.menuScreen);
            }
            pauseGame();
        }
        return super.keyUp(keycode);
    }

    /**
     * A platform pause goes through the same guarded pauseGame as the pause button.
     */
    @Override
    public void pause() {
        pauseGame();
    }

    @Override
    public void render(float delta) {
        // Clears to dark grey every frame, in both branches.
        Gdx.gl.glClearColor(0.27F, 0.27F, 0.27F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        totalTime += delta;
        lastDelta = delta;
        // Race branch: controller update, actor actions and drawing share one begin/end pair,
        // which the draw override depends on.
        if (started) {
            batch.begin();
            gameLogic.update(delta);
            act();
            draw();
            batch.end();
        } else {
            batch.begin();
            // Loading branch: checkLoading is polled every frame and only the loading label is
            // drawn.
            gameLogic.checkLoading();
            loadingLabel.draw(batch, 1.0F);
            batch.end();
        }
    }

    @Override
	public void resize(int width, int height) {
    }

    @Override
	public void resume() {
    }

    /**
     * Installs this stage as the input processor and catches the back key so that keyUp receives
     * it. resetGame then clears raceStarted and showStartScreen clears inputEnabled, so the screen
     * ends waiting on the start overlay, with started false and render on its loading branch.
     */
    @Override
	public void show() {
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);
        state.raceStarted = true;
        state.inputEnabled = true;
        resetGame();
        showStartScreen();
        started = false;
        resetProgressText();
        gameLogic.reload();
        setControlsVisible(!state.accelerometerControl);
        try {
            game.stopHomeMusic();
        } catch (Exception exception) {
        }
        // With lightSize 120 on an 800 px screen, startOnLeft gives lightX 340, which centres the
        // light; otherwise lightX is 460, one light width further right.
        if (state.startOnLeft) {
            lightX = screenWidth / 2.0F - lightSize / 2.0F;
        } else {
            lightX = screenWidth / 2.0F + lightSize / 2.0F;
        }
        // Places the lights one lightHeight below the top edge of the screen.
        hudY = screenHeight - lightHeight;
    }

    /**
     * Touch y counts down from the top while drawing counts up, so the particle effect is placed
     * at screenHeight - y; super then dispatches the touch to the actors.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if (game.loaded) {
            touchDelay = 0.2F;
            game.particleEffect.setPosition(x, screenHeight - y);
            game.particleEffect.reset();
        }
        return super.touchDown(x, y, pointer, button);
    }

    float leftIconX;
    float leftIconY;
    public TextureRegion lightFrameRegion;
    public float screenWidth;
    public float screenHeight;
    public Batch batch;
    public float lightSize;
    public float lightHeight;
    public float scaleX;
    public float scaleY;
    public float lifeLabelWidth;
    public float lifeLabelHeight;
    public float lifeLabelX;
    public float lifeLabelY;
    public Label.LabelStyle lifeLabelStyle;
    public Label lifeLabel;

    public Animation<TextureRegion> lightAnimation;
    public Animation<TextureRegion> glowAnimation;
    public Sprite leftSprite;
    public Sprite rightSprite;
    public float spriteY;
    float iconWidth;
    float iconHeight;
    public Box2DDebugRenderer debugRenderer;
    /**
     * setLeftLight and setRightLight reset their timers to these one-second durations.
     */
    public float leftLightDuration = 1.0F;
    public float leftLightTimer = 0.0F;
    public float rightLightDuration = 1.0F;
    public float rightLightTimer = 0.0F;

    public Label loadingLabel;
    public float loadingX;
    public Label progressLabel;
    public float progressX;
    public float loadingY;
    public float progressY;

    // rendering
    public Group rootGroup;
    public Camera camera;

    // message overlay
    public Label coinWarningLabel;
    /**
     * Set by centerMessage from the cached size of coinWarningLabel.
     */
    float messageX;
    float messageY;
    float messageWidth;
    float messageHeight;
    public ToggleCallback overlay;

    // controls and hud
    public GameHud hudPanel;
    /**
     * The constructor first stored the left-half shade in this field and then the steering button,
     * so only the steering button is reachable through it.
     */
    public Image leftButton;
    public Image rightButton;
    public Drawable leftUpDrawable;
    public Drawable leftDownDrawable;
    public Drawable rightUpDrawable;

    public Drawable rightDownDrawable;

    /**
     * pauseGame and the back-key handler read its visibility to tell whether the race is still
     * waiting to start.
     */
    public Group startGroup;
    public float startImageWidth;
    public float startImageHeight;
    public float startImageX;
    public float startImageY;

    public Image pauseButton;

}

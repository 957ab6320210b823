/*
 * Settings screen built as a scene2d Stage. It reads four flags from preferences, mirrors them
 * into the shared CarSelectListener, and builds labels, a sound and a music switch, two further
 * switches and two pairs of choice buttons from them. onButtonSelected and onOptionChanged take
 * the int codes declared below, which the widgets are built with. Each change writes the
 * preference, updates settings, brings the matching widgets into line and may log an event. show
 * routes input to this stage, and render clears, acts and draws it every frame.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.a.GamePreferences;
import com.veltalor.supercar.racing.widgets.StateButton;
import com.veltalor.supercar.racing.widgets.ToggleSwitch;
import com.veltalor.supercar.racing.c.CarSelectListener;

import java.util.ArrayList;

public class OptionsScreen extends Stage implements Screen {

	/**
	 * Filled by addToggleButtons in a fixed order that onButtonSelected and onOptionChanged index
	 * by: 0 AccelerometerButton, 1 SwipeButton, 2 LeftHandDrivingButton, 3 RightHandDrivingButton.
	 */
	private ArrayList optionButtons;

	/**
	 * Index 0 is the AccelerometerOption switch and index 1 the RightHandOption switch, in the
	 * order addDrivingOptions adds them.
	 */
	private ArrayList handButtons;

	/**
	 * Screen-local copies of the preferences, kept equal to settings by the save methods.
	 */
	private boolean soundEnabled, musicEnabled, accelerometerControl, rightHandDriving;

	public CarSelectListener settings;

	GameAssets assets;

	RacingGame game;

	/**
	 * buildLayout reads game, assets and settings, so they are assigned before it runs.
	 */
	public OptionsScreen(RacingGame game, GameAssets assets, CarSelectListener carSelect) {
		super();
		settings = carSelect;
		this.assets = assets;
		this.game = game;
		buildLayout();
	}

	private Table createLabel(String text, float cellWidth, float cellHeight) {
		Table table = new Table();
		table.setSize(cellWidth, cellHeight);
		// Colour channels given as 0 to 255 values divided by 255, since Color takes 0 to 1.
		Label label = new Label(text, new LabelStyle(assets.settingFont, new Color(76f / 255f, 255f / 255f, 233f / 255f,
				1)));
		table.add(label).left().expandX();
		return table;
	}

	/**
	 * loadSettings must run first because the widgets are built from the loaded flags. Actors
	 * added later draw on top, so the background goes in before everything else.
	 */
	private void buildLayout() {
		loadSettings();
		addBackground();
		addTitleImage();
		addSoundMusicButtons();
		addSectionLabels();
		addToggleButtons();
		addDrivingOptions();
		addBackButton();
	}

	/**
	 * Reads settings.musicOn rather than the argument. onOptionChanged calls saveMusic first, so
	 * the two agree. A failure to log is ignored.
	 */
	private void onMusicToggled(boolean enabled) {
		if (settings.musicOn) {
			assets.playHomeMusic();
		} else {
			assets.stopHomeMusicSafely();
		}
		try {
			game.actionResolver.logEvent("MUSIC_STATUS_CHANGED_" + enabled);
		} catch (Exception e) {
		}
	}

	private void addBackButton() {
		// Add Back Button
		final Image image = new Image(assets.backRegion);
		// Height comes from the scaled width through regionHeightFor, so the image keeps its
		// region's proportions.
		float width = assets.scaleX(assets.backRegion.getRegionWidth());
		float height = assets.regionHeightFor(assets.backRegion, width);
		image.setSize(width, height);
		image.setOrigin(width / 2, height / 2);
		image.setPosition(assets.scaleX(285), assets.scaleY(7));
		addActor(image);
		image.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Shrinks to 0.8 over 0.2 seconds and grows back over 0.2 seconds, so the menu
				// screen appears about 0.4 seconds after the click. The click sound plays at once.
				image.addAction(Actions.sequence(Actions.scaleTo(.8f, .8f, .2f), Actions.scaleTo(1f, 1f, .2f), Actions
						.run(new Runnable() {

							@Override
							public void run() {
								game.setScreen(game.menuScreen);
							}
						})));
				try {
					assets.playButtonClick();
				} catch (Exception e) {
				}
			}
		});
	}

	private void notifySoundChanged(boolean enabled) {
		try {
			game.actionResolver.logEvent("SOUND_STATUS_CHANGED_" + enabled);
		} catch (Exception e) {
		}

	}

	/**
	 * Each pair starts with exactly one button selected: the AccelerometerButton when
	 * accelerometerControl is false and the SwipeButton when it is true. Likewise
	 * LeftHandDrivingButton when rightHandDriving is false and RightHandDrivingButton when it is
	 * true.
	 */
	private void addToggleButtons() {
		float x1 = assets.scaleX(117);
		float x2 = assets.scaleX(489);
		float y1 = assets.scaleY(496);
		float y2 = assets.scaleY(166);
		optionButtons = new ArrayList();
		StateButton button = null;
		button = new StateButton(this, assets, assets.controlButtonRegion, AccelerometerButton, x1, y1,
				!accelerometerControl);
		optionButtons.add(button);
		addActor(button);
		button = new StateButton(this, assets, assets.swipeRegion, SwipeButton, x2, y1, accelerometerControl);
		optionButtons.add(button);
		addActor(button);
		button = new StateButton(this, assets, assets.drivesLeftRegion, LeftHandDrivingButton, x1, y2,
				!rightHandDriving);
		optionButtons.add(button);
		addActor(button);
		button = new StateButton(this, assets, assets.drivesRightRegion, RightHandDrivingButton, x2, y2,
				rightHandDriving);
		optionButtons.add(button);
		addActor(button);
	}

	private void addSectionLabels() {
		Table label = new Table();
		float cellWidth = assets.scaleX(assets.buttonBgRegion.getRegionWidth());
		// Every label uses the buttonBgRegion cell size, so labels line up with the sound and
		// music switches.
		float cellHeight = assets.regionHeightFor(assets.buttonBgRegion, cellWidth);
		label = createLabel("SOUND", cellWidth, cellHeight);
		label.setSize(cellWidth, cellHeight);
		label.setPosition(assets.scaleX(75), assets.scaleY(924));
		addActor(label);
		label = createLabel("MUSIC", cellWidth, cellHeight);
		label.setSize(cellWidth, cellHeight);
		label.setPosition(assets.scaleX(75), assets.scaleY(787));
		addActor(label);
		label = createLabel("CONTROL", cellWidth, cellHeight);
		label.setSize(cellWidth, cellHeight);
		label.setPosition(assets.scaleX(75), assets.scaleY(687));
		addActor(label);
		label = createLabel("DRIVING", cellWidth, cellHeight);
		label.setSize(cellWidth, cellHeight);
		label.setPosition(assets.scaleX(75), assets.scaleY(360));
		addActor(label);

	}

	private void addDrivingOptions() {
		Table group = new Table();
		float cellWidth = assets.scaleX(assets.scrollRegion.getRegionWidth());
		float cellHeight = assets.regionHeightFor(assets.scrollRegion, cellWidth);
		float gap = assets.scaleY(255);
		// The table is sized for two rows plus the gap that padBottom puts under the first row.
		group.setSize(cellWidth, cellHeight * 2 + gap);
		Actor toggleSwitch;
		handButtons = new ArrayList();
		toggleSwitch = new ToggleSwitch(this, assets, assets.scrollRegion, assets.scrollButtonRegion, false,
				accelerometerControl, assets.scaleX(19), AccelerometerOption);
		handButtons.add(toggleSwitch);
		group.add(toggleSwitch).padBottom(gap);
		group.row();
		toggleSwitch = new ToggleSwitch(this, assets, assets.scrollRegion, assets.scrollButtonRegion, false,
				rightHandDriving, assets.scaleX(19), RightHandOption);
		handButtons.add(toggleSwitch);
		group.add(toggleSwitch);
		group.setPosition(assets.scaleX(319), assets.scaleY(223));
		addActor(group);
	}

	private void addSoundMusicButtons() {
		Table group = new Table();
		float cellWidth = assets.scaleX(assets.buttonBgRegion.getRegionWidth());
		float cellHeight = assets.regionHeightFor(assets.buttonBgRegion, cellWidth);
		float gap = assets.scaleY(22);
		group.setSize(cellWidth, cellHeight * 2 + gap);
		Actor toggleSwitch;

		toggleSwitch = new ToggleSwitch(this, assets, assets.buttonBgRegion, assets.buttonRegion, true, soundEnabled,
				assets.scaleX(20), SoundOption);
		group.add(toggleSwitch).padBottom(gap);
		group.row();
		toggleSwitch = new ToggleSwitch(this, assets, assets.buttonBgRegion, assets.buttonRegion, true, musicEnabled,
				assets.scaleX(20), MusicOption);
		group.add(toggleSwitch);
		// Sound sits in the top row and music below it, level with the MUSIC label at scaled y
		// 787.
		group.setPosition(assets.scaleX(354), assets.scaleY(787));
		addActor(group);
	}

	private void addTitleImage() {
		Image title = new Image(assets.settingTabRegion);
		float width = assets.scaleX(assets.settingTabRegion.getRegionWidth());
		title.setSize(width, assets.regionHeightFor(assets.settingTabRegion, width));
		title.setPosition(assets.scaleX(170), assets.scaleY(1137));
		addActor(title);
	}

	private void addBackground() {
		Image bg = new Image(assets.settingBgTexture);
		bg.setSize(assets.screenWidth, assets.screenHeight);
		addActor(bg);
	}

	private void loadSettings() {
		// Sound and music count as on when no value is stored. The control and drive flags use
		// getFlag instead.
		soundEnabled = game.preferences.getFlagDefaultTrue(GamePreferences.soundOnOffKey);
		musicEnabled = game.preferences.getFlagDefaultTrue(GamePreferences.musicOnOffKey);

		accelerometerControl = game.preferences.getFlag(GamePreferences.controlKey);
		rightHandDriving = game.preferences.getFlag(GamePreferences.driveKey);
		settings.soundOn = soundEnabled;
		settings.musicOn = musicEnabled;
		settings.accelerometerControl = accelerometerControl;
		// settings keeps the opposite sense, so rightHandDriving true means leftHandDrive false.
		settings.leftHandDrive = !rightHandDriving;
	}

	/**
	 * Each save method persists one flag, then copies it into settings in the same sense, inverted
	 * for the driving hand.
	 */
	private void saveAccelerometer() {
		game.preferences.setFlag(GamePreferences.controlKey, accelerometerControl);
		settings.accelerometerControl = accelerometerControl;
	}

	private void saveRightHand() {
		game.preferences.setFlag(GamePreferences.driveKey, rightHandDriving);
		settings.leftHandDrive = !rightHandDriving;
	}

	private void saveSound() {
		game.preferences.setFlag(GamePreferences.soundOnOffKey, soundEnabled);
		settings.soundOn = soundEnabled;
	}

	private void saveMusic() {
		game.preferences.setFlag(GamePreferences.musicOnOffKey, musicEnabled);
		settings.musicOn = musicEnabled;
	}

	private void announceDrivingHand() {
		try {
			if (settings.leftHandDrive) {
				game.actionResolver.logEvent("DRIVING_LEFT_HAND_CHOOSEN");
			} else {
				game.actionResolver.logEvent("DRIVING_RIGHT_HAND_CHOOSEN");
			}
		} catch (Exception e) {
		}
	}

	private void announceControlType() {
		try {
			if (settings.accelerometerControl) {
				game.actionResolver.logEvent("CAR_CONTROL_ACCELOMETER_CHOOSEN");
			} else {
				game.actionResolver.logEvent("CAR_CONTROL_BUTTON_CHOOSEN");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Codes 4 to 7 are button codes handled by onButtonSelected. Codes 0 to 3 are option codes
	 * handled by onOptionChanged.
	 */
	public static final int SwipeButton = 5;

	public static final int AccelerometerButton = 4;

	public static final int LeftHandDrivingButton = 6;

	public static final int RightHandDrivingButton = 7;

	public static final int RightHandOption = 3;

	public static final int AccelerometerOption = 2;

	public static final int MusicOption = 1;

	public static final int SoundOption = 0;

	/**
	 * Sets the flag from the pressed button, saves it, then updates the switch and the other
	 * button of the pair, leaving the pressed button as it is. Example: SwipeButton sets
	 * accelerometerControl true, turns switch 0 on and deselects button 0. An unknown code does
	 * nothing.
	 */
	public void onButtonSelected(int buttonType) {
		if (buttonType == AccelerometerButton) {
			accelerometerControl = false;
			saveAccelerometer();
			((ToggleSwitch) handButtons.get(0)).setOn(accelerometerControl);
			((StateButton) optionButtons.get(1)).setSelected(accelerometerControl);
		} else if (buttonType == SwipeButton) {
			accelerometerControl = true;
			saveAccelerometer();
			((ToggleSwitch) handButtons.get(0)).setOn(accelerometerControl);
			((StateButton) optionButtons.get(0)).setSelected(!accelerometerControl);
		} else if (buttonType == LeftHandDrivingButton) {
			rightHandDriving = false;
			saveRightHand();
			((ToggleSwitch) handButtons.get(1)).setOn(rightHandDriving);
			((StateButton) optionButtons.get(3)).setSelected(rightHandDriving);
		} else if (buttonType == RightHandDrivingButton) {
			rightHandDriving = true;
			saveRightHand();
			((ToggleSwitch) handButtons.get(1)).setOn(rightHandDriving);
			((StateButton) optionButtons.get(2)).setSelected(!rightHandDriving);
		}
	}

	/**
	 * active becomes the new flag. The two switch options then set both buttons of their pair, so
	 * one stays selected, and log the choice. Sound only logs, and music starts or stops the home
	 * music.
	 */
	public void onOptionChanged(int optionType, boolean active) {
		if (optionType == SoundOption) {
			soundEnabled = active;
			saveSound();
			notifySoundChanged(soundEnabled);
		} else if (optionType == MusicOption) {
			musicEnabled = active;
			saveMusic();
			onMusicToggled(musicEnabled);
		} else if (optionType == AccelerometerOption) {
			accelerometerControl = active;
			saveAccelerometer();
			((StateButton) optionButtons.get(0)).setSelected(!accelerometerControl);
			((StateButton) optionButtons.get(1)).setSelected(accelerometerControl);
			announceControlType();
		} else if (optionType == RightHandOption) {
			rightHandDriving = active;
			saveRightHand();
			((StateButton) optionButtons.get(2)).setSelected(!rightHandDriving);
			((StateButton) optionButtons.get(3)).setSelected(rightHandDriving);
			announceDrivingHand();
		}
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		// The screen is cleared to opaque black before the stage updates its actions and draws.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		act();
		draw();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
		// Makes this stage receive touch and key input while shown. A failure to start music is
		// ignored.
		Gdx.input.setInputProcessor(this);
		try {
			assets.playHomeMusic();
		} catch (Exception e) {
		}
	}

}

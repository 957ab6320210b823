/*
 * Builds and runs the main menu as a scene2d stage that is also the screen. The constructor lays
 * out every actor in one pass: the backdrop first so it draws beneath, then the car-text banner,
 * the logo, four PressButtons, and the close, leaderboard, more-games and profile buttons. Each
 * time show runs, it takes input, puts the banner off-screen left and the logo off-screen right,
 * then slides both in while exiting is true. onButtonPressed maps the ids given to the
 * PressButtons onto screen changes or resolver calls; the tab, profile and close buttons talk to
 * the resolver directly.
 */
package com.veltalor.supercar.racing;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.widgets.PressButton;
import com.veltalor.supercar.racing.c.CarSelectListener;

public class MainMenuScreen extends Stage implements Screen {

	private float backWidth;
	private float backHeight;
	private float backX;
	private float backY;
	private Image logoImage;
	private float logoWidth;
	private float logoHeight;
	private float logoX;
	private float logoY;
	/**
	 * True while the intro slide-in runs. animateIn sets it, and the logo's final step clears it
	 * about 0.9 seconds later.
	 */
	public boolean exiting;
	Group leftGroup;
	Image leftImage;
	Drawable leftPressed;
	Drawable leftReleased;

	float leftWidth;
	float leftHeight;

	Group rightGroup;
	Image rightImage;
	Drawable rightPressed;
	Drawable rightReleased;
	float rightWidth;
	float rightHeight;

	Image profileImage;
	float profileWidth;
	float profileHeight;

	public Drawable loggedOutDrawable;
	public Drawable loggedInDrawable;
	public Image closeImage;

	private Image backgroundImage;
	// View assets and shared services used throughout the main menu screen.
	GameAssets game;
	RacingGame navigator;
	public CarSelectListener theme;
	public float screenWidth;

	public float screenHeight;
	/**
	 * One listener is handed to the action resolver for both sign-in and sign-out, so either
	 * change updates profileImage.
	 */
	public LoginToggleListener listener;

	public MainMenuScreen(RacingGame g,
			GameAssets context,
			CarSelectListener theme) {

		super();
		this.game = context;
		this.navigator = g;
		this.theme = theme;

		// Captured once from the window size. The close, right-tab and profile buttons are
		// positioned against these values, and resize does nothing, so they stay put after a
		// resize.
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		// Created before initLayout because it touches profileImage and the drawables only when a
		// callback fires, after buildProfileButton has made them.
		listener = new LoginToggleListener(this);

		initLayout();

	}




	/**
	 * Actors draw in the order they are added, so the backdrop stays beneath everything and the
	 * buttons sit above the banner and logo.
	 */
	private void initLayout() {
		addBackdrop();
		initBackground();
		initLogo();
		addButtons();
		
		buildCloseButton();
		 
		buildLeftButton();
		buildRightButton();
		buildProfileButton();
		
	}

	private void addButtons() {

		// The last argument matches the ids onButtonPressed handles: 2 settings, 1 car shop, 0
		// achievements, 3 race. The go-race button gets the same region for both states, so it
		// shows no glow.
		PressButton settingsButton = new PressButton(this, game, game.settingRegion, game.settingWithGlowRegion, 2);
		PressButton carButton = new PressButton(this, game, game.carRegion, game.carWithGlowRegion, 1);
		PressButton achievementButton = new PressButton(this, game, game.achievementRegion, game.achievementGlowRegion,
				0);
		PressButton goRaceButton = new PressButton(this, game, game.goRaceRegion, game.goRaceRegion, 3);

		addActor(settingsButton);
		addActor(carButton);

		addActor(achievementButton);
		addActor(goRaceButton);

	}

	private void initBackground() {

		backgroundImage = new Image(game.carTextRegion);

		backWidth = game.scaleX(game.carTextRegion.getRegionWidth());
		backHeight = game.regionHeightFor(game.carTextRegion, backWidth);

		// Starts a full banner width left of the screen; positionActors applies this and animateIn
		// slides it to x 0.
		backX = -backWidth;
		backY = game.scaleY(1113);

		backgroundImage.setSize(backWidth, backHeight);
		addActor(backgroundImage);

	}

	private void initLogo() {

		logoImage = new Image(game.racingRegion);
		logoWidth = game.scaleX(game.racingRegion.getRegionWidth());
		logoHeight = game.regionHeightFor(game.racingRegion, logoWidth);
		// Starts past the right edge by one logo width, so it is fully off-screen until animateIn
		// moves it to x 0.
		logoX = game.screenWidth + logoWidth;
		logoY = game.scaleY(957);

		logoImage.setSize(logoWidth, logoHeight);
		addActor(logoImage);

	}

	private void addBackdrop() {
		Image backdrop = new Image(game.homeBgTexture);
		backdrop.setSize(game.screenWidth, game.screenHeight);
		addActor(backdrop);
	}

	/**
	 * Resets the banner and logo to their off-screen start points. show calls it before animateIn,
	 * so every showing replays the slide-in from the same place.
	 */
	private void positionActors() {

		backgroundImage.setPosition(backX, backY);

		logoImage.setPosition(logoX, logoY);

	}

	/**
	 * The banner waits 0.1 s and moves over 0.4 s. The logo waits 0.4 s and moves over 0.5 s, and
	 * its trailing run clears exiting.
	 */
	private void animateIn() {

		exiting = true;

		backgroundImage.addAction(
				delay(0.1f, sequence(moveTo(0, backY, 0.4f),
						run(new Runnable() {
							@Override
							public void run() {

							}
						}))));

		logoImage.addAction(
				delay(0.4f, sequence(moveTo(0, logoY, 0.5f),
						run(new Runnable() {
							@Override
							public void run() {
								exiting = false;
							}
						}))));

	}

	/**
	 * Width comes from tabRegion but height from hometabRegionSource at that width, and the
	 * group's y is tabRegion's scaled height. The leaderboard label is 80% of the tab width,
	 * centered, and raised 5% of the tab height.
	 */
	public void buildLeftButton() {

		float w = game.scaleX(game.tabRegion.getRegionWidth());
		float h = game.regionHeightFor(game.tabRegion, w);
		leftGroup = new Group();

		leftWidth = w;
		leftHeight = game.regionHeightFor(game.hometabRegionSource, leftWidth);
		leftGroup.setSize(leftWidth, leftHeight);

		leftImage = new Image(game.hometabRegionSource);

		leftPressed = new TextureRegionDrawable(game.hometabGlowRegionSource);
		leftReleased = new TextureRegionDrawable(game.hometabRegionSource);

		leftImage.setSize(leftWidth, leftHeight);

		leftGroup.addActor(leftImage);

		Image leaderboard = new Image(
				game.leaderboardRegion);
		float leaderWidth = leftWidth * 0.8f;
		leaderboard.setSize(leaderWidth, game.regionHeightFor(game.leaderboardRegion, leftWidth * 0.8f));
		leaderboard.setPosition((leftWidth - leaderWidth) / 2f, leftHeight * 0.05f);

		leftGroup.addActor(leaderboard);

		leftGroup.setPosition(0, h);

		addActor(leftGroup);

		// touchDown returns true so the group receives the matching touchUp. The glow shows while
		// pressed; release restores it and opens the leaderboard wherever the finger lifts.
		leftGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				leftImage.setDrawable(leftPressed);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				leftImage.setDrawable(leftReleased);
				navigator.actionResolver.showLeaderboard();
				super.touchUp(event, x, y, pointer, button);
			}

		});

	}

	/**
	 * Click sound errors are swallowed so navigation still happens. An id outside 0 to 3 only
	 * plays the click. An error from the achievements call is also swallowed, leaving the menu as
	 * it was.
	 */
	public void onButtonPressed(int id) {
		try {
			game.playButtonClick();
		} catch (Exception ex) {
		}

		if (id == 2) {
			navigator.setScreen(navigator.optionsScreen);
		} else if (id == 1) {

			navigator.setScreen(navigator.carShopScreen);

		} else if (id == 0) {

			try {
				navigator.actionResolver.showAchievements();
			} catch (Exception ex) {
			}

		} else if (id == 3) {

			navigator.setScreen(navigator.raceScreen);

		}

	}

	/**
	 * Mirrors buildLeftButton with the hometab regions and the more-games label, but sits flush
	 * with the right edge. For example, a 720-wide screen and a 180-wide tab give x 540.
	 */
	public void buildRightButton() {

		float w = game.scaleX(game.tabRegion.getRegionWidth());
		float h = game.regionHeightFor(game.tabRegion, w);
		rightGroup = new Group();

		rightWidth = w;
		rightHeight = game.regionHeightFor(game.hometabRegion, rightWidth);
		rightGroup.setSize(rightWidth, rightHeight);

		rightImage = new Image(game.hometabRegion);

		rightPressed = new TextureRegionDrawable(game.hometabGlowRegion);
		rightReleased = new TextureRegionDrawable(game.hometabRegion);

		rightImage.setSize(rightWidth, rightHeight);

		rightGroup.addActor(rightImage);

		Image more = new Image(game.moreGamesRegion);
		float moreWidth = rightWidth * 0.8f;
		more.setSize(moreWidth, game.regionHeightFor(game.moreGamesRegion, rightWidth * 0.8f));
		more.setPosition((rightWidth - moreWidth) / 2f, rightHeight * 0.05f);

		rightGroup.addActor(more);

		float x = screenWidth - rightWidth;

		rightGroup.setPosition(x, h);

		addActor(rightGroup);

		rightGroup.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				rightImage.setDrawable(rightPressed);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				rightImage.setDrawable(rightReleased);

				navigator.actionResolver.openMoreGames();


				super.touchUp(event, x, y, pointer, button);
			}

		});

	}

	// Top-right button toggles sign in / sign out and swaps the profile artwork.
	public void buildProfileButton() {

		// Sign-in artwork means logged out and sign-out artwork means logged in, matching how
		// LoginToggleListener and show use these two.
		this.loggedOutDrawable = new TextureRegionDrawable(game.gmailSignInRegion);
		this.loggedInDrawable = new TextureRegionDrawable(game.gmailSignOutRegion);

		profileWidth = screenWidth * 0.35f;
		profileHeight = game.regionHeightFor(game.gmailSignInRegion, profileWidth);

		float size = profileWidth;
		float h = game.regionHeightFor(game.gmailSignInRegion, size);

		profileImage = new Image(game.gmailSignInRegion);
		profileImage.setSize(size, h);

		profileImage.setPosition((profileWidth - size) / 2f, profileHeight * 0.1f);
		// A centered origin makes the 0.8 press scale shrink around the middle rather than the
		// bottom-left corner.
		profileImage.setOrigin(Align.center);

		// Top-right corner: a 720 by 1280 window gives a 252-wide image, and at 100 high it lands
		// at x 468, y 1180.
		float x = screenWidth - profileWidth;
		float y = screenHeight - profileHeight;

		profileImage.setPosition(x, y);

		addActor(profileImage);

		profileImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				profileImage.addAction(Actions.scaleTo(0.8f, 0.8f, 0.1f));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				profileImage.addAction(Actions.scaleTo(1f, 1f, 0.1f));

				// The resolver's current state decides which listener registration is made. The
				// drawable changes only through the listener's callbacks, not in this handler.
				if (navigator.actionResolver.isSignedIn()) {
					navigator.actionResolver.setLoginListenerForSignOut(listener);
					Gdx.app.log("Log out", "Log out");
				} else {
					Gdx.app.log("Log In", "Log In");
					navigator.actionResolver.setLoginListener(listener);
				}

				super.touchUp(event, x, y, pointer, button);
			}
		});

	}

	/**
	 * The close button, at 15% of the screen width in the top-left corner. The app exits
	 * only after the scale-back animation finishes.
	 */
	public void buildCloseButton() {

		closeImage = new Image(game.closeButtonRegion);

		float w = screenWidth * 0.15f;
		float h = game.regionHeightFor(game.closeButtonRegion, w);

		closeImage.setSize(w, h);
		closeImage.setPosition(0, screenHeight - h);
		// A top-left origin keeps the 0.8 press scale anchored to the corner the button is pinned
		// to.
		closeImage.setOrigin(Align.topLeft);

		addActor(closeImage);

		closeImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				closeImage.addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.1f)));

				try {
					game.playButtonClick();
				} catch (Exception ex) {

				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

				// The exit is queued as the last step of the action, so it runs on a later act
				// call driven by render, not during this touch event.
				closeImage.addAction(
						sequence(Actions.scaleTo(1.0f, 1.0f, 0.1f),
								run(new Runnable() {
									@Override
									public void run() {
										onExitConfirmed();
									}
								})));

				super.touchUp(event, x, y, pointer, button);
			}

		});

	}

	public void onExitConfirmed() {
		exitApp();
	}

	/**
	 * A disconnect error is swallowed so Gdx.app.exit still runs. Both the close button and the
	 * back key end up here.
	 */
	public void exitApp() {
		try {
			navigator.actionResolver.disconnect();
		} catch (Exception ex) {
		}

		Gdx.app.exit();
	}

	@Override
	public void hide() {

	}

	/**
	 * Back exits at once with no animation, and the key is still passed to the stage.
	 * setCatchBackKey in show is what lets the key arrive here.
	 */
	@Override
	public boolean keyUp(int keyCode) {
		if (keyCode == Keys.BACK) {
			exitApp();
		}
		return super.keyUp(keyCode);
	}

	@Override
	public void pause() {

	}

	/**
	 * Clears to opaque black. act then advances actions such as the slide-in and the button scales
	 * before draw renders the frame.
	 */
	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1.0f);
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
		// Input is routed to this stage on every show.
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);

		positionActors();
		animateIn();

		try {
			game.playHomeMusic();
		} catch (Exception ex) {

		}
		// The profile artwork is set again from the resolver's sign-in state each time the menu
		// appears.
		if (navigator.actionResolver.isSignedIn()) {
			profileImage.setDrawable(loggedInDrawable);
		} else {
			profileImage.setDrawable(loggedOutDrawable);
		}

	}

}

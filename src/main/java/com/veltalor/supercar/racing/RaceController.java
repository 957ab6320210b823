/*
 * Runs one race level: it loads a RUBE scene asynchronously, turns the scene's images into sprites
 * and its bodies into nine traffic lane managers plus a bypass station, then each frame steps the
 * Box2D world at a fixed rate, moves the camera with the user car and draws every sprite. The
 * calls go in order: loadLevel queues the scene, checkLoading is polled until the AssetManager
 * finishes and onSceneReady wires up the world, and then update runs once per frame. Contact
 * callbacks sort fixture pairs by category bits, change speed, coins, fuel and lives in the shared
 * levelState and HUD, and queue hit obstacles in removedBodies. updatePhysics then drains that
 * queue one entry per frame.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.c.CarSelectListener;
import com.veltalor.supercar.racing.Obstacle;
import com.veltalor.supercar.racing.Updatable;
import com.veltalor.supercar.racing.rube.RubeScene;
import com.veltalor.supercar.racing.rube.loader.RubeSceneAsyncLoader;
import com.veltalor.supercar.racing.rube.loader.serializers.utils.RubeImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the world's contact listener in onSceneReady, so the same object both steps the
 * world and receives its contact callbacks.
 */
public class RaceController implements ContactListener {

	public GamePlayScreen gameScreen;
	public GameAssets gameContext;
	public CarSelectListener levelState;
	public World world;
	public float worldHeight;
	public float cameraX;
	public float cameraY;
	/**
	 * Real time not yet used by a fixed step; updatePhysics leaves it below timeStep after each
	 * frame's loop.
	 */
	private float stepAccumulator = 0;
	/**
	 * The iteration counts and timeStep are defaults that onSceneReady replaces with the scene's
	 * own settings.
	 */
	private int velocityIterations = 8;
	private int positionIterations = 3;
	private RubeScene scene;
	public Batch spriteBatch;
	private float timeStep = 1f / 60f;
	public float worldWidth;
	public float baseValue = 0f;

	public float steerSensitivity = 0.5f;
	public Hazard userCar;
	public Vector3 touchPoint;
	public float pendingValue = 0f;
	public float smoothFactor = 0.1f;
	public float lastOffset = 0f;
	/**
	 * Both are fractions of the viewport height. For example, a height of 10 gives a threshold of
	 * 3 and an offset of 2, so the camera centres 2 units above the car once the car passes y = 3.
	 */
	public float followThreshold;
	public float followOffset;

	public float levelWidth;
	public float levelHeight;
	public float viewHalfWidth;
	public float viewHalfHeight;
	public float boundMinX;
	public float boundMinY;
	public String sceneFile = "";
	public float extraTime = 0;
	/**
	 * Both queues are filled during contact callbacks, and updatePhysics removes at most one entry
	 * from each per frame.
	 */
	public ArrayList pendingBodies;
	public ArrayList removedBodies;
	/**
	 * The y coordinate a pending body is moved to; its x and angle are kept.
	 */
	public float resetY;
	/**
	 * When the top edge of the camera passes this value, advanceSlot runs and the chosen lane
	 * manager returns the next trigger distance.
	 */
	public float triggerDistance = 0;
	/**
	 * Starts at -1 so the first pickSlot call already counts as expired. renderSprites lowers it
	 * while the race runs, and randomizeSlot sets it to 15 to 22.
	 */
	public float spawnCountdown = -1;
	public int sideSlotIndex = 0;
	public Vector3 tempPoint;
	public OrthographicCamera worldCamera;
	private OrthographicCamera hudCamera;
	public float screenWidth;
	public float screenHeight;
	public float scaleX;
	public float scaleY;
	public float verticalSpeed = 0f;
	public float displayedSpeed = 0f;
	public float speedStep = 0.5f;
	/**
	 * These count down in renderSprites, and reset restores them from the matching base values
	 * below.
	 */
	public float fuelTimer = 25f;
	public float coinTimer = 5f;
	public float lifeTimer = 12f;

	public float fuelTimerBase = 25f;
	public float coinTimerBase = 5f;
	public float lifeTimerBase = 12f;

	public float bonusThreshold = 50f;
	public float scoreCap = 100f;

	/**
	 * reset sets all three to true. useCoins clears canRefuel, disableCollect clears canCollect
	 * and onCoinsCollected clears canScore.
	 */
	public boolean canRefuel = true;
	public boolean canCollect = true;
	public boolean canScore = true;

	private Array sideSlots;
	public AssetManager assetManager;
	private Array otherSprites;
	private Array sprites;
	private Array upperGrass;

	public Array normalCars;
	public Array fuelCars;
	public Array dallerCars;
	public Array heartLifes;
	public Array humans;
	public BodyBinder bypassStation;
	/**
	 * reset sets each spawn index to -1, so the first spawn increments it to 0 and takes the first
	 * pooled sprite.
	 */
	public int normalCarIndex;
	public int fuelCarIndex;
	public int dallerIndex;
	public int humanIndex;
	public boolean resultShown = false;
	public int sideSlotCursor = 0;

	int slotLoopIndex = 0;
	long lastGcTime = 0;
	public float tiltMagnitude = 0f;
	public float throttleRate = 0.03f;
	public float accelX;

	/**
	 * One static vector is filled with each image's size and passed to that image's sprite
	 * constructor, then overwritten for the next image.
	 */
	private static final Vector2 imageSize = new Vector2();
	/**
	 * Maps an image file name to its TextureRegion so each file is resolved once; the .jpg entries
	 * own standalone textures that dispose releases.
	 */
	private Map regionCache;
	public int stepCount = 0;
	public int heartIndex = 0;
	public int renderedCount;
	int coinCount = 0;
	int passCount = 0;
	public float lastTilt = 0f;

	/**
	 * scaleX and scaleY convert world units to pixels. For example, a 1080-pixel-wide screen and a
	 * viewport 9 units wide give 120 pixels per unit. The HUD camera works in pixels and the world
	 * camera in level units.
	 */
	public RaceController(GameAssets assets, CarSelectListener state, Batch batch, GamePlayScreen screen) {
		regionCache = new HashMap();
		pendingBodies = new ArrayList();
		removedBodies = new ArrayList();
		resetY = -3.50f;
		gameContext = assets;
		levelState = state;
		gameScreen = screen;
		spriteBatch = batch;
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		levelWidth = state.viewportWidth;
		levelHeight = state.viewportHeight;
		scaleX = screenWidth / state.viewportWidth;
		scaleY = screenHeight / state.viewportHeight;
		touchPoint = new Vector3();
		tempPoint = new Vector3();
		viewHalfWidth = levelWidth * 0.48f;
		viewHalfHeight = levelHeight * 0.44f;
		hudCamera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		hudCamera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
		hudCamera.zoom = 1;
		hudCamera.update();
		worldCamera = new OrthographicCamera(levelWidth, levelHeight);
		worldCamera.position.set(levelWidth / 2f, levelHeight / 2f, 0);
		worldCamera.update();
		followThreshold = state.viewportHeight * 0.3f;
		followOffset = state.viewportHeight * 0.2f;
		verticalSpeed = 0;
		displayedSpeed = 0;
	}

	/**
	 * Converts a world position to screen pixels relative to the camera centre. For example, a
	 * body 1 unit right of the camera on a 1080-wide screen at scaleX 120 gives x = 540 + 120 =
	 * 660.
	 */
	private void moveHudToWorld(float bodyX, float bodyY) {
		float relX = bodyX - worldCamera.position.x;
		float relY = bodyY - worldCamera.position.y;
		gameScreen.updateCountdown(screenWidth / 2f + relX * scaleX, screenHeight / 2f + relY * scaleY);
	}

	/**
	 * Custom properties are read through the scene field, not the parameter, so scene must already
	 * hold the same scene; checkLoading ensures this before onSceneReady calls this method. The
	 * nine lane managers are indexed by each body's upperindex, so that value must lie between 0
	 * and 8.
	 */
	private void loadScene(RubeScene rubeScene) {
		sideSlots = new Array();
		sideSlots.add(new TrafficLaneManager(gameContext, levelState, this));
		sideSlots.add(new TrafficLaneManager(gameContext, levelState, this));
		sideSlots.add(new TrafficLaneManager(gameContext, levelState, this));
		sideSlots.add(new TrafficLaneManager(gameContext, levelState, this));
		sideSlots.add(new TrafficLaneManager(gameContext, levelState, this));
		sideSlots.add(new TrafficLaneManager(gameContext, levelState, this));
		sideSlots.add(new TrafficLaneManager(gameContext, levelState, this));
		sideSlots.add(new TrafficLaneManager(gameContext, levelState, this));
		sideSlots.add(new TrafficLaneManager(gameContext, levelState, this));
		sprites = new Array();
		Array images = rubeScene.getImages();

		RubeImage imageData;
		// With no images the typed sprite arrays are not created here and userCar is not set.
		if (images != null && images.size > 0) {
			otherSprites = new Array();
			upperGrass = new Array();
			normalCars = new Array();
			fuelCars = new Array();
			dallerCars = new Array();
			heartLifes = new Array();
			humans = new Array();

			// The image name decides which sprite type is built for it.
			for (int i = 0; i < images.size; ++i) {
				imageData = (RubeImage) images.get(i);
				imageSize.set(imageData.width, imageData.height);
				Object texture = regionCache.get("" + imageData.file);
				if (texture == null) {
					// A .jpg file is loaded from its own directory as a separate texture. Any
					// other file is looked up in the atlas by its name with .png or .jpg removed
					// and whitespace trimmed, so "car.png" finds region "car".
					if (("" + imageData.file).endsWith(".jpg")) {
						texture = new TextureRegion(new Texture("data/bigjpegimage/" + imageData.file));
					} else {
						String regionName = ("" + imageData.file).replace(".png", "");
						regionName = regionName.replace(".jpg", "");
						regionName = regionName.trim();
						TextureRegion region = gameContext.atlas.findRegion(regionName);
						texture = region;
					}

					// The cache is keyed by file name, so images sharing a file share one region.
					regionCache.put("" + imageData.file, texture);
				}

				// Names match ignoring case, and any unmatched name becomes an ObstacleSprite. If
				// several images are named usercar, userCar holds the last one.
				if (imageData.name.equalsIgnoreCase("usercar")) {
					userCar = new Hazard((TextureRegion) texture, imageData.flip, imageData.body, imageData.color,
							imageSize, imageData.center, imageData.angleInRads * MathUtils.radiansToDegrees, gameContext, levelState,
							this);
					sprites.add(userCar);
					continue;
				}

				if (imageData.name.equalsIgnoreCase("uppergrass")) {
					StaticSprite sprite = new StaticSprite((TextureRegion) texture, imageData.flip, imageData.body,
							imageData.color, imageSize, imageData.center, imageData.angleInRads * MathUtils.radiansToDegrees,
							gameContext, levelState, this);
					upperGrass.add(sprite);
					sprites.add(sprite);
					continue;
				}

				if (imageData.name.equalsIgnoreCase("human")) {
					Pickup sprite = new Pickup((TextureRegion) texture, imageData.flip, imageData.body, imageData.color,
							imageSize, imageData.center, imageData.angleInRads * MathUtils.radiansToDegrees, gameContext, levelState,
							this);
					humans.add(sprite);
					sprites.add(sprite);
					continue;
				}

				if (imageData.name.equalsIgnoreCase("fuelcar")) {
					ResettableSprite sprite = new ResettableSprite((TextureRegion) texture, imageData.flip,
							imageData.body, imageData.color, imageSize, imageData.center,
							imageData.angleInRads * MathUtils.radiansToDegrees, gameContext, levelState, this);
					fuelCars.add(sprite);
					sprites.add(sprite);
					continue;
				}

				if (imageData.name.equalsIgnoreCase("dallercar")) {
					LaunchSprite sprite = new LaunchSprite((TextureRegion) texture, imageData.flip, imageData.body,
							imageData.color, imageSize, imageData.center, imageData.angleInRads * MathUtils.radiansToDegrees,
							gameContext, levelState, this);
					dallerCars.add(sprite);
					sprites.add(sprite);
					continue;
				}

				if (imageData.name.equalsIgnoreCase("normalcar")) {
					Spring sprite = new Spring((TextureRegion) texture, imageData.flip, imageData.body, imageData.color,
							imageSize, imageData.center, imageData.angleInRads * MathUtils.radiansToDegrees, gameContext, levelState,
							this);
					normalCars.add(sprite);
					sprites.add(sprite);
					continue;
				}

				if (imageData.name.equalsIgnoreCase("heartlife")) {
					Launcher sprite = new Launcher((TextureRegion) texture, imageData.flip, imageData.body,
							imageData.color, imageSize, imageData.center, imageData.angleInRads * MathUtils.radiansToDegrees,
							gameContext, levelState, this);
					heartLifes.add(sprite);
					sprites.add(sprite);
					continue;
				}

				ObstacleSprite sprite = new ObstacleSprite((TextureRegion) texture, imageData.flip, imageData.body,
						imageData.color, imageSize, imageData.center, imageData.angleInRads * MathUtils.radiansToDegrees, gameContext,
						levelState, this);
				otherSprites.add(sprite);
				sprites.add(sprite);
			}
		}

		// Shuffling changes the order in which spawnHuman cycles through the pooled humans.
		if (humans != null) {
			humans.shuffle();
			humans.shuffle();
			humans.shuffle();
		}
		Array bodies = rubeScene.getBodies();

		String bodyName;
		int slotSide;
		// Every body is read for all custom properties; any property that is missing falls back to
		// its default (null, -1, 0, false or "0").
		for (int i = 0; bodies != null && i < bodies.size; ++i) {
			Body body = (Body) bodies.get(i);
			bodyName = (String) scene.getCustom(body, "bodyname", null);
			slotSide = ((Integer) scene.getCustom(body, "indexnumber", -1)).intValue();
			int slotType = ((Integer) scene.getCustom(body, "upperindex", -1)).intValue();
			float fullWidth = ((Float) scene.getCustom(body, "fullwidth", 0f)).floatValue();
			String carXPositions = (String) scene.getCustom(body, "carxpositions", null);
			String carYPositions = (String) scene.getCustom(body, "carypositions", null);
			boolean canChange = ((Boolean) scene.getCustom(body, "ischangable", false)).booleanValue();
			String peopleXPositions = (String) scene.getCustom(body, "peoplexpositions", null);
			String peopleYPositions = (String) scene.getCustom(body, "peopleypositions", null);
			int slotLength = ((Integer) scene.getCustom(body, "lensize", 0)).intValue();
			int lenOfThis = ((Integer) scene.getCustom(body, "lenofthis", 0)).intValue();
			// The coin and fuel positions are stored as strings and parsed, so a value that is not
			// numeric throws NumberFormatException here.
			float coinX = Float
					.parseFloat((String) scene.getCustom(body, "dallerpositionx", "0"));
			float coinY = Float
					.parseFloat((String) scene.getCustom(body, "dallerpositiony", "0"));
			float fuelX = Float
					.parseFloat((String) scene.getCustom(body, "petrollxpositions", "0"));
			float fuelY = Float
					.parseFloat((String) scene.getCustom(body, "petrollypositions", "0"));
			// A name ending in "sideslot" and starting with "left" binds the front of a lane
			// manager, and one starting with "right" binds the rear; indexnumber selects the slot
			// side within that manager.
			if (bodyName != null && bodyName.endsWith("sideslot")) {
				bodyName = bodyName.trim();
				if (bodyName.startsWith("left")) {
					((TrafficLaneManager) sideSlots.get(slotType)).bindFront(body, slotSide, fullWidth);
					((TrafficLaneManager) sideSlots.get(slotType)).configureFront(slotSide, carXPositions, carYPositions,
							canChange, peopleXPositions, peopleYPositions, fuelX, fuelY,
							coinX, coinY, slotLength, lenOfThis);
				} else if (bodyName.startsWith("right")) {
					((TrafficLaneManager) sideSlots.get(slotType)).bindRear(body, slotSide, fullWidth);
					((TrafficLaneManager) sideSlots.get(slotType)).configureRear(slotSide, carXPositions, carYPositions,
							canChange, peopleXPositions, peopleYPositions, fuelX, fuelY,
							coinX, coinY, slotLength, lenOfThis);
				}
			} else if (bodyName != null && bodyName.equalsIgnoreCase("bypassstation")) {
				// If several bodies are named bypassstation, only the last one is kept.
				bypassStation = new BodyBinder();
				bypassStation.bind(body, fullWidth);
			}

		}

		// Needs userCar, so the scene must contain an image named usercar.
		applyCarData();
	}

	/**
	 * verticalSpeed is sampled before stepping. For example, delta 0.04 with timeStep 1/60 runs 2
	 * steps and carries about 0.0067 s into the next frame.
	 */
	private void updatePhysics(float delta) {
		verticalSpeed = userCar.body.getLinearVelocity().y;
		stepCount = 0;
		if (levelState.inputEnabled) {
			stepAccumulator += delta;

			// Fixed-timestep stepping; the camera follows the user car upwards.
			while (stepAccumulator >= timeStep) {
				++stepCount;
				world.step(timeStep, velocityIterations, positionIterations);
				stepAccumulator -= timeStep;
				if (levelState.raceStarted && levelState.inputEnabled) {
					// Once the car is above the threshold, the camera is re-centred on the car
					// plus the offset after every step, and the cached camera coordinates are
					// refreshed.
					if (userCar.body.getPosition().y > followThreshold) {
						worldCamera.position.y = userCar.body.getPosition().y + followOffset;
					}

					worldCamera.update();
					cameraY = worldCamera.position.y;
					cameraX = worldCamera.position.x;
				}
			}
		}
		Gdx.app.log("NumberOfTime,FPS", stepCount + "," + Gdx.graphics.getFramesPerSecond());
		// At most one slot advance happens per frame, even if the camera has passed several
		// trigger distances.
		if (levelState.raceStarted && levelState.inputEnabled && cameraY + levelState.viewportHeight / 2f > triggerDistance) {
			advanceSlot();
		}

		Body pending;
		// Only one pending body is moved and one removed obstacle reset per frame, so a backlog
		// drains over several frames.
		if (pendingBodies != null && pendingBodies.size() > 0) {
			pending = (Body) pendingBodies.remove(0);
			pending.setTransform(pending.getPosition().x, resetY, pending.getAngle());
		}

		if (removedBodies != null && removedBodies.size() > 0) {
			((Obstacle) removedBodies.remove(0)).reset();
		}

		if (levelState.inputEnabled && levelState.raceStarted) {
			// Fuel drains at throttleRate per second, so 0.03 over a 0.5 s frame removes 0.015.
			userCar.fall(delta);
			gameScreen.hudPanel.consumeFuel(throttleRate * delta);
		}

		// Button steering applies only when tilt control is off; when both buttons are held, left
		// wins.
		if (!levelState.accelerometerControl && levelState.raceStarted && levelState.inputEnabled) {
			if (gameScreen.leftPressed) {
				userCar.pushLeft();
			} else if (gameScreen.rightPressed) {
				userCar.pushRight();
			}
		}

		// The shown speed moves by speedStep each frame toward the real speed. For example, 10
		// toward 11.2 goes 10.5, 11.0, 11.5 and then swings within one step of it.
		if (displayedSpeed < verticalSpeed) {
			displayedSpeed += speedStep;
		} else if (displayedSpeed > verticalSpeed) {
			displayedSpeed -= speedStep;
		}

		gameScreen.hudPanel.updateSpeed(displayedSpeed, delta);
		if (levelState.raceStarted && levelState.inputEnabled) {
			// Distance integrates vertical speed and score grows 1.5 times as fast: speed 8 for
			// 0.5 s adds 4 to distance and 6 to score.
			levelState.distance += verticalSpeed * delta;
			levelState.score += verticalSpeed * delta * 1.5F;
			gameScreen.hudPanel.setScore((int) levelState.score);
		}

		// Tilts of 0.5 or less are ignored. Otherwise a negative reading calls pushForward and a
		// positive one calls pushBack, each with the signed value.
		if (levelState.raceStarted && levelState.inputEnabled && levelState.accelerometerControl) {
			accelX = Gdx.input.getAccelerometerX();
			tiltMagnitude = Math.abs(accelX);
			if (accelX < 0f && tiltMagnitude > 0.5f) {
				userCar.pushForward(accelX);
			} else if (accelX > 0f && tiltMagnitude > 0.5f) {
				userCar.pushBack(accelX);
			}
		}

	}

	/**
	 * Builds sprites and lanes before taking the world, reads the world's size and step settings,
	 * then clears the scene's data and sets started so the screen can begin.
	 */
	private void onSceneReady() {
		loadScene(scene);
		world = scene.getWorld();
		worldWidth = ((Float) scene.getCustom(world, "width", 0f)).floatValue();
		worldHeight = ((Float) scene.getCustom(world, "height", 0f)).floatValue();
		levelState.worldWidth = worldWidth;
		levelState.worldHeight = worldHeight;
		boundMinX = levelState.worldWidth - levelState.viewportWidth * 0.48f;
		boundMinY = levelState.worldHeight - levelState.viewportHeight * 0.46f;
		velocityIterations = scene.velocityIterations;
		positionIterations = scene.positionIterations;
		// A stepsPerSecond of zero keeps the current timeStep instead of dividing by zero.
		if (scene.stepsPerSecond != 0) {
			timeStep = 1.0F / scene.stepsPerSecond;
		}

		world.setContactListener(this);
		scene.clear();
		cameraX = worldCamera.position.x;
		cameraY = worldCamera.position.y;
		gameScreen.started = true;
	}

	/**
	 * Returns the current index until the countdown has expired. The first expiry only sets
	 * resultShown; every later expiry first moves triggerDistance through the bypass station, then
	 * picks a new slot.
	 */
	public int pickSlot(int currentIndex) {
		int nextIndex = currentIndex;
		if (spawnCountdown <= 0f) {
			if (resultShown) {
				triggerBypass();
			} else {
				resultShown = true;
			}

			nextIndex = randomizeSlot(currentIndex);
		}

		return nextIndex;
	}

	/**
	 * Drops every sprite and lane reference and sets userCar to null, so loadLevel and a completed
	 * checkLoading must follow before update runs again. Level statistics, timers, flags, the HUD
	 * and the camera all return to their starting values.
	 */
	public void reset() {
		sideSlots = null;
		otherSprites = null;
		upperGrass = null;
		userCar = null;
		sprites = null;

		passCount = 0;
		coinCount = 0;
		stepAccumulator = 0f;

		triggerDistance = 0f;
		sideSlotIndex = 0;
		spawnCountdown = -1f;
		bypassStation = null;
		resultShown = false;
		heartLifes = null;
		fuelCars = null;
		dallerCars = null;
		normalCars = null;

		humans = null;
		normalCarIndex = -1;
		fuelCarIndex = -1;
		dallerIndex = -1;
		humanIndex = -1;
		verticalSpeed = 0f;
		displayedSpeed = 0f;

		gameScreen.hudPanel.resetHud();
		levelState.distance = 0f;
		levelState.score = 0f;
		levelState.coins = 0;
		fuelTimer = fuelTimerBase;
		coinTimer = coinTimerBase;
		lifeTimer = lifeTimerBase;
		sideSlotCursor = 0;
		levelState.lifeCount = levelState.startLifeCount;
		gameScreen.lifeLabel.setText("" + levelState.lifeCount);
		canRefuel = true;
		canCollect = true;
		canScore = true;
		moveCameraToStart();
		runGc();

	}

	/**
	 * Capping delta at 0.25 s limits a stalled frame to 15 steps at 60 Hz, instead of 60 steps
	 * after a one-second pause.
	 */
	public void update(float delta) {
		if (delta > 0.25f) {
			delta = 0.25f;
		}

		updatePhysics(delta);
		renderSprites(delta);
	}

	/**
	 * Every value is sent as a string, and the cars argument goes under the COIN_COLLECTED key.
	 * Any exception from logging is ignored so the end-of-race flow goes on.
	 */
	public void reportGameOver(int cars, float time, float distance, float score, int coins) {
		try {
			HashMap data = new HashMap();
			data.put("TIME_DURATION", "" + time);
			data.put("COIN_COLLECTED", "" + cars);
			data.put("DISTANCE_COVERED", "" + distance);
			data.put("SCORE_GAIN", "" + score);
			data.put("TOTAL_COIN_HAVING", "" + coins);
			gameScreen.screenManager.actionResolver.logEventWithParams("GAME_OVER_WITH_DETAIL", data);
		} catch (Exception ex) {
		}

	}

	public void onCoinsCollected(Vector2 position) {
		// Each coin pickup adds 3 to the shared coin total.
		levelState.coins += 3;
		gameScreen.hudPanel.setCoins(levelState.coins);
		canScore = false;
	}

	/**
	 * Without flip variation the sprite launches with sign 1 and no rotation. With it, left-hand
	 * drive uses sign 1 and no rotation when flipped, and sign -1 with 180 degrees otherwise;
	 * other drive settings invert that pairing.
	 */
	public void spawnDaller(boolean flip, float x, float y, boolean allowFlipVariation) {
		float rotation = 0f;
		dallerIndex++;
		int spawnSign = -1;
		if (allowFlipVariation) {
			if (levelState.leftHandDrive) {
				if (flip) {
					spawnSign = 1;
				} else {
					rotation = 180f;
				}
			} else if (flip) {
				rotation = 180f;
			} else {
				spawnSign = 1;
			}
		} else {
			spawnSign = 1;
		}

		// The pool is used round-robin: with 3 sprites, indices 0, 1, 2, 3 select sprites 0, 1, 2,
		// 0, so a sprite is reused once the pool wraps.
		LaunchSprite sprite = (LaunchSprite) dallerCars.get(dallerIndex % dallerCars.size);
		sprite.launch(x, y, rotation, spawnSign);
	}

	public void spawnNormalCar(boolean flip, Vector2 position, boolean allowFlipVariation) {
		float rotation = 0f;
		normalCarIndex++;
		int spawnSign = -1;
		if (allowFlipVariation) {
			if (levelState.leftHandDrive) {
				if (flip) {
					spawnSign = 1;
				} else {
					rotation = 180f;
				}
			} else if (flip) {
				rotation = 180f;
			} else {
				spawnSign = 1;
			}
		} else {
			spawnSign = 1;
		}

		Spring car = (Spring) normalCars.get(normalCarIndex % normalCars.size);
		car.launch(position, rotation, spawnSign);
	}

	/**
	 * While the cursor is below size minus one, slots are taken in order; with nine slots that
	 * gives 0 to 7, and after that each pick is random over 0 to 8. The countdown is reset to a
	 * whole number from 15 to 22.
	 */
	public int randomizeSlot(int currentIndex) {
		int nextIndex = currentIndex;
		if (sideSlotCursor < sideSlots.size - 1) {
			nextIndex = sideSlotCursor;
			sideSlotCursor++;
		} else {
			nextIndex = MathUtils.random(0, sideSlots.size - 1);
		}

		spawnCountdown = MathUtils.random(15, 22);
		// Speed grows by one increment per pick while below the maximum, so the last step can go
		// past maxSpeed.
		if (levelState.currentSpeed < levelState.maxSpeed) {
			levelState.currentSpeed += levelState.speedIncrement;
		}

		return nextIndex;
	}

	public void runGc() {
		try {
			// System.gc only requests a collection from the JVM.
			System.gc();
		} catch (Exception ex) {
			Gdx.app.log("Error on GC", "" + ex);
		}

	}

	/**
	 * Sprites are drawn in scene image order every frame, so later images appear over earlier
	 * ones. The countdown and the three timers advance only while the race is running.
	 */
	public void renderSprites(float delta) {
		renderedCount = 0;
		spriteBatch.setProjectionMatrix(worldCamera.combined);
		// Timers advance only while raceStarted and inputEnabled, but sprites are drawn every frame.
		if (levelState.raceStarted && levelState.inputEnabled) {
			gameScreen.elapsedSeconds += delta;
			spawnCountdown -= delta;
			lifeTimer -= delta;
			coinTimer -= delta;
			fuelTimer -= delta;
		}

		if (sprites != null && sprites.size > 0) {

			for (slotLoopIndex = 0; slotLoopIndex < sprites.size; ++slotLoopIndex) {
				((Obstacle) sprites.get(slotLoopIndex)).draw(spriteBatch, delta);
			}

		}

	}

	public void onFuelCollected(Vector2 position) {
		gameScreen.hudPanel.refillFuel();
	}

	/**
	 * Uses the same direction table and round-robin pool as spawnDaller, and logs the spawn
	 * position with the camera height.
	 */
	public void spawnHeartLife(boolean flip, Vector2 position, boolean allowFlipVariation) {
		float rotation = 0f;
		heartIndex++;
		int spawnSign = -1;
		if (allowFlipVariation) {
			if (levelState.leftHandDrive) {
				if (flip) {
					spawnSign = 1;
				} else {
					rotation = 180f;
				}
			} else if (flip) {
				rotation = 180f;
			} else {
				spawnSign = 1;
			}
		} else {
			spawnSign = 1;
		}

		Launcher heart = (Launcher) heartLifes.get(heartIndex % heartLifes.size);
		heart.launch(position, rotation, spawnSign);
		Gdx.app.log("Life", position + " : : " + heartLifes.size + " of " + cameraY);
	}

	@Override
	public void beginContact(Contact contact) {
		// Pairs are matched in either order: 2/9 sets contactSpeed, 3/9 gives coins, 4/9 fuel, 5/9
		// a life, 6/9 a bounce, 7/9 a coin charge, 7/6 a crash, 4 or 6 against 8 a stop, and 6/6 a
		// removal or stop. Every other pair is ignored. Each body in a handled pair other than
		// category 9 must carry an Obstacle as user data.
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		short categoryA = fixtureA.getFilterData().categoryBits;
		short categoryB = fixtureB.getFilterData().categoryBits;
		// Each branch handles one pair of fixture categories.
		if ((categoryA != 2 || categoryB != 9) && (categoryA != 9 || categoryB != 2)) {
			if ((categoryA != 3 || categoryB != 9) && (categoryA != 9 || categoryB != 3)) {
				if ((categoryA != 4 || categoryB != 9) && (categoryA != 9 || categoryB != 4)) {
					if ((categoryA != 5 || categoryB != 9) && (categoryA != 9 || categoryB != 5)) {
						if ((categoryA != 6 || categoryB != 9) && (categoryA != 9 || categoryB != 6)) {
							if ((categoryA != 7 || categoryB != 9) && (categoryA != 9 || categoryB != 7)) {
								if ((categoryA != 7 || categoryB != 6) && (categoryA != 6 || categoryB != 7)) {
									if ((categoryA != 4 && categoryA != 6 || categoryB != 8)
											&& (categoryA != 8 || categoryB != 4 && categoryB != 6)) {
										// When two category-6 bodies touch and both are
										// active, only objectA is queued for removal.
										// Otherwise both are stopped and neither is queued.
										if (categoryA == 6 && categoryB == 6) {
											// Box2D locks the world during the step that raises
											// this callback, so obstacles are queued in
											// removedBodies and reset later in updatePhysics, not
											// changed here.
											Obstacle objectA = (Obstacle) fixtureA.getBody().getUserData();
											Obstacle objectB = (Obstacle) fixtureB.getBody().getUserData();
											if (objectA.isActive() && objectB.isActive()) {
												removedBodies.add(objectA);
											} else {
												objectA.stop();
												objectB.stop();
											}
										}
									} else {
										// Only the category 4 or 6 side is stopped; the
										// category-8 body is left as is.
										Obstacle obstacle = (Obstacle) ((categoryA == 4 || categoryA == 6)
												? fixtureA.getBody().getUserData()
												: fixtureB.getBody().getUserData());
										obstacle.stop();
									}
								} else {
									// Only the category-7 obstacle is queued and stopped, and only
									// if it was still active, so a repeated contact does not count
									// twice.
									Obstacle objectA = (Obstacle) fixtureA.getBody().getUserData();
									Obstacle objectB = (Obstacle) fixtureB.getBody().getUserData();
									if (categoryA == 7) {
										if (objectA.isActive()) {
											removedBodies.add(objectA);
											objectA.stop();
											onCrash();
										}
									} else if (objectB.isActive()) {
										removedBodies.add(objectB);
										objectB.stop();
										onCrash();
									}
								}
							} else {
								// The category-7 obstacle is queued but not stopped here, unlike
								// in the 7/6 branch below.
								if (categoryA == 7) {
									Obstacle obstacle = (Obstacle) fixtureA.getBody().getUserData();
									if (obstacle.isActive()) {
										removedBodies.add(obstacle);
										userCar.dampFall();
										useCoins();
									}
								} else {
									Obstacle obstacle = (Obstacle) fixtureB.getBody().getUserData();
									if (obstacle.isActive()) {
										removedBodies.add(obstacle);
										userCar.dampFall();
										useCoins();
									}
								}
							}
						} else {
							// The HUD marker is placed at the category-9 body, not at the
							// obstacle. The bounce, fall damping and horn happen only while the
							// obstacle is active.
							Obstacle obstacle = (Obstacle) ((categoryA == 6)
									? fixtureA.getBody().getUserData()
									: fixtureB.getBody().getUserData());
							disableCollect(obstacle.getPosition());
							if (obstacle.isActive()) {
								if (categoryA == 9) {
									moveHudToWorld(fixtureA.getBody().getPosition().x, fixtureA.getBody().getPosition().y);
								} else {
									moveHudToWorld(fixtureB.getBody().getPosition().x, fixtureB.getBody().getPosition().y);
								}

								obstacle.bounce();
								userCar.dampFallAgain();
								gameContext.playHornSound();
							}
						}
					} else {
						// The obstacle is queued even when inactive, but the life and sound are
						// granted only when it is active. The fuel and coin branches below follow
						// the same rule.
						Obstacle obstacle = (Obstacle) ((categoryA == 5)
								? fixtureA.getBody().getUserData()
								: fixtureB.getBody().getUserData());
						if (obstacle.isActive()) {
							onHeartCollected(obstacle.getPosition());
							gameContext.playLifeFoundSound();
						}

						removedBodies.add(obstacle);
					}
				} else {
					Obstacle obstacle = (Obstacle) ((categoryA == 4)
							? fixtureA.getBody().getUserData()
							: fixtureB.getBody().getUserData());
					if (obstacle.isActive()) {
						onFuelCollected(obstacle.getPosition());
						gameContext.playFuelFoundSound();
					}

					removedBodies.add(obstacle);
				}
			} else {
				Obstacle obstacle = (Obstacle) ((categoryA == 3)
						? fixtureA.getBody().getUserData()
						: fixtureB.getBody().getUserData());
				if (obstacle.isActive()) {
					onCoinsCollected(obstacle.getPosition());
					gameContext.playCoinSound();
				}

				removedBodies.add(obstacle);
			}
		} else if (levelState.raceStarted && levelState.inputEnabled) {
			// This speed holds while the pair touches; endContact restores normalSpeed when it
			// separates.
			levelState.currentSpeed = levelState.contactSpeed;
		}

	}

	/**
	 * started is cleared until onSceneReady sets it again for the new scene.
	 */
	public void reload() {
		loadLevel();
		gameScreen.started = false;
	}

	/**
	 * Uses the same world-to-screen conversion as moveHudToWorld to place the icon where the heart
	 * was.
	 */
	public void onHeartCollected(Vector2 position) {
		levelState.lifeCount++;
		gameScreen.lifeLabel.setText("" + levelState.lifeCount);
		float relX = position.x - worldCamera.position.x;
		float relY = position.y - worldCamera.position.y;
		gameScreen.triggerRightIcon(screenWidth / 2f + relX * scaleX, screenHeight / 2f + relY * scaleY);
	}

	/**
	 * Same direction table and round-robin pool as spawnDaller, launched through launchTo.
	 */
	public void spawnFuelCar(boolean flip, Vector2 position, boolean allowFlipVariation) {
		float rotation = 0f;
		fuelCarIndex++;
		int spawnSign = -1;
		if (allowFlipVariation) {
			if (levelState.leftHandDrive) {
				if (flip) {
					spawnSign = 1;
				} else {
					rotation = 180f;
				}
			} else if (flip) {
				rotation = 180f;
			} else {
				spawnSign = 1;
			}
		} else {
			spawnSign = 1;
		}

		ResettableSprite car = (ResettableSprite) fuelCars.get(fuelCarIndex % fuelCars.size);
		car.launchTo(position, rotation, spawnSign);
	}

	/**
	 * Unloads the previous scene file before clearing the manager, then registers the RUBE loader
	 * and queues the scene; nothing is loaded until checkLoading is polled.
	 */
	public void loadLevel() {
		reset();
		if (assetManager == null) {
			assetManager = new AssetManager();
		}

		if (sceneFile != null && !sceneFile.equals("")) {
			assetManager.unload(sceneFile);
		}

		assetManager.clear();
		assetManager.setLoader(RubeScene.class, new RubeSceneAsyncLoader(new InternalFileHandleResolver()));
		assetManager.load("data/tempfile_with_footpath.json", RubeScene.class);
		sceneFile = "data/tempfile_with_footpath.json";
	}

	public void disableCollect(Vector2 position) {
		canCollect = false;
	}

	/**
	 * Same direction table and round-robin pool as spawnDaller, over the shuffled humans.
	 */
	public void spawnHuman(boolean flip, Vector2 position, boolean allowFlipVariation) {
		float rotation = 0f;
		humanIndex++;
		int spawnSign = -1;
		if (allowFlipVariation) {
			if (levelState.leftHandDrive) {
				if (flip) {
					spawnSign = 1;
				} else {
					rotation = 180f;
				}
			} else if (flip) {
				rotation = 180f;
			} else {
				spawnSign = 1;
			}
		} else {
			spawnSign = 1;
		}

		Pickup human = (Pickup) humans.get(humanIndex % humans.size);
		human.moveTo(position, rotation, spawnSign);
	}

	public void checkLoading() {
		// AssetManager.update loads a little more on each call and returns true once everything
		// queued is loaded. Every call made after that point runs onSceneReady again.
		if (assetManager.update()) {
			scene = (RubeScene) assetManager.get("data/tempfile_with_footpath.json", RubeScene.class);
			onSceneReady();
		}

	}

	@Override
	public void endContact(Contact contact) {
		// Undoes the 2/9 speed change from beginContact, but only while the race is running.
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		short categoryA = fixtureA.getFilterData().categoryBits;
		short categoryB = fixtureB.getFilterData().categoryBits;

		if ((categoryA == 2 && categoryB == 9 || categoryA == 9 && categoryB == 2) && levelState.raceStarted
				&& levelState.inputEnabled) {
			levelState.currentSpeed = levelState.normalSpeed;
		}

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	/**
	 * pickSlot may switch lanes first; the chosen lane manager then takes the current trigger
	 * distance and returns the next one.
	 */
	public void advanceSlot() {
		sideSlotIndex = pickSlot(sideSlotIndex);
		triggerDistance = ((Updatable) sideSlots.get(sideSlotIndex)).update(triggerDistance);
	}

	/**
	 * Needs a body named bypassstation in the scene; its returned distance becomes the input to
	 * the lane update in advanceSlot.
	 */
	public void triggerBypass() {
		triggerDistance = bypassStation.syncTransform(triggerDistance);
	}

	public void moveCameraToStart() {
		// Keeps the camera's z and resets y to half the level height.
		worldCamera.position.set(5.0f, levelHeight / 2, worldCamera.position.z);
		worldCamera.update();
	}

	public void applyCarData() {
		// A row or column of -1 means no car is selected, and the scene's own usercar image is
		// kept.
		int carIndex = gameScreen.screenManager.preferences.getImageRow();
		int colorIndex = gameScreen.screenManager.preferences.getImageCol();
		if (carIndex != -1 && colorIndex != -1) {
			userCar.applyCar(gameScreen.screenManager.carShopScreen.carCatalog.getCarImage(carIndex, colorIndex),
					gameScreen.screenManager.carShopScreen.carCatalog.getCar(carIndex).horsepower(),
					gameScreen.screenManager.carShopScreen.carCatalog.getCar(carIndex).topSpeed(),
					gameScreen.screenManager.carShopScreen.carCatalog.getCar(carIndex).turnRate());
		}
	}

	/**
	 * Clearing raceStarted also stops physics-driven scoring, timers and contact speed changes for
	 * the rest of the frame.
	 */
	public void endRace() {
		// The raceStarted check makes the end screen and report run once per race.
		if (levelState.raceStarted) {
			levelState.raceStarted = false;
			gameScreen.updateHud();
			gameScreen.showEndScreen();
			gameScreen.pauseAudio();

			try {
				reportGameOver(levelState.coins, gameScreen.elapsedSeconds, levelState.distance, levelState.score,
						gameScreen.screenManager.preferences.getTotalCoins());
				runGc();
			} catch (Exception ex) {
			}

		}
	}

	public void dispose() {
		// Only the .jpg textures are disposed here, because the atlas regions are owned by the
		// asset holder.
		if (world != null) {
			world.dispose();
		}

		if (assetManager != null) {
			assetManager.dispose();
		}
		// The .jpg entries are the standalone textures built in the scene setup; the rest belong to
		// the atlas.
		for (Object file : regionCache.keySet()) {
			if (((String) file).endsWith(".jpg")) {
				((TextureRegion) regionCache.get(file)).getTexture().dispose();
			}
		}

	}

	public void useCoins() {
		// At 50 coins or more, 50 are deducted, so 53 leaves 3. Below 50 nothing is deducted, but
		// canRefuel is still cleared and the sound still plays.
		if (levelState.coins >= 50) {
			levelState.coins -= 50;
			gameScreen.hudPanel.setCoins(levelState.coins);
			gameScreen.centerMessage();
		}

		canRefuel = false;
		gameContext.playPeopleCrySound();
	}

	public void onCrash() {
		gameContext.playPeopleCrySound();
	}
}

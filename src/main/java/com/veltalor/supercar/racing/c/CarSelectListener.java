/*
 * Plain public fields that the screens and the race code read and write directly, with no locking
 * and no change events. Flags such as selectionChanged, carPurchased and coinsChanged are how one
 * part tells another that something changed. The constructor derives the view height from
 * assets.aspectRatio, so GameAssets must already carry that ratio when this is built.
 */
package com.veltalor.supercar.racing.c;

import com.veltalor.supercar.racing.RacingGame;
import com.veltalor.supercar.racing.a.GameAssets;

/**
 * The race and settings state that the screens, the race controller and the sprites share. One
 * instance lives in RacingGame.resources.
 */
public class CarSelectListener {

    public GameAssets assets;
    public RacingGame game;

    // Settings, loaded and saved by OptionsScreen.
    public boolean soundOn;
    public boolean musicOn;
    public boolean accelerometerControl;
    public boolean leftHandDrive;

    // Race flags: raceStarted from the start tap to the end of the race, inputEnabled while not
    // paused.
    public boolean raceStarted;
    public boolean inputEnabled;
    public boolean gameOver;
    public boolean crashed;
    public boolean boosting;
    public boolean braking;
    public boolean firstStart;
    public int stage;

    // Shop flags.
    public boolean selectionChanged;
    public boolean carPurchased;
    public boolean coinsChanged;

    // The world camera's view in world units; the level's world size overwrites worldWidth/Height.
    public float viewportWidth = 10f;
    public float viewportHeight;
    public float worldWidth;
    public float worldHeight;

    // Race results.
    public float distance;
    public float score;
    public int coins;
    public int startLifeCount = 3;
    public int lifeCount;

    // Speeds in world units per second. Traffic drives below the user car's top speed.
    public float forwardSpeed = 12f;
    public float reverseSpeed = 8f;
    public float normalSpeed = 1f;
    public float contactSpeed = 0.5f;
    public float currentSpeed = 1f;
    public float maxSpeed = 2f;
    public float speedIncrement = 0.1f;
    public float startSpeed = 0f;
    public float speed;

    // User car tuning, set by Hazard.applyCar from the chosen car.
    public float fallLimit = 25f;
    public float baseLimit;
    public float sideOffset;
    public float wobble;
    public float pushLimit;

    // Hearts spawn while spawnCount is below spawnLimit.
    public int spawnCount = 0;
    /**
     * With these defaults, at most one heart is out at a time: 0 is below 1, so one spawns, and 1
     * is not below 1.
     */
    public int spawnLimit = 1;

    // HUD: mph shown per world unit per second, needle degrees per world unit per second.
    public float mphFactor = 4f;
    public float rotationFactor = 7f;
    public boolean startOnLeft = true;

    public CarSelectListener(GameAssets assets, RacingGame game) {
        this.assets = assets;
        this.game = game;
        // The width stays fixed at 10 and the height follows the ratio: an aspectRatio of 0.5
        // gives 10 / 0.5 = 20.
        viewportHeight = viewportWidth / assets.aspectRatio;
        worldWidth = viewportWidth;
        worldHeight = viewportHeight;
    }
}

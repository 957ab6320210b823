/*
 * Wires up the game's shared objects and screens and drives startup. create builds the assets,
 * preferences and CarSelectListener, queues the first asset batch and shows the LoadingScreen,
 * which calls startMenu once loading completes. startMenu then builds the car catalog and the four
 * other screens, all sharing the same assets and resources, and shows the menu.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.Game;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.a.GamePreferences;
import com.veltalor.supercar.racing.c.CarCatalog;
import com.veltalor.supercar.racing.c.CarSelectListener;
import com.veltalor.supercar.racing.ActionResolver;

public class RacingGame extends Game {
    public GamePlayScreen raceScreen;

    public MainMenuScreen menuScreen;
    public LoadingScreen loadingScreen;
    public CarShopScreen carShopScreen;
    public OptionsScreen optionsScreen;

    public GameAssets assets;
    public CarSelectListener resources;
    public GamePreferences preferences;

    public ActionResolver actionResolver;
    private CarCatalog carCatalog;

    public void initScreens() {
        carCatalog = new CarCatalog(assets);

        menuScreen = new MainMenuScreen(this, assets, resources);

        raceScreen = new GamePlayScreen(this, assets, resources);
        optionsScreen = new OptionsScreen(this, assets, resources);
        carShopScreen = new CarShopScreen(this, assets, carCatalog, resources);

    }

    public RacingGame(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    public void startMenu() {
        // Screens are built here rather than in create, so their constructors run only after the
        // loading screen has finished the first batch; each call builds a fresh set.
        initScreens();
        setScreen(menuScreen);
    }

    @Override
    public void create() {
        assets = new GameAssets(this);
        preferences = new GamePreferences();
        resources = new CarSelectListener(assets, this);
        assets.loadFirstBatch();
        loadingScreen = new LoadingScreen(this, assets, resources);
        setScreen(loadingScreen);
    }

    @Override
    public void dispose() {
        // Game.dispose first hides the current screen, if any; the screens themselves are disposed
        // after the assets.
        super.dispose();
        assets.dispose();
        // The menus exist only once loading has finished.
        if (menuScreen != null) {
            // initScreens creates all four screens together, so a non-null menuScreen means the
            // others exist too.
            menuScreen.dispose();
            raceScreen.dispose();
            optionsScreen.dispose();
            carShopScreen.dispose();
        }
        loadingScreen.dispose();
    }
}

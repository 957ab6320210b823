package com.veltalor.supercar.racing.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.veltalor.supercar.racing.RacingGame;

/**
 * Stand-in for the phone: opens the game in a portrait desktop window through libGDX's LWJGL3
 * backend, with DesktopActionResolver in place of the Android services. The optional argument is
 * the window height; the width keeps the game's 800x1280 design ratio.
 */
public class DesktopLauncher {

    public static Lwjgl3ApplicationConfiguration config(int height) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Super Car Racing");
        config.setWindowedMode(height * 800 / 1280, height);
        config.setResizable(false);
        config.setForegroundFPS(60);
        return config;
    }

    public static void main(String[] args) {
        int height = args.length > 0 ? Integer.parseInt(args[0]) : 960;
        new Lwjgl3Application(new RacingGame(new DesktopActionResolver()), config(height));
    }
}

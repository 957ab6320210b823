/*
 * Plays the car shop through a GameWindow by tapping screen coordinates, waiting for the game to
 * reach each state, and changing preferences through window.on. The test chooses a car and paint,
 * is refused a purchase and then makes one, and selects the car. Once all three cars are owned
 * while signed in, it expects achievement 9, then leaves the shop with the back key.
 */
package com.veltalor.supercar.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.veltalor.supercar.racing.a.GamePreferences;
import com.veltalor.supercar.racing.c.CarCatalog;

import org.junit.After;
import org.junit.Test;

public class CarShopTest {

    GameWindow window;

    @After
    public void close() throws Exception {
        window.close();
    }

    void openShop() throws Exception {
        window.tap(300, 100);
        window.waitUntil(() -> window.game.getScreen() == window.game.carShopScreen, "the car shop");
    }

    void backToMenu() throws Exception {
        window.tap(60, 1220);
        window.waitUntil(() -> window.game.getScreen() == window.game.menuScreen, "the menu");
    }

    @Test
    public void chooseBuyAndSelectACar() throws Exception {
        window = new GameWindow().atMenu();
        RacingGame game = window.game;
        GamePreferences prefs = game.preferences;
        window.on(() -> {
            // 50 coins is below every price in the catalog except the free base car.
            prefs.setTotalCoins(50);
            return null;
        });
        openShop();
        CarShopScreen shop = game.carShopScreen;
        CarCatalog catalog = shop.carCatalog;

        // The second car of the carousel: its preview, paints and stats.
        window.tap(396, 105);
        assertEquals(1, shop.selectedCar);
        assertSame(catalog.getCarImage(1, 0), GameWindow.shown(shop.carPreview));
        assertSame(catalog.getPaintIcon(1, 2), GameWindow.shown(shop.thirdPaintButton));
        assertEquals(catalog.getCar(1).turnRate(), shop.turnRate);
        assertEquals(catalog.getCar(1).price(), shop.price);
        // Picks the second paint; the preview changes later, so the next line waits for it.
        window.tap(100, 839);
        window.waitUntil(() -> GameWindow.shown(shop.carPreview) == catalog.getCarImage(1, 1), "the second paint");

        // Buying without enough coins takes nothing; with enough it takes the price.
        window.tap(620, 715);
        window.waitUntil(() -> window.calls.contains("toast Sorry! you don't have enough coin to buy this car."), "the message");
        assertFalse(window.on(() -> prefs.isCarBought(1)));
        window.on(() -> {
            prefs.setTotalCoins(500);
            return null;
        });
        window.tap(620, 715);
        window.waitUntil(() -> shop.owned, "the purchase");
        // 500 minus car 1's price of 300 leaves 200.
        assertEquals(200, (int) window.on(() -> prefs.getTotalCoins()));
        assertTrue(window.on(() -> prefs.isCarBought(1)));
        assertSame(game.assets.selectRegion, GameWindow.shown(shop.actionButton));

        // Select saves the car and paint for the race.
        window.tap(620, 715);
        window.waitUntil(() -> window.calls.contains("toast Now your selected car ready for race."), "the selection");
        // Car 1 and paint 1 were chosen, so both saved values are 1.
        assertEquals(1, (int) window.on(() -> prefs.getImageRow()));
        assertEquals(1, (int) window.on(() -> prefs.getImageCol()));

        backToMenu();
        // Not signed in, leaving the shop shows only the sign-in reminder.
        assertTrue(window.calls.contains("toast Please signin to get achievement and leaderboard"));

        // Signed in, with all three cars bought, the back button unlocks achievement 9.
        window.resolver.signedIn = true;
        openShop();
        // Picks the first car, priced 150, which the remaining 200 coins cover. The base car is
        // already owned, so after this purchase every car is.
        window.tap(198, 105);
        window.tap(620, 715);
        window.waitUntil(() -> shop.owned, "the purchase of the first car");
        backToMenu();
        assertTrue(window.calls.contains("achievement 9"));

        openShop();
        // The device back key leaves the shop the same way the on-screen button does.
        window.key(Input.Keys.BACK);
        window.waitUntil(() -> game.getScreen() == game.menuScreen, "the menu");
    }
}

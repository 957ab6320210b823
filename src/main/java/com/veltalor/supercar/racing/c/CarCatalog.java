/*
 * Holds three fixed cars, indexed 0 to 2 in the order the constructor adds them, and maps a car
 * and paint index to atlas regions through a one-based name. The shop reads stats, prices and
 * images from it. The list is filled once in the constructor and nothing here changes it
 * afterwards.
 */
package com.veltalor.supercar.racing.c;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.veltalor.supercar.racing.a.GameAssets;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars sold in the shop, each in three paints. A car's turn rate picks its handling in
 * Hazard.applyCar. Car 2 is the base car, which CarShopScreen gives every player.
 */
public class CarCatalog {

    public static class Car {
        private final int horsepower;
        private final int topSpeed;
        private final int turnRate;
        private final int price;

        public Car(int horsepower, int topSpeed, int turnRate, int price) {
            this.horsepower = horsepower;
            this.topSpeed = topSpeed;
            this.turnRate = turnRate;
            this.price = price;
        }

        public int horsepower() {
            return horsepower;
        }

        public int topSpeed() {
            return topSpeed;
        }

        public int turnRate() {
            return turnRate;
        }

        public int price() {
            return price;
        }
    }

    private final GameAssets assets;
    private final List<Car> cars = new ArrayList<Car>();

    public CarCatalog(GameAssets assets) {
        this.assets = assets;
        cars.add(new Car(180, 170, 60, 150));
        cars.add(new Car(240, 200, 90, 300));
        cars.add(new Car(120, 140, 30, 0));
    }

    /**
     * Returns the live list itself, so a change made by one caller is seen by every other.
     */
    public List<Car> getCars() {
        return cars;
    }

    /**
     * An index outside 0..2 throws from ArrayList.get.
     */
    public Car getCar(int car) {
        return cars.get(car);
    }

    /**
     * Both indexes are zero-based and each is raised by one in the name: car 1, paint 2 gives
     * "user_car23". findRegion returns null for a name the atlas lacks.
     */
    public TextureRegion getCarImage(int car, int paint) {
        return assets.atlas.findRegion("user_car" + (car + 1) + (paint + 1));
    }

    public TextureRegion getPaintIcon(int car, int paint) {
        return assets.atlas.findRegion("color_car" + (car + 1) + (paint + 1));
    }
}

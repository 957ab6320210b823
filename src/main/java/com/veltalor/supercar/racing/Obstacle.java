/*
 * Lets the race code draw, reset, stop or bounce any sprite it finds on a touching body without
 * knowing its concrete class.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

/**
 * A sprite of the race scene, drawn from its Box2D body. RaceController reaches it through the
 * body's user data when fixtures touch.
 */
public interface Obstacle {

    void draw(Batch batch, float delta);

    Vector2 getPosition();

    void reset();

    boolean consumePending();

    boolean isActive();

    void stop();

    void bounce();
}

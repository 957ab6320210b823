/*
 * Draws one sprite tied to an optional Box2D body, culled against the camera, and offers a
 * one-shot pending flag. setup records where the body starts, moveTo places it elsewhere at a
 * given angle, and reset returns it to the start and re-arms the flag. isActive is always false,
 * and stop and bounce do nothing.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.c.CarSelectListener;
import com.veltalor.supercar.racing.Obstacle;

public class Pickup implements Obstacle {
	public Body body;
	public float width;
	public float height;

	public RaceController scene;
	public GameAssets context;
	public CarSelectListener config;
	public Vector2 startPosition;

	private Sprite sprite;
	private float rotationOffset;

	private Vector2 localOffset = new Vector2();
	private Vector2 halfSize = new Vector2();
	private Vector2 drawPosition = new Vector2();

	/**
	 * Starts true, so the first consumePending returns true even before any reset.
	 */
	public boolean pending = true;

	public Pickup(TextureRegion region, boolean reverse, Body body, Color color,
			Vector2 size, Vector2 offset, float rotationOffset, GameAssets context,
			CarSelectListener config, RaceController scene) {
		this.context = context;
		this.config = config;
		this.scene = scene;
		sprite = new Sprite(region);
		setup(reverse, body, color, size, offset, rotationOffset);
	}

	@Override
	public void draw(Batch batch, float delta) {
		if (body != null) {
			float angle = body.getAngle() * MathUtils.radiansToDegrees;
			// Corner for Sprite: the local offset is rotated by the body angle, the body position
			// is added and half the size is subtracted.
			drawPosition.set(localOffset).rotate(angle).add(body.getPosition())
					.sub(halfSize);
			// Keeps the sprite while its corner lies inside the view, widened by width on the left
			// and by height above and below. With cameraY 0, viewportHeight 10 and height 2, y
			// must be strictly between -7 and 7.
			if (drawPosition.x < scene.cameraX + config.viewportWidth / 2
					&& drawPosition.x > (scene.cameraX - config.viewportWidth
							/ 2 - width)
					&& drawPosition.y < scene.cameraY + config.viewportHeight
							/ 2 + height
					&& drawPosition.y > (scene.cameraY - config.viewportHeight
							/ 2 - height)) {
				scene.renderedCount++;
				sprite.setPosition(drawPosition.x, drawPosition.y);
				sprite.setRotation(angle + rotationOffset);
				sprite.draw(batch);
			}
		} else {
			if (drawPosition.x < scene.cameraX + config.viewportWidth / 2
					&& drawPosition.x > (scene.cameraX - config.viewportWidth
							/ 2 - width)
					&& drawPosition.y < scene.cameraY + config.viewportHeight
							/ 2 + height
					&& drawPosition.y > (scene.cameraY - config.viewportHeight
							/ 2 - height)) {
				scene.renderedCount++;
				sprite.draw(batch);
			}
		}
	}

	public void setup(boolean reverse, Body body, Color color, Vector2 size,
			Vector2 offset, float rotationOffset) {
		this.body = body;
		this.width = size.x;
		this.height = size.y;
		sprite.flip(reverse, false);
		sprite.setColor(color);
		this.rotationOffset = rotationOffset;

		if (body != null) {
			this.startPosition = new Vector2(body.getPosition());
		}

		// When the body can turn, the culling extents become a square of the larger side. The
		// drawn size is unchanged.
		if ((rotationOffset != 0)
				|| (body != null && body.getAngle() != 0.0f)
				|| (body != null && body.getType().equals(
						BodyType.DynamicBody))) {
			if (width > height) {
				height = width;
			} else {
				width = height;
			}
		}
		sprite.setSize(size.x, size.y);
		sprite.setOrigin(size.x / 2, size.y / 2);

		halfSize.set(size.x / 2, size.y / 2);
		localOffset.set(offset);
		if (body != null) {
			drawPosition.set(body.getPosition());
			sprite.setPosition(drawPosition.x - size.x / 2, drawPosition.y
					- size.y / 2);
			float angle = body.getAngle() * MathUtils.radiansToDegrees;
			drawPosition.set(localOffset).rotate(angle).add(body.getPosition())
					.sub(halfSize);
			sprite.setRotation(angle + rotationOffset);

			// Lets code that only has the Box2D Body find this object.
			body.setUserData(this);
		} else {
			drawPosition.set(offset.x - size.x / 2, offset.y - size.y / 2);
			sprite.setRotation(rotationOffset);
		}
		sprite.setPosition(drawPosition.x, drawPosition.y);
	}

	public void moveTo(Vector2 position, float rotation, int direction) {
		if (body != null) {
			// rotation is in degrees and is converted for Box2D. Velocity is zeroed so the body
			// does not carry momentum to its new place.
			body.setTransform(position, rotation * MathUtils.degreesToRadians);
			body.setLinearVelocity(0, 0);
		}
	}

	@Override
	public void stop() {
	}

	@Override
	public void bounce() {
	}

	@Override
	public Vector2 getPosition() {
		if (body != null) {
			return new Vector2(body.getPosition());
		}
		return new Vector2(0, 0);
	}

	@Override
	public void reset() {
		if (body != null) {
			// Runs whenever a body exists, whatever the current state. The body keeps its present
			// angle rather than the angle it had at setup.
			body.setTransform(startPosition, body.getAngle());
			body.setLinearVelocity(0, 0);
			pending = true;
		}
	}

	@Override
	public boolean consumePending() {
		// Reports true once, then false until reset sets pending again. Nothing is marked active
		// here.
		if (pending) {
			pending = false;
			return true;
		}
		return false;
	}

	@Override
	public boolean isActive() {
		// Always false for this type.
		return false;
	}

}

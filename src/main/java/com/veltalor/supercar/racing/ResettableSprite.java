/*
 * Draws a sprite that follows a Box2D body, or sits at a fixed spot when there is no body, culled
 * against the camera that RaceController holds. It also keeps a launch cycle: consumePending takes
 * readyToLaunch once and sets launched. launchTo moves the body and records a signed launchSpeed,
 * and stop halts the body and clears launched. reset, only while launched, clears launched,
 * returns the body to restPosition and rearms readyToLaunch, so the cycle can run again.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.c.CarSelectListener;
import com.veltalor.supercar.racing.Obstacle;

public class ResettableSprite implements Obstacle {

	private Sprite sprite;

	public Body body;

	/**
	 * Cull margins used by draw. initialize makes both the larger side when the sprite may be
	 * turned, for example 2 by 5 becomes 5 by 5.
	 */
	public float width, height;

	/**
	 * Centre offset in body-local axes, rotated by the body angle at each draw.
	 */
	private Vector2 localOffset = new Vector2();

	private Vector2 halfSize = new Vector2();

	/**
	 * Reused lower-left corner. Without a body it is computed once in initialize.
	 */
	private Vector2 worldPos = new Vector2();

	private float angleOffset;
	/**
	 * Copied body position from initialize that reset restores. Null without a body.
	 */
	public Vector2 restPosition;

	public GameAssets assets;

	public CarSelectListener settings;

	public RaceController world;

	public float launchSpeed = 0;

	/**
	 * Starts true, so the first consumePending call returns true.
	 */
	public boolean readyToLaunch = true;

	public boolean launched = false;

	public Vector2 leftLimit = new Vector2(-5, 0);

	public Vector2 rightLimit = new Vector2(5, 0);

	public ResettableSprite(TextureRegion region, boolean reverse, Body body, Color color, Vector2 size, Vector2 offset,
			float rotationOffset, GameAssets assets, CarSelectListener settings, RaceController world) {
		this.assets = assets;
		this.settings = settings;
		this.world = world;
		sprite = new Sprite(region);
		initialize(reverse, body, color, size, offset, rotationOffset);

	}

	public float speedForDirection(int dir) {
		// dir > 0 picks forwardSpeed. Zero or negative picks reverseSpeed.
		return dir > 0 ? settings.forwardSpeed : settings.reverseSpeed;
	}

	@Override
	public void stop() {
		launched = false;
		if (body != null) {
			body.setLinearVelocity(0, 0);
		}
	}

	public void launchTo(Vector2 targetPosition, float targetAngle, int direction)
	{
		launched = true;
		if (body != null) {
			// Moves the body to targetPosition and keeps its current angle. launched is set even
			// when there is no body.
			body.setTransform(targetPosition, body.getAngle());
		}
		// The sign of direction carries the direction. With direction 1 and forwardSpeed 4, this
		// gives 4. With direction 0, it gives 0.
		launchSpeed = speedForDirection(direction) * direction;
	}

	@Override
	public void draw(Batch batch, float delta) {
		// only sprites inside the visible area around the camera are drawn
		if (body != null) {
			float rotation = body.getAngle() * MathUtils.radiansToDegrees;
			// Example: offset (2,0), angle 0, body at (1,1), size 4 by 2. The centre is (3,1) and
			// the corner (1,0).
			worldPos.set(localOffset).rotate(rotation).add(body.getPosition()).sub(halfSize);
			// With cameraX 10, viewportWidth 8 and width 2, a corner x strictly between 4 and 14
			// passes the horizontal test.
			if (worldPos.x < world.cameraX + settings.viewportWidth / 2
					&& worldPos.x > world.cameraX - settings.viewportWidth / 2 - width
					&& worldPos.y < world.cameraY + settings.viewportHeight / 2 + height
					&& worldPos.y > world.cameraY - settings.viewportHeight / 2 - height) {
				world.renderedCount++;
				sprite.setPosition(worldPos.x, worldPos.y);
				sprite.setRotation(rotation + angleOffset);
				sprite.draw(batch);
			}
		} else {
			// Position and rotation were already fixed by initialize for a bodyless sprite.
			if (worldPos.x < world.cameraX + settings.viewportWidth / 2
					&& worldPos.x > world.cameraX - settings.viewportWidth / 2 - width
					&& worldPos.y < world.cameraY + settings.viewportHeight / 2 + height
					&& worldPos.y > world.cameraY - settings.viewportHeight / 2 - height) {
				world.renderedCount++;
				sprite.draw(batch);
			}
		}

	}

	public void initialize(boolean reverse, Body body, Color color, Vector2 size, Vector2 offset, float rotationOffset) {
		this.body = body;
		this.width = size.x;
		this.height = size.y;
		sprite.flip(reverse, false);
		sprite.setColor(color);
		this.angleOffset = rotationOffset;

		if (this.body != null) {
			restPosition = new Vector2(this.body.getPosition());
		}
		// Squared when rotation is possible: a nonzero offset angle, a nonzero body angle, or a
		// dynamic body.
		if (this.angleOffset != 0 || (this.body != null && this.body.getAngle() != 0)
				|| (this.body != null && this.body.getType().equals(BodyDef.BodyType.DynamicBody))) {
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
			worldPos.set(body.getPosition());
			sprite.setPosition(
					worldPos.x - size.x / 2,
					worldPos.y - size.y / 2);
			float rotation = this.body.getAngle() * MathUtils.radiansToDegrees;
			worldPos.set(localOffset).rotate(rotation).add(this.body.getPosition()).sub(halfSize);
			sprite.setRotation(rotation + this.angleOffset);
			// Lets code holding the body reach this sprite through getUserData.
			this.body.setUserData(this);
		} else {
			// Without a body, offset is the world-space centre.
			worldPos.set(offset.x - size.x / 2, offset.y - size.y / 2);
			sprite.setRotation(rotationOffset);
		}
		sprite.setPosition(worldPos.x, worldPos.y);
	}

	@Override
	public void bounce() {
	}

	@Override
	public Vector2 getPosition() {
		// Returns a new vector, or (0,0) without a body.
		return body != null ? new Vector2(body.getPosition()) : new Vector2(0, 0);
	}

	@Override
	public void reset() {
		// Does nothing unless launched. It clears launched itself, so after reset, isActive is
		// false and consumePending returns true once more.
		if (body != null && launched) {
			launched = false;
			body.setTransform(restPosition, body.getAngle());
			body.setLinearVelocity(0, 0);
			readyToLaunch = true;
		}
	}

	@Override
	public boolean consumePending() {
		boolean pending = false;
		// Sequence: consumePending gives true, then false; reset while launched rearms it;
		// consumePending gives true again.
		if (readyToLaunch) {
			pending = true;
			launched = true;
			readyToLaunch = false;
		}
		return pending;
	}

	@Override
	public boolean isActive() {
		return launched;
	}

}

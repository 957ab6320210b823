/*
 * Places a sprite at a Box2D body's position plus a rotated local offset, or at a fixed spot
 * without a body. It draws the sprite only when it falls near the camera held by RaceController,
 * adding to that controller's renderedCount. initialize sets size, centred origin, colour and
 * flip, records startPosition and precomputes the corner kept in worldPos. For bodies, draw
 * recomputes that corner every frame. reset puts the body back at startPosition with no velocity,
 * whatever state it is in.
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

/**
 * Draws a sprite that follows a Box2D body, or a fixed sprite when the body is null. stop is a
 * no-op, and consumePending and isActive always return false.
 */
public class ObstacleSprite implements Obstacle {

	private Sprite sprite;

	public Body body;

	/**
	 * Cull margins, not the drawn size. For a rotated or dynamic sprite both take the larger side,
	 * so a 3 by 1 sprite culls as 3 by 3.
	 */
	public float width, height;

	/**
	 * Centre offset from the body in body-local axes, turned by the body angle in draw.
	 */
	private Vector2 localOffset = new Vector2();

	private Vector2 halfSize = new Vector2();

	/**
	 * Lower-left corner of the sprite, reused each frame. For a bodyless sprite it is set only in
	 * initialize.
	 */
	private Vector2 worldPos = new Vector2();

	private float angleOffset;
	/**
	 * A copy of the body position at initialize, so it does not follow the body. It stays null
	 * without a body.
	 */
	public Vector2 startPosition;

	public GameAssets assets;

	public CarSelectListener settings;

	public RaceController world;

	public ObstacleSprite(TextureRegion region, boolean reverse, Body body, Color color, Vector2 size, Vector2 offset,
			float rotationOffset, GameAssets assets, CarSelectListener settings, RaceController world) {
		this.assets = assets;
		this.settings = settings;
		this.world = world;
		sprite = new Sprite(region);
		initialize(reverse, body, color, size, offset, rotationOffset);

	}

	@Override
	public void stop() {
	}

	@Override
	public void draw(Batch batch, float delta) {
		// only sprites inside the visible area around the camera are drawn
		if (body != null) {
			float rotation = body.getAngle() * MathUtils.radiansToDegrees;
			// Example: offset (0,2), angle 180 degrees, body at (4,4), size 2 by 2. The offset
			// becomes (0,-2), so the centre is (4,2) and the corner (3,1).
			worldPos.set(localOffset).rotate(rotation).add(body.getPosition()).sub(halfSize);
			// With cameraY 0, viewportHeight 10 and height 2, a corner y strictly between -7 and 7
			// passes. The x test adds width only on the left.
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
			// The fixed sprite already holds its position and rotation from initialize.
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
			startPosition = new Vector2(this.body.getPosition());
		}
		// The cull box is squared whenever the sprite may appear turned: a nonzero rotation
		// offset, a nonzero body angle, or a dynamic body.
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
			// Links the body back to this sprite through its user data.
			this.body.setUserData(this);
		} else {
			// Here offset is the world-space centre, turned into the corner once.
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
		// New vector each call. (0,0) when there is no body.
		return body != null ? new Vector2(body.getPosition()) : new Vector2(0, 0);
	}

	@Override
	public void reset() {
		if (body != null) {
			// No flag guards this: each call moves the body back and zeroes its velocity, keeping
			// its angle.
			body.setTransform(startPosition, body.getAngle());
			body.setLinearVelocity(0, 0);
		}
	}

	@Override
	public boolean consumePending() {
		return false;
	}

	@Override
	public boolean isActive() {
		return false;
	}

}

/*
 * Draws one sprite tied to an optional Box2D body, culled against the camera, and drives that body
 * with sideways impulses, a frame-scaled push along x and a vertical speed that grows up to a
 * limit. The constructor stores the scene, assets and config, then calls setup, which sizes the
 * sprite, records the start position, links the body back to this object and places the first
 * frame. draw recomputes the sprite corner from the body every frame. applyCar rescales the tuning
 * and writes the limits into config, so fall only uses the scaled cap once applyCar has run.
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

/**
 * Obstacle moved by impulses and a capped fall speed. Its tuning scales with the turn rate
 * passed to applyCar.
 */
public class Hazard implements Obstacle {
	/**
	 * May be null: the sprite then stays where setup put it, and every movement method returns
	 * without doing anything.
	 */
	public Body body;
	/**
	 * Used only as culling extents. setup may raise the smaller side to the larger, so these can
	 * differ from the sprite's drawn size.
	 */
	public float width;
	public float height;

	public RaceController scene;
	public GameAssets context;
	public CarSelectListener config;

	public float turnRate;
	public float horsepower;
	public float topSpeed;
	public Vector2 startPosition;

	/**
	 * Degrees added to the body angle when drawing, so the picture can face a different way from
	 * its body.
	 */
	private float rotationOffset;
	private Sprite sprite;
	private Vector2 localOffset = new Vector2();
	private Vector2 halfSize = new Vector2();
	/**
	 * Lower-left corner of the sprite in world units. It is reused every frame, so draw allocates
	 * nothing.
	 */
	private Vector2 drawPosition = new Vector2();

	// Movement
	public float scale = 1;

	/**
	 * Added to fallSpeed per second by fall. fallSpeed is then written straight into the body's y
	 * velocity.
	 */
	public float fallAcceleration = 10;
	public float fallSpeed = 0;

	/**
	 * Initialised with scale 1, giving impulses of ±35 and a push strength of -25. applyCar
	 * rescales them.
	 */
	public Vector2 leftImpulse = new Vector2(-35 * scale, 0);
	public Vector2 rightImpulse = new Vector2(35 * scale, 0);
	public float pushStrength = -25 * scale;

	public Hazard(TextureRegion region, boolean reverse, Body body, Color color,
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
			// Rotates the local offset by the body angle, adds the body position and subtracts
			// half the size, which gives the corner Sprite expects. setup put the sprite origin at
			// its centre, so setRotation spins it about the middle.
			drawPosition.set(localOffset).rotate(angle).add(body.getPosition())
					.sub(halfSize);
			// drawPosition is the lower-left corner, so only the left and bottom bounds are
			// widened by the size. With cameraX 10, viewportWidth 8 and width 2, the sprite is
			// drawn while x is strictly between 4 and 14.
			if (drawPosition.x < scene.cameraX + config.viewportWidth / 2
					&& drawPosition.x > (scene.cameraX - config.viewportWidth
							/ 2 - width)
					&& drawPosition.y < scene.cameraY + config.viewportHeight
							/ 2 + height
					&& drawPosition.y > (scene.cameraY - config.viewportHeight
							/ 2 - height)) {
				// Only incremented here, once for each sprite actually drawn.
				scene.renderedCount++;
				sprite.setPosition(drawPosition.x, drawPosition.y);
				sprite.setRotation(angle + rotationOffset);
				sprite.draw(batch);
			}
		} else {
			// With no body, the corner and rotation fixed by setup are drawn unchanged.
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

	/**
	 * Sets a vertically flipped copy of the region, stores the car's horsepower, top speed and
	 * turn rate, and rescales the tuning.
	 */
	public void applyCar(TextureRegion region, float horsepower,
			float topSpeed, float turnRate) {
		// flips a copy, so the shared atlas region stays as it is
		TextureRegion flipped = new TextureRegion(region);
		flipped.flip(false, true);
		sprite.setRegion(flipped);

		this.horsepower = horsepower;
		this.topSpeed = topSpeed;
		this.turnRate = turnRate;

		// The turn rate is truncated, so 30.9 selects 30 and 29.9 falls to the default scale of 1.
		switch ((int) this.turnRate) {
		case 30:
			scale = 1.1f;
			leftImpulse.set(-35 * scale, 0);
			rightImpulse.set(35 * scale, 0);
			pushStrength = -25 * scale;
			// These writes go to the config object passed to the constructor, so anything else
			// reading it sees the new limits.
			config.baseLimit = 25 * scale;
			config.sideOffset = 18 * scale;
			config.wobble = 2 * scale;
			config.pushLimit = 40 * scale;
			// Copied after baseLimit has been scaled, so the two always match.
			config.fallLimit = config.baseLimit;
			break;
		// For a truncated rate of 60, scale 1.2 gives impulses of ±42, pushStrength -30, baseLimit
		// and fallLimit 30, sideOffset 21.6, wobble 2.4 and pushLimit 48.
		case 60:
			scale = 1.2f;
			leftImpulse.set(-35 * scale, 0);
			rightImpulse.set(35 * scale, 0);
			pushStrength = -25 * scale;
			config.baseLimit = 25 * scale;
			config.sideOffset = 18 * scale;
			config.wobble = 2 * scale;
			config.pushLimit = 40 * scale;
			config.fallLimit = config.baseLimit;
			break;
		case 90:
			scale = 1.3f;
			leftImpulse.set(-35 * scale, 0);
			rightImpulse.set(35 * scale, 0);
			pushStrength = -25 * scale;
			config.baseLimit = 25 * scale;
			config.sideOffset = 18 * scale;
			config.wobble = 2 * scale;
			config.pushLimit = 40 * scale;
			config.fallLimit = config.baseLimit;
			break;

		// Every other truncated value lands here, including 0 and negative rates. It restores
		// scale 1, so a later call undoes earlier scaling.
		default:
			scale = 1.0f;
			leftImpulse.set(-35 * scale, 0);
			rightImpulse.set(35 * scale, 0);
			pushStrength = -25 * scale;
			config.baseLimit = 25 * scale;
			config.sideOffset = 18 * scale;
			config.wobble = 2 * scale;
			config.pushLimit = 40 * scale;
			config.fallLimit = config.baseLimit;
			break;
		}
	}

	public void setup(boolean reverse, Body body, Color color, Vector2 size,
			Vector2 offset, float rotationOffset) {
		this.body = body;
		this.width = size.x;
		this.height = size.y;
		// Sprite.flip toggles, so calling setup a second time with reverse true undoes the first
		// flip.
		sprite.flip(reverse, false);
		sprite.setColor(color);
		this.rotationOffset = rotationOffset;

		if (body != null) {
			// A copy, so later motion of the body leaves the start point unchanged.
			this.startPosition = new Vector2(body.getPosition());
		}

		// A rotated or dynamic body can turn, so the culling box becomes a square of the larger
		// side. For a 4 by 2 size, width and height both become 4.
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
		// The sprite keeps the requested size, not the squared culling extents.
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

			// Lets code that only holds the Box2D Body, such as contact callbacks, get back to
			// this object.
			body.setUserData(this);
		} else {
			drawPosition.set(offset.x - size.x / 2, offset.y - size.y / 2);
			sprite.setRotation(rotationOffset);
		}
		// In the body branch this replaces the earlier centre-based setPosition with the
		// offset-adjusted corner.
		sprite.setPosition(drawPosition.x, drawPosition.y);
	}

	@Override
	public void stop() {

	}

	@Override
	public void bounce() {
	}

	public void fall(float delta) {
		if (body != null) {
			// The limit is checked before adding, so the speed can pass it by one step. With a
			// limit of 25, a speed of 24.9, an acceleration of 10 and a delta of 0.016, the speed
			// becomes 25.06 and then stops growing.
			if (fallSpeed <= config.fallLimit)
				fallSpeed += fallAcceleration * delta;
			// Keeps the current x velocity and replaces only y.
			body.setLinearVelocity(body.getLinearVelocity().x, fallSpeed);
		}
	}

	public void pushLeft() {
		if (body != null) {
			// Applied at the body origin. The true flag wakes a sleeping body.
			body.applyLinearImpulse(leftImpulse, body.getPosition(), true);
		}
	}

	public void pushRight() {
		if (body != null) {
			body.applyLinearImpulse(rightImpulse, body.getPosition(), true);
		}
	}

	public void pushForward(float delta) {
		if (body != null) {
			// Scaled by frame time. At scale 1 and a delta of 0.016, the impulse is -0.4 along x.
			body.applyLinearImpulse(pushStrength * delta, 0, body.getPosition().x,
					body.getPosition().y, true);
		}
	}

	public void pushBack(float delta) {
		if (body != null) {
			// Applies pushStrength * delta along x, the same sign as pushForward.
			body.applyLinearImpulse(pushStrength * delta, 0, body.getPosition().x,
					body.getPosition().y, true);
		}
	}

	@Override
	public Vector2 getPosition() {
		// Always returns null, so callers must not dereference the result.
		return null;
	}
	
	public void dampFall() {
		// A speed of 10 becomes 8. The body only feels this at the next fall call.
		fallSpeed = fallSpeed * 0.8f;
	}
	public void dampFallAgain() {
		// Same 0.8 factor as dampFall. Two calls leave 64% of the speed.
		fallSpeed = fallSpeed * 0.8f;
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean consumePending() {
		// Always false, so this type never reports a pending trigger.
		return false;
	}

	@Override
	public boolean isActive() {
		return false;
	}

}

/*
 * Draws one sprite tied to an optional Box2D body, culled against the camera, and moves the body
 * vertically while it is jumping. launch places the body and stores a signed jump speed from
 * config. draw then applies that speed each frame, but only while the sprite is on screen, and
 * otherwise stops any upward drift. bounce and stop end the jump. consumePending starts it, and
 * reset returns a jumping body to its start point.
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

public class Spring implements Obstacle {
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

	// Movement
	public boolean bounced = false;
	public boolean jumping = false;
	public Vector2 leftVelocity = new Vector2(-5, 0);
	public Vector2 rightVelocity = new Vector2(5, 0);
	/**
	 * Signed y velocity that applyJump writes every visible frame. It is set by launch.
	 */
	public float jumpSpeed = 0;
	public Vector2 jumpVelocity = new Vector2(0, 50);
	public boolean pending = true;

	public Spring(TextureRegion region, boolean reverse, Body body, Color color,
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
			// Rotated local offset plus body position minus half size gives the lower-left corner
			// to draw at.
			drawPosition.set(localOffset).rotate(angle).add(body.getPosition())
					.sub(halfSize);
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

				// Velocity is only adjusted inside the visibility test, so a spring outside the
				// view keeps whatever velocity it last had.
				if (jumping) {
					applyJump();
				} else {
					// When not jumping, any upward motion is cancelled by zeroing both components.
					// Falling or sideways motion is left alone.
					if (body.getLinearVelocity().y > 0)
						body.setLinearVelocity(0, 0);
				}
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
		if (body != null) {
			this.startPosition = new Vector2(body.getPosition());
		}
		this.width = size.x;
		this.height = size.y;
		sprite.flip(reverse, false);
		sprite.setColor(color);
		this.rotationOffset = rotationOffset;
		if ((rotationOffset != 0)
				|| (body != null && body.getAngle() != 0.0f)
				|| (body != null && body.getType().equals(
						BodyType.DynamicBody))) {
			// Square culling extents of the larger side for bodies that can turn. The sprite still
			// uses size.
			if (width > height)
				height = width;
			else
				width = height;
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

			// Lets code holding only the Box2D Body reach this object.
			body.setUserData(this);
		} else {
			drawPosition.set(offset.x - size.x / 2, offset.y - size.y / 2);
			sprite.setRotation(rotationOffset);
		}
		sprite.setPosition(drawPosition.x, drawPosition.y);
	}

	@Override
	public void bounce() {
		jumping = false;
		if (body != null) {
			// Clears jumping first, so draw's next visible frame cancels this upward 15 rather
			// than holding jumpSpeed.
			body.setLinearVelocity(0, 15);
		}
	}

	public void applyJump() {
		// Dereferences body with no check. draw only calls it from its non-null branch.
		body.setLinearVelocity(body.getLinearVelocity().x, jumpSpeed);
	}

	public float speedFor(int direction) {
		return direction > 0 ? config.forwardSpeed : config.reverseSpeed;
	}

	public void launch(Vector2 position, float rotation, int direction) {
		jumping = true;
		if (body != null) {
			// rotation is converted from degrees. pending is only re-armed when a body exists.
			body.setTransform(position, rotation * MathUtils.degreesToRadians);
			pending = true;
		}
		// Direction -1 with reverseSpeed 30 gives -30. Direction 2 with forwardSpeed 30 gives 60.
		jumpSpeed = speedFor(direction) * direction;
	}

	@Override
	public void stop() {
		jumping = false;
		if (body != null) {
			body.setLinearVelocity(0f, 0f);
		}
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
		// Only acts while jumping, then clears it and re-arms pending, so the next consumePending
		// starts a new jump.
		if (body != null && jumping) {
			jumping = false;
			body.setTransform(startPosition, body.getAngle());
			body.setLinearVelocity(0, 0);
			pending = true;
		}
	}

	@Override
	public boolean consumePending() {
		if (pending) {
			// Claiming the pending flag starts the jump, so draw applies jumpSpeed from the next
			// visible frame.
			jumping = true;
			pending = false;
			return true;
		}
		return false;
	}

	@Override
	public boolean isActive() {
		// Reports the jumping flag, which launch and consumePending set and bounce, stop and reset
		// clear.
		return jumping;
	}

}

/*
 * Draws one sprite tied to an optional Box2D body, culled against the camera, and tracks whether
 * it has been launched. launch moves the body and stores a signed speed taken from config.
 * consumePending hands out each pending flag once and marks the object active. reset sends an
 * active body back to where setup found it and re-arms pending. stop clears active and halts the
 * body.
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

public class Launcher implements Obstacle {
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
	public float speed = 0;
	/**
	 * Starts true, so the first consumePending after construction returns true.
	 */
	public boolean pending = true;
	public boolean active = false;

	public Vector2 leftVelocity = new Vector2(-5, 0);
	public Vector2 rightVelocity = new Vector2(5, 0);

	public Launcher(TextureRegion region, boolean reverse, Body body, Color color,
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
			// Rotated local offset plus body position minus half size gives the sprite's
			// lower-left corner.
			drawPosition.set(localOffset).rotate(angle).add(body.getPosition())
					.sub(halfSize);
			// The left and bottom bounds are widened by width and height. The top bound also adds
			// height, so a sprite just above the view still counts as visible.
			if (drawPosition.x < scene.cameraX + config.viewportWidth / 2
					&& drawPosition.x > (scene.cameraX - config.viewportWidth
							/ 2 - width)
					&& drawPosition.y < (scene.cameraY + config.viewportHeight
							/ 2 + height)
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
					&& drawPosition.y < (scene.cameraY + config.viewportHeight
							/ 2 + height)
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

		// A rotated or dynamic body gets square culling extents of the larger side. The sprite
		// itself keeps size.x by size.y.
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

			// Lets code holding only the Box2D Body reach this object through getUserData.
			body.setUserData(this);
		} else {
			drawPosition.set(offset.x - size.x / 2, offset.y - size.y / 2);
			sprite.setRotation(rotationOffset);
		}
		sprite.setPosition(drawPosition.x, drawPosition.y);
	}

	public void launch(Vector2 position, float rotation, int direction) {
		active = true;
		pending = true;
		if (body != null) {
			// The body keeps its current angle. Only its position changes.
			body.setTransform(position, body.getAngle());
		}
		// The sign comes from direction, and the magnitude is multiplied by it too. Direction 1
		// with forwardSpeed 20 gives 20. Direction -1 with reverseSpeed 10 gives -10. Direction 0
		// gives 0.
		speed = speedFor(direction) * direction;
	}

	public float speedFor(int direction) {
		// Zero and negative directions both choose reverseSpeed.
		return direction > 0 ? config.forwardSpeed : config.reverseSpeed;
	}

	@Override
	public void stop() {
		active = false;
		if (body != null) {
			body.setLinearVelocity(0f, 0f);
		}
	}

	@Override
	public Vector2 getPosition() {
		if (body != null) {
			// Returns a new vector each call, so callers can change it without moving the body.
			return new Vector2(body.getPosition());
		}
		return new Vector2(0, 0);
	}

	@Override
	public void bounce() {
	}

	@Override
	public void reset() {
		// Does nothing unless active, so an idle launcher keeps its pending flag and position.
		if (body != null && active) {
			active = false;
			body.setTransform(startPosition, body.getAngle());
			body.setLinearVelocity(0, 0);
			pending = true;
		}
	}

	@Override
	public boolean consumePending() {
		// Returns true once per arming. Later calls return false until launch or reset sets
		// pending again.
		if (pending) {
			active = true;
			pending = false;
			return true;
		}
		return false;
	}

	@Override
	public boolean isActive() {
		return active;
	}

}

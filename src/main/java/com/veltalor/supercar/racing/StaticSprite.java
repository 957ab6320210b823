/*
 * Draws one sprite, optionally placed by a Box2D body, only while it falls inside the camera view.
 * It has no motion or trigger state: stop, bounce and reset do nothing, getPosition returns null,
 * and consumePending and isActive always return false.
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

public class StaticSprite implements Obstacle {
	/**
	 * May be null: the sprite is then drawn at the fixed corner and rotation set by setup.
	 */
	public Body body;
	public float width;
	public float height;

	public RaceController scene;
	public GameAssets context;
	public CarSelectListener config;

	private Sprite sprite;
	private float rotationOffset;

	private Vector2 localOffset = new Vector2();
	private Vector2 halfSize = new Vector2();
	private Vector2 drawPosition = new Vector2();

	public StaticSprite(TextureRegion region, boolean reverse, Body body, Color color,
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
			// Follows the body each frame: the local offset is rotated by the body angle, the body
			// position is added and half the size is subtracted, giving the corner Sprite draws
			// from.
			drawPosition.set(localOffset).rotate(angle).add(body.getPosition())
					.sub(halfSize);
			// With cameraX 0, viewportWidth 20 and width 4, x must be strictly between -14 and 10,
			// since the corner is on the left.
			if (drawPosition.x < scene.cameraX + config.viewportWidth / 2
					&& drawPosition.x > (scene.cameraX - config.viewportWidth
							/ 2 - width)
					&& drawPosition.y < scene.cameraY + config.viewportHeight
							/ 2 + height
					&& drawPosition.y > (scene.cameraY - config.viewportHeight
							/ 2 - height)) {
				// Counts each sprite actually drawn this frame. Culled sprites do not count.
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

		// A rotated or dynamic body gets square culling extents of the larger side, so turning
		// never pushes it outside the test.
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
		// Drawn at the requested size, which can differ from the squared width and height.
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
			// Lets code that only holds the Box2D Body get this object back.
			body.setUserData(this);
		} else {
			// Without a body, offset is the centre in world units and the corner is half a size
			// below and to the left of it.
			drawPosition.set(offset.x - size.x / 2, offset.y - size.y / 2);
			sprite.setRotation(rotationOffset);
		}
		sprite.setPosition(drawPosition.x, drawPosition.y);
	}

	@Override
	public void stop() {
	}

	@Override
	public void bounce() {

	}

	@Override
	public Vector2 getPosition() {
		// Always null, so callers must check before use.
		return null;
	}

	@Override
	public void reset() {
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

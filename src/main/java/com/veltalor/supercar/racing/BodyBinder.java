/*
 * Ties a Box2D body to a span of a given width along the y axis. bind records the body, the width
 * and the half width, and syncTransform recenters the body on the next span.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.physics.box2d.Body;

public class BodyBinder {
	public Body body;
	public float bodyX;
	public float bodyY;
	public float width = 24f;
	public float halfWidth = 12f;

	public float syncTransform(float oldX) {
		if (body != null) {
			// Only y changes, to the middle of the span; x and angle are kept. With width 24 and
			// oldX 100, y becomes 112 and the method returns 124.
			body.setTransform(body.getPosition().x, halfWidth + oldX, body.getAngle());
		}

		return width + oldX;
	}

	public void bind(Body body, float width) {
		this.body = body;
		this.width = width;
		this.halfWidth = width / 2f;
		this.bodyX = body.getPosition().x;
		this.bodyY = body.getPosition().y;
	}
}

/*
 * Stores a point as an offset from a base position, so offset places it relative to a moved base.
 * Base (2,3) and point (5,7), then base (10,3), gives (13,7).
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.math.Vector2;

public class PositionOffset {

	public float offsetX;
	public float offsetY;

	public PositionOffset(Vector2 pos, float x, float y) {

		offsetX = x - pos.x;
		offsetY = y - pos.y;

	}

	public Vector2 offset(Vector2 pos) {
		return new Vector2(pos.x + offsetX, pos.y + offsetY);
	}

}

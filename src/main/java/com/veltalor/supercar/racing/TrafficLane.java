/*
 * Spawns cars, pedestrians, coins, fuel cars and hearts for one lane, which has a front body and a
 * rear body, each wrapped in a BodyBinder. bindFrontBody and bindRearBody must come before
 * configureFront and configureRear. Those calls turn comma-separated x and y lists into
 * PositionOffsets against the bodies' current positions, so later spawns follow the bodies as they
 * move. Each update recenters both bodies at oldX, alternates pedestrians between the front and
 * rear side, and rolls cars and timed spawns through updateSpawns, which reads and resets the
 * renderer's timers.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.c.CarSelectListener;

public class TrafficLane {

	public BodyBinder frontBounds;
	public BodyBinder rearBounds;
	public float width = 24f;
	public float height = 12f;
	/**
	 * Filled by configureFront. Side lists stay null when no people positions are given, which
	 * turns off those pedestrian spawns in update.
	 */
	public Array frontSpawns = null;
	public Array frontSideSpawns = null;
	public PositionOffset frontSpawnOffset = null;
	public PositionOffset frontSideOffset = null;

	public Array rearSpawns = null;
	public Array rearSideSpawns = null;
	public PositionOffset rearSpawnOffset = null;
	public PositionOffset rearSideOffset = null;
	/**
	 * Set by whichever configure call runs last and passed to every spawn.
	 */
	public boolean mirrored = false;
	public boolean paused = false;
	public boolean active = false;
	/**
	 * Each starts at -1 because every spawn increments before indexing, so the first spawn uses
	 * entry 0 and later spawns cycle through the list.
	 */
	public int frontIndex = -1;
	public int frontSideIndex = -1;
	public int rearIndex = -1;
	public int rearSideIndex = -1;
	/**
	 * frontCount is written by both configureFront and configureRear, so the later call wins.
	 * frontLimit and rearLimit bound the roll ranges in updateSpawns.
	 */
	public int frontCount = 0;
	public int frontLimit = 0;
	public int rearLimit = 0;
	public int spareCount = 0;

	/**
	 * Flipped at the end of every update: true spawns a front-side pedestrian, false a rear-side
	 * one.
	 */
	public boolean toggle = true;
	/**
	 * Reused and overwritten on each car spawn. It starts at the origin, so a heart that spawns
	 * before any car appears there.
	 */
	Vector2 lastPosition = new Vector2();
	public boolean sideToggle = true;
	public boolean spawnToggle = true;
	/**
	 * Shared by front and rear car spawns to alternate between the left and right lights.
	 */
	public boolean sideSwitch = true;
	public GameAssets context;
	public CarSelectListener session;
	public RaceController renderer;

	public TrafficLane(GameAssets c, CarSelectListener s, RaceController r) {
		this.context = c;
		this.session = s;
		this.renderer = r;
	}

	/**
	 * Advances frontIndex and spawns at that entry modulo the list size, so an empty frontSpawns
	 * makes the modulo throw. With left-hand drive and a mirrored lane, each spawn also sets a
	 * light at the car's x, alternating left then right.
	 */
	private void spawnFront(Vector2 pos) {
		frontIndex++;
		renderer.spawnNormalCar(
				true, ((PositionOffset) frontSpawns.get(frontIndex % frontSpawns.size)).offset(pos), mirrored);
		if (session.leftHandDrive == true) {

			if (mirrored == true) {
				if (sideSwitch == true) {
					renderer.gameScreen.setLeftLight(((PositionOffset) frontSpawns.get(frontIndex % frontSpawns.size))
							.offset(pos).x);
					sideSwitch = false;
				} else {
					renderer.gameScreen.setRightLight(((PositionOffset) frontSpawns.get(frontIndex % frontSpawns.size))
							.offset(pos).x);
					sideSwitch = true;
				}

			}
		}

		// The heart in updateSpawns spawns at the last car spot recorded here.
		lastPosition.set(((PositionOffset) frontSpawns.get(frontIndex % frontSpawns.size)).offset(pos));
	}

	private void spawnFrontSide(Vector2 pos) {
		frontSideIndex++;
		renderer.spawnHuman(
				true, ((PositionOffset) frontSideSpawns.get(frontSideIndex % frontSideSpawns.size)).offset(pos), mirrored);
	}

	/**
	 * Same as spawnFront for the rear list, except the light alternation applies when
	 * leftHandDrive is false.
	 */
	private void spawnRear(Vector2 pos) {
		rearIndex++;
		renderer.spawnNormalCar(
				false, ((PositionOffset) rearSpawns.get(rearIndex % rearSpawns.size)).offset(pos), mirrored);
		if (session.leftHandDrive == false) {

			if (mirrored == true) {
				if (sideSwitch == true) {
					renderer.gameScreen.setLeftLight(((PositionOffset) rearSpawns.get(rearIndex % rearSpawns.size)).offset(pos).x);
					sideSwitch = false;
				} else {
					renderer.gameScreen.setRightLight(((PositionOffset) rearSpawns.get(rearIndex % rearSpawns.size)).offset(pos).x);
					sideSwitch = true;
				}

			}
		}

		lastPosition.set(((PositionOffset) rearSpawns.get(rearIndex % rearSpawns.size)).offset(pos));
	}

	public float update(float oldX) {

		// Both bodies move to the new span before any spawn, so the offsets resolve against the
		// updated positions.
		frontBounds.syncTransform(oldX);

		if (frontSideSpawns != null) {
			if (toggle == true) {
				spawnFrontSide(frontBounds.body.getPosition());
			}
		}

		rearBounds.syncTransform(oldX);

		if (rearSideSpawns != null) {
			if (toggle == false) {
				spawnRearSide(rearBounds.body.getPosition());
			}
		}

		updateSpawns();

		if (toggle == true) {
			toggle = false;
		} else {
			toggle = true;
		}
		// Uses the lane width from the last bind call, the same value each BodyBinder returns.
		return width + oldX;
	}

	public void updateSpawns() {

		// The roll is 1 to 5. With frontLimit 2, rearLimit 3 and frontCount 4: 1 or 2 spawns one
		// front car, 3 or 4 one rear car, and 5 falls to the last branch, which spawns one of
		// each.
		int spawnCount = randomPhase();
		if (spawnCount <= frontLimit) {
			spawnFront(frontBounds.body.getPosition());

			// A front limit above 2 doubles the front spawn.
			if (frontLimit > 2) {
				spawnFront(frontBounds.body.getPosition());
			}
		} else if (spawnCount >= rearLimit && spawnCount <= frontCount) {
			spawnRear(rearBounds.body.getPosition());

			// A rear limit below 3 doubles the rear spawn.
			if (rearLimit < 3) {
				spawnRear(rearBounds.body.getPosition());
			}
		} else {
			if (spawnCount > 4) {
				if (frontCount > 3) {
					spawnFront(frontBounds.body.getPosition());
					spawnRear(rearBounds.body.getPosition());
					if (sideToggle == true) {
						sideToggle = false;
					} else {
						sideToggle = true;
					}
				}
			}

		}

		// Coins alternate between front and rear through toggleSpawn. Each batch is five coins in
		// a column at y offsets -1.4 to +1.4 in steps of 0.7 around the coin offset, and then the
		// timer restarts from its base.
		if (renderer.coinTimer <= 0) {

			if (toggleSpawn() == true) {
				Vector2 pos = frontSideOffset.offset(frontBounds.body.getPosition());
				renderer.spawnDaller(true, pos.x, pos.y - 1.4f, mirrored);
				renderer.spawnDaller(true, pos.x, pos.y - .7f, mirrored);
				renderer.spawnDaller(true, pos.x, pos.y, mirrored);
				renderer.spawnDaller(true, pos.x, pos.y + .7f, mirrored);
				renderer.spawnDaller(true, pos.x, pos.y + 1.4f, mirrored);
			} else {
				Vector2 pos = rearSideOffset.offset(rearBounds.body.getPosition());
				renderer.spawnDaller(false, pos.x, pos.y - 1.4f, mirrored);
				renderer.spawnDaller(false, pos.x, pos.y - .7f, mirrored);
				renderer.spawnDaller(false, pos.x, pos.y, mirrored);
				renderer.spawnDaller(false, pos.x, pos.y + .7f, mirrored);
				renderer.spawnDaller(false, pos.x, pos.y + 1.4f, mirrored);
			}

			renderer.coinTimer = renderer.coinTimerBase;
		}

		if (renderer.lifeTimer <= 0) {

			// The fuel car goes to the front or the rear with equal odds.
			if (randomSide() == 1) {
				renderer.spawnFuelCar(
						true, frontSpawnOffset.offset(frontBounds.body.getPosition()), mirrored);
			} else {
				renderer.spawnFuelCar(
						false, rearSpawnOffset.offset(rearBounds.body.getPosition()), mirrored);
			}

			renderer.lifeTimer = renderer.lifeTimerBase;
		}

		// This check is strictly below zero. While the session's spawn limit is reached the timer
		// is left alone, so the check repeats every update until spawning is allowed.
		if (renderer.fuelTimer < 0) {
			if (session.spawnCount < session.spawnLimit) {
				spawnHeart(lastPosition);
				renderer.fuelTimer = renderer.fuelTimerBase;
			}
		}

	}

	public void spawnHeart(Vector2 pos) {

		renderer.spawnHeartLife(true, pos, mirrored);

	}

	public void spawnRearSide(Vector2 pos) {

		rearSideIndex++;
		renderer.spawnHuman(
				false, ((PositionOffset) rearSideSpawns.get(rearSideIndex % rearSideSpawns.size)).offset(pos), mirrored);

	}

	/**
	 * Also sets the lane width and height used by update; binding the rear afterwards overwrites
	 * them.
	 */
	public void bindFrontBody(Body body, float width) {
		this.width = width;
		height = width / 2f;
		frontBounds = new BodyBinder();
		frontBounds.bind(body, width);

	}

	/**
	 * The x and y lists pair by index. A pair that fails to parse or has no matching y is skipped.
	 * bindFrontBody must come first because the offsets read the front body's position.
	 */
	public void configureFront(String carXPositions,
			String carYPositions,
			boolean mirror,
			String peopleXPositions,
			String peopleYPositions,
			float fuelX,
			float fuelY,
			float coinX,
			float coinY,
			int fcount,
			int offcount) {

		mirrored = mirror;
		frontCount = fcount;
		frontLimit = offcount;

		String[] bx = carXPositions.split(",");
		String[] by = carYPositions.split(",");

		frontSpawns = new Array();
		for (int i = 0; i < bx.length; i++) {
			try {
				float ix = Float.parseFloat(bx[i]);
				float iy = Float.parseFloat(by[i]);
				PositionOffset spawn = new PositionOffset(frontBounds.body.getPosition(), ix, iy);
				frontSpawns.add(spawn);
			} catch (Exception ex) {

			}
		}
		// Shuffled so cars use the front positions in random order. Rear lists are not shuffled
		// and cycle in the given order.
		frontSpawns.shuffle();
		frontSpawns.shuffle();

		if (peopleXPositions != null && peopleYPositions != null) {
			// front sides
			frontSideSpawns = new Array();
			String[] sx = peopleXPositions.split(",");
			String[] sy = peopleYPositions.split(",");

			for (int i = 0; i < sx.length; i++) {
				try {
					float ix = Float.parseFloat(sx[i]);
					float iy = Float.parseFloat(sy[i]);
					PositionOffset spawn = new PositionOffset(frontBounds.body.getPosition(), ix, iy);
					frontSideSpawns.add(spawn);
				} catch (Exception ex) {

				}
			}
			frontSideSpawns.shuffle();
			frontSideSpawns.shuffle();

		} else {
			frontSideSpawns = null;
		}

		// coinX and coinY anchor the coin column, and fuelX and fuelY the fuel car, both relative
		// to the front body.
		frontSideOffset = new PositionOffset(frontBounds.body.getPosition(), coinX, coinY);
		frontSpawnOffset = new PositionOffset(frontBounds.body.getPosition(), fuelX, fuelY);

	}

	/**
	 * MathUtils.random with ints includes both bounds.
	 */
	public int randomPhase() {
		return MathUtils.random(1, 5);
	}

	public void bindRearBody(Body body, float width) {
		this.width = width;
		height = width / 2f;
		rearBounds = new BodyBinder();
		rearBounds.bind(body, width);

	}

	/**
	 * Mirrors configureFront for the rear body and needs bindRearBody first. It also overwrites
	 * mirrored and frontCount.
	 */
	public void configureRear(
			String carXPositions,
			String carYPositions,
			boolean mirror,
			String peopleXPositions,
			String peopleYPositions,
			float fuelX,
			float fuelY,
			float coinX,
			float coinY,
			int fcount,
			int offcount) {

		mirrored = mirror;
		frontCount = fcount;
		rearLimit = offcount;
		String[] bx = carXPositions.split(",");
		String[] by = carYPositions.split(",");

		rearSpawns = new Array();
		for (int i = 0; i < bx.length; i++) {

			try {
				float ix = Float.parseFloat(bx[i]);
				float iy = Float.parseFloat(by[i]);
				PositionOffset spawn = new PositionOffset(rearBounds.body.getPosition(), ix, iy);
				rearSpawns.add(spawn);
			} catch (Exception ex) {

			}
		}

		if (peopleXPositions != null && peopleYPositions != null) {
			// rear sides
			rearSideSpawns = new Array();
			String[] sx = peopleXPositions.split(",");
			String[] sy = peopleYPositions.split(",");

			for (int i = 0; i < sx.length; i++) {
				try {
					float ix = Float.parseFloat(sx[i]);
					float iy = Float.parseFloat(sy[i]);
					PositionOffset spawn = new PositionOffset(rearBounds.body.getPosition(), ix, iy);
					rearSideSpawns.add(spawn);
				} catch (Exception ex) {

				}
			}

		} else {
			rearSideSpawns = null;
		}

		rearSideOffset = new PositionOffset(rearBounds.body.getPosition(), coinX, coinY);
		rearSpawnOffset = new PositionOffset(rearBounds.body.getPosition(), fuelX, fuelY);

	}

	/**
	 * Returns true, false, true and so on, starting with true and flipping on each call.
	 */
	public boolean toggleSpawn() {
		if (spawnToggle == true) {
			spawnToggle = false;
			return true;
		} else {
			spawnToggle = true;
			return false;
		}
	}

	/**
	 * Returns 1 or 2, each equally likely.
	 */
	public int randomSide() {
		return MathUtils.random(1, 2);
	}

}

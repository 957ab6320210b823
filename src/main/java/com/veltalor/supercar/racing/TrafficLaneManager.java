/*
 * Holds two TrafficLane instances and alternates between them on each update. index starts at -1,
 * so the first call uses lane 0, the next lane 1, and so on. Each lane must be bound with
 * bindFront and bindRear before its configure calls, since configuring reads the bound body's
 * position. lpos picks the lane and must be 0 or 1.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.Updatable;
import com.veltalor.supercar.racing.c.CarSelectListener;

public class TrafficLaneManager implements Updatable {

	public int index = -1;

	GameAssets context;
	CarSelectListener session;
	RaceController renderer;
	public Array lanes;

	public TrafficLaneManager(GameAssets c,
			CarSelectListener s,
			RaceController r) {
		this.context = c;
		this.session = s;
		this.renderer = r;

		index = -1;
		lanes = new Array();
		lanes.add(new TrafficLane(context, session, renderer));
		lanes.add(new TrafficLane(context, session, renderer));
	}

	@Override
	public float update(float oldX) {
		index++;
		// The lane returns width plus oldX, so feeding each result back as oldX advances one lane
		// width per call. With both widths 24 and oldX starting at 0, the results are 24, then 48.
		return ((TrafficLane) lanes.get(index % 2)).update(oldX);
	}

	public void configureFront(
			int lpos,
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

		((TrafficLane) lanes.get(lpos)).configureFront(
				carXPositions, carYPositions, mirror, peopleXPositions, peopleYPositions,
				fuelX, fuelY, coinX, coinY, fcount, offcount);
	}

	public void bindFront(Body body, int lpos, float width) {
		((TrafficLane) lanes.get(lpos)).bindFrontBody(body, width);
	}

	public void configureRear(
			int lpos,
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

		((TrafficLane) lanes.get(lpos)).configureRear(
				carXPositions, carYPositions, mirror, peopleXPositions, peopleYPositions,
				fuelX, fuelY, coinX, coinY, fcount, offcount);
	}

	public void bindRear(Body body, int lpos, float width) {
		((TrafficLane) lanes.get(lpos)).bindRearBody(body, width);
	}

}

/*
 * Draws the racing HUD as a scene2d Group: a header strip with a central speedometer and needle,
 * two mirrored fuel gauges beside it, score and coin panels outside the gauges, a small petrol bar
 * with a car icon, and a blinking low-fuel warning. The constructor computes each size and
 * position once, from the screen size in pixels and each asset's aspect ratio, and draw reuses
 * those values every frame. fuelLevel, a fraction from 0 to 1, is the shared state: consumeFuel,
 * emptyFuel and refillFuel turn it into fill and clip heights, and draw crops the full textures to
 * match. Running out of fuel ends the race through the screen's game logic.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.c.CarSelectListener;

public class GameHud extends Group {

	public float screenWidth;
	public float screenHeight;

	/**
	 * Blink state for the low-fuel warning: whether it is in its visible phase, and the seconds
	 * left in the current 0.3 s phase.
	 */
	public boolean lowFuelBlinkOn = true;
	public float lowFuelBlinkTimer = 0.3f;

	public float headWidth;
	public float headHeight;

	public float headX;
	public float headY;

	public float speedometerWidth;
	public float speedometerHeight;

	public float speedometerX;

	public float speedometerY;

	public float fuelBarWidth;
	public float fuelBarHeight;

	public float leftFuelBarX;
	public float leftFuelBarY;

	public float rightFuelBarX;
	public float rightFuelBarY;
	public int fuelBarTexWidth;
	public int fuelBarTexHeight;

	public float scoreBgWidth;
	public float scoreBgHeight;

	public float leftScoreBgX;
	public float rightScoreBgX;

	public float leftScoreBgY;
	public float rightScoreBgY;

	public float fuelIconX;
	public float fuelIconY;
	public float fuelIconWidth;
	public float fuelIconHeight;
	public Label coinsLabel;
	public float coinsX;
	public float coinsY;
	public Label scoreLabel;
	public float scoreX;
	public float scoreY;
	public Sprite pointerSprite;
	public float pointerWidth;
	public float pointerHeight;
	public float pointerCenterX;
	public float pointerY;

	/**
	 * Petrol bar texture rows: the full height of the texture and the clip height, which is the
	 * number of rows draw copies. The clip and fill heights scale with fuelLevel.
	 */
	private int petrolFullHeight;

	private float petrolWidth;

	private float petrolFillHeight;
	private float petrolFillBaseHeight;

	private int petrolTexWidth;

	private int petrolClipHeight;

	private int petrolTexHeight;

	public float petrolBarX;
	public float petrolBarY;

	public Label speedLabel;

	public Image coinIcon;

	public Label scoreTitle;
	public Label coinsTitle;

	public GameAssets assets;

	public CarSelectListener listener;
	public GamePlayScreen screen;

	/**
	 * Fill sizes and clip heights of the two fuel gauges. The base and full heights are the values
	 * at fuelLevel 1, so consumeFuel can rescale from them.
	 */
	private float fuelFillWidth;
	private float fuelFillHeight;
	private float fuelFillBaseHeight;
	private int fuelTexWidth;

	private int fuelClipHeight;

	private int fuelTexHeight;

	private int fuelFullHeight;

	public Sprite lowFuelSprite;
	public float lowFuelX;

	public float lowFuelY;

	public float lowFuelWidth;

	public float lowFuelHeight;

	public int score;

	public int speedValue = 0;
	public int coins = 0;
	/**
	 * Fraction of fuel left, from 1.0 when full down to 0; consumeFuel clamps values below 0.
	 */
	private float fuelLevel = 1.0f;

	/**
	 * Needle jitter state for updateSpeed: the offset in degrees and whether it is shrinking.
	 */
	public boolean pointerJitterDown = false;
	public float pointerJitter = 3;

	String scoreText = "";

	String coinsText = "";

	public GameHud(GameAssets as, CarSelectListener l, GamePlayScreen scr) {

		assets = as;
		listener = l;
		screen = scr;
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		headWidth = screenWidth;
		// headHeight follows from the header art's aspect ratio at full screen width, and most
		// other sizes derive from it.
		headHeight = assets.regionHeightFor(assets.headBgRegion, headWidth);

		headX = (screenWidth - headWidth) / 2;
		headY = 0;
		// The speedometer is as tall as the header, its width comes from its aspect ratio, and it
		// is centred horizontally.
		speedometerHeight = headHeight * 1;
		speedometerWidth = assets.regionWidthFor(assets.speedometerRegion,
				speedometerHeight);

		speedometerX = (screenWidth - speedometerWidth) / 2;
		speedometerY = 0;
		fuelBarHeight = headHeight * 0.67f;
		fuelBarWidth = assets.textureWidthFor(
				assets.fuelBarEmptyTexture, fuelBarHeight);
		// Each gauge overlaps the speedometer by 30% of its own width. Example: a speedometer
		// spanning 400 to 680 and a gauge 100 wide put the left gauge at 330 to 430 and the right
		// gauge at 650 to 750.
		leftFuelBarX = speedometerX - fuelBarWidth + (fuelBarWidth * 0.30f);
		leftFuelBarY = 0;
		rightFuelBarX = speedometerX + speedometerWidth
				- (fuelBarWidth * 0.3f);
		rightFuelBarY = 0;
		fuelBarTexWidth = assets.fuelBarEmptyTexture.getWidth();
		fuelBarTexHeight = assets.fuelBarEmptyTexture.getHeight();
		// Score panels are 17% of the screen width (183.6 px on a 1080 px screen). The left panel
		// ends where the left gauge begins, and the right panel starts where the right gauge ends.
		scoreBgWidth = headWidth * 0.17f;
		scoreBgHeight = assets.regionHeightFor(
				assets.scoreBgRegion, scoreBgWidth);
		leftScoreBgX = leftFuelBarX - scoreBgWidth;
		rightScoreBgX = rightFuelBarX + fuelBarWidth;
		// Both panels drop below y 0 by 5% of their height.
		leftScoreBgY = -scoreBgHeight * 0.05f;
		rightScoreBgY = -scoreBgHeight * 0.05f;
		fuelFillWidth = fuelBarWidth;
		fuelFillHeight = fuelBarHeight;
		fuelFillBaseHeight = fuelBarHeight;
		// All three fuel texture heights start at the full texture height, so the gauges show full
		// until consumeFuel scales the clip.
		fuelTexWidth = assets.fuelBarFullTexture.getWidth();
		fuelClipHeight = assets.fuelBarFullTexture
				.getHeight();
		fuelTexHeight = assets.fuelBarFullTexture
				.getHeight();
		fuelFullHeight = assets.fuelBarFullTexture
				.getHeight();
		// The labels are 40% of a panel wide, which starts the coin count at the coin icon's right
		// edge.
		float labelWidth = scoreBgWidth * 0.4f;
		float labelHeight = scoreBgHeight * 0.97f;
		LabelStyle valueStyle = new LabelStyle(assets.scoreFont, Color.GREEN);
		scoreLabel = new Label("123", valueStyle);
		scoreLabel.setSize(labelWidth, labelHeight);
		// With a 183.6 px panel and a 73.44 px label, the score starts 36.72 px into the left
		// panel: 55.08 px to centre it, less 18.36 px (10% of the panel).
		scoreX = leftScoreBgX + (scoreBgWidth - labelWidth) / 2
				- (scoreBgWidth * 0.1f);
		scoreY = leftScoreBgY + (scoreBgHeight - labelHeight) / 2;
		scoreLabel.setPosition(scoreX, scoreY);
		scoreLabel.setAlignment(Align.left);
		coinsLabel = new Label("123", valueStyle);
		coinsLabel.setSize(labelWidth, labelHeight);
		coinIcon = new Image(assets.coinsRegion);
		// The coin icon is 70% of the panel height and hangs a quarter of its width past the right
		// panel's left edge.
		float iconWidth = scoreBgHeight * 0.7f;
		float iconHeight = assets.regionHeightFor(
				assets.coinsRegion, iconWidth);
		coinIcon.setSize(iconWidth, iconHeight);
		coinIcon.setPosition(rightScoreBgX - (iconWidth * 0.25f), rightScoreBgY
				+ (scoreBgHeight - iconHeight) / 2);
		coinsX = rightScoreBgX + (iconWidth * 0.75f)
				+ (scoreBgWidth - labelWidth) / 2 - scoreBgWidth * 0.3f;
		coinsY = rightScoreBgY + (scoreBgHeight - labelHeight) / 2;
		coinsLabel.setPosition(coinsX, coinsY);
		coinsLabel.setAlignment(Align.left);

		pointerSprite = new Sprite(assets.pointerTexture);
		// The needle is 38% of the speedometer width, and its origin at 81% by 41% of the sprite
		// is the pivot for setRotation. The sprite's x is the speedometer centre minus 0.91 of its
		// width, so the pivot lands 0.10 × pointerWidth left of that centre.
		pointerWidth = speedometerWidth * 0.38f;
		pointerHeight = assets.textureHeightFor(
				assets.pointerTexture, pointerWidth);
		pointerCenterX = (screenWidth - pointerWidth) / 2;
		pointerY = speedometerHeight * 0.02f;
		pointerSprite.setSize(pointerWidth, pointerHeight);
		pointerSprite.setOrigin(pointerWidth * 0.81f,
				pointerHeight * 0.41f);
		pointerSprite.setPosition(speedometerX + speedometerWidth / 2
				- (pointerWidth * 0.91f), pointerY);

		// The speed label spans the speedometer's width and is centred vertically within it.
		speedLabel = new Label("12 mph", valueStyle);
		speedLabel.setSize(speedometerWidth, speedLabel.getPrefHeight());
		speedLabel.setPosition(speedometerX, speedometerY
				+ (speedometerHeight - speedLabel.getPrefHeight()) / 2);
		speedLabel.setAlignment(Align.center);

		// setScore needs scoreLabel, created above, and sets it to "00000".
		setScore(0);
		LabelStyle titleStyle = new LabelStyle(assets.scoreFont, new Color(1.0f,
				0.494f, 0.0f, 1.0f));
		scoreTitle = new Label("SCORE", titleStyle);

		// The SCORE title's right edge sits 10% of the panel width past the left panel's right
		// edge, and its bottom rests on the panel's top.
		scoreTitle.setPosition(leftScoreBgX + scoreBgWidth
				- scoreTitle.getPrefWidth() + scoreBgWidth * 0.1f, leftScoreBgY
				+ scoreBgHeight);

		coinsTitle = new Label("COINS", titleStyle);
		coinsTitle.setPosition(rightScoreBgX - scoreBgWidth * 0.02f,
				rightScoreBgY + scoreBgHeight);
		// updateFuelIcon reads petrolWidth and petrolBarY, so it must run after updatePetrolBar.
		updatePetrolBar();

		updateFuelIcon();
		lowFuelSprite = new Sprite(assets.lowFuelRegion);
		lowFuelWidth = screenWidth * 0.2f;
		lowFuelHeight = assets.regionHeightFor(
				assets.lowFuelRegion, lowFuelWidth);
		// The warning is 20% of the screen width and centred, with its top edge 10% of
		// screenHeight below screenHeight, the same top line as the petrol bar.
		lowFuelX = (screenWidth - lowFuelWidth) / 2;
		lowFuelY = screenHeight - (screenHeight * 0.1f) - lowFuelHeight;
		lowFuelSprite.setPosition(lowFuelX, lowFuelY);
		lowFuelSprite.setSize(lowFuelWidth, lowFuelHeight);

	}

	/**
	 * The petrol bar is 40% of the gauge width, takes its height from the empty texture's aspect
	 * ratio and sits at 5% of the screen width in x.
	 */
	public void updatePetrolBar() {
		petrolWidth = fuelBarWidth * 0.4f;
		petrolFillHeight = assets.textureHeightFor(
				assets.petrolBarEmptyTexture, petrolWidth);
		petrolFillBaseHeight = petrolFillHeight;

		petrolTexWidth = assets.petrolBarEmptyTexture.getWidth();
		petrolClipHeight = assets.petrolBarEmptyTexture
				.getHeight();
		petrolTexHeight = assets.petrolBarEmptyTexture.getHeight();
		petrolFullHeight = assets.petrolBarEmptyTexture
				.getHeight();
		petrolBarX = screenWidth * 0.05f;
		petrolBarY = screenHeight - (screenHeight * 0.1f) - petrolFillHeight;
	}

	/**
	 * The icon sits at 0.5% of the screen width, on the petrol bar's y and as wide as the bar.
	 */
	public void updateFuelIcon() {
		fuelIconX = screenWidth * 0.005f;
		fuelIconY = petrolBarY;
		fuelIconWidth = petrolWidth * 1.0f;
		fuelIconHeight = assets.regionHeightFor(
				assets.fuelCarRegion, fuelIconWidth);

	}

	/**
	 * amount is a fraction of a full tank. Example: fuelLevel 0.5 with a 200-row texture gives
	 * fuelClipHeight 100 and half the gauge height. Only a level below 0 ends the race; a level
	 * landing exactly on 0 leaves the race running.
	 */
	public void consumeFuel(float amount) {
		fuelLevel -= amount;

		if (fuelLevel < 0) {

			fuelLevel = 0;
			emptyFuel();
			this.screen.gameLogic.endRace();
		}
		fuelFillHeight = fuelFillBaseHeight * fuelLevel;
		fuelClipHeight = (int) (fuelFullHeight * fuelLevel);
		petrolFillHeight = petrolFillBaseHeight * fuelLevel;
		petrolClipHeight = (int) (petrolFullHeight * fuelLevel);
	}

	/**
	 * A needle angle of -speed × rotationFactor turns it clockwise. While raceStarted and
	 * inputEnabled, a jitter of 0..3 degrees is subtracted, stepping 0.2 per call rather than per
	 * second.
	 */
	public void updateSpeed(float speed, float delta) {
		// The int cast truncates, so mphFactor × speed of 57.9 shows "57 mph".
		speedValue = (int) (listener.mphFactor * speed);
		speedLabel.setText("" + speedValue + " mph");
		pointerSprite.setRotation(-speed * listener.rotationFactor );
		// Trace: starting at 3 and rising, the first call subtracts 3 and raises the jitter to
		// 3.2, which flips it to falling. It then drops by 0.2 per call until it goes below 0, and
		// then rises again.
		if (this.listener.raceStarted&&this.listener.inputEnabled) {
			if (pointerJitterDown) {
				pointerSprite.setRotation(-speed
						* listener.rotationFactor - pointerJitter);
				pointerJitter -= 0.2f;
				if (pointerJitter < 0)
					pointerJitterDown = false;
			} else {
				pointerSprite.setRotation(-speed
						* listener.rotationFactor - pointerJitter);
				pointerJitter += 0.2f;
				if (pointerJitter > 3)
					pointerJitterDown = true;
			}
		}
	}

	/**
	 * The score is zero-padded to five digits: 42 becomes "00042". A score of six or more digits
	 * is shown whole.
	 */
	public void setScore(int v) {
		score = v;
		scoreText = score + "";

		scoreLabel.setText("00000".substring(Math.min(scoreText.length(), 5)) + score);

	}

	/**
	 * Pads to five digits the same way as setScore, so 7 becomes "00007".
	 */
	public void setCoins(int v) {
		coins = v;
		coinsText = coins + "";

		coinsLabel.setText("00000".substring(coinsText.length()) + coins);
	}

	public void emptyFuel() {

		fuelLevel = 0.0f;
		fuelFillHeight = 0;
		fuelClipHeight = 0;
		petrolFillHeight = 0;
		petrolClipHeight = 0;
	}

	public void refillFuel() {
		
		fuelLevel = 1.0f;
		fuelFillHeight = fuelFillBaseHeight * fuelLevel;
		fuelClipHeight = (int) (fuelFullHeight * fuelLevel);
		petrolFillHeight = petrolFillBaseHeight * fuelLevel;
		petrolClipHeight = (int) (petrolFullHeight * fuelLevel);
	}

	/**
	 * Draw order sets the layering. The empty gauges, panels, labels, needle and coin icon come
	 * first. The full fuel texture then goes over each empty gauge, and the filled petrol over its
	 * empty bar, so the fill covers the empty art.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		batch.draw(assets.headBgRegion, headX, headY, headWidth,
				headHeight);
		batch.draw(assets.speedometerRegion, speedometerX,
				speedometerY, speedometerWidth, speedometerHeight);
		batch.draw(assets.fuelBarEmptyTexture,
				leftFuelBarX, leftFuelBarY, fuelBarWidth, fuelBarHeight, 0, 0,
				fuelBarTexWidth, fuelBarTexHeight, false, false);
		batch.draw(assets.fuelBarEmptyTexture,
				rightFuelBarX, rightFuelBarY, fuelBarWidth, fuelBarHeight, 0, 0,
				fuelBarTexWidth, fuelBarTexHeight, true, false);
		batch.draw(assets.scoreBgRegion, leftScoreBgX,
				leftScoreBgY, scoreBgWidth, scoreBgHeight);
		batch.draw(assets.scoreBgRegion, rightScoreBgX,
				rightScoreBgY, scoreBgWidth, scoreBgHeight);
		coinsLabel.draw(batch, parentAlpha);
		scoreLabel.draw(batch, parentAlpha);
		speedLabel.draw(batch, parentAlpha);
		scoreTitle.draw(batch, parentAlpha);
		coinsTitle.draw(batch, parentAlpha);
		pointerSprite.draw(batch);
		coinIcon.draw(batch, parentAlpha);
		// The source starts at fuelTexHeight - fuelClipHeight and spans fuelClipHeight rows, so
		// the bottom of the image is kept and the gauge drains from its top. With a 200-row
		// texture at level 0.5, rows 100 to 199 are drawn at half the gauge height. The right
		// gauge flips x to mirror the left.
		batch.draw(assets.fuelBarFullTexture, leftFuelBarX,
				leftFuelBarY, fuelFillWidth, fuelFillHeight, 0, fuelTexHeight
						- fuelClipHeight, fuelTexWidth, fuelClipHeight, false,
				false);
		batch.draw(assets.fuelBarFullTexture,
				rightFuelBarX, rightFuelBarY, fuelFillWidth, fuelFillHeight, 0,
				fuelTexHeight - fuelClipHeight, fuelTexWidth, fuelClipHeight,
				true, false);
		// The empty petrol bar is drawn at full base height, and the filled one over it is cropped
		// the same way as the gauges and flipped in x.
		batch.draw(assets.petrolBarEmptyTexture,
				petrolBarX, petrolBarY, petrolWidth, petrolFillBaseHeight);

		batch.draw(assets.petrolBarFilledTexture,
				petrolBarX, petrolBarY, petrolWidth, petrolFillHeight, 0,
				petrolTexHeight - petrolClipHeight, petrolTexWidth,
				petrolClipHeight, true, false);
		batch.draw(assets.fuelCarRegion,
				fuelIconX, fuelIconY, fuelIconWidth, fuelIconHeight);

		// The warning blinks 0.3 s on and 0.3 s off while fuel is strictly between 0 and 0.2 and
		// raceStarted and inputEnabled are set. The timer pauses otherwise.
		if (fuelLevel < 0.2f && fuelLevel > 0&&this.listener.raceStarted&&this.listener.inputEnabled) {

			// The timer counts down by the frame time. When it drops below 0, it resets to 0.3 and
			// the phase flips, so at 60 fps each phase lasts roughly 18 frames.
			if (lowFuelBlinkOn && lowFuelBlinkTimer > 0) {
				lowFuelSprite.draw(batch, parentAlpha);
				lowFuelBlinkTimer -= Gdx.graphics.getDeltaTime();
				if (lowFuelBlinkTimer < 0) {
					lowFuelBlinkTimer = 0.3f;
					lowFuelBlinkOn = false;
				}
			} else if (lowFuelBlinkTimer > 0) {
				lowFuelBlinkTimer -= Gdx.graphics.getDeltaTime();
				if (lowFuelBlinkTimer < 0) {
					lowFuelBlinkTimer = 0.3f;
					lowFuelBlinkOn = true;
				}

			}

		}
	}

	/**
	 * Clears speed, score and coins and refills both fuel displays; the blink and jitter state are
	 * left as they were.
	 */
	public void resetHud() {
		speedValue = 0;
		coins = 0;
		score = 0;
		// The same text as setScore(0) and setCoins(0).
		scoreLabel.setText("00000");
		coinsLabel.setText("00000");
		speedLabel.setText("0 mph");
		refillFuel();
	}
}

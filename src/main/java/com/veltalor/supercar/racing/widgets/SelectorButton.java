/*
 * Car shop tile that shows a car's face, rotated, on a purchase-button background, with a glow
 * overlay when selected. The constructor builds the background first because that step computes
 * the width and height the overlay and the group itself use. A touchDown turns on the selected art
 * and asks the CarShopScreen to select this tile's index. deselect is the only way back to the
 * plain art.
 */
package com.veltalor.supercar.racing.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veltalor.supercar.racing.CarShopScreen;
import com.veltalor.supercar.racing.a.GameAssets;

public class SelectorButton extends Group{

	/**
	 * Initial selection only; neither touchDown nor deselect changes this value after
	 * construction.
	 */
	private boolean selected;
	private float width;
	private float height;
	Image overlayImage;
	Image faceImage;
	CarShopScreen screen;
	GameAssets assets;

	public SelectorButton(final CarShopScreen screen, final GameAssets assets,
			TextureRegion carFace, boolean selected, final int index) {
		this.screen = screen;
		this.assets = assets;
		this.selected = selected;

		createBackground();
		createOverlay();
		addRotatedIcon(carFace);

		setSize(width, height);

		addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Selection happens on touchDown rather than on a full click, so pressing and
				// dragging off still selects the car.
				overlayImage.setVisible(true);

				faceImage.setDrawable(new TextureRegionDrawable(
						assets.carPurchaseButtonGlowRegion));

				screen.selectCar(index);

				// Failures from the click sound are swallowed so they cannot stop the selection
				// above.
				try {
					assets.playButtonClick();
				} catch (Exception e) {
				}
				return super.touchDown(event, x, y, pointer, button);
			}

		});
	}

	private void addRotatedIcon(TextureRegion carFace) {
		float iconWidth;
		float iconHeight;
		Image iconImage = new Image(carFace);
		// The icon size comes from the userCar11 region scaled to 0.225 of its width, not from
		// carFace, so every car face is drawn at the same size.
		iconWidth = assets.scaleX(assets.userCar11Region.getRegionWidth()) * 0.225f;
		iconHeight = assets.regionHeightFor(assets.userCar11Region, iconWidth);

		iconImage.setSize(iconWidth, iconHeight);
		iconImage.setPosition(assets.scaleX(80), assets.scaleY(90));
		// rotateBy with no duration takes effect on the group's next act rather than at once.
		iconImage.addAction(Actions.rotateBy(-71f));
		addActor(iconImage);
	}

	private void createOverlay() {
		overlayImage = new Image(assets.carGlowRegion);

		if (selected) {
			overlayImage.setVisible(true);
		} else {
			overlayImage.setVisible(false);
		}
		// width and height are only valid here because createBackground has already run.
		overlayImage.setSize(width, height);
		addActor(overlayImage);
	}

	private void createBackground() {
		// The size comes from the glow region even though the plain background is shown first, so
		// both images fill the same box.
		width = assets
				.scaleX(assets.carPurchaseButtonGlowRegion.getRegionWidth());
		height = assets.regionHeightFor(
				assets.carPurchaseButtonGlowRegion, width);

		faceImage = new Image(assets.carPurchaseButtonBgRegion);

		if (selected) {
			faceImage.setDrawable(new TextureRegionDrawable(
					assets.carPurchaseButtonGlowRegion));
		}
		faceImage.setSize(width, height);
		addActor(faceImage);
	}

	public void deselect() {
		overlayImage.setVisible(false);
		faceImage.setDrawable(new TextureRegionDrawable(
				assets.carPurchaseButtonBgRegion));
	}

}

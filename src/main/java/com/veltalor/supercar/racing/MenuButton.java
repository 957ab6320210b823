/*
 * Builds a car-shop button: a group holding the purchase background image, sized from the glow
 * region, that plays the click sound on each click. The box width is the glow region's width
 * through scaleX, and the height is regionHeightFor at that width.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.veltalor.supercar.racing.a.GameAssets;

public class MenuButton extends Group {

	private float width;
	private float height;
	private Image image;
	public CarShopScreen screen;
	GameAssets context;

	private boolean enabled;

	public MenuButton(CarShopScreen screen,
					  final GameAssets context,
					  TextureRegion region,
					  boolean enabled,
					  int carIndex) {

		this.screen = screen;
		this.context = context;
		this.enabled = enabled;

		// Must run before setSize, which reads the width and height that layout computes.
		layout();

		setSize(width, height);

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Sound errors are swallowed so a failing click sound never breaks the click
				// handling.
				super.clicked(event, x, y);

				try {
					context.playButtonClick();
				} catch (Exception ex) {
				}

			}
		});

	}

	private void layout() {

		width = context.scaleX(context.carPurchaseButtonGlowRegion.getRegionWidth());
		height = context.regionHeightFor(context.carPurchaseButtonGlowRegion, width);

		image = new Image(context.carPurchaseButtonBgRegion);
		image.setSize(width, height);
		addActor(image);

	}

}

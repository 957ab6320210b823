/*
 * Scene2d tab for the main menu: a tab background with an icon centred on it. Both images switch
 * to their pressed art on touchDown and back to the plain art when the touch ends. A completed
 * click reports the tab's position index to the MainMenuScreen. The tab places itself in a row by
 * that index.
 */
package com.veltalor.supercar.racing.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veltalor.supercar.racing.MainMenuScreen;
import com.veltalor.supercar.racing.a.GameAssets;

/**
 * Menu tab that shows its glow art while held and its plain art once the press ends.
 */
public class PressButton extends Group {

	TextureRegion iconRegion;
	TextureRegion pressedRegion;

	MainMenuScreen owner;
	GameAssets assets;
	int index;

	public PressButton(MainMenuScreen owner, GameAssets assets,
			TextureRegion iconRegion, TextureRegion pressedRegion, int position) {
		this.owner = owner;
		this.assets = assets;
		this.iconRegion = iconRegion;
		this.pressedRegion = pressedRegion;
		this.index = position;

		buildLayout();
	}

	private void buildLayout() {

		// Width is the tab region's width run through assets.scaleX, and the height comes from
		// assets.regionHeightFor for that region and width, so the icon below is sized the same
		// way.
		float width = assets.scaleX(assets.tabRegion.getRegionWidth());
		float height = assets.regionHeightFor(assets.tabRegion, width);
		setSize(width, height);

		final Image tabImage = new Image(assets.tabRegion);

		tabImage.setSize(width, height);
		addActor(tabImage);

		float iconWidth = assets.scaleX(iconRegion.getRegionWidth());
		float iconHeight = assets.regionHeightFor(iconRegion, iconWidth);

		final Image iconImage = new Image(iconRegion);
		iconImage.setSize(iconWidth, iconHeight);
		// Centres the icon, e.g. a 200x100 tab with an 80x40 icon puts it at (60, 30).
		iconImage.setPosition((width - iconWidth) / 2f, (height - iconHeight) / 2f);
		addActor(iconImage);

		addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				// ClickListener calls clicked from inside super.touchUp, so this reset runs before
				// the one in touchUp below.
				tabImage.setDrawable(new TextureRegionDrawable(assets.tabRegion));
				iconImage.setDrawable(new TextureRegionDrawable(iconRegion));

				owner.onButtonPressed(index);
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				tabImage.setDrawable(new TextureRegionDrawable(
						assets.tabWithGlowRegion));
				iconImage.setDrawable(new TextureRegionDrawable(pressedRegion));

				// The parent's return value decides whether this listener is sent the matching
				// touchUp that restores the plain art.
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// A press released off the tab, or cancelled, also returns to the plain art.
				tabImage.setDrawable(new TextureRegionDrawable(assets.tabRegion));
				iconImage.setDrawable(new TextureRegionDrawable(iconRegion));
			}
		});

		// Tabs sit side by side from x = 0, e.g. index 2 with a width of 150 lands at x = 300.
		setPosition(width * index, 0f);
	}

}

/*
 * Option tab for the OptionsScreen: a tab background that switches between normal and selected
 * art, with an overlay icon centred on top. A touchDown shows the selected art and reports this
 * tab's index to the owner. setSelected sets both the stored flag and the art, which lets the
 * owner switch tabs from outside.
 */
package com.veltalor.supercar.racing.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veltalor.supercar.racing.OptionsScreen;
import com.veltalor.supercar.racing.a.GameAssets;

public class StateButton extends Group {
	
	OptionsScreen owner;
	int index;
	/**
	 * Where the group is placed; these fields are used only by setPosition at the end of
	 * buildLayout.
	 */
	private float x, y;
	GameAssets assets;
	private TextureRegion overlayRegion;
	Image stateImage;
	private boolean selected;
	
	public StateButton(OptionsScreen owner, GameAssets assets, TextureRegion overlayRegion, int index, float x, float y, boolean selected) {
		
		this.owner = owner;
		this.assets = assets;
		this.overlayRegion = overlayRegion;
		this.index = index;
		this.x = x;
		this.y = y;
		this.selected = selected;
		
		buildLayout();
	}
	
	private void buildLayout() {
		
		float width = assets.scaleX(assets.controlTabRegion.getRegionWidth());
		float height = assets.regionHeightFor(assets.controlTabRegion, width);
		
		setSize(width, height);
		
		// The starting art follows the constructor's selected flag, and setSelected uses the same
		// two regions later.
		if(selected){
			stateImage = new Image(assets.controlTabSelectRegion);
		}else{
			stateImage = new Image(assets.controlTabRegion);
		}
		
		stateImage.setSize(width, height);
		addActor(stateImage);
		
		float overlayWidth = assets.scaleX(overlayRegion.getRegionWidth());
		float overlayHeight = assets.regionHeightFor(overlayRegion, overlayWidth);
		
		Image overlayImage = new Image(overlayRegion);
		overlayImage.setSize(overlayWidth, overlayHeight);
		// Centres the overlay, e.g. a 120x60 tab with a 40x40 icon puts it at (40, 10).
		overlayImage.setPosition((width - overlayWidth)/2f, (height - overlayHeight)/2f);
		addActor(overlayImage);
		
		addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {

				// Shows the selected art but leaves the selected field as it was; only setSelected
				// changes that field.
				stateImage.setDrawable(new TextureRegionDrawable(assets.controlTabSelectRegion));
					
				owner.onButtonSelected(index);
				
				// Sound failures are ignored so the selection still goes ahead.
				try {
					assets.playButtonClick();
				} catch (Exception e) {
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		// The listener's x and y parameters are local to it, so this uses the stored placement
		// fields.
		setPosition(x, y);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		
		if(this.selected){
			stateImage.setDrawable(new TextureRegionDrawable(assets.controlTabSelectRegion));
		}else{
			stateImage.setDrawable(new TextureRegionDrawable(assets.controlTabRegion));
		}
	}}

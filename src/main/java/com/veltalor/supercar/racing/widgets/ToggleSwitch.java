/*
 * On/off switch for the OptionsScreen: a track image with a knob that sits at the left margin when
 * off and the right margin when on. An optional label rides on the knob and reads ON or OFF. A
 * click flips the state, moves the knob and tells the owner the new value with this switch's
 * index. setOn changes the state and knob without telling the owner.
 */
package com.veltalor.supercar.racing.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.veltalor.supercar.racing.OptionsScreen;
import com.veltalor.supercar.racing.a.GameAssets;

public class ToggleSwitch  extends Group{

	GameAssets assets;
	private TextureRegion trackRegion;
	private TextureRegion knobRegion;
	/**
	 * Scaled track size and knob size; build sets them once, and updateKnob reads them on every
	 * state change.
	 */
	float width, height, toggleWidth, toggleHeight;
	private boolean showLabel;
	private boolean on;
	/**
	 * Gap kept between the knob and whichever end of the track it rests at.
	 */
	private float margin;
	private OptionsScreen owner;
	private Image knob;
	private Table labelTable;
	private Label stateLabel;
	private int index;

	public ToggleSwitch(OptionsScreen owner, GameAssets assets,
			TextureRegion trackRegion, TextureRegion knobRegion,
			boolean showLabel, boolean on, float margin, int index) {

		this.owner = owner;
		this.assets = assets;
		this.trackRegion = trackRegion;
		this.knobRegion = knobRegion;
		this.showLabel = showLabel;
		this.on = on;
		this.margin = margin;
		this.index = index;

		build();
	}

	private void build() {
		width = assets.scaleX(trackRegion.getRegionWidth());
		height = assets.regionHeightFor(trackRegion, width);

		toggleWidth = assets.scaleX(knobRegion.getRegionWidth());
		toggleHeight = assets.regionHeightFor(knobRegion, toggleWidth);

		setSize(width, height);

		Image trackImage = new Image(trackRegion);
		trackImage.setSize(width, height);
		addActor(trackImage);

		knob = new Image(knobRegion);
		knob.setSize(toggleWidth, toggleHeight);
		addActor(knob);

		if (showLabel) {
			labelTable = new Table();
			// The label table is given the knob's size and moved with it, so the centred text
			// always sits over the knob.
			labelTable.setSize(toggleWidth, toggleHeight);
			
			// The starting text is a placeholder; updateKnob below sets the real ON or OFF text.
			// The colour is RGB (255, 57, 17) scaled to 0..1.
			stateLabel = new Label("OFF", new Label.LabelStyle(assets.scoreFont, new Color(255f/255f, 57f/255f, 17f/255f, 1f)));
			labelTable.add(stateLabel).center();
			
			addActor(labelTable);
		}

		updateKnob();

		addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// toggle switch
				toggle();
				// The switch is toggled before the parent handler runs, and sound errors are
				// ignored afterwards so they cannot undo the change.
				super.clicked(event, x, y);
				try {
					assets.playButtonClick();
				} catch (Exception e) {
				}
			}
		});

	}

	private void updateKnob() {
		float x, y;

		// Centres the knob vertically, e.g. a 100 high track and 60 high knob give y = 20.
		y = (height - toggleHeight) / 2f;

		x = margin;
		
		if(on){
			// Right rest position, e.g. a track 200 wide, a knob 80 wide and a margin of 10 give x
			// = 110, against x = 10 when off.
			x = width - toggleWidth - margin;
		}
		
		knob.setPosition(x, y);
		
		if(showLabel){
			labelTable.setPosition(x, y);
			if(on){
				stateLabel.setText("ON");
			}else{
				stateLabel.setText("OFF");
			}
		}
	}

	protected void toggle() {
		if(on){
			on = false;
		}else{
			on = true;
		}
		
		updateKnob();
		// The owner is called after the knob has moved, with the state already flipped.
		owner.onOptionChanged(index, on);
	}

	/**
	 * For syncing from outside: the owner is not called, so no onOptionChanged loop starts.
	 */
	public void setOn(boolean on) {
		this.on = on;
		updateKnob();
	}
	

}

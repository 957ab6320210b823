/*
 * Shop screen where the player scrolls through cars in a horizontal carousel, previews a paint
 * choice, buys a car with coins or makes an owned car the one used for racing. The constructor
 * builds every actor once on this Stage. show() then reloads the coin count and the saved
 * selection from preferences and calls refreshView, which pulls the selected car's stats and
 * images from CarCatalog and sets the action button to its buy or select art. selectCar and the
 * paint buttons change selectedCar and selectedPaint, and the action button leads to buyCar or
 * confirmSelection depending on owned. Purchases and the chosen car and paint are written back
 * through game.preferences.
 */
package com.veltalor.supercar.racing;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.c.CarCatalog;
import com.veltalor.supercar.racing.c.CarSelectListener;
import com.veltalor.supercar.racing.widgets.SelectorButton;

import java.util.ArrayList;

/**
 * Serves as both the Stage that holds every actor and the Screen the game switches to, so render
 * drives its own act and draw.
 */
public class CarShopScreen extends Stage implements Screen {
	private Label hpValueLabel;
	private Label topSpeedValueLabel;
	private Label turnRateValueLabel;
	private Label priceValueLabel;
	/**
	 * Index of the car in CarCatalog and of its paint variant (0 to 2, one per paint button); both
	 * feed getCarImage and are saved by confirmSelection.
	 */
	int selectedCar, selectedPaint;
	/**
	 * Holds only the real car cards, in catalog order, so entry i is car i; selectCar relies on
	 * that when it deselects the others.
	 */
	private ArrayList<SelectorButton> carCards;
	public float coinIconX;
	public float coinIconY;
	public float coinIconWidth;
	public float coinIconHeight;
	public Image backButton;
	private Label coinLabel;
	Image carPreview, firstPaintButton, secondPaintButton, thirdPaintButton;
	Image actionButton;

	/**
	 * Whether selectedCar is bought, which decides whether the action button buys or selects; set
	 * by updateOwnership and loadSelection.
	 */
	public boolean owned = false;
	/**
	 * Copied from the catalog by loadCarStats. buyCar compares coins against it, so it only
	 * matches selectedCar after refreshView has run.
	 */
	public int price = 0;
	public int topSpeed = 0;
	public int turnRate = 0;
	public int horsepower = 0;
	private RacingGame game;
	GameAssets assets;
	public CarSelectListener carSelectListener;
	public CarCatalog carCatalog;

	public float screenWidth, screenHeight;

	private LabelStyle labelStyle;
	/**
	 * actionButton shows the buy art for a car not yet bought and the select art for an owned car.
	 */
	public Drawable lockedDrawable;
	public Drawable unlockedDrawable;
	public Image coinIcon;

	public CarShopScreen(RacingGame game, GameAssets assets, CarCatalog catalog,
			CarSelectListener carSelectListener) {
		this.game = game;
		this.assets = assets;
		this.carSelectListener = carSelectListener;
		carCatalog = catalog;

		// Read once here; nothing in resize rebuilds the layout.
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		labelStyle = new LabelStyle(this.assets.scoreFont, Color.WHITE);

		lockedDrawable = new TextureRegionDrawable(assets.buyButtonRegion);
		unlockedDrawable = new TextureRegionDrawable(assets.selectRegion);

		// Created before buildUi because buildCoinDisplay sizes and places it.
		coinIcon = new Image(assets.coinsRegion);

		buildUi();
	}

	/**
	 * Stacks the frame image under a table holding the label; the label is padded from the left by
	 * a twentieth of the screen width and pushed left by expandX. Both layers take the full row
	 * size.
	 */
	private Actor buildStatRow(String name, float rowWidth, float rowHeight,
			TextureRegion textureRegion, Label label) {
		Stack statStack = new Stack();
		statStack.setSize(rowWidth, rowHeight);

		// Background frame
		Image statImage = new Image(textureRegion);
		statImage.setSize(rowWidth, rowHeight);
		statStack.add(statImage);

		// Text
		Table textTable = new Table();
		textTable.setSize(rowWidth, rowHeight);
		textTable.add(label).padLeft(assets.screenWidth / 20).left().expandX();
		statStack.add(textTable);

		return statStack;
	}

	/**
	 * Actors are added in this order, so each later one draws over the earlier ones: the
	 * background first, the carousel last.
	 */
	private void buildUi() {

		buildBackground();
		buildBackButton();	
		buildCarPreview();
		buildCoinDisplay();
		buildPaintButtons();
		buildBuyButton();
		buildSpecLabels();
		buildPriceLabels();
		buildCarousel();
		
		
	}

	private void buildCarousel() {
		int carCount = carCatalog.getCars().size();
		float imageWidth = assets
				.scaleX(assets.carPurchaseButtonGlowRegion.getRegionWidth());
		float imageHeight = assets.regionHeightFor(
				assets.carPurchaseButtonGlowRegion, imageWidth);
		// Neighbouring cards overlap by 17.5% of a card width.
		float overlap = imageWidth * 0.175f;
		// Wide enough for the cars plus a blank at each end. Example: three cars with imageWidth
		// 100 give overlap 17.5 and 100 * 5 - 17.5 * 4 = 430.
		float width = imageWidth * (carCount + 2) - (overlap)
				* (carCount + 2 - 1);

		Group carouselContent = new Group();
		carCards = new ArrayList<SelectorButton>();

		carouselContent.setSize(width, imageHeight);
		MenuButton leadingBlank = new MenuButton(this, assets , carCatalog.getCarImage(0, 0),true, 0);
		carouselContent.addActor(leadingBlank);
		int carIndex;
		for (carIndex = 0; carIndex < carCount; carIndex += 1) {
			SelectorButton carCard ;
					if(carIndex == 0){
			carCard = new SelectorButton(this, assets,
					carCatalog.getCarImage(carIndex, 0), true, carIndex);
					} else {
						carCard = new SelectorButton(this, assets,
								carCatalog.getCarImage(carIndex, 0),false, carIndex);
					}
			// Cards step by imageWidth - overlap. Slot 0 holds the leading blank, so each car sits
			// in slot carIndex + 1 (82.5, 165, 247.5 in the example above).
			carCard.setPosition((carIndex+1) * (imageWidth - overlap), 0);
			carCards.add(carCard);
			carouselContent.addActor(carCard);
			
			if(!game.preferences.isCarBought(2)){
				game.preferences.setCarBought(2, true);
			}
		}
		MenuButton trailingBlank = new MenuButton(this, assets , carCatalog.getCarImage(0, 0),true, 0);
		// After the loop carIndex == carCount, so the trailing blank takes the last slot. Its
		// right edge lands exactly on width (330 + 100 = 430).
		trailingBlank.setPosition((carIndex+1) * (imageWidth - overlap), 0);
		carouselContent.addActor(trailingBlank);
		
		// The content moves left by half a card and the viewport is a full card narrower, so half
		// of each blank lies outside the scrollable area. In the example the viewport is 430 - 100
		// = 330 wide and the content starts at -50.
		float centerShift = 0.5f * imageWidth;

		Group scrollViewPort = new Group();
		scrollViewPort.setSize(width - 2*centerShift, imageHeight);
		carouselContent.setPosition(-centerShift, 0);
		scrollViewPort.addActor(carouselContent);

		ScrollPane carousel = new ScrollPane(scrollViewPort);
		// With overscroll off the pane stops at either end instead of bouncing past it.
		carousel.setOverscroll(false, false);
		// The pane is as wide as the screen and scrolls the viewport group horizontally.
		carousel.setSize(assets.screenWidth, imageHeight);
		carousel.setPosition(0, assets.scaleY(20));
		this.addActor(carousel);

	}

	private void buildCarPreview() {
		carPreview = new Image(assets.userCar11Region);
		// Scaled region width reduced to 94%; regionHeightFor supplies the matching height for
		// that width.
		float imageWidth = assets
				.scaleX(assets.userCar11Region.getRegionWidth()) * 0.94f;
		float imageHeight = assets.regionHeightFor(assets.userCar11Region,
				imageWidth);
		carPreview.setSize(imageWidth, imageHeight);
		
		float imageX = assets.scaleX(155);
		float imageY = assets.scaleY(782);
		
		carPreview.setPosition(imageX, imageY);
		// A zero-length action, so the -37 degree tilt is applied the next time the stage acts
		// rather than animated.
		carPreview.addAction(rotateBy(-37));
		this.addActor(carPreview);
	}

	private void buildSpecLabels() {
		Table specTable = new Table();
		// Four rows share 450 scaled units of height; the row width comes from tab1Region for that
		// height.
		float rowHeight = assets.scaleY(450) / 4;
		float rowWidth = assets.regionWidthFor(assets.tab1Region, rowHeight);
		specTable.setSize(rowWidth, 4 * rowHeight);

		Label labelHP = new Label("H.P", labelStyle);
		Actor rowHp = buildStatRow("H.P", rowWidth, rowHeight,
				assets.tab1Region, labelHP);
		specTable.add(rowHp);
		specTable.row();

		Label labelTopSpeed = new Label("TOP SPEED", labelStyle);
		Actor rowTopSpeed = buildStatRow("TOP SPEED", rowWidth, rowHeight,
				assets.tab1Region, labelTopSpeed);
		specTable.add(rowTopSpeed);
		specTable.row();

		Label labelTurnRate = new Label("TURN RATE", labelStyle);
		Actor rowTurnRate = buildStatRow("TURN RATE", rowWidth, rowHeight,
				assets.tab1Region, labelTurnRate);
		specTable.add(rowTurnRate);
		specTable.row();

		Label labelPrice = new Label("PRICE", labelStyle);
		Actor rowPrice = buildStatRow("PRICE", rowWidth, rowHeight,
				assets.tab1Region, labelPrice);
		specTable.add(rowPrice);

		// Left column starts at a sixteenth of the screen width, at the same y as the value table
		// so the rows line up side by side.
		float specX = assets.screenWidth / 16;
		float specY = assets.scaleY(200);
		specTable.setPosition(specX, specY);
		this.addActor(specTable);
	}

	private void buildPriceLabels() {
		Table priceTable = new Table();
		float rowHeight = assets.scaleY(450) / 4;
		float rowWidth = assets.regionWidthFor(assets.tab2Region, rowHeight);
		// The first three value rows use tab3Region's width for this height; the price row uses
		// rowWidth with tab1Region art.
		float rowWidth2 = assets.regionWidthFor(assets.tab3Region, rowHeight);
		priceTable.setSize(rowWidth, 4 * rowHeight);

		// Initial text only; refreshView replaces each value label with the selected car's figure.
		hpValueLabel = new Label("800", labelStyle);
		Actor rowHp = buildStatRow("800", rowWidth2, rowHeight,
				assets.tab3Region, hpValueLabel);
		priceTable.add(rowHp).left();
		priceTable.row();

		topSpeedValueLabel = new Label("800", labelStyle);
		Actor rowTopSpeed = buildStatRow("500", rowWidth2, rowHeight,
				assets.tab3Region, topSpeedValueLabel);
		priceTable.add(rowTopSpeed).left();
		priceTable.row();

		turnRateValueLabel = new Label("800", labelStyle);
		Actor rowTurnRate = buildStatRow("40", rowWidth2, rowHeight,
				assets.tab3Region, turnRateValueLabel);
		priceTable.add(rowTurnRate).left();
		priceTable.row();

		priceValueLabel = new Label("800", labelStyle);
		Actor rowPrice = buildStatRow("5000$", rowWidth, rowHeight,
				assets.tab1Region, priceValueLabel);
		priceTable.add(rowPrice).left();

		// Right column, at the same y of 200 scaled units as the spec table.
		float priceX = assets.scaleX(493);
		float priceY = assets.scaleY(200);
		priceTable.setPosition(priceX, priceY);
		this.addActor(priceTable);
	}

	private void buildBuyButton() {
		actionButton = new Image(assets.buyButtonRegion);
		float imageWidth = assets.scaleX(assets.buyButtonRegion
				.getRegionWidth());
		float imageHeight = assets.regionHeightFor(assets.buyButtonRegion,
				imageWidth);
		actionButton.setSize(imageWidth, imageHeight);
		// A centred origin makes the scale actions shrink the button about its middle.
		actionButton.setOrigin(imageWidth / 2, imageHeight / 2);

		float imageX = assets.scaleX(510);
		float imageY = assets.scaleY(670);
		actionButton.setPosition(imageX, imageY);
		this.addActor(actionButton);
		
		actionButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Shrinks to 80% over 0.2 s, restores over 0.2 s, then acts, so onActionPressed
				// reads owned 0.4 s after the tap.
				actionButton.addAction(sequence(scaleTo(0.8f, 0.8f, 0.2f),
						scaleTo(1.0f, 1.0f, 0.2f),
						run(new Runnable() {
							@Override
							public void run() {
								onActionPressed();
							}
						})));
				// Any exception from the click sound is dropped so the tap is still handled.
				try {
					assets.playButtonClick();
				} catch (Exception e) {

				}

			}
		});
	}

	private void buildPaintButtons() {
		firstPaintButton = new Image(assets.colorCar11Region);
		float imageWidth = assets.scaleX(assets.colorCar11Region
				.getRegionWidth());
		float imageHeight = assets.regionHeightFor(assets.colorCar11Region,
				imageWidth);
		firstPaintButton.setSize(imageWidth, imageHeight);
		// All three paint buttons take this size from colorCar11Region; refreshView later swaps
		// their drawables for the selected car's paint icons.
		firstPaintButton.setOrigin(imageWidth / 2, imageHeight / 2);
		
		float imageX = assets.scaleX(55);
		float imageY = assets.scaleY(918);
		firstPaintButton.setPosition(imageX, imageY);
		this.addActor(firstPaintButton);
		
		firstPaintButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				try {
					assets.playButtonClick();
				} catch (Exception e) {
		
				}
				firstPaintButton.addAction(sequence(scaleTo(0.8f, 0.8f, 0.2f),
						scaleTo(1.0f, 1.0f, 0.2f),
						run(new Runnable() {
							@Override
							public void run() {
								// The preview changes only when a different paint is picked; the
								// choice is not saved until confirmSelection.
								if (selectedPaint != 0) {
									carPreview
											.setDrawable(new TextureRegionDrawable(
													carCatalog.getCarImage(
															selectedCar, 0)));
									selectedPaint = 0;
								}

							}
						})));

			}
		});

		secondPaintButton = new Image(assets.colorCar11Region);
		secondPaintButton.setSize(imageWidth, imageHeight);
		secondPaintButton.setOrigin(imageWidth / 2, imageHeight / 2);
		
		float imageX2 = assets.scaleX(55);
		// Each paint button sits 124 scaled units below the previous one (918, 794, 670).
		float imageY2 = assets.scaleY(794);
		
		secondPaintButton.setPosition(imageX2, imageY2);
		this.addActor(secondPaintButton);
		secondPaintButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				try {
					assets.playButtonClick();
				} catch (Exception e) {
		
				}
				secondPaintButton.addAction(sequence(scaleTo(0.8f, 0.8f, 0.2f),
						scaleTo(1.0f, 1.0f, 0.2f),
						run(new Runnable() {
							@Override
							public void run() {
								if (selectedPaint != 1) {
									carPreview
											.setDrawable(new TextureRegionDrawable(
													carCatalog.getCarImage(
															selectedCar, 1)));
									selectedPaint = 1;
								}
							}
						})));
			}
		});

		thirdPaintButton = new Image(assets.colorCar11Region);
		thirdPaintButton.setSize(imageWidth, imageHeight);
		thirdPaintButton.setOrigin(imageWidth / 2, imageHeight / 2);
		
		float imageX3 = assets.scaleX(55);
		float imageY3 = assets.scaleY(670);
		thirdPaintButton.setPosition(imageX3, imageY3);
		this.addActor(thirdPaintButton);
		thirdPaintButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				try {
					assets.playButtonClick();
				} catch (Exception e) {
		
				}
				thirdPaintButton.addAction(sequence(scaleTo(0.8f, 0.8f, 0.2f),
						scaleTo(1.0f, 1.0f, 0.2f),
						run(new Runnable() {
							@Override
							public void run() {
								if (selectedPaint != 2) {
									carPreview
											.setDrawable(new TextureRegionDrawable(
													carCatalog.getCarImage(
															selectedCar, 2)));
									selectedPaint = 2;
								}

							}
						})));

			}
		});
	}

	private void buildCoinDisplay() {
		Image coinImage = new Image(assets.tab2Region);
		float coinWidth = assets.scaleX(assets.tab2Region.getRegionWidth());
		float coinHeight = assets
				.regionHeightFor(assets.tab2Region, coinWidth);
		coinImage.setSize(coinWidth, coinHeight);

		// Layers the tab frame under the coin count label.
		Stack coinImageStack = new Stack();
		coinImageStack.setSize(coinWidth, coinHeight);
		coinImageStack.add(coinImage);

		Table labelTable = new Table();
		labelTable.setSize(coinWidth, coinHeight);
		// Shows 5000 until show() calls refreshCoins with the saved total.
		coinLabel = new Label("5000", labelStyle);
		labelTable.add(coinLabel).padLeft(coinWidth / 8);
		coinImageStack.add(labelTable);

		float desiredX = assets.scaleX(43);
		float desiredY = assets.scaleY(1040);
		coinImageStack.setPosition(desiredX, desiredY);
		this.addActor(coinImageStack);

		// Coin icon
		coinIconWidth = screenWidth * 0.09f;
		coinIconHeight = assets.regionHeightFor(assets.coinsRegion,
				coinIconWidth);
		coinIcon.setSize(coinIconWidth, coinIconHeight);
		// Inset from the frame's left edge by a fifth of the icon width and centred vertically: a
		// 60-high frame and a 40-high icon give an offset of 10.
		coinIconX = assets.scaleX(43) + coinIconWidth * 0.2f;
		coinIconY = assets.scaleY(1040) + (coinHeight - coinIconHeight) / 2f;
		coinIcon.setPosition(coinIconX, coinIconY);
		this.addActor(coinIcon);
	}

	private void buildBackground() {
		Image bg = new Image(assets.purchaseBgTexture);
		bg.setSize(assets.screenWidth, assets.screenHeight);
		this.addActor(bg);
	}

	/**
	 * Reloads everything tied to selectedCar and selectedPaint: stats into the fields first, so
	 * price is current for buyCar, then ownership and button art, paint icons, the preview image
	 * and the four value labels, which read straight from the catalog.
	 */
	private void refreshView() {
		loadCarStats();
		updateOwnership(selectedCar);
		firstPaintButton.setDrawable(new TextureRegionDrawable(carCatalog
				.getPaintIcon(selectedCar, 0)));
		secondPaintButton.setDrawable(new TextureRegionDrawable(carCatalog
				.getPaintIcon(selectedCar, 1)));
		thirdPaintButton.setDrawable(new TextureRegionDrawable(carCatalog
				.getPaintIcon(selectedCar, 2)));
		carPreview.setDrawable(new TextureRegionDrawable(carCatalog
				.getCarImage(selectedCar, selectedPaint)));
		hpValueLabel
				.setText(""
						+ carCatalog.getCar(selectedCar).horsepower());
		topSpeedValueLabel.setText(""
				+ carCatalog.getCar(selectedCar).topSpeed());
		turnRateValueLabel.setText(""
				+ carCatalog.getCar(selectedCar).turnRate());
		priceValueLabel
				.setText(""
						+ carCatalog.getCar(selectedCar).price());
	}

	public void buildBackButton() {
		backButton = new Image(assets.backButtonRegion);
		

		// Fifteen percent of the screen width, placed flush with the top-left corner.
		float imageWidth = screenWidth * 0.15f;
		float imageHeight = assets.regionHeightFor(assets.backButtonRegion,
				imageWidth);
		backButton.setSize(imageWidth, imageHeight);

		// Set position
		float imageX = 0;
		float imageY = screenHeight - imageHeight;
		backButton.setPosition(imageX, imageY);
		// With the origin at the top-left, the press scale shrinks the button toward the screen
		// corner.
		backButton.setOrigin(Align.topLeft);
		this.addActor(backButton);

		backButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Shrinks to 80% over 0.1 s; returning true is what makes this listener receive
				// the matching touchUp.
				backButton.addAction(sequence(scaleTo(0.8f, 0.8f, 0.1f)));
		
				try {
					assets.playButtonClick();
				} catch (Exception e) {
			
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// touchUp comes for the pointer that went down here even if it is released outside
				// the button, so the screen is left after the 0.1 s restore regardless of where
				// the finger lifts.
				backButton.addAction(sequence(scaleTo(1.0f, 1.0f, 0.1f),
						run(new Runnable() {
							@Override
							public void run() {
								onBackButtonPressed();
							}
						})));
				super.touchUp(event, x, y, pointer, button);
			}
		});

	}

	/**
	 * Reads the saved purchase flag for car and keeps owned and the button art in step with it.
	 */
	public void updateOwnership(int car) {
		if (game.preferences.isCarBought(car)) {
			owned = true;
			actionButton.setDrawable(unlockedDrawable);
		} else {
			owned = false;
			actionButton.setDrawable(lockedDrawable);
		}
	}

	public void onBackButtonPressed() {
		// The screen switches first; the achievement check needs cars 0, 1 and 2 all bought and
		// only runs when signed in.
		game.setScreen(game.menuScreen);
		if (game.actionResolver.isSignedIn()) {
			if (game.preferences.isCarBought(0)
					&& game.preferences.isCarBought(1)
					&& game.preferences.isCarBought(2)) {
				game.actionResolver.unlockAchievement(9);
			}
		} else {
			game.actionResolver.showToast("Please signin to get achievement and leaderboard");
		}

	}

	/**
	 * Deselects every other card, resets the paint to the first variant and refreshes the whole
	 * view.
	 */
	public void selectCar(int carNo) {
		for (int ii = 0; ii < carCatalog.getCars().size(); ii++) {
			if (ii != carNo) {
				carCards.get(ii).deselect();
			}
		}
		selectedCar = carNo;
		selectedPaint = 0;
		refreshView();
	}

	public void loadSelection() {
		int imageRow = game.preferences
				.getImageRow();
		int imageCol = game.preferences
				.getImageCol();
		// A saved row or column of -1 means nothing was saved, so car 0 is shown unowned and
		// selectedPaint keeps its current value. The owned value set here is replaced when show()
		// goes on to call refreshView.
		if (imageRow == -1 || imageCol == -1) {
			selectedCar = 0;
			owned = false;
			actionButton.setDrawable(lockedDrawable);
		} else {
			selectedCar = imageRow;
			selectedPaint = imageCol;
			owned = true;
			actionButton.setDrawable(unlockedDrawable);
		}
	}

	public void onActionPressed() {
		// An owned car gets saved as the racing choice; any other car goes through the purchase
		// check.
		if (owned) {
			confirmSelection();
		} else {
			buyCar();
		}
	}

	public void buyCar() {
		// Buying needs coins at least equal to price, so an exact match is allowed: 5000 coins and
		// a 5000 price leave 0.
		if (game.preferences.getTotalCoins() < price) {
			game.actionResolver.showToast("Sorry! you don't have enough coin to buy this car.");
			try {
				game.actionResolver.logEvent("CAR_BUY_DENIED_LACK_OF_COIN");
			} catch (Exception e) {

			}
		} else {
			int newCoinTotal = game.preferences
					.getTotalCoins() - price;
			game.preferences.setTotalCoins(newCoinTotal);
			game.preferences.setCarBought(selectedCar, true);
			
			// Saving the purchase and then updating ownership switches the button to its select
			// art, so the next tap confirms instead of buying again.
			updateOwnership(selectedCar);

			refreshCoins();
			try {
				game.actionResolver.logEvent("CAR_BUGHT_WITH_" + price);
			} catch (Exception e) {

			}


		}

	}

	public void refreshCoins() {
		coinLabel.setText("" + game.preferences.getTotalCoins());
	}

	public void confirmSelection() {
		// Saves the car index and paint; loadSelection reads them back the next time the shop is
		// shown.
		game.preferences.setImageRow(selectedCar);
		game.preferences.setImageCol(selectedPaint);
		game.actionResolver.showToast("Now your selected car ready for race.");
		try {
			game.actionResolver.logEvent("NEW_CARE_SELECTED");
		} catch (Exception e) {

		}

	}

	public void loadCarStats() {
		price = carCatalog.getCar(selectedCar).price();
		topSpeed = carCatalog.getCar(selectedCar).topSpeed();
		turnRate = carCatalog.getCar(selectedCar).turnRate();
		horsepower = carCatalog.getCar(selectedCar).horsepower();
	}

	/**
	 * Only switches to the menu, without the achievement check in onBackButtonPressed.
	 */
	public void goBack() {
		game.setScreen(game.menuScreen);
	}

	@Override
	public void hide() {
	}

	@Override
	public boolean keyUp(int keyCode) {

		// The hardware back key leaves the shop; show() turns on back-key catching so this screen
		// receives it.
		if (keyCode == Keys.BACK)
			goBack();

		return super.keyUp(keyCode);
	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		// Clears to black each frame, then advances actions such as button animations and the
		// preview tilt before drawing.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		act();
		draw();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {

		// Coins are refreshed from preferences, then loadSelection sets selectedCar and
		// selectedPaint, and refreshView reads them and resets owned from the saved purchase
		// flags.
		owned = false;
		refreshCoins();
		loadSelection();
        refreshView();
		// Routes touches and keys to this stage while it is shown.
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);
	}

}

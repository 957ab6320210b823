/*
 * Shows a splash background with a progress bar while the asset manager loads the first batch,
 * then hands over to the main menu. The constructor loads three textures and lays out the bar
 * once; each render polls the manager, resizes the filled part of the bar and advances loading.
 * Once the manager reports completion, the screen waits delayFrames more renders before binding
 * the second batch and calling game.startMenu. show resets the progress and the frame countdown,
 * so the screen starts over if it is shown again.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.veltalor.supercar.racing.a.GameAssets;
import com.veltalor.supercar.racing.c.CarSelectListener;

public class LoadingScreen extends Stage implements Screen {
    public Texture background;
    public float progress = 0;
    public RacingGame game;
    public Batch batch;
    public float barX;
    public float barY;
    private float fullWidth;
    private int clipPixelWidth;
    public int delayFrames = 50; // Number of frames to wait after the data has loaded
    public int framesLeft = delayFrames;
    public GameAssets assets;
    public float barWidth;
    public float barHeight;
    private float clipHeight;
    public float screenWidth = Gdx.graphics.getWidth();
    public float screenHeight = Gdx.graphics.getHeight();
    private float clipWidth;
    private float fullBarWidth;
    public CarSelectListener resources;
    public Texture emptyBar;
    public Texture fullBar;
    private int clipPixelHeight;

    public LoadingScreen(RacingGame game, GameAssets gameAssets, CarSelectListener resource) {
        assets = gameAssets;
        resources = resource;
        this.game = game;

        batch = getBatch();

        emptyBar = new Texture("data/bigjpegimage/emptybar.png");
        fullBar = new Texture("data/bigjpegimage/fullbar.png");

        // The bar spans 60% of the screen width and is centred on both axes; e.g. a 1000-wide
        // screen gives barWidth 600 and barX 200, while barY depends on the height assets derives
        // for the empty-bar texture.
        barWidth = screenWidth * .60f;

        barHeight = assets.textureHeightFor(emptyBar, barWidth);
        barX = (screenWidth - barWidth) / 2;
        barY = (screenHeight - barHeight) / 2;

        clipWidth = barWidth;
        clipHeight = barHeight;

        fullWidth = barWidth;

        // Starts as the whole full-bar texture; updateProgress narrows the width on every render.
        clipPixelWidth = fullBar.getWidth();
        clipPixelHeight = fullBar.getHeight();

        fullBarWidth = fullBar.getWidth();

        background = new Texture("data/bigjpegimage/splashbgportrait.jpg");

    }

    /**
     * Scales the on-screen width and the source pixel width by the same fraction, so the filled
     * texture is cropped rather than squashed; e.g. progress 0.25 on a 600-wide bar draws 150
     * units showing the left quarter of the texture's pixels.
     */
    public void updateProgress() {
        progress = assets.manager.getProgress();
        clipWidth = fullWidth * progress;
        clipPixelWidth = (int) (fullBarWidth * progress);
    }

    @Override
    public void dispose() {
        super.dispose();
        background.dispose();
        emptyBar.dispose();
        fullBar.dispose();
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean keyUp(int keyCode) {
        return super.keyUp(keyCode);
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Gdx.gl.glDisable(GL20.GL_BLEND);

        batch.begin();
        batch.draw(background, 0, 0, screenWidth, screenHeight);
        updateProgress();
        batch.draw(emptyBar, barX, barY, barWidth, barHeight);
        // Draws only the filled fraction over the empty bar, taking the source region from the
        // texture's left edge with no flipping.
        batch.draw(fullBar, barX, barY, clipWidth, clipHeight, 0, 0, clipPixelWidth, clipPixelHeight,
                false, false);
        // AssetManager.update loads a step and returns true only when every queued asset is done;
        // the countdown then keeps the full bar on screen for delayFrames more frames, 50 by
        // default, before moving on.
        if (assets.manager.update()) {
            if (framesLeft > 0) {
                framesLeft--;
            } else {
                assets.bindSecondBatch();
                game.startMenu();

            }
        }
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // Catching the back key keeps the Android back button from being passed to the system
        // while loading; key events go to this stage.
        Gdx.input.setInputProcessor(this);
        Gdx.input.setCatchBackKey(true);
        progress = 0;
        framesLeft = delayFrames;
    }

}

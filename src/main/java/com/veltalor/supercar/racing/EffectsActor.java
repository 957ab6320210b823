/*
 * Draws the race screen's timed HUD effects each frame, reading and writing fields of the owning
 * GamePlayScreen directly. Each effect is gated by its own countdown, and only this draw method
 * lowers it, by the screen's lastDelta, so effects stall whenever the actor isn't drawn. The two
 * light animations also store the frame they show in the screen's iconRegion and overlayRegion
 * fields.
 */
package com.veltalor.supercar.racing;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

class EffectsActor extends Actor {
    final GamePlayScreen screen;

    EffectsActor(GamePlayScreen gamePlayScreen) {
        screen = gamePlayScreen;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The light timers count down. While one is idle, its region falls back to
        // the static lightFrameRegion.
        if (screen.leftLightTimer > 0) {
            // Looping getKeyFrame picks the frame from the screen's totalTime, so the animation
            // phase follows total time rather than starting when the timer was set.
            screen.iconRegion = screen.lightAnimation.getKeyFrame(screen.totalTime, true);
            screen.leftLightTimer -= screen.lastDelta;
            batch.draw(screen.iconRegion, screen.lightX, screen.hudY, screen.lightSize, screen.lightHeight);
        } else {
            screen.iconRegion = screen.lightFrameRegion;
        }

        if (screen.rightLightTimer > 0) {
            screen.overlayRegion = screen.glowAnimation.getKeyFrame(screen.totalTime, true);
            screen.rightLightTimer -= screen.lastDelta;
            batch.draw(screen.overlayRegion, screen.rightLightX, screen.hudY, screen.lightSize, screen.lightHeight);
        } else {
            screen.overlayRegion = screen.lightFrameRegion;
        }

        // The life icon and its label show only while sideSlotIndex is positive; nothing here
        // changes that index.
        if (screen.gameLogic.sideSlotIndex > 0) {
            batch.draw(screen.game.lifeRegion, screen.lifeLabelX, screen.lifeLabelY, screen.lifeLabelWidth, screen.lifeLabelHeight);
            screen.lifeLabel.draw(batch, parentAlpha);
        }

        // The timer doubles as the sprite's alpha, so the icon fades as it expires while moving by
        // spriteY per second; e.g. a timer of 0.5 draws at half opacity and, with a 0.016 delta,
        // is 0.484 next frame. A timer may end slightly below zero, since only > 0 is tested.
        if (screen.leftIconTimer > 0) {
            screen.leftSprite.setPosition(screen.leftIconX, screen.leftIconY);
            screen.leftSprite.draw(batch, screen.leftIconTimer);
            screen.leftIconY += screen.spriteY * screen.lastDelta;
            screen.leftIconTimer -= screen.lastDelta;
        }

        if (screen.rightIconTimer > 0) {
            screen.rightSprite.setPosition(screen.rightIconX, screen.rightIconY);
            screen.rightSprite.draw(batch, screen.rightIconTimer);
            screen.rightIconY += screen.spriteY * screen.lastDelta;
            screen.rightIconTimer -= screen.lastDelta;
        }

        // The coin warning label uses the same fade-and-drift rule as the icons, with messageTimer
        // passed as its parent alpha.
        if (screen.messageTimer > 0) {
            screen.coinWarningLabel.setPosition(screen.messageX, screen.messageY);
            screen.coinWarningLabel.draw(batch, screen.messageTimer);
            screen.messageY += screen.spriteY * screen.lastDelta;
            screen.messageTimer -= screen.lastDelta;
        }

    }

}

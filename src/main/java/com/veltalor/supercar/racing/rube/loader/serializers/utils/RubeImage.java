/*
 * A plain holder the loader fills field by field. Its defaults equal the loader's fallbacks, and
 * color starts as a copy of white, so tinting one image never changes Color.WHITE or any other
 * image.
 */
package com.veltalor.supercar.racing.rube.loader.serializers.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * An image of the scene: its file, the body it is drawn on (null for a fixed image), its tint,
 * its centre relative to that body, angle, mirroring and size in world units.
 */
public class RubeImage {

    public String name = "";
    public String file;
    public Body body;
    public Color color = new Color(Color.WHITE);
    public Vector2 center = new Vector2();
    public float angleInRads;
    public boolean flip;
    public float width = 1f;
    public float height = 1f;
}

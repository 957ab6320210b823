/*
 * Holds what the loader read from a level file. That is the World, its bodies in file order (so
 * image body indexes match), the images, and a map from owner object (the World or a Body) to its
 * named custom properties. Callers read what they need, then call clear. The iteration and step
 * counts keep these defaults unless the file gives them.
 */
package com.veltalor.supercar.racing.rube;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.veltalor.supercar.racing.rube.loader.serializers.utils.RubeImage;

/**
 * A loaded race level: its Box2D world with the bodies in file order, the images placed on them,
 * and the custom properties of the world and of each body.
 */
public class RubeScene {

    public int velocityIterations = 8;
    public int positionIterations = 3;
    public int stepsPerSecond = 60;

    private final World world;
    private Array<Body> bodies = new Array<Body>();
    private Array<RubeImage> images = new Array<RubeImage>();
    /**
     * Keyed by the owner object itself, so a lookup needs the same World or Body instance the
     * loader stored; an owner never given a property has no entry.
     */
    private ObjectMap<Object, ObjectMap<String, Object>> customProperties =
            new ObjectMap<Object, ObjectMap<String, Object>>();

    public RubeScene(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public Array<Body> getBodies() {
        return bodies;
    }

    public Array<RubeImage> getImages() {
        return images;
    }

    /** Sets a custom property of the world or of one of its bodies. */
    public void setCustom(Object owner, String name, Object value) {
        ObjectMap<String, Object> properties = customProperties.get(owner);
        if (properties == null) {
            properties = new ObjectMap<String, Object>();
            customProperties.put(owner, properties);
        }
        // A repeated name for the same owner replaces the earlier value.
        properties.put(name, value);
    }

    /**
     * The property as the file typed it (Integer, Float, String or Boolean), or defaultValue when
     * the owner has no property of that name.
     */
    public Object getCustom(Object owner, String name, Object defaultValue) {
        ObjectMap<String, Object> properties = customProperties.get(owner);
        // containsKey rather than a null check decides, so a property that is stored is always
        // returned, even when it equals the default.
        if (properties == null || !properties.containsKey(name)) {
            return defaultValue;
        }
        return properties.get(name);
    }

    /** Drops the lists and properties once they have been read; the world stays. */
    public void clear() {
        // The bodies stay in the world, so physics is unchanged. Afterwards the lists are empty
        // and getCustom returns the default for every lookup.
        bodies.clear();
        images.clear();
        customProperties.clear();
    }
}

/*
 * Turns a level file into a RubeScene in two steps that share the json field. loadAsync parses the
 * text into a tree; loadSync then builds the World, bodies, fixtures, images and custom properties
 * from it and drops the tree. Bodies are read before images because an image names its body by
 * index into that list. Missing keys take the defaults written in read and fixture, so an empty
 * object still yields a world with zero gravity.
 */
package com.veltalor.supercar.racing.rube.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.veltalor.supercar.racing.rube.RubeScene;
import com.veltalor.supercar.racing.rube.loader.serializers.utils.RubeImage;

/**
 * Loads a race level from JSON: the file is parsed off the render thread, and the Box2D world is
 * built from it on the render thread.
 *
 * The top level holds "gravity", "velocityIterations", "positionIterations", "stepsPerSecond",
 * "customProperties", "body" and "image". A body has "type" (0 static, 1 kinematic, 2 dynamic),
 * "position", "angle", "fixedRotation", "linearDamping", "angularDamping", "customProperties" and
 * "fixture"; a fixture has "density", "friction", "restitution", "sensor",
 * "filter-categoryBits", "filter-maskBits", "filter-groupIndex" and either "circle" ("center",
 * "radius") or "polygon" ("vertices" with "x" and "y" lists). An image has "name", "file",
 * "body" (an index into the body list, -1 for none), "center", "angle", "flip", "width",
 * "height" and "colorTint" (RGBA 0..255). A custom property is {"name": ..., "int"|"float"|
 * "string"|"bool": value}. Vectors are {"x": ..., "y": ...}.
 */
public class RubeSceneAsyncLoader extends AsynchronousAssetLoader<RubeScene, RubeSceneAsyncLoader.RubeSceneParameters> {

    /**
     * Carries no options; it only fills the parameter type the base loader class requires.
     */
    public static class RubeSceneParameters extends AssetLoaderParameters<RubeScene> {
    }

    /**
     * Set by loadAsync, read and cleared by loadSync, so each loadSync must follow its own
     * loadAsync.
     */
    private JsonValue json;

    public RubeSceneAsyncLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, RubeSceneParameters parameter) {
        // A level needs no other asset loaded first, so no dependencies are reported.
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, RubeSceneParameters parameter) {
        json = new JsonReader().parse(file);
    }

    @Override
    public RubeScene loadSync(AssetManager manager, String fileName, FileHandle file, RubeSceneParameters parameter) {
        RubeScene scene = read(json);
        // Dropping the tree lets it be collected once the scene exists.
        json = null;
        return scene;
    }

    RubeScene read(JsonValue root) {
        // The second argument lets resting bodies sleep.
        World world = new World(vector(root.get("gravity")), true);
        RubeScene scene = new RubeScene(world);
        scene.velocityIterations = root.getInt("velocityIterations", scene.velocityIterations);
        scene.positionIterations = root.getInt("positionIterations", scene.positionIterations);
        scene.stepsPerSecond = root.getInt("stepsPerSecond", scene.stepsPerSecond);
        readCustom(scene, world, root);

        JsonValue bodies = root.get("body");
        for (JsonValue b = bodies == null ? null : bodies.child; b != null; b = b.next) {
            BodyDef def = new BodyDef();
            // The type number indexes the BodyType enum directly, so any value outside 0..2 throws
            // ArrayIndexOutOfBoundsException.
            def.type = BodyDef.BodyType.values()[b.getInt("type", 0)];
            def.position.set(vector(b.get("position")));
            def.angle = b.getFloat("angle", 0f);
            def.fixedRotation = b.getBoolean("fixedRotation", false);
            def.linearDamping = b.getFloat("linearDamping", 0f);
            def.angularDamping = b.getFloat("angularDamping", 0f);
            Body body = world.createBody(def);
            JsonValue fixtures = b.get("fixture");
            for (JsonValue f = fixtures == null ? null : fixtures.child; f != null; f = f.next) {
                FixtureDef fixture = fixture(f);
                body.createFixture(fixture);
                // Box2D copies the shape into the fixture.
                fixture.shape.dispose();
            }
            readCustom(scene, body, b);
            // Appending in file order is what makes the image body index below point at the right
            // body.
            scene.getBodies().add(body);
        }

        JsonValue images = root.get("image");
        for (JsonValue i = images == null ? null : images.child; i != null; i = i.next) {
            RubeImage image = new RubeImage();
            image.name = i.getString("name", "");
            image.file = i.getString("file", null);
            // Any negative index leaves the image unattached. An index at or past the body count
            // throws from Array.get.
            int body = i.getInt("body", -1);
            image.body = body < 0 ? null : scene.getBodies().get(body);
            image.center.set(vector(i.get("center")));
            image.angleInRads = i.getFloat("angle", 0f);
            image.flip = i.getBoolean("flip", false);
            image.width = i.getFloat("width", 1f);
            image.height = i.getFloat("height", 1f);
            JsonValue tint = i.get("colorTint");
            if (tint != null) {
                // Read in RGBA order and scaled from 0..255 to 0..1: 255, 128, 0, 255 becomes 1,
                // about 0.502, 0, 1. A list shorter than four throws.
                float[] rgba = tint.asFloatArray();
                image.color.set(rgba[0] / 255f, rgba[1] / 255f, rgba[2] / 255f, rgba[3] / 255f);
            }
            scene.getImages().add(image);
        }
        return scene;
    }

    /**
     * Each call builds a new shape, which the caller disposes after createFixture. Unset keys give
     * density 0, friction 0.2, restitution 0, a solid fixture, category 1, a mask for every
     * category and group 0.
     */
    private FixtureDef fixture(JsonValue f) {
        FixtureDef def = new FixtureDef();
        def.density = f.getFloat("density", 0f);
        def.friction = f.getFloat("friction", 0.2f);
        def.restitution = f.getFloat("restitution", 0f);
        def.isSensor = f.getBoolean("sensor", false);
        def.filter.categoryBits = (short) f.getInt("filter-categoryBits", 1);
        // The short cast turns 0xFFFF (65535) into -1, whose bits are all set; category and group
        // values above 32767 wrap the same way.
        def.filter.maskBits = (short) f.getInt("filter-maskBits", 0xFFFF);
        def.filter.groupIndex = (short) f.getInt("filter-groupIndex", 0);
        Shape shape;
        JsonValue circle = f.get("circle");
        // A circle wins over any polygon. A fixture with neither fails with a NullPointerException
        // on the missing polygon key.
        if (circle != null) {
            CircleShape c = new CircleShape();
            c.setPosition(vector(circle.get("center")));
            // The radius has no default: a circle without one makes getFloat throw.
            c.setRadius(circle.getFloat("radius"));
            shape = c;
        } else {
            JsonValue vertices = f.get("polygon").get("vertices");
            float[] xs = vertices.get("x").asFloatArray();
            float[] ys = vertices.get("y").asFloatArray();
            // The count follows the x list; a shorter y list throws, and extra y values are
            // ignored.
            Vector2[] points = new Vector2[xs.length];
            for (int i = 0; i < xs.length; i++) {
                points[i] = new Vector2(xs[i], ys[i]);
            }
            PolygonShape p = new PolygonShape();
            p.set(points);
            shape = p;
        }
        def.shape = shape;

        return def;
    }

    /**
     * Stores a boxed value of the first kind found, checked in the order int, float, string, bool.
     * An entry with none of them is skipped, and an entry without a name makes getString throw.
     */
    private void readCustom(RubeScene scene, Object owner, JsonValue value) {
        JsonValue properties = value.get("customProperties");
        for (JsonValue p = properties == null ? null : properties.child; p != null; p = p.next) {
            String name = p.getString("name");
            if (p.has("int")) {
                scene.setCustom(owner, name, Integer.valueOf(p.getInt("int")));
            } else if (p.has("float")) {
                scene.setCustom(owner, name, Float.valueOf(p.getFloat("float")));
            } else if (p.has("string")) {
                scene.setCustom(owner, name, p.getString("string"));
            } else if (p.has("bool")) {
                scene.setCustom(owner, name, Boolean.valueOf(p.getBoolean("bool")));
            }
        }
    }

    /**
     * A missing vector is the origin and a missing component is 0, so {"x": 2} gives (2, 0).
     */
    private static Vector2 vector(JsonValue value) {
        if (value == null) {
            return new Vector2();
        }
        return new Vector2(value.getFloat("x", 0f), value.getFloat("y", 0f));
    }
}

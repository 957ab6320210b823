/*
 * Loads the level file that ships with the game, through the loader's read step on an already
 * parsed JSON tree. It checks the parts of the world the race reads: world size and step rate, the
 * lane slot bodies and their custom properties, the collision categories and which of them are
 * sensors, and the user car's body. It then clears the scene and disposes the Box2D world itself.
 */
package com.veltalor.supercar.racing.rube.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.JsonReader;
import com.veltalor.supercar.racing.rube.RubeScene;
import com.veltalor.supercar.racing.rube.loader.serializers.utils.RubeImage;

import org.junit.Test;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class RubeSceneAsyncLoaderTest {

    @Test
    public void shippedLevelBuildsTheWorldTheRaceReads() {
        RubeSceneAsyncLoader loader = new RubeSceneAsyncLoader(null);
        // The path is relative to the working directory, so the test must run from the project
        // root.
        RubeScene scene = loader.read(new JsonReader().parse(new FileHandle(new File("assets/data/tempfile_with_footpath.json"))));

        assertEquals(10f, scene.getCustom(scene.getWorld(), "width", 0f));
        assertEquals(16f, scene.getCustom(scene.getWorld(), "height", 0f));
        assertEquals(60, scene.stepsPerSecond);

        // Every lane group and lane has a left and a right slot, with typed properties.
        Set<String> slots = new HashSet<String>();
        Set<Short> categories = new HashSet<Short>();
        for (Body body : scene.getBodies()) {
            Object name = scene.getCustom(body, "bodyname", null);
            if (name != null && ((String) name).endsWith("sideslot")) {
                // Name, upper index and index are joined into one key; duplicates collapse in the
                // set, so 36 counts distinct slots.
                slots.add(name + " " + scene.getCustom(body, "upperindex", -1) + " " + scene.getCustom(body, "indexnumber", -1));
                assertEquals(24f, scene.getCustom(body, "fullwidth", 0f));
                assertEquals(Boolean.TRUE, scene.getCustom(body, "ischangable", false));
            }
            for (Fixture fixture : body.getFixtureList()) {
                categories.add(fixture.getFilterData().categoryBits);
                // Categories 3 to 7 must be sensors; the other categories are not checked.
                if (fixture.getFilterData().categoryBits >= 3 && fixture.getFilterData().categoryBits <= 7) {
                    assertTrue("pick-ups and traffic do not push the car", fixture.isSensor());
                }
            }
        }
        assertEquals(36, slots.size());
        // Every category from 1 to 9 must occur at least once.
        for (short category = 1; category <= 9; category++) {
            assertTrue("category " + category, categories.contains(category));
        }
        // An absent key returns the given default.
        assertEquals(-1, scene.getCustom(scene.getBodies().first(), "missing", -1));

        RubeImage car = null;
        for (RubeImage image : scene.getImages()) {
            if (image.name.equals("usercar")) {
                car = image;
            }
        }
        // Throws NullPointerException if no image is named usercar.
        assertEquals(BodyDef.BodyType.DynamicBody, car.body.getType());
        assertEquals(9, car.body.getFixtureList().first().getFilterData().categoryBits);

        scene.clear();
        assertEquals(0, scene.getBodies().size);
        // After clear, the world's custom properties are gone too, so the default null comes back.
        assertNull(scene.getCustom(scene.getWorld(), "width", null));
        // The world holds native Box2D memory, which dispose releases.
        scene.getWorld().dispose();
    }
}

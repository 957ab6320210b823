/*
 * Queues the game's raw textures, one texture atlas, three FreeType fonts sized from the screen
 * height, four Music tracks and six Sound effects in a single AssetManager, then copies the loaded
 * objects into public fields for screens to read. loadFirstBatch must run first, and the manager
 * must finish loading before bindSecondBatch, because manager.get throws for an asset that is not
 * yet loaded. The screen size is captured once in the constructor and feeds both the scale helpers
 * and the font sizes. The playback helpers are gated by the game's sound and music flags and
 * swallow any exception, so a failed play or stop is silent.
 */
package com.veltalor.supercar.racing.a;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.veltalor.supercar.racing.ScreenSize;
import com.veltalor.supercar.racing.RacingGame;

/**
 * GameAssets – loads and holds the game's textures, atlas regions, fonts,
 * music and sounds, and plays the music and sound effects.
 *
 * ═══════════════════════════════════════════════════════════════
 * TWO-STAGE PIPELINE:
 *   Stage 1 → loadFirstBatch()  queues every asset in the AssetManager
 *   Stage 2 → bindSecondBatch() fetches the loaded assets into the fields
 * ═══════════════════════════════════════════════════════════════
 */
public class GameAssets {

    // ── External ──────────────────────────────────────────────
    public AssetManager manager;
    /**
     * The playback helpers read game.resources.soundOn or musicOn on every call, so this must be
     * non-null before any play method runs.
     */
    public RacingGame game;
    /**
     * Read once in the constructor from Gdx.graphics and not updated by this class, so scaleX,
     * scaleY and the font sizes keep the dimensions from construction time.
     */
    public float screenWidth;
    public float screenHeight;
    /**
     * Float division, e.g. 720 / 1280 = 0.5625 for a portrait screen.
     */
    public float aspectRatio;

    // ── Font generation ───────────────────────────────────────
    public FileHandle            fontFile;
    /**
     * Built in the constructor from fontFile; the fonts queued in loadFonts are generated by the
     * manager's own FreeType loaders from the file path, not through this instance.
     */
    public FreeTypeFontGenerator fontGenerator;

    // ═══════════════════════════════════════════════════════
    //  RAW TEXTURES  (direct .png / .jpg files – NOT in atlas)
    // ═══════════════════════════════════════════════════════
    public Texture lowestBgTexture;
    public Texture purchaseBgTexture;
    public Texture homeBgTexture;
    public Texture settingBgTexture;

    /**
     * Like every asset field here, each texture is null until bindSecondBatch has run.
     */
    public Texture fuelBarEmptyTexture;
    public Texture fuelBarFullTexture;
    public Texture pointerTexture;
    public Texture petrolBarEmptyTexture;
    public Texture petrolBarFilledTexture;

    // ═══════════════════════════════════════════════════════
    //  ATLAS REGIONS  (all sub-images inside the texture atlas)
    // ═══════════════════════════════════════════════════════
    public String        atlasPath = "data/carsracing.pack";
    /**
     * The atlas owns the page textures behind every region below, so the regions stay drawable
     * only while the manager keeps the atlas loaded.
     */
    public TextureAtlas  atlas;

    // Buttons
    public TextureRegion hometabRegion;
    public TextureRegion nextButtonRegion;
    public TextureRegion backButtonRegion;
    public TextureRegion replayButtonRegion;
    /**
     * The flipped variants are separate TextureRegion copies mirrored in bindAtlasRegions, so
     * flipping them leaves leftButtonRegion and leftButtonGlowRegion unchanged.
     */
    public TextureRegion leftButtonRegion, leftButtonFlippedRegion;
    public TextureRegion leftButtonGlowRegion, leftButtonGlowFlippedRegion;
    public TextureRegion closeButtonRegion;
    public TextureRegion pauseRegion;
    public TextureRegion exitRegion;
    public TextureRegion soundOnButtonRegion;
    public TextureRegion soundOffButtonRegion;
    public TextureRegion playButtonRegion;

    // Shop / car menus
    public TextureRegion shopRegion;
    public TextureRegion tab1Region, tab2Region, tab3Region;
    public TextureRegion buyButtonRegion;
    public TextureRegion carPurchaseButtonGlowRegion, carPurchaseButtonBgRegion;
    public TextureRegion carGlowRegion;
    public TextureRegion carTextRegion;
    public TextureRegion selectRegion;

    // Race-screen UI
    public TextureRegion racingRegion;
    public TextureRegion headBgRegion;
    public TextureRegion scoreBgRegion;
    public TextureRegion speedometerRegion;
    public TextureRegion fuelCarRegion;
    public TextureRegion lowFuelRegion;
    public TextureRegion lifeRegion;
    public TextureRegion coinsRegion;
    public TextureRegion plusHeartRegion;
    public TextureRegion minusHeartRegion;
    public TextureRegion heartRegion;
    public TextureRegion gameOverBgRegion;

    // Bottom tabs / nav
    public TextureRegion tabRegion;
    public TextureRegion tabWithGlowRegion;
    public TextureRegion achievementRegion;
    public TextureRegion achievementGlowRegion;
    public TextureRegion carRegion;
    public TextureRegion carWithGlowRegion;
    public TextureRegion settingRegion;
    public TextureRegion settingWithGlowRegion;

    // Popups / dialogs
    public TextureRegion tapToPlayRegion;
    public TextureRegion transparentBgRegion;
    public TextureRegion closeRegion;
    public TextureRegion popsCloseRegion;
    public TextureRegion reviewRegion;
    public TextureRegion helpRegion;
    public TextureRegion fbLikeButtonRegion;
    public TextureRegion playRegion;
    public TextureRegion levelRegion;
    public TextureRegion feedbackRegion;

    // Lobby / winner
    public TextureRegion moreGameButtonRegion;
    public TextureRegion moreGamesRegion;
    public TextureRegion gmailSignInRegion;
    public TextureRegion gmailSignOutRegion;
    public TextureRegion achievementGameButtonRegion;
    public TextureRegion leaderboardGameButtonRegion;
    public TextureRegion leaderboardRegion;
    public TextureRegion goRaceRegion;

    // Control setup
    public TextureRegion buttonRegion;
    public TextureRegion buttonBgRegion;
    public TextureRegion controlButtonRegion;
    public TextureRegion controlTabRegion;
    public TextureRegion controlTabSelectRegion;
    public TextureRegion drivesLeftRegion;
    public TextureRegion drivesRightRegion;
    public TextureRegion scrollRegion;
    public TextureRegion scrollButtonRegion;
    public TextureRegion settingTabRegion;
    public TextureRegion swipeRegion;
    public TextureRegion signInButtonRegion;

    // Car preview regions (user_carXX / color_carXX)
    public TextureRegion userCar11Region, userCar12Region, userCar13Region;
    public TextureRegion userCar21Region, userCar22Region, userCar23Region;
    public TextureRegion userCar31Region, userCar32Region, userCar33Region;
    public TextureRegion colorCar11Region, colorCar12Region, colorCar13Region;
    public TextureRegion colorCar21Region, colorCar22Region, colorCar23Region;
    public TextureRegion colorCar31Region, colorCar32Region, colorCar33Region;

    // Flipped pre-computed regions (filled in bindAtlasRegions)
    public TextureRegion hometabGlowRegion;

    // ═══════════════════════════════════════════════════════
    //  FONTS
    // ═══════════════════════════════════════════════════════
    /**
     * scoreFont  – size = screenH * 0.03
     * settingFont – size = screenH * 0.05
     * bigFont    – size = screenH * 0.055
     */
    public BitmapFont scoreFont;
    /**
     * loadFonts truncates each size to int; for example, at a height of 1280 px the three fonts
     * come out at 38, 64 and 70 px (38.4, 64 and 70.4 before truncation).
     */
    public BitmapFont settingFont;
    public BitmapFont bigFont;

    // ═══════════════════════════════════════════════════════
    //  PARTICLE EFFECT
    // ═══════════════════════════════════════════════════════
    public ParticleEffect particleEffect;

    // ═══════════════════════════════════════════════════════
    //  MUSIC
    // ═══════════════════════════════════════════════════════
    public Music homeMusic;
    /**
     * All four are Music objects, so the car start and running clips use isPlaying, stop and
     * looping just like the two background tracks.
     */
    public Music playMusic;
    public Music carStartSound;
    public Music carRunningSound;

    // ═══════════════════════════════════════════════════════
    //  SOUNDS
    // ═══════════════════════════════════════════════════════
    public Sound buttonClickSound;
    /**
     * Each play call on a Sound starts a new overlapping instance at the fixed volume chosen in
     * its helper.
     */
    public Sound hornSound;
    public Sound peopleCrySound;
    public Sound coinCollectSound;
    public Sound lifeFoundSound;
    public Sound fuelFoundSound;

    /**
     * Starts false, and no method in this class sets it.
     */
    public boolean loaded = false;

    // ═══════════════════════════════════════════════════════
    public GameAssets(RacingGame game) {
        // The screen size must be read before loadFonts runs, since the font sizes come from
        // screenHeight; Gdx.graphics and Gdx.files must already be available when this runs.
        this.game = game;
        manager = new AssetManager();
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // Both operands are floats, so nothing is truncated; a zero height would give Infinity or
        // NaN here.
        aspectRatio = screenWidth / screenHeight;

        fontFile = Gdx.files.internal("fonts/racinggame.ttf");
        // Opens the font file at once, so a missing or bad .ttf fails during construction rather
        // than during asset loading.
        fontGenerator = new FreeTypeFontGenerator(fontFile);
    }

    // ── Utility ───────────────────────────────────────────

    /** Scale an X design-pixel to actual screen pixel */
    public float scaleX(int value) {
        // Maps a coordinate from a design layout that is ScreenSize.smallSide wide to the real
        // width; on a screen twice that wide, 100 becomes 200. The multiplication is done in float
        // because screenWidth is a float.
        return (value * screenWidth / ScreenSize.smallSide);
    }

    /** Scale a Y design-pixel to actual screen pixel */
    public float scaleY(int value) {
        // Same mapping for height against ScreenSize.largeSide; the X and Y factors differ
        // whenever the screen's aspect ratio differs from the design's, so one axis should be
        // derived from the other with the helpers below to avoid stretching.
        return (value * screenHeight / ScreenSize.largeSide);
    }

    public float textureHeightFor(Texture tex, float width) {
        // Keeps the texture's aspect ratio: a 200x100 texture drawn 50 wide gets a height of 25.
        // The float cast avoids integer division, which would give 0 in this example.
        return ((float) tex.getHeight() / tex.getWidth()) * width;
    }

    public float textureWidthFor(Texture tex, float height) {
        // Inverse of textureHeightFor: a 200x100 texture at height 25 gives width 50.
        return ((float) tex.getWidth() / tex.getHeight()) * height;
    }

    public float regionHeightFor(TextureRegion r, float width) {
        // Uses the region's own pixel size, not its atlas page's; a 64x32 region drawn 128 wide
        // gets a height of 64.
        return ((float) r.getRegionHeight() / r.getRegionWidth()) * width;
    }

    public float regionWidthFor(TextureRegion r, float height) {
        // Inverse of regionHeightFor: the same 64x32 region at height 64 gives width 128.
        return ((float) r.getRegionWidth() / r.getRegionHeight()) * height;
    }

    // ═══════════════════════════════════════════════════════
    //  TWO-STAGE PIPELINE
    // ═══════════════════════════════════════════════════════

    /**
     * Stage 1 – queue every asset in the AssetManager.
     */
    public void loadFirstBatch() {
        // This only registers loaders and queues paths; no file is read until the manager is
        // updated.
        loadTextures();           // queue raw .jpg / .png files
        loadAtlas();              // queue the texture atlas
        loadFonts();              // queue fonts
        loadMusic();
        loadSounds();
        // Runs after all queueing, so anything it adds to the manager joins the same pending
        // batch.
        setupFirstStage();
    }

    /**
     * Stage 2 – fetch the loaded assets into the fields.
     * Call once the manager has finished loading.
     */
    public void bindSecondBatch() {
        // The bind calls read separate assets, so their order here does not matter, but all of
        // them need a completed load first.
        bindTextures();           // grab raw textures
        bindAtlasRegions();       // grab all atlas regions
        bindFonts();              // grab fonts
        bindMusic();
        bindSounds();
        // Runs after every field is set, so it can use any bound asset.
        setupSecondStage();
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE 1 – loadTextures()
    // ═══════════════════════════════════════════════════════
    public void loadTextures() {
        // One parameter object is shared by all nine textures, so every one of them gets linear
        // min and mag filtering and generated mipmaps.
        TextureLoader.TextureParameter tp = new TextureLoader.TextureParameter();
        tp.minFilter = Texture.TextureFilter.Linear;
        tp.magFilter = Texture.TextureFilter.Linear;
        tp.genMipMaps = true;
        // Registering the loader with an internal-file resolver makes every texture path below
        // resolve against the app's bundled internal files.
        manager.setLoader(Texture.class,
                new TextureLoader(new InternalFileHandleResolver()));

        // Background / UI raw images
        manager.load("data/bigjpegimage/lowestbg.jpg",      Texture.class, tp);
        manager.load("data/bigjpegimage/purchage_bg.jpg",   Texture.class, tp);
        manager.load("data/bigjpegimage/homebg.jpg",        Texture.class, tp);
        manager.load("data/bigjpegimage/setting_bg.jpg",    Texture.class, tp);
        // Fuel indicator bars
        manager.load("data/bigjpegimage/fulebarempty.png",  Texture.class, tp);
        manager.load("data/bigjpegimage/fulebarfull.png",   Texture.class, tp);
        // Pointer and petrol bars
        manager.load("data/bigjpegimage/pointer.png",            Texture.class, tp);
        manager.load("data/bigjpegimage/petrolbarempty.png",     Texture.class, tp);
        manager.load("data/bigjpegimage/petrolbarfilled.png",    Texture.class, tp);
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE 2 – bindTextures()
    // ═══════════════════════════════════════════════════════
    public void bindTextures() {
        lowestBgTexture      = manager.get("data/bigjpegimage/lowestbg.jpg",     Texture.class);
        purchaseBgTexture    = manager.get("data/bigjpegimage/purchage_bg.jpg",  Texture.class);
        homeBgTexture        = manager.get("data/bigjpegimage/homebg.jpg",       Texture.class);
        settingBgTexture     = manager.get("data/bigjpegimage/setting_bg.jpg",   Texture.class);
        fuelBarEmptyTexture  = manager.get("data/bigjpegimage/fulebarempty.png", Texture.class);
        fuelBarFullTexture   = manager.get("data/bigjpegimage/fulebarfull.png",  Texture.class);
        pointerTexture           = manager.get("data/bigjpegimage/pointer.png",           Texture.class);
        petrolBarEmptyTexture    = manager.get("data/bigjpegimage/petrolbarempty.png",    Texture.class);
        petrolBarFilledTexture   = manager.get("data/bigjpegimage/petrolbarfilled.png",   Texture.class);
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE 1 – loadAtlas()
    // ═══════════════════════════════════════════════════════
    public void loadAtlas() {
        // The atlas loader queues the atlas page textures as dependencies, so those pages are
        // loaded before the atlas becomes available.
        manager.setLoader(TextureAtlas.class,
                new TextureAtlasLoader(new InternalFileHandleResolver()));
        manager.load(atlasPath, TextureAtlas.class);
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE 2 – bindAtlasRegions()
    //
    //  Key names below are the region names in the atlas.
    // ═══════════════════════════════════════════════════════
    public void bindAtlasRegions() {
        // findRegion returns null for a name that is not in the atlas instead of throwing, so a
        // wrong name shows up later as a null region when it is drawn or copied.
        atlas = manager.get(atlasPath, TextureAtlas.class);

        // ── Common UI ──────────────────────────────────────────
        closeRegion               = atlas.findRegion("close");
        fbLikeButtonRegion        = atlas.findRegion("fblikebutton");
        feedbackRegion            = atlas.findRegion("feedback");
        helpRegion                = atlas.findRegion("help");
        levelRegion               = atlas.findRegion("level");
        moreGameButtonRegion      = atlas.findRegion("moregamebutton");
        nextButtonRegion          = atlas.findRegion("nextbutton");
        playRegion                = atlas.findRegion("play");
        playButtonRegion          = atlas.findRegion("playbutton");
        popsCloseRegion           = atlas.findRegion("popsclose");
        replayButtonRegion        = atlas.findRegion("replaybutton");
        reviewRegion              = atlas.findRegion("review");
        shopRegion                = atlas.findRegion("shop");
        soundOffButtonRegion      = atlas.findRegion("soundoffbutton");
        soundOnButtonRegion       = atlas.findRegion("soundonbutton");
        tapToPlayRegion           = atlas.findRegion("taptoplay");
        transparentBgRegion       = atlas.findRegion("transparentbg");
        pauseRegion               = atlas.findRegion("pause");
        // emptyBarRegion, like backRegion and the hometab sources, is declared at the bottom of
        // the class.
        emptyBarRegion            = atlas.findRegion("emptybar");
        selectRegion              = atlas.findRegion("select");
        heartRegion               = atlas.findRegion("heart");

        // ── Shop ───────────────────────────────────────────────
        tab1Region                    = atlas.findRegion("tab1");
        tab2Region                    = atlas.findRegion("tab2");
        tab3Region                    = atlas.findRegion("tab3");
        buyButtonRegion               = atlas.findRegion("buy_button");
        carPurchaseButtonGlowRegion   = atlas.findRegion("car_purchase_button_bg_withglow");
        carPurchaseButtonBgRegion     = atlas.findRegion("car_purchase_button_bg");
        carGlowRegion                 = atlas.findRegion("car_glow");
        carTextRegion                 = atlas.findRegion("car_text");

        // ── Bottom tabs ────────────────────────────────────────
        racingRegion              = atlas.findRegion("racing");
        tabRegion                 = atlas.findRegion("tab");
        tabWithGlowRegion         = atlas.findRegion("tab_with_glow");
        achievementRegion         = atlas.findRegion("achivment");       // "achivment" is atlas spelling
        achievementGlowRegion     = atlas.findRegion("acchivment_glow"); // "acchivment" is atlas spelling
        carRegion                 = atlas.findRegion("car");
        carWithGlowRegion         = atlas.findRegion("car_with_glow");
        settingRegion             = atlas.findRegion("setting");
        settingWithGlowRegion     = atlas.findRegion("setting_with_glow");
        goRaceRegion              = atlas.findRegion("go_race");

        // ── Store car previews ─────────────────────────────────
        userCar11Region  = atlas.findRegion("user_car11");
        userCar12Region  = atlas.findRegion("user_car12");
        userCar13Region  = atlas.findRegion("user_car13");
        userCar21Region  = atlas.findRegion("user_car21");
        userCar22Region  = atlas.findRegion("user_car22");
        userCar23Region  = atlas.findRegion("user_car23");
        userCar31Region  = atlas.findRegion("user_car31");
        userCar32Region  = atlas.findRegion("user_car32");
        userCar33Region  = atlas.findRegion("user_car33");
        colorCar11Region = atlas.findRegion("color_car11");
        colorCar12Region = atlas.findRegion("color_car12");
        colorCar13Region = atlas.findRegion("color_car13");
        colorCar21Region = atlas.findRegion("color_car21");
        colorCar22Region = atlas.findRegion("color_car22");
        colorCar23Region = atlas.findRegion("color_car23");
        colorCar31Region = atlas.findRegion("color_car31");
        colorCar32Region = atlas.findRegion("color_car32");
        colorCar33Region = atlas.findRegion("color_car33");

        // ── Control setup ──────────────────────────────────────
        backRegion                = atlas.findRegion("back");
        buttonRegion              = atlas.findRegion("button");
        buttonBgRegion            = atlas.findRegion("button_bg");
        controlButtonRegion       = atlas.findRegion("control_button");
        controlTabRegion          = atlas.findRegion("control_tab");
        controlTabSelectRegion    = atlas.findRegion("control_tab_select");
        drivesLeftRegion          = atlas.findRegion("drives_left");
        drivesRightRegion         = atlas.findRegion("drives_right");
        scrollRegion              = atlas.findRegion("scroll");
        scrollButtonRegion        = atlas.findRegion("scroll_button");
        settingTabRegion          = atlas.findRegion("setting_tab");
        swipeRegion               = atlas.findRegion("swipe");

        // ── Game screen ────────────────────────────────────────
        headBgRegion              = atlas.findRegion("headbg");
        scoreBgRegion             = atlas.findRegion("scorebg");
        speedometerRegion         = atlas.findRegion("speedometer");
        backButtonRegion          = atlas.findRegion("backbutton");
        closeButtonRegion         = atlas.findRegion("closebutton");
        coinsRegion               = atlas.findRegion("coins");
        gameOverBgRegion          = atlas.findRegion("gameoverbg");
        lifeRegion                = atlas.findRegion("life");
        lowFuelRegion             = atlas.findRegion("lowfule");
        exitRegion                = atlas.findRegion("exit");
        minusHeartRegion          = atlas.findRegion("minus1heart");
        plusHeartRegion           = atlas.findRegion("plus1heart");

        // ── Menu ───────────────────────────────────────────────
        fuelCarRegion             = atlas.findRegion("fulecar");    // atlas uses "fulecar"
        leftButtonRegion          = atlas.findRegion("leftbutton");
        moreGamesRegion           = atlas.findRegion("moregames");
        gmailSignInRegion         = atlas.findRegion("gmailsignin");
        gmailSignOutRegion        = atlas.findRegion("gmailsignout");

        // ── Winner alert ───────────────────────────────────────
        leaderboardRegion         = atlas.findRegion("leaderbord");
        achievementGameButtonRegion  = atlas.findRegion("achivementgamebutton");
        leaderboardGameButtonRegion  = atlas.findRegion("leaderbordgamebutton");
        signInButtonRegion        = atlas.findRegion("sign_inbutton");

        // ── Flipped regions ────────────────────────────────────
        hometabRegionSource  = atlas.findRegion("hometab1");
        hometabGlowRegionSource     = atlas.findRegion("hometab1glow");
        hometabRegion = new TextureRegion(hometabRegionSource);
        // flip(true, false) mirrors horizontally by swapping the u coordinates; it toggles, so a
        // second call would undo it.
        hometabRegion.flip(true, false);
        hometabGlowRegion = new TextureRegion(hometabGlowRegionSource);
        hometabGlowRegion.flip(true, false);

        // Needs leftButtonRegion, which is bound above in the menu group; if "leftbutton" were
        // absent it would be null and this copy would throw.
        leftButtonFlippedRegion = new TextureRegion(leftButtonRegion);
        leftButtonFlippedRegion.flip(true, false);

        // Bound here rather than with the other menu regions because the flipped copy on the next
        // line is made from it.
        leftButtonGlowRegion = atlas.findRegion("leftbuttonglow");
        leftButtonGlowFlippedRegion = new TextureRegion(leftButtonGlowRegion);
        leftButtonGlowFlippedRegion.flip(true, false);
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE 1 – loadFonts()
    //
    //  Registers the FreeType loaders, then queues one BitmapFont
    //  per size, all generated from the same .ttf file.
    // ═══════════════════════════════════════════════════════
    public void loadFonts() {
        // Step 1 – register loaders
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        // Lets the manager load the .ttf itself as a dependency of each generated font.
        manager.setLoader(FreeTypeFontGenerator.class,
                new FreeTypeFontGeneratorLoader(resolver));
        // Registered only for the ".ttf" suffix, so the keys below ending in .ttf go to the
        // FreeType loader, while BitmapFont paths with any other suffix keep the default loader.
        manager.setLoader(BitmapFont.class, ".ttf",
                new FreetypeFontLoader(resolver));

        // Step 2 – generate each font size as a separate BitmapFont
        FreetypeFontLoader.FreeTypeFontLoaderParameter pSmall = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        // fontFileName names the real file; the name passed to manager.load is only a unique key,
        // so each size needs its own key even though all three share this file.
        pSmall.fontFileName          = "fonts/racinggame.ttf";
        pSmall.fontParameters.minFilter = Texture.TextureFilter.Linear;
        pSmall.fontParameters.magFilter = Texture.TextureFilter.Linear;
        // Truncated toward zero: at a height of 1280 px this gives 38.
        pSmall.fontParameters.size   = (int)(screenHeight * 0.03f);
        manager.load("scoreFont.ttf", BitmapFont.class, pSmall);

        FreetypeFontLoader.FreeTypeFontLoaderParameter pMed = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        pMed.fontFileName          = "fonts/racinggame.ttf";
        pMed.fontParameters.minFilter = Texture.TextureFilter.Linear;
        pMed.fontParameters.magFilter = Texture.TextureFilter.Linear;
        pMed.fontParameters.size   = (int)(screenHeight * 0.05f);
        manager.load("settingFont.ttf", BitmapFont.class, pMed);

        FreetypeFontLoader.FreeTypeFontLoaderParameter pBig = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        pBig.fontFileName          = "fonts/racinggame.ttf";
        pBig.fontParameters.minFilter = Texture.TextureFilter.Linear;
        pBig.fontParameters.magFilter = Texture.TextureFilter.Linear;
        pBig.fontParameters.size   = (int)(screenHeight * 0.055f);
        // Asset keys are case-sensitive, so "bigfont.ttf" must be spelled exactly the same way in
        // bindFonts.
        manager.load("bigfont.ttf", BitmapFont.class, pBig);
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE 2 – bindFonts()
    // ═══════════════════════════════════════════════════════
    public void bindFonts() {
        // Each key returns the font generated at the size set for that key in loadFonts.
        scoreFont    = manager.get("scoreFont.ttf",    BitmapFont.class);
        settingFont  = manager.get("settingFont.ttf",  BitmapFont.class);
        bigFont      = manager.get("bigfont.ttf",      BitmapFont.class);
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE 1 – loadMusic()
    // ═══════════════════════════════════════════════════════
    public void loadMusic() {
        // Music loaded this way streams from its file rather than being decoded into memory up
        // front.
        manager.setLoader(Music.class,
                new MusicLoader(new InternalFileHandleResolver()));
        manager.load("sounds/homescreensound.mp3",   Music.class);
        manager.load("sounds/playscreensound.mp3",   Music.class);
        manager.load("sounds/carstartsound.mp3",     Music.class);
        manager.load("sounds/carrunningsound.mp3",   Music.class);
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE 2 – bindMusic()
    // ═══════════════════════════════════════════════════════
    public void bindMusic() {
        homeMusic         = manager.get("sounds/homescreensound.mp3",  Music.class);
        playMusic         = manager.get("sounds/playscreensound.mp3",  Music.class);
        carStartSound     = manager.get("sounds/carstartsound.mp3",    Music.class);
        carRunningSound   = manager.get("sounds/carrunningsound.mp3",  Music.class);
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE 1 – loadSounds()
    // ═══════════════════════════════════════════════════════
    public void loadSounds() {
        // Sounds loaded this way are decoded fully into memory, so they are meant for short clips
        // played often.
        manager.setLoader(Sound.class,
                new SoundLoader(new InternalFileHandleResolver()));
        manager.load("sounds/buttonclick.mp3",   Sound.class);
        manager.load("sounds/hornsound.mp3",     Sound.class);
        manager.load("sounds/peoplecry.mp3",     Sound.class);
        manager.load("sounds/coincollect.mp3",   Sound.class);
        manager.load("sounds/lifefound.mp3",     Sound.class);
        manager.load("sounds/fuelfound.mp3",     Sound.class);
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE 2 – bindSounds()
    // ═══════════════════════════════════════════════════════
    public void bindSounds() {
        buttonClickSound = manager.get("sounds/buttonclick.mp3",   Sound.class);
        hornSound        = manager.get("sounds/hornsound.mp3",      Sound.class);
        peopleCrySound   = manager.get("sounds/peoplecry.mp3",      Sound.class);
        coinCollectSound = manager.get("sounds/coincollect.mp3",    Sound.class);
        lifeFoundSound   = manager.get("sounds/lifefound.mp3",      Sound.class);
        fuelFoundSound   = manager.get("sounds/fuelfound.mp3",      Sound.class);
    }

    // ═══════════════════════════════════════════════════════
    //  STAGE HOOKS  (called at the end of each stage)
    // ═══════════════════════════════════════════════════════
    public void setupFirstStage()  { /* override if needed */ }
    /**
     * Called last by loadFirstBatch and bindSecondBatch respectively.
     */
    public void setupSecondStage() { /* override if needed */ }

    // ── Music helpers ─────────────────────────────────────
    public void playHomeMusic() {
        // Does nothing while music is off, before bindMusic has set the track, or while it is
        // already playing, so calling it repeatedly does not restart it; setLooping after play
        // still takes effect when the track reaches its end.
        try {
            if (game.resources.musicOn && homeMusic != null && !homeMusic.isPlaying()) {
                homeMusic.setVolume(0.4f);
                homeMusic.play();
                homeMusic.setLooping(true);
            }
        } catch (Exception e) { /* ignore */ }
    }

    public void stopHomeMusic() {
        try {
            // stop also rewinds, so the next play starts the track from the beginning.
            if (homeMusic != null && homeMusic.isPlaying()) homeMusic.stop();
        } catch (Exception e) { /* ignore */ }
    }

    public void stopHomeMusicSafely() {
        // Wraps stopHomeMusic, which already catches its own exceptions, in a second try-catch.
        try { stopHomeMusic(); } catch (Exception e) { /* ignore */ }
    }

    public void playPlayMusic() {
        try {
            // Same guards as playHomeMusic, but at volume 0.5 instead of 0.4.
            if (game.resources.musicOn && playMusic != null && !playMusic.isPlaying()) {
                playMusic.setVolume(0.5f);
                playMusic.play();
                playMusic.setLooping(true);
            }
        } catch (Exception e) { /* ignore */ }
    }

    public void stopPlayMusic() {
        try {
            if (playMusic != null && playMusic.isPlaying()) playMusic.stop();
        } catch (Exception e) { /* ignore */ }
    }

    public void stopCarStartSound() {
        try {
            // Stopping rewinds the clip, so a later play starts it from the beginning.
            if (carStartSound != null && carStartSound.isPlaying()) carStartSound.stop();
        } catch (Exception e) { /* ignore */ }
    }

    public void playCarRunningMusic() {
        try {
            // Gated by soundOn rather than musicOn, so the engine loop follows the sound setting
            // even though it is a Music object.
            if (game.resources.soundOn && carRunningSound != null && !carRunningSound.isPlaying()) {
                carRunningSound.setVolume(0.5f);
                carRunningSound.play();
                carRunningSound.setLooping(true);
            }
        } catch (Exception e) { /* ignore */ }
    }

    public void stopCarRunningMusic() {
        try {
            // Checks isPlaying first, so calling it when the loop is already stopped does nothing.
            if (carRunningSound != null && carRunningSound.isPlaying()) carRunningSound.stop();
        } catch (Exception e) { /* ignore */ }
    }

    // ── Sound effect helpers ──────────────────────────────
    public void playButtonClick() {
        // The instance id returned by Sound.play is discarded, so the clip cannot be stopped or
        // adjusted once started; the click plays at volume 0.5.
        try { if (game.resources.soundOn && buttonClickSound != null) buttonClickSound.play(0.5f); }
        catch (Exception e) { /* ignore */ }
    }

    public void playHornSound() {
        try { if (game.resources.soundOn && hornSound != null) hornSound.play(0.5f); }
        catch (Exception e) { /* ignore */ }
    }

    public void playPeopleCrySound() {
        // Plays at volume 1.0, twice the volume of the click and horn effects; the coin, life and
        // fuel helpers below use 1.0 as well.
        try { if (game.resources.soundOn && peopleCrySound != null) peopleCrySound.play(1.0f); }
        catch (Exception e) { /* ignore */ }
    }

    public void playCoinSound() {
        try { if (game.resources.soundOn && coinCollectSound != null) coinCollectSound.play(1.0f); }
        catch (Exception e) { /* ignore */ }
    }

    public void playLifeFoundSound() {
        try { if (game.resources.soundOn && lifeFoundSound != null) lifeFoundSound.play(1.0f); }
        catch (Exception e) { /* ignore */ }
    }

    public void playFuelFoundSound() {
        try { if (game.resources.soundOn && fuelFoundSound != null) fuelFoundSound.play(1.0f); }
        catch (Exception e) { /* ignore */ }
    }

    // ── Dispose ───────────────────────────────────────────
    public void dispose() {
        // Disposing the manager frees every asset it loaded, including atlas pages and fonts; the
        // generator opened in the constructor is not the manager's and is freed on its own. The
        // fields here still point at those assets afterwards and must not be drawn or played.
        manager.dispose();
        fontGenerator.dispose();
    }

    /**
     * Filled in bindAtlasRegions; the two hometab source fields hold the unflipped atlas regions
     * that hometabRegion and hometabGlowRegion copy and mirror.
     */
    public TextureRegion emptyBarRegion,hometabRegionSource,hometabGlowRegionSource,backRegion;
}

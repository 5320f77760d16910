/*
 * Builds and runs one playable driving level on an Ashley Engine backed by a Box2D World, picking
 * a random Tiled map each time. populateStage makes sure the assets are loaded, then calls
 * resetWorld, which tears down the previous world, engine systems and sound. resetWorld then
 * rebuilds the ground, the car, the cameras and every system in a fixed order. render drives the
 * engine each frame and populates lazily if no engine exists yet, and the play-again path calls
 * resetWorld again to start a fresh level. The HUD system, the level-complete system and the sound
 * system are kept in fields so the next reset or dispose can release them.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.systems.AlphaRectangleRenderSystem;
import com.bramezo.common.core.systems.BlinkSystem;
import com.bramezo.common.core.systems.CameraFollowSystem;
import com.bramezo.common.core.systems.ParticleRenderSystem;
import com.bramezo.common.core.systems.PhysicsAngleRestrictionSystem;
import com.bramezo.common.core.systems.PhysicsSystem;
import com.bramezo.common.core.systems.SoundSystem;
import com.bramezo.common.core.systems.SpriteRenderSystem;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.EntityFactory;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.systems.CarMonitoringSystem;
import com.bramezo.sightwords.systems.HudRendererSystem;
import com.bramezo.sightwords.systems.LevelCompleteSystem;
import com.bramezo.sightwords.systems.LevelRenderSystem;
import com.bramezo.sightwords.systems.MathHudRendererSystem;
import com.bramezo.sightwords.utils.Car;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.SkinManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GameStage extends ManagedStage {
    private Engine engine;
    private CameraFollowSystem cameraFollowSystem;
    private World box2dWorld;
    private LevelCompleteSystem levelCompleteSystem;
    private OrthographicCamera bgCamera;
    private OrthographicCamera cloudCamera;
    private MathHudRendererSystem mathHudRendererSystem;
    private HudRendererSystem hudRendererSystem;
    private SoundSystem soundSystem;
    private final Random rand = new Random();
    /**
     * Set on the first populateStage call so later calls return at once; resetWorld does not check
     * it, so replays still rebuild the level.
     */
    private boolean stagePopulated;
    private final Profile currentProfile;
    private final Car car;
    /**
     * Handed to the HUD and level-complete systems; the stage's own world camera is a separate
     * OrthographicCamera created in the constructor.
     */
    private final Camera menuCamera;

    /**
     * Only stores references; no world, engine or map exists until populateStage or render runs.
     */
    public GameStage(final PlatformSpecificInterface platformSpecificInterface, StageManager stageManager, final AssetManager assetManager, final Camera menuCamera, Profile profile, Car car) {
        super(platformSpecificInterface, stageManager, assetManager, new OrthographicCamera());
        this.menuCamera = menuCamera;
        this.currentProfile = profile;
        this.car = car;
    }

    @Override
    public void populateStage() {
        if (stagePopulated) return;

        stagePopulated = true;

        SkinManager.init(assetManager);

        // finishLoading blocks until everything queued is loaded, so the assetManager.get calls in
        // resetWorld can fetch the map synchronously.
        if (!assetsLoaded()) {
            stageManager.loadAssets(this);
            assetManager.finishLoading();
        }

        resetWorld();
        platformSpecificInterface.getBannerAds().hide();
    }

    /**
     * Inclusive on both ends: randInt(1, 3) calls nextInt(3), which yields 0 to 2, then shifts it
     * to 1 to 3.
     */
    private int randInt(int min, int max) {
        return rand.nextInt(max - min + 1) + min;
    }

    /**
     * Rebuilds the whole level from scratch and disposes the previous world, sound system, HUD and
     * level-complete system first; it is safe to call repeatedly.
     */
    public void resetWorld() {
        platformSpecificInterface.getInterstitialAds().loadAd();
        platformSpecificInterface.getAnalytics().createEvent("UX", "click", "game_started", null);

        if (soundSystem != null) {
            soundSystem.dispose();
        }

        this.bgCamera = new OrthographicCamera();
        this.cloudCamera = new OrthographicCamera();

        float zoomLevel = 1;

        ((OrthographicCamera) camera).zoom = zoomLevel;

        // Runs after the background and cloud cameras are recreated, so they are given the same
        // viewport size as the main camera.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        if (box2dWorld != null)
            box2dWorld.dispose();
        // The second argument lets resting bodies sleep; gravity is then set to pull down along y.
        box2dWorld = new World(new Vector2(0, 0), true);
        box2dWorld.setGravity(new Vector2(0, -9.8f));

        // load map
        String levelFileName = "levels/level" + randInt(1, SightWordsConstants.NUM_LEVELS) + ".tmx";

        TiledMap map = assetManager.get(levelFileName, TiledMap.class);
        TiledMapTileLayer sky = (TiledMapTileLayer) map.getLayers().get("Sky");
        TiledMapTileLayer terrain = (TiledMapTileLayer) map.getLayers().get("Ground");

        // If the screen is taller than the sky layer, apply x2 multiplier to tile step width
        float groundWidthMultiplier = 1.0f;

        // Compares the screen height in pixels against the sky layer height in tiles times the
        // tile image width.
        if (Gdx.graphics.getHeight() > sky.getHeight() * SightWordsConstants.TERRAIN_IMAGE_WIDTH) {
            groundWidthMultiplier = 2.0f;
        }

        // Writes a shared static that later code reads for car placement and level length. It
        // converts one tile image into world units; with a hypothetical 64 px image, multiplier 1,
        // camera width 20 and a 1280 px screen, the step is 64 × 20 / 1280 = 1.0.
        SightWordsConstants.TERRAIN_STEP_WIDTH = (SightWordsConstants.TERRAIN_IMAGE_WIDTH * groundWidthMultiplier * SightWordsConstants.CAMERA_WIDTH) / Gdx.graphics.getWidth();

        // setup engine
        disposeSystems();
        engine = new Engine();

        // create and add systems
        engine.addEntity(EntityFactory.createGameState());
        // The ground scan result is kept and passed both to the car placement and to
        // CarMonitoringSystem, so they share one view of which tiles are solid.
        final Map<Integer, Map<Integer, Boolean>> solidTilesCache = EntityFactory.initializeGround(map, box2dWorld);

        float startXOfCar = getCamera().viewportWidth / 4;
        // The car starts a quarter of the viewport width in and is raised one terrain step above
        // the height minYPosition returns for that x.
        float minimumYPosition = CarMonitoringSystem.minYPosition(startXOfCar, terrain, solidTilesCache);
        for (Entity entity : EntityFactory.createCar(box2dWorld, getCamera().viewportWidth / 4, minimumYPosition + SightWordsConstants.TERRAIN_STEP_WIDTH, car, currentProfile.getLastColorSelected(), false)) {
            engine.addEntity(entity);
        }

        engine.addSystem(
            new CarMonitoringSystem(
                    box2dWorld,
                    car,
                    currentProfile.getLastColorSelected(),
                    map,
                    (OrthographicCamera) camera,
                    solidTilesCache
            )
        );

        int width = ((TiledMapTileLayer) map.getLayers().get("Ground")).getWidth();
        engine.addEntity(EntityFactory.createLevel(map, levelFileName, width));
        // The level length in world units: for example, 200 tiles at a step of 0.5 gives 100.
        float levelSize = width * SightWordsConstants.TERRAIN_STEP_WIDTH;
        cameraFollowSystem = new CameraFollowSystem(CameraFollowSystem.Mode.XY, (OrthographicCamera) getCamera(), getCamera().viewportWidth / 4, levelSize, getCamera().viewportWidth / 8);
        engine.addSystem(cameraFollowSystem);
        // A zero-time update places the camera on the car before the first frame renders.
        cameraFollowSystem.update(0.0f);

        LevelRenderSystem levelRenderSystem = new LevelRenderSystem(bgCamera, cloudCamera, (OrthographicCamera) camera, groundWidthMultiplier);
        engine.addSystem(levelRenderSystem);

        engine.addSystem(new SpriteRenderSystem(getCamera(), assetManager));
        engine.addSystem(new BlinkSystem());
        engine.addSystem(new PhysicsSystem(box2dWorld, null));
        engine.addSystem(new PhysicsAngleRestrictionSystem());

        // The build flavour chooses exactly one of the two HUD systems; only the previous instance
        // of that kind is disposed here.
        if (BuildFlavorConstants.Common.MATH_VERSION == 1) {
            if (mathHudRendererSystem != null) {
                mathHudRendererSystem.dispose();
            }

            mathHudRendererSystem = new MathHudRendererSystem(assetManager, this, platformSpecificInterface, stageManager, menuCamera, currentProfile);
            engine.addSystem(mathHudRendererSystem);
        } else {
            if (hudRendererSystem != null) {
                hudRendererSystem.dispose();
            }

            hudRendererSystem = new HudRendererSystem(assetManager, this, platformSpecificInterface, stageManager, menuCamera, currentProfile);
            engine.addSystem(hudRendererSystem);
        }

        if (levelCompleteSystem != null) {
            levelCompleteSystem.dispose();
        }
        engine.addSystem(new AlphaRectangleRenderSystem((OrthographicCamera) getCamera()));
        engine.addSystem( new ParticleRenderSystem(getCamera(), assetManager) );

        levelCompleteSystem = new LevelCompleteSystem(camera, assetManager, this, platformSpecificInterface, stageManager, menuCamera, currentProfile, engine);
        engine.addSystem(levelCompleteSystem);

        // Kept in a field so cleanUp and the next resetWorld can dispose it.
        soundSystem = new SoundSystem(assetManager);
        engine.addSystem(soundSystem);
    }

    @Override
    public void resize(int width, int height) {
        // The camera width is fixed and the height follows the aspect ratio: for example, a
        // 1280×720 screen gives 16/9, so a width of 16 yields a height of 9.
        float aspectRatio = (float) width / (float) height;
        float w = SightWordsConstants.CAMERA_WIDTH;
        float h = w / aspectRatio;

        ((OrthographicCamera) camera).setToOrtho(false, w, h);
        camera.update();

        if (bgCamera != null) {
            bgCamera.setToOrtho(false, w, h);
            bgCamera.update();
        }

        if (cloudCamera != null) {
            cloudCamera.setToOrtho(false, w, h);
            cloudCamera.update();
        }

        // The camera snaps to its target straight away instead of easing across after the viewport
        // change.
        if (cameraFollowSystem != null) {
            cameraFollowSystem.jumpToTarget();
        }
    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);

        // The engine is null until the first populate, so the first render builds the level before
        // updating.
        if (engine == null) {
            populateStage();
        }

        engine.update(deltaTime);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Releases the physics world; the remaining systems are freed through their own dispose
        // calls and disposeSystems.
        if (box2dWorld != null) {
            box2dWorld.dispose();
        }

        if (mathHudRendererSystem != null) {
            mathHudRendererSystem.dispose();
            mathHudRendererSystem = null;
        }

        if (hudRendererSystem != null) {
            hudRendererSystem.dispose();
            hudRendererSystem = null;
        }

        if (levelCompleteSystem != null) {
            levelCompleteSystem.dispose();
        }
        disposeSystems();
    }

    /**
     * Releases the batches and renderers held by the current engine's disposable systems.
     */
    private void disposeSystems() {
        if (engine != null) {
            for (EntitySystem system : engine.getSystems()) {
                if (system instanceof Disposable) {
                    ((Disposable) system).dispose();
                }
            }
        }
    }

    public Profile getCurrentProfile() {
        return currentProfile;
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        return getAssets();
    }

    /**
     * Static so the asset list can be built without an instance. Any .atlas file found directly
     * under animations is added, which is how LevelCompleteStage's coin atlas gets loaded.
     */
    public static Map<String, Class<?>> getAssets() {
        Map<String, Class<?>> assets = new HashMap<String, Class<?>>();

        assets.put(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
        assets.put(ScreenHelper.getGameAtlasName(), TextureAtlas.class);
        assets.put("audio/menu_music.mp3", Music.class);
        assets.put("levels/level1.tmx", TiledMap.class);
        assets.put("levels/level2.tmx", TiledMap.class);
        assets.put("levels/level3.tmx", TiledMap.class);
        assets.put("audio/fireworks/Firework Explode 1.mp3", Sound.class);
        assets.put("audio/fireworks/Firework Explode 2.mp3", Sound.class);
        assets.put("audio/fireworks/Firework Explode 3.mp3", Sound.class);
        assets.put("audio/fireworks/Firework Explode 4.mp3", Sound.class);
        assets.put("audio/fireworks/Firework Explode 5.mp3", Sound.class);
        assets.put("audio/answer_correct.wav", Sound.class);
        assets.put("audio/answer_incorrect.mp3", Sound.class);
        assets.put("audio/level_finished.mp3", Music.class);
        assets.put("audio/countdown_1.wav", Sound.class);
        assets.put("audio/countdown_2.wav", Sound.class);

        for (FileHandle file : Gdx.files.internal("animations").list()) {
            if (!file.isDirectory() && file.extension().equalsIgnoreCase("atlas"))
                assets.put(file.path(), TextureAtlas.class);
        }

        return assets;
    }

    @Override
    public String getStageName() {
        return "Game";
    }
    
    /**
     * Stops and frees only the sound system; it is used when leaving for the garage, where the
     * world itself is not torn down.
     */
    public void cleanUp(){
    	if(soundSystem!=null)
    		soundSystem.dispose();
    }
}

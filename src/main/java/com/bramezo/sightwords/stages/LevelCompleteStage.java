/*
 * Shows the level-complete popup over the game as a scene2d Stage. It has a title, a coin count,
 * and play and menu buttons, and it launches a timed burst of fireworks into the game's Ashley
 * engine. The layout is built and measured once in the constructor and then detached; show and
 * hide later attach and detach the same actors. show(int) arms the firework timer, which act
 * advances each frame. Both buttons may show an interstitial ad, which is throttled by a time
 * stored in preferences. The play button then asks the GameStage to rebuild its level, and the
 * menu button switches to a new GarageStage.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.AnimatedImage;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.common.core.interfaces.BannerAds;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.EntityFactory;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.utils.SkinManager;

import java.util.ArrayList;
import java.util.Random;

public class LevelCompleteStage extends Stage {

    private final AssetManager assetManager;
    private final GameStage gameStage;
    private final PlatformSpecificInterface platformSpecificInterface;
    private final StageManager stageManager;
    private final Camera menuCamera;
    private final Engine engine;
    private final Camera camera;
    private Label wordsCorrectLabel;
    private Table containerTable;
    private final ArrayList<String> fireworkSounds;
    private final ArrayList<String> fireworkNames;
    private final Random random;
    /**
     * Seconds since the last firework; once it passes nextFireworkDelta, another one is launched.
     */
    private float lastFireworkDelta;
    private float nextFireworkDelta;
    private int fireworkCount;
    private boolean startFireworks;
    private ShaderLabel levelCompleteLabel;
    /**
     * Read once at construction, so volume changes made later do not reach the fireworks.
     */
    private float sfxVolume;

    /**
     * The viewport is sized in screen pixels, so layout values here are in pixels, scaled by the
     * asset scale factor.
     */
    public LevelCompleteStage(final AssetManager assetManager, GameStage gameStage, PlatformSpecificInterface platformSpecificInterface, StageManager stageManager, Camera menuCamera, Camera camera, Engine engine) {
        super(new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));

        this.assetManager = assetManager;
        this.gameStage = gameStage;
        this.platformSpecificInterface = platformSpecificInterface;
        this.stageManager = stageManager;
        this.menuCamera = menuCamera;
        this.camera = camera;
        this.engine = engine;
        populateStage();

        fireworkSounds = new ArrayList<String>();
        fireworkSounds.add("audio/fireworks/Firework Explode 1.mp3");
        fireworkSounds.add("audio/fireworks/Firework Explode 2.mp3");
        fireworkSounds.add("audio/fireworks/Firework Explode 3.mp3");
        fireworkSounds.add("audio/fireworks/Firework Explode 4.mp3");
        fireworkSounds.add("audio/fireworks/Firework Explode 5.mp3");

        random = new Random();

        platformSpecificInterface.getInterstitialAds().loadAd();

        fireworkNames = new ArrayList<String>();
        fireworkNames.add("fireworkWithGravity_blue");
        fireworkNames.add("fireworkWithGravity_greenToRed");
        fireworkNames.add("fireworkWithGravity_orange");
        fireworkNames.add("fireworkWithGravity_purple");
    }

    private void populateStage() {
        final Skin skin = SkinManager.getSkin();
        final TextureAtlas stageUiAtlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);

        final Preferences settings = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);

        sfxVolume = settings.getFloat(SightWordsConstants.Preferences.SFX_VOLUME, SightWordsConstants.Preferences.DEFAULT_SFX_VOLUME);

        levelCompleteLabel = new ShaderLabel("Level Complete", skin, "titleOutline2x");
        Label goodJobLabel = new ShaderLabel("Good Job!", skin, "titleOutline2x");

        ImageButton playButton = new ImageButton(skin, "playButton");
        ImageButton menuButton = new ImageButton(skin, "menuButton");

        TextureAtlas coinAtlas = assetManager.get("animations/coin.atlas", TextureAtlas.class);

        // Plays every region of the coin atlas at 28 frames per second.
        final Animation anim = new Animation(1.0f / 28, coinAtlas.getRegions());
        AnimatedImage coinImage = new AnimatedImage(anim);

        wordsCorrectLabel = new ShaderLabel("", skin, "titleOutline");

        containerTable = new Table();
        containerTable.defaults().space(10);
        containerTable.setFillParent(true);
        containerTable.align(Align.center);

        Table table = new Table();
        table.defaults().space(20 * ScreenHelper.getAssetScaleFactor());
        table.background(new SpriteDrawable(new Sprite(stageUiAtlas.findRegion("exit_background"))));

        table.add(goodJobLabel).colspan(2).padTop(70 * ScreenHelper.getAssetScaleFactor());
        table.row();

        Table imageWithLabel = new Table();
        imageWithLabel.add(coinImage).spaceRight(10 * ScreenHelper.getAssetScaleFactor());
        imageWithLabel.add(wordsCorrectLabel);
        table.add(imageWithLabel).colspan(2).align(Align.center);

        table.row();
        table.add(menuButton);
        table.add(playButton);

        Cell<Table> actorCell = containerTable.add(table);
        containerTable.layout();
        // The actors are attached directly: show() would also log the popup and show the banner.
        addActor(containerTable);
        addActor(levelCompleteLabel);
        // A zero-time act and a draw force table layout, so the sizes read below are real and not
        // zero.
        act(0.0f);
        draw();
        // Centres the title across the screen and puts its vertical midpoint on the table's top
        // edge: a table at y=100 with height 400 and a 60 px label gives y = 100 + 400 − 30 = 470.
        levelCompleteLabel.setX((Gdx.graphics.getWidth() - levelCompleteLabel.getWidth()) / 2);
        levelCompleteLabel.setY(actorCell.getActorY() + table.getHeight() - levelCompleteLabel.getHeight() / 2);
        // Detaches the laid-out actors until show() puts them back.
        hide();

        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                displayInterstitialAd();

                // Rebuilds the game level in place; the popup is then removed.
                gameStage.resetWorld();
                hide();
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "play_again", null);
                // Cancelling a ChangeEvent makes scene2d's Button undo the checked change, so the
                // button does not stay toggled.
                event.cancel();
            }
        });

        menuButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                displayInterstitialAd();
                hide();
                gameStage.cleanUp();
                // A new GarageStage is built on each press, reusing the game stage's profile.
                GarageStage garageStage = new GarageStage(platformSpecificInterface, stageManager, assetManager, menuCamera, gameStage.getCurrentProfile());
                stageManager.setStage(garageStage, StageManager.Transitions.LEFT_TO_RIGHT);
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "menu", null);
                event.cancel();
            }
        });
    }

    private void displayInterstitialAd() {
        Preferences settings = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
        // When no time is stored the default is 0, so the first call passes the interval check.
        long lastAdTime = settings.getLong(SightWordsConstants.Preferences.LAST_AD_TIME, 0);
        long time = System.currentTimeMillis();

        if (time >= lastAdTime + SightWordsConstants.INTERSTITIAL_MIN_INTERVAL_MS) {
            // Show the full-screen ad at most once every five minutes and remember when it was shown
            platformSpecificInterface.getInterstitialAds().show();
            settings.putLong(SightWordsConstants.Preferences.LAST_AD_TIME, time);
            settings.flush();
            platformSpecificInterface.getAnalytics().createEvent("AD", "show", "interstitial", null);
        }
    }

    /**
     * Only sets the coin text and arms the fireworks; the actors are attached by show().
     */
    public void show(int coins) {
        platformSpecificInterface.getInterstitialAds().loadAd();
        wordsCorrectLabel.setText(String.valueOf(coins));
        startFireworks = true;
        lastFireworkDelta = 0;
        // The first firework waits between 0.5 and 1.0 seconds.
        nextFireworkDelta = (float) (Math.random() * 0.5f + 0.5f);
        fireworkCount = 0;
    }

    @Override
    public void act(float elapsed) {
        super.act(elapsed);

        if (startFireworks) {
            lastFireworkDelta += elapsed;

            if (lastFireworkDelta > nextFireworkDelta) {
                lastFireworkDelta = 0;
                // Later fireworks follow at shorter gaps of 0.05 to 0.35 seconds.
                nextFireworkDelta = (float) (Math.random() * 0.3f + 0.05f);
                fireworkCount++;

                assetManager.get(randomFireworkSound(), Sound.class).play(sfxVolume);

                // Fireworks land in world space around the game camera: x within ±37.5% of the
                // viewport width of its centre, and y between 10% and 40% of the viewport height
                // above its centre.
                float x = camera.position.x + camera.viewportWidth * .75f * ((float) Math.random() - .5f);
                float y = camera.position.y + camera.viewportHeight * ((float) Math.random() * .3f + .1f);

                engine.addEntity(EntityFactory.createFirework(x, y, 1, randomFireworkName()));

                // The count is incremented before this check, so 31 fireworks are launched before
                // the timer stops.
                if (fireworkCount > 30) {
                    startFireworks = false;
                }
            }
        }
    }

    /**
     * Picks uniformly among the five registered paths; each must be loaded, as getAssets in
     * GameStage arranges.
     */
    private String randomFireworkSound() {
        int rand = random.nextInt(fireworkSounds.size());
        return fireworkSounds.get(rand);
    }

    private String randomFireworkName() {
        int rand = random.nextInt(fireworkNames.size());
        return fireworkNames.get(rand);
    }

    /**
     * Removes both actors and hides the banner ad; calling it while they are already detached only
     * repeats the banner call.
     */
    public void hide() {
        getRoot().removeActor(containerTable);
        getRoot().removeActor(levelCompleteLabel);
        platformSpecificInterface.getBannerAds().hide();
    }

    /**
     * Attaches the same actors again at their stored positions and shows the bottom banner.
     */
    public void show() {
        addActor(containerTable);
        addActor(levelCompleteLabel);
        platformSpecificInterface.getBannerAds().setAlignment(BannerAds.BOTTOM);
        platformSpecificInterface.getBannerAds().show();
        platformSpecificInterface.getAnalytics().createEvent("UX", "popup", "level_complete", null);
    }
}

/*
 * Builds and runs the main menu: on first population it loads the skin, background, a car, a
 * two-word title and the menu buttons, then drives the car along a Bézier curve across the screen.
 * When act sees the car's centre pass the screen midpoint, it pauses the curve, stops the wheels,
 * reveals the title words one after another with stomp sounds and slides the buttons in from
 * off-screen. Pressing Play calls unPauseAnimation, which resumes the curve and slides the buttons
 * back out. The car's action sequence then sets the garage stage when the curve ends. Purchase
 * callbacks reuse updateButtons to hide the ad-free button once it has been bought.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.Constants;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actions.MoveAlongAction;
import com.bramezo.common.core.actors.BackgroundImage;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.common.core.interfaces.BannerAds;
import com.bramezo.common.core.interfaces.PurchaseListener;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.actors.Car;
import com.bramezo.sightwords.utils.MenuMusic;
import com.bramezo.sightwords.utils.ProfileList;
import com.bramezo.sightwords.utils.ProfileSerializer;
import com.bramezo.sightwords.utils.Purchases;
import com.bramezo.sightwords.utils.SkinManager;

import java.util.HashMap;
import java.util.Map;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Implements the purchase listener so that purchase outcomes refresh the ad-free button.
 */
public class MainMenuStage extends ManagedStage implements PurchaseListener {

    /**
     * Seconds for every button slide, both in from the edges in act and back out in
     * unPauseAnimation.
     */
    public static final float BUTTON_MOVE_ANIMATION_DURATION = 0.75f;
    /**
     * Seconds per full -360 degree wheel turn; the wheel actions repeat forever until act clears
     * them.
     */
    public static final float WHEEL_ROTATION_DURATION = 0.6f;
    /**
     * Gap in seconds between title words: word i appears after i times this. With two words, the
     * second shows at 0.8 seconds and the buttons start sliding at that same moment.
     */
    private static final float WORD_APPEAR_DELAY = 0.8f;
    private ImageButton settingsButton;
    private final ProfileList profileList;
    private TextButton playButton;
    private TextButton difficultyButton;
    private TextButton adFreeButton;
    private Car car;
    /**
     * Horizontal rest position of the play button, computed once in populateStage and used as the
     * x for both the slide in and the slide out.
     */
    private float playButtonX;
    private float difficultyButtonY;
    private float adFreeButtonY;
    /**
     * A third of the screen height minus half the play button's height; each button in the row is
     * centred on this value minus its own half height. For a 900-pixel screen and a 120-pixel
     * button it is 300 - 60 = 240, so the play button rests at y 180.
     */
    private float buttonYCenter;
    private ShaderLabel[] logoLabels;
    /**
     * Becomes true the first time act stops the car and stays true afterwards, so the
     * stop-and-reveal block runs only once.
     */
    private boolean actionPaused;
    /**
     * The Bézier motion of the car, kept so act can pause it and unPauseAnimation can resume it.
     */
    private MoveAlongAction moveAction;
    private float settingsButtonPadding;
    private float reportButtonPadding;
    private ImageButton reportButton;
    private float settingsButtonX;
    private float reportButtonX;
    private float sfxVolume;
    /**
     * Guards populateStage so that a second call adds no duplicate actors, listeners or actions.
     */
    private boolean stagePopulated;

    public MainMenuStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager, AssetManager assetManager,
                         Camera camera) {
        super(platformSpecificInterface, stageManager, assetManager, camera);
        // Profiles are read from preferences once here; every stage opened from this menu receives
        // the current profile from this list.
        profileList = ProfileSerializer.readFromPreferences();
    }

    @Override
    public void populateStage() {
        if (stagePopulated) return;
        stagePopulated = true;

        // The skin must be initialised before any button or label below is built from it.
        SkinManager.init(assetManager);
        Skin skin = SkinManager.getSkin();

        BackgroundImage background = new BackgroundImage(
                assetManager.get(ScreenHelper.getAssetName("background.png"), Texture.class));
        addActor(background);

        Preferences preferences = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
        // All sound effects in this stage play at this volume; it is read once and not re-read
        // while the stage lives.
        sfxVolume = preferences.getFloat(SightWordsConstants.Preferences.SFX_VOLUME, SightWordsConstants.Preferences.DEFAULT_SFX_VOLUME);

        TextureAtlas menuTextureAtlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
        TextureAtlas textureAtlas = assetManager.get(ScreenHelper.getGameAtlasName(), TextureAtlas.class);

        // Both wheel sprites come from the same atlas region.
        car = new Car(new Sprite(textureAtlas.findRegion("car5_wheel")), new Sprite(textureAtlas.findRegion("car5_wheel")),
                new Sprite(menuTextureAtlas.findRegion("car_lock")), "5", 312, 0, 337, 0, 130,
                textureAtlas, profileList.getCurrentProfile(), false);
        car.setCurrentCarBodyColor("blue");
        car.setDisplayLockImage(false);
        car.setPosition(400, 200);
        // Turned a half turn, then scaled to 60 percent of whatever scale the constructor set.
        car.rotateBy(180);
        addActor(car);
        car.setScale(car.getScaleX() * 0.6f);

        adFreeButton = ActorFactory.createTextButton("Ad Free", skin);
        // Shown only when a purchase manager exists and the ad-free purchase has not been made;
        // updateButtons repeats this same test later.
        adFreeButton.setVisible(PurchaseSystem.hasManager() && !Purchases.getIapPurchased());

        playButton = ActorFactory.createTextButtonGreen("Play", skin);

        difficultyButton = ActorFactory.createTextButton("Difficulty", skin);

        Group logoTitle = new Group();
        float height = 0, width = 0;
        // Splitting gives two words, so logoLabels has two entries and TITLE_ANGLE, TITLE_Y and
        // TITLE_X must each hold at least two values.
        String[] words = "Math Racing".split(" ");
        logoLabels = new ShaderLabel[words.length];
        for (int i = 0; i < words.length; i++) {
            Group wordGroup = new Group();
            // The last word uses a different outline style from the others.
            String style = i == words.length - 1 ? "logoOutline2" : "logoOutline";
            logoLabels[i] = new ShaderLabel(words[i], skin, style);
            logoLabels[i].rotateBy(BuildFlavorConstants.Common.TITLE_ANGLE[i]);
            // x is the running width so far; y is a per-word fraction of the label's own height.
            logoLabels[i].setPosition(width, logoLabels[i].getHeight() * BuildFlavorConstants.Common.TITLE_Y[i]);
            // Labels stay hidden until act reveals them one by one.
            logoLabels[i].setVisible(false);
            wordGroup.rotateBy(BuildFlavorConstants.Common.TITLE_ANGLE[i]);
            wordGroup.addActor(logoLabels[i]);
            logoTitle.addActor(wordGroup);
            if (logoLabels[i].getHeight() > height) {
                height = logoLabels[i].getHeight();
            }
            // width sums each label width scaled by its TITLE_X factor, so factors below 1 make
            // words overlap; the total centres the group. height keeps the tallest label for the
            // top offset.
            width += logoLabels[i].getWidth() * BuildFlavorConstants.Common.TITLE_X[i];
        }

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageUp = new SpriteDrawable(new Sprite(menuTextureAtlas.findRegion("button_settings_green")));
        style.imageChecked = new SpriteDrawable(new Sprite(menuTextureAtlas.findRegion("button_settings_green")));
        style.imageDown = new SpriteDrawable(new Sprite(menuTextureAtlas.findRegion("button_settings_pressed")));
        settingsButton = new ImageButton(style);
        settingsButton.align(Align.top);
        // layout runs before the width is read, so the x position uses the button's real size.
        settingsButton.layout();
        settingsButtonPadding = ScreenHelper.getAssetScaleFactor() * 30;
        // Right-aligned with padding of 30 times the asset scale. y starts at the screen height,
        // just above the visible area, so act can slide the button down.
        settingsButtonX = Gdx.graphics.getWidth() - settingsButton.getWidth() - settingsButtonPadding;
        settingsButton.setX(settingsButtonX);
        settingsButton.setY(Gdx.graphics.getHeight());
        addActor(settingsButton);

        style = new ImageButton.ImageButtonStyle();
        style.imageUp = new SpriteDrawable(new Sprite(menuTextureAtlas.findRegion("button_report_card")));
        style.imageChecked = new SpriteDrawable(new Sprite(menuTextureAtlas.findRegion("button_report_card")));
        style.imageDown = new SpriteDrawable(new Sprite(menuTextureAtlas.findRegion("button_report_card")));
        reportButton = new ImageButton(style);
        reportButton.align(Align.top);
        // Mirrors the settings button at the left edge, but starts hidden.
        reportButton.setVisible(false);
        reportButton.layout();
        reportButtonPadding = ScreenHelper.getAssetScaleFactor() * 30;
        reportButtonX = reportButtonPadding;
        reportButton.setX(reportButtonX);
        reportButton.setY(Gdx.graphics.getHeight());
        addActor(reportButton);

        // Refreshes ad-free visibility now that the button exists; updateButtons dereferences
        // adFreeButton, so it must not run before that button is created.
        updateButtons();

        // The difficulty button's minimum width sets the width of both side buttons, and the play
        // button is half as wide again.
        float buttonWidth = difficultyButton.getMinWidth();
        playButton.setWidth(buttonWidth * 1.5f);

        addActor(playButton);
        playButton.layout();
        buttonYCenter = Gdx.graphics.getHeight() * 0.33333333f - playButton.getHeight() / 2f;
        playButtonX = (Gdx.graphics.getWidth() - playButton.getWidth()) / 2f;
        playButton.setX(playButtonX);
        // Starts just below the bottom edge. Difficulty starts left of the screen and ad free
        // right of it, and act slides all three into one row.
        playButton.setY(-playButton.getHeight());

        difficultyButton.setWidth(buttonWidth);

        addActor(difficultyButton);
        difficultyButton.layout();
        // Centred on buttonYCenter using this button's own height, which can differ from the play
        // button's.
        difficultyButtonY = buttonYCenter - difficultyButton.getHeight() / 2f;
        difficultyButton.setX(-difficultyButton.getWidth());
        difficultyButton.setY(difficultyButtonY);

        adFreeButton.setWidth(buttonWidth);

        addActor(adFreeButton);
        adFreeButton.layout();
        adFreeButtonY = buttonYCenter - adFreeButton.getHeight() / 2f;
        adFreeButton.setX(Gdx.graphics.getWidth());
        adFreeButton.setY(adFreeButtonY);

        MenuMusic.musicCheck(assetManager);

        addActor(logoTitle);
        logoTitle.setX((Gdx.graphics.getWidth() - width) / 2f);
        // The top of the title sits 5 percent of the screen height below the top edge.
        logoTitle.setY(Gdx.graphics.getHeight() - height - Gdx.graphics.getHeight() * 0.05f);

        //set up the click listeners
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Play does not change stage itself; it resumes the car, whose action sequence
                // sets the garage stage when the curve ends.
                unPauseAnimation();
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "play", null);
                // Cancelling a change event makes a libGDX button revert its checked state, so no
                // button stays toggled after a click.
                event.cancel();
            }
        });

        difficultyButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                stageManager.setStage(new ProfileSettingsStage(platformSpecificInterface, stageManager, assetManager, camera,
                        profileList.getCurrentProfile()), StageManager.Transitions.RIGHT_TO_LEFT);
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "difficulty", null);
                event.cancel();
            }
        });

        adFreeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // installed is checked first. purchase can still throw IllegalStateException while
                // billing is being set up; that is logged and reported by toast instead of
                // propagating.
                if (PurchaseSystem.installed()) {
                    try {
                        PurchaseSystem.purchase("ad_free");
                    }
                    catch (IllegalStateException e) {
                        platformSpecificInterface.logException(e);
                        platformSpecificInterface.showToast("In app billing is still being setup. Please try again in a moment.");
                    }
                }
                else {
                    platformSpecificInterface.showToast("In app billing is disabled or unavailable. Please check your settings " +
                            "and try again.");
                }
                // The analytics event is logged whether or not a purchase was started.
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "ad_free", null);
                event.cancel();
            }
        });

        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                stageManager.setStage(new SettingsStage(platformSpecificInterface, stageManager, assetManager, camera,
                        profileList.getCurrentProfile()), StageManager.Transitions.RIGHT_TO_LEFT);
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "settings", null);
                event.cancel();
            }
        });

        reportButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                stageManager.setStage(new SettingsStage(platformSpecificInterface, stageManager, assetManager, camera,
                        profileList.getCurrentProfile()), StageManager.Transitions.RIGHT_TO_LEFT);
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "report", null);
                event.cancel();
            }
        });

        // Registered so the background is resized along with the stage.
        resizables.add(background);

        // The banner is shown here and again once the play button has slid into place.
        platformSpecificInterface.getBannerAds().setAlignment(BannerAds.BOTTOM);
        platformSpecificInterface.getBannerAds().show();

        //animation
        float charX = (Gdx.graphics.getWidth() - car.getBodyWidth()) / 2f;
        float charVertHeight = Gdx.graphics.getHeight() * 0.75f;
        // charX is the x that would centre the car body; for a 1280-pixel screen and a 200-wide
        // body it is 540. The 2.5-second curve starts two body widths left of the origin, dips
        // slightly, climbs toward 1.2 times three quarters of the screen height and ends at 4 *
        // 540 = 2160, past the right edge.
        moveAction = MoveAlongAction.obtain(new Bezier<Vector2>(new Vector2[]{new Vector2(car.getBodyWidth() * -2, 0),
                new Vector2(charX * 1.5f / 2f, -charVertHeight / 10f), new Vector2(charX * 2, charVertHeight * 1.2f),
                new Vector2(charX * 4, charVertHeight / 2f)}), 2.5f);
        moveAction.setRotate(true);
        // The instant moveTo puts the car just off the left edge before it is made visible. After
        // the curve ends, the car is hidden and the garage stage is set; because act pauses the
        // curve midway, this happens only after Play resumes it.
        car.addAction(sequence(moveTo(-car.getBodyWidth(), 0), Actions.visible(true), moveAction, Actions.visible(false),
                run(new Runnable() {
                    @Override
                    public void run() {
                        stageManager.setStage(new GarageStage(platformSpecificInterface, stageManager, assetManager, camera,
                                profileList.getCurrentProfile()), StageManager.Transitions.RIGHT_TO_LEFT);
                    }
                })));

        // Wheel offset factor: 0.35 for medium-scale assets, 0 for high-definition assets and 1
        // for any other scale.
        float carWheelSize = 0f;
        if (ScreenHelper.getAssetScaleFactor() == Constants.Assets.MD_SCALE_FACTOR) {
            carWheelSize = 0.35f;
        }
        else if (ScreenHelper.getAssetScaleFactor() != Constants.Assets.HD_SCALE_FACTOR) {
            carWheelSize = 1f;
        }

        // Each wheel is shifted left and down by half its scaled size times that factor; a
        // 40-pixel wheel at scale 1 with factor 0.35 moves 7 pixels on each axis.
        car.getLeftWheelImage().setX(
                car.getLeftWheelImage().getX()
                        - (car.getLeftWheelImage().getWidth() * car.getLeftWheelImage().getScaleX() * carWheelSize / 2));
        car.getLeftWheelImage().setY(
                car.getLeftWheelImage().getY()
                        - (car.getLeftWheelImage().getHeight() * car.getLeftWheelImage().getScaleY() * carWheelSize / 2));
        // Origin at the image centre so rotation spins the wheel in place; the left wheel also
        // gets an extra quarter turn.
        car.getLeftWheelImage().setOrigin(car.getLeftWheelImage().getImageWidth() / 2, car.getLeftWheelImage().getImageHeight() / 2);
        car.getLeftWheelImage().rotateBy(90);
        car.getLeftWheelImage().addAction(forever(rotateBy(-360, WHEEL_ROTATION_DURATION)));

        car.getRightWheelImage().setX(
                car.getRightWheelImage().getX()
                        - (car.getRightWheelImage().getWidth() * car.getRightWheelImage().getScaleX() * carWheelSize / 2));
        car.getRightWheelImage().setY(
                car.getRightWheelImage().getY()
                        - (car.getRightWheelImage().getHeight() * car.getRightWheelImage().getScaleY() * carWheelSize / 2));
        car.getRightWheelImage().setOrigin(car.getRightWheelImage().getImageWidth() / 2, car.getRightWheelImage().getImageHeight() / 2);
        car.getRightWheelImage().addAction(forever(rotateBy(-360, WHEEL_ROTATION_DURATION)));

        // This sound plays when the menu appears and again when Play is pressed.
        assetManager.get("audio/answer_correct.wav", Sound.class).play(sfxVolume);

        // Forces one resize pass at the current size so resizables such as the background are laid
        // out immediately.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void onPurchaseEvent(String id, boolean completed) {
        // The id and completion flag are ignored; visibility is recomputed from the stored
        // purchase state.
        updateButtons();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        final float carWidth = car.getBodyWidth();
        // Fires when the centre of the car body crosses the middle of the screen; the flag keeps
        // it from firing on every later frame.
        if (car.getX() + carWidth / 2 > Gdx.graphics.getWidth() / 2 && !actionPaused) {
            moveAction.setPaused(true);
            actionPaused = true;

            // Clearing the forever rotations stops the wheels while the car waits.
            car.getRightWheelImage().clearActions();
            car.getLeftWheelImage().clearActions();

            assetManager.get("audio/stomp_1.wav", Sound.class).play(sfxVolume);

            // The first word appears at once with the stomp above. Each later word i waits i times
            // WORD_APPEAR_DELAY, and the last word uses the second stomp sound.
            logoLabels[0].setVisible(true);
            for (int i = 1; i < logoLabels.length; i++) {
                // Copied into final locals so each runnable captures this iteration's label and
                // sound.
                final ShaderLabel logoLabel = logoLabels[i];
                final String soundEffect = i == logoLabels.length - 1 ? "audio/stomp_2.wav" : "audio/stomp_1.wav";
                logoLabel.addAction(sequence(delay(i * WORD_APPEAR_DELAY), run(new Runnable() {
                    @Override
                    public void run() {
                        assetManager.get(soundEffect, Sound.class).play(sfxVolume);
                        logoLabel.setVisible(true);
                    }
                })));
            }

            // Every button waits until the last word has appeared, then swings into place over
            // BUTTON_MOVE_ANIMATION_DURATION.
            playButton.addAction(sequence(delay((logoLabels.length - 1) * WORD_APPEAR_DELAY),
                    moveTo(playButtonX, buttonYCenter - playButton.getHeight() / 2f, BUTTON_MOVE_ANIMATION_DURATION, Interpolation.swing),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            platformSpecificInterface.getBannerAds().show();
                        }
                    })));

            // Difficulty comes to rest 20 scaled pixels left of the play button; ad free comes to
            // rest 30 scaled pixels right of it.
            difficultyButton.addAction(sequence(delay((logoLabels.length - 1) * WORD_APPEAR_DELAY),
                    moveTo(playButtonX - difficultyButton.getWidth() - ScreenHelper.getAssetScaleFactor() * 20, difficultyButtonY,
                            BUTTON_MOVE_ANIMATION_DURATION, Interpolation.swing)));
            adFreeButton.addAction(sequence(delay((logoLabels.length - 1) * WORD_APPEAR_DELAY),
                    moveTo(playButtonX + playButton.getWidth() + ScreenHelper.getAssetScaleFactor() * 30, adFreeButtonY,
                            BUTTON_MOVE_ANIMATION_DURATION, Interpolation.swing)));

            // The top buttons drop from above the screen to sit their padding below the top edge.
            settingsButton.addAction(sequence(delay((logoLabels.length - 1) * WORD_APPEAR_DELAY),
                    moveTo(settingsButtonX, Gdx.graphics.getHeight() - settingsButton.getHeight() - settingsButtonPadding,
                            BUTTON_MOVE_ANIMATION_DURATION, Interpolation.swing)));
            reportButton.addAction(sequence(delay((logoLabels.length - 1) * WORD_APPEAR_DELAY),
                    moveTo(reportButtonX, Gdx.graphics.getHeight() - reportButton.getHeight() - reportButtonPadding,
                            BUTTON_MOVE_ANIMATION_DURATION, Interpolation.swing)));
        }
    }

    public void updateButtons() {
        boolean purchased = Purchases.getIapPurchased();
        adFreeButton.setVisible(PurchaseSystem.hasManager() && !purchased);
    }

    public void unPauseAnimation() {
        // The flag stays true rather than being reset, so act does not stop the car a second time
        // while it is still past the midpoint.
        actionPaused = true;
        moveAction.setPaused(false);

        assetManager.get("audio/answer_correct.wav", Sound.class).play(sfxVolume);

        // The wheels restart, since act cleared their actions.
        car.getLeftWheelImage().addAction(forever(rotateBy(-360, WHEEL_ROTATION_DURATION)));
        car.getRightWheelImage().addAction(forever(rotateBy(-360, WHEEL_ROTATION_DURATION)));

        // Each button returns to the off-screen start position it had in populateStage.
        playButton.addAction(moveTo(playButtonX, -playButton.getHeight(), BUTTON_MOVE_ANIMATION_DURATION, Interpolation.swing));
        difficultyButton.addAction(
                moveTo(-difficultyButton.getWidth(), difficultyButtonY, BUTTON_MOVE_ANIMATION_DURATION, Interpolation.swing));
        adFreeButton.addAction(moveTo(Gdx.graphics.getWidth(), adFreeButtonY, BUTTON_MOVE_ANIMATION_DURATION, Interpolation.swing));

        settingsButton.addAction(moveTo(settingsButtonX, Gdx.graphics.getHeight(), BUTTON_MOVE_ANIMATION_DURATION, Interpolation.swing));
        reportButton.addAction(moveTo(reportButtonX, Gdx.graphics.getHeight(), BUTTON_MOVE_ANIMATION_DURATION, Interpolation.swing));
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        // Delegates to the static list, which can also be read without an instance.
        return getAssets();
    }

    /**
     * Each asset that populateStage, act and unPauseAnimation fetch with assetManager.get is
     * listed here. AssetManager.get throws for an asset that is not loaded, so any new sound or
     * texture needs an entry too.
     */
    public static Map<String, Class<?>> getAssets() {
        Map<String, Class<?>> assets = new HashMap<String, Class<?>>();
        assets.put(ScreenHelper.getAssetName("background.png"), Texture.class);
        assets.put(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
        assets.put(ScreenHelper.getGameAtlasName(), TextureAtlas.class);
        assets.put("audio/stomp_1.wav", Sound.class);
        assets.put("audio/stomp_2.wav", Sound.class);
        assets.put("audio/menu_music.mp3", Music.class);
        assets.put("audio/answer_correct.wav", Sound.class);
        return assets;
    }

    @Override
    public String getStageName() {
        return "MainMenu";
    }
}

/*
 * Builds the garage screen and reacts to it: a paged row of car actors between two arrow buttons,
 * a grid of paint swatches, a coin price panel, play and back buttons, and purchase dialogs drawn
 * over the stage. populateStage builds all of it once and wires the listeners. Changing page
 * updates the arrows, the PLAY/BUY label, the price and the saved last car. A swatch click either
 * repaints every car or opens a purchase or error dialog, and a confirmed purchase goes through
 * Profile, is saved with ProfileSerializer, then removes lock images and refreshes coins. Handlers
 * share the scroll's current page (page i is key "car"+(i+1)) and the carSelected and lastColor
 * fields, which carry a choice from a click to its dialog listener.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.BackgroundImage;
import com.bramezo.common.core.actors.PagedScrollPane;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.common.core.actors.ShaderTextButton;
import com.bramezo.common.core.interfaces.BannerAds;
import com.bramezo.common.core.interfaces.DialogListener;
import com.bramezo.common.core.shaders.DistanceFieldOutlineShader;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.actors.PurchaseDialog;
import com.bramezo.sightwords.utils.Car;
import com.bramezo.sightwords.utils.CarSaveData;
import com.bramezo.sightwords.utils.ColorSaveData;
import com.bramezo.sightwords.utils.MenuMusic;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;
import com.bramezo.sightwords.utils.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GarageStage extends ManagedStage {
    /**
     * Body text for colorPurchaseDialogError when a locked paint is clicked on a car the profile
     * does not own yet.
     */
    private static final String CAR_NOT_PURCHASED = "You do not own this car yet. Purchase this car before the paint!";
    private static final String NOT_ENOUGH_COINS = "You do not have enough coins. Try racing some more!";
    /**
     * The play button shows one of these two labels, chosen by whether the car on the current page
     * is unlocked in the profile.
     */
    private static final String BUY_BUTTON_TEXT = "BUY";
    private static final String PLAY_BUTTON_TEXT = "PLAY";

    /**
     * Both heights are fractions of the screen height. The bottom band height centres the swatch
     * and play tables vertically, and the car row sits at the midpoint of the two heights.
     */
    private static final float DIRT_TOP_HEIGHT = 0.19305556f;
    private static final float DIRT_BOTTOM_HEIGHT = 36f / 216f;

    private final String TAG = "GarageStage";

    private final AssetManager assetManager;
    /**
     * Read and changed by nearly every handler here; each change to coins, ownership, last car or
     * last colour is written back with ProfileSerializer.writeProfileToPreferences.
     */
    private final Profile currentProfile;
    private ShaderTextButton carCostLabel;
    private Table priceTableContainer;

    /**
     * Page index i shows cars.get(i) and stands for the profile key "car"+(i+1). Every handler
     * turns the current page into a car name this way.
     */
    private PagedScrollPane scroll;
    /**
     * Actor per page, in page order. This is a separate type from the Car data objects in
     * SightWordsConstants.CARS, which carry the name and price.
     */
    private ArrayList<com.bramezo.sightwords.actors.Car> cars;

    /**
     * Created only at the end of populateStage. draw, act and dispose forward to it, and its text
     * is refreshed after each purchase to show the new coin count.
     */
    private ProfileInfoStage profileInfoStage;
    private DistanceFieldOutlineShader distanceFieldOutlineShader;
    /**
     * One shared highlight image. A libGDX actor has one parent, so adding it to a swatch group
     * moves it there from whichever group held it before.
     */
    private Image colorSelectHighlight;
    private Group greenColorSelectGroup, yellowColorSelectGroup, blueColorSelectGroup, redColorSelectGroup, pinkColorSelectGroup;
    /**
     * One lock overlay per paid colour; green has none. updateColorLocks adds or removes each one
     * to match the current car's unlocks.
     */
    private Image yellowLockImage, blueLockImage, redLockImage, pinkLockImage;
    /**
     * Set by the play button from the current page. The car confirmation listener reads it later,
     * so the play handler must run before that dialog can be confirmed.
     */
    private Car carSelected;
    private TextButton playButton;

    private PurchaseDialog colorPurchaseDialogConfirmation;
    private PurchaseDialog carPurchaseDialogConfirmation;
    private PurchaseDialog carPurchaseDialogError;
    private PurchaseDialog colorPurchaseDialogError;

    /**
     * Saved by onColorClicked just before the colour confirmation dialog opens, so its listener
     * knows which colour was being bought.
     */
    private Color lastColorClicked;
    private String lastColorName;
    /**
     * Maps a colour name to its swatch group. setColorHighlight uses it to find the group named by
     * the previous colour; a name that is not here, such as "", gives null and nothing is removed.
     */
    private Map<String, Group> colorSelectGroupList;
    /**
     * Makes populateStage run its body only once per instance, so a second call cannot add a
     * second set of actors and listeners.
     */
    private boolean stagePopulated = false;

    public GarageStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager, AssetManager assetManager, Camera camera, Profile currentProfile) {
        super(platformSpecificInterface, stageManager, assetManager, camera);
        this.assetManager = assetManager;
        this.currentProfile = currentProfile;
    }

    @Override
    public void populateStage() {
        if (stagePopulated) {
            return;
        }
        stagePopulated = true;
        // The skin comes from SkinManager after init with this asset manager. The menu and game
        // atlases below must already be loaded, which is what getAssets lists.
        SkinManager.init(assetManager);
        Skin skin = SkinManager.getSkin();

        TextureAtlas menuAtlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
        TextureAtlas gameAtlas = assetManager.get(ScreenHelper.getGameAtlasName(), TextureAtlas.class);

        BackgroundImage newBg = new BackgroundImage(assetManager.get(ScreenHelper.getAssetName("garage_background.png"), Texture.class));
        addActor(newBg);

        int screenWidth = Gdx.graphics.getWidth();

        Table titleTable = new Table();
        titleTable.setFillParent(true);
        // Every pixel size in this method is multiplied by the asset scale factor, so the layout
        // keeps its proportions across asset resolutions.
        titleTable.padTop(301 * ScreenHelper.getAssetScaleFactor());
        titleTable.align(Align.top);

        ShaderLabel logoImage = new ShaderLabel("Select A Car", skin, "logoOutline");
        titleTable.add(logoImage);

        scroll = new PagedScrollPane();
        // A short fling time and no page spacing make one swipe snap to the next car page.
        scroll.setFlingTime(0.1f);
        scroll.setPageSpacing(0f);

        // Each page is one car slot. For example, a scale factor of 0.5 gives a 521 by 300 page.
        float height = 600 * ScreenHelper.getAssetScaleFactor();
        float width = 1042 * ScreenHelper.getAssetScaleFactor();

        int size = SightWordsConstants.CARS.size();

        // List position matters: index i is the car shown on page i, and removeLockIconFromCar
        // relies on car2 to car5 being at indices 1 to 4.
        cars = new ArrayList<com.bramezo.sightwords.actors.Car>();
        cars.add(new com.bramezo.sightwords.actors.Car(new Sprite(gameAtlas.findRegion("car1_wheel")), new Sprite(gameAtlas.findRegion("car1_wheel")), new Sprite(menuAtlas.findRegion("car_lock")), "1", 290f, 0f, 295f, 0f, 33f, gameAtlas, currentProfile, false));
        cars.add(new com.bramezo.sightwords.actors.Car(new Sprite(gameAtlas.findRegion("car2_wheel")), new Sprite(gameAtlas.findRegion("car2_wheel_right")), new Sprite(menuAtlas.findRegion("car_lock")), "2", 315f, 0f, 412f, 0f, 74f, gameAtlas, currentProfile, false));
        cars.add(new com.bramezo.sightwords.actors.Car(new Sprite(gameAtlas.findRegion("car3_wheel")), new Sprite(gameAtlas.findRegion("car3_wheel")), new Sprite(menuAtlas.findRegion("car_lock")), "3", 282f, 0f, 337f, 0f, 66f, gameAtlas, currentProfile, false));
        cars.add(new com.bramezo.sightwords.actors.Car(new Sprite(gameAtlas.findRegion("car4_wheel")), new Sprite(gameAtlas.findRegion("car4_wheel")), new Sprite(menuAtlas.findRegion("car_lock")), "4", 268f, 0f, 337f, 0f, 67f, gameAtlas, currentProfile, false));
        cars.add(new com.bramezo.sightwords.actors.Car(new Sprite(gameAtlas.findRegion("car5_wheel")), new Sprite(gameAtlas.findRegion("car5_wheel")), new Sprite(menuAtlas.findRegion("car_lock")), "5", 312f, 0f, 337f, 0f, 130f, gameAtlas, currentProfile, false));

        SpriteDrawable leftSprite = new SpriteDrawable(new Sprite(menuAtlas.findRegion("button_arrow_left")));
        SpriteDrawable leftPressedSprite = new SpriteDrawable(new Sprite(menuAtlas.findRegion("button_arrow_left_pressed")));
        final ImageButton left = new ImageButton(leftSprite, leftPressedSprite);
        // When the page listener disables an arrow at either end, the arrow draws the "hidden"
        // region instead of vanishing from the layout.
        left.getStyle().imageDisabled = new SpriteDrawable(new Sprite(menuAtlas.findRegion("hidden")));

        SpriteDrawable rightSprite = new SpriteDrawable(new Sprite(menuAtlas.findRegion("button_arrow_right")));
        SpriteDrawable rightPressedSprite = new SpriteDrawable(new Sprite(menuAtlas.findRegion("button_arrow_right_pressed")));
        final ImageButton right = new ImageButton(rightSprite, rightPressedSprite);
        right.getStyle().imageDisabled = new SpriteDrawable(new Sprite(menuAtlas.findRegion("hidden")));

        // Builds one page per entry in SightWordsConstants.CARS. Both inner loops run once, so
        // each page holds exactly one bottom-aligned car.
        for (int i = 0; i < size; i++) {
            Table page = new Table();
            page.align(Align.bottom);
            page.defaults().width(width);
            page.defaults().height(height);
            page.padLeft(0);
            for (int y = 0; y < 1; y++) {
                page.row();
                for (int x = 0; x < 1; x++) {
                    page.add(cars.get(i)).align(Align.bottom);
                }
            }
            page.layout();
            scroll.addPage(page);
        }

        Table carsTable = new Table();
        // The row is the page width plus both arrow widths, so the arrows sit flush on each side
        // of the scroll pane.
        carsTable.setWidth(width + right.getWidth() + left.getWidth());
        carsTable.setHeight(height);

        // With a 1080-pixel screen, the bottom height gives 180 and the top height about 208.5, so
        // the row is placed at about 194.25.
        float posY = Gdx.graphics.getHeight() * (DIRT_BOTTOM_HEIGHT + ((DIRT_TOP_HEIGHT - DIRT_BOTTOM_HEIGHT) / 2f));

        // Centres the row horizontally by splitting the leftover screen width equally on both
        // sides.
        carsTable.setPosition((screenWidth - (right.getWidth() + width + left.getWidth())) / 2f, posY);
        carsTable.add(left).width(left.getWidth());
        carsTable.add(scroll);
        carsTable.add(right).width(right.getWidth());
        carsTable.row();

        // Every swatch group takes the lock sprite's size, so all five groups match and the lock
        // overlay covers the swatch exactly.
        Sprite colorSelectLockSprite = new Sprite(menuAtlas.findRegion("color-select-lock"));

        colorSelectHighlight = new Image(new Sprite(menuAtlas.findRegion("color-select-highlighted")));

        colorSelectGroupList = new HashMap<String, Group>();
        // Green gets no lock image and its click listener never checks the profile, so green is
        // always free on every car.
        greenColorSelectGroup = new Group();
        greenColorSelectGroup.setSize(colorSelectLockSprite.getWidth(), colorSelectLockSprite.getHeight());
        colorSelectGroupList.put("green", greenColorSelectGroup);

        Sprite colorSelectGreenSprite = new Sprite(menuAtlas.findRegion("color-select"));
        // All five swatches share the "color-select" region, and a sprite tint sets each one's
        // colour.
        colorSelectGreenSprite.setColor(0.47f, 0.948f, 0.227f, 1f);
        ImageButton greenColorSelect = new ImageButton(new SpriteDrawable(colorSelectGreenSprite));

        yellowColorSelectGroup = new Group();
        yellowColorSelectGroup.setSize(colorSelectLockSprite.getWidth(), colorSelectLockSprite.getHeight());
        colorSelectGroupList.put("yellow", yellowColorSelectGroup);

        Sprite colorSelectYellowSprite = new Sprite(menuAtlas.findRegion("color-select"));
        colorSelectYellowSprite.setColor(1, 1, 0, 1f);

        ImageButton yellowColorSelect = new ImageButton(new SpriteDrawable(colorSelectYellowSprite));

        blueColorSelectGroup = new Group();
        blueColorSelectGroup.setSize(colorSelectLockSprite.getWidth(), colorSelectLockSprite.getHeight());
        colorSelectGroupList.put("blue", blueColorSelectGroup);

        Sprite colorSelectBlueSprite = new Sprite(menuAtlas.findRegion("color-select"));
        colorSelectBlueSprite.setColor(0.322f, 0.58f, 1f, 1f);

        ImageButton blueColorSelect = new ImageButton(new SpriteDrawable(colorSelectBlueSprite));

        pinkColorSelectGroup = new Group();
        pinkColorSelectGroup.setSize(colorSelectLockSprite.getWidth(), colorSelectLockSprite.getHeight());
        colorSelectGroupList.put("pink", pinkColorSelectGroup);

        Sprite colorSelectPinkSprite = new Sprite(menuAtlas.findRegion("color-select"));
        colorSelectPinkSprite.setColor(1f, 0.4f, 0.612f, 1f);

        ImageButton pinkColorSelect = new ImageButton(new SpriteDrawable(colorSelectPinkSprite));

        redColorSelectGroup = new Group();
        redColorSelectGroup.setSize(colorSelectLockSprite.getWidth(), colorSelectLockSprite.getHeight());
        colorSelectGroupList.put("red", redColorSelectGroup);

        Sprite colorSelectRedSprite = new Sprite(menuAtlas.findRegion("color-select"));
        colorSelectRedSprite.setColor(0.82f, 0.039f, 0.039f, 1f);

        ImageButton redColorSelect = new ImageButton(new SpriteDrawable(colorSelectRedSprite));

        Table colorTable = new Table(skin);
        colorTable.setFillParent(true);
        colorTable.align(Align.center | Align.bottom);
        float pad = 5f * ScreenHelper.getAssetScaleFactor();
        greenColorSelectGroup.addActor(greenColorSelect);

        yellowColorSelectGroup.addActor(yellowColorSelect);
        yellowLockImage = new Image(colorSelectLockSprite);
        // Lock state is looked up by colour string plus car name. This first pass reads the scroll
        // page before the saved page is restored, so updateColorLocks runs again once the stage is
        // built.
        if (!currentProfile.getColors().get(Color.YELLOW.toString() + "car" + (scroll.getCurrentPage() + 1)).isUnlocked()) {
            yellowColorSelectGroup.addActor(yellowLockImage);
        }

        blueColorSelectGroup.addActor(blueColorSelect);
        blueLockImage = new Image(colorSelectLockSprite);
        if (!currentProfile.getColors().get(Color.BLUE.toString() + "car" + (scroll.getCurrentPage() + 1)).isUnlocked()) {
            blueColorSelectGroup.addActor(blueLockImage);
        }

        pinkColorSelectGroup.addActor(pinkColorSelect);
        pinkLockImage = new Image(colorSelectLockSprite);
        if (!currentProfile.getColors().get(Color.PINK.toString() + "car" + (scroll.getCurrentPage() + 1)).isUnlocked()) {
            pinkColorSelectGroup.addActor(pinkLockImage);
        }

        redColorSelectGroup.addActor(redColorSelect);
        redLockImage = new Image(colorSelectLockSprite);
        if (!currentProfile.getColors().get(Color.RED.toString() + "car" + (scroll.getCurrentPage() + 1)).isUnlocked()) {
            redColorSelectGroup.addActor(redLockImage);
        }

        colorTable.add(greenColorSelectGroup).pad(pad);
        colorTable.add(yellowColorSelectGroup).pad(pad);
        colorTable.add(blueColorSelectGroup).pad(pad);
        colorTable.row();
        colorTable.add(pinkColorSelectGroup).pad(pad);
        colorTable.add(redColorSelectGroup).pad(pad);

        // Laying out first makes getMinHeight valid for the padding sum below.
        colorTable.layout();

        // Centres the swatch grid in the bottom dirt band. With a 180-pixel band and a grid 100
        // pixels tall, the bottom padding is 40.
        float colorPadY = (Gdx.graphics.getHeight() * (DIRT_BOTTOM_HEIGHT) - colorTable.getMinHeight()) / 2f;
        colorTable.padBottom(colorPadY);

        priceTableContainer = new Table();
        priceTableContainer.setFillParent(true);
        priceTableContainer.align(Align.center);

        Image coinImage = new Image(menuAtlas.findRegion("coin"));

        // Hides the price panel when the saved car is locked. carCostLabel is still null at this
        // point, which is why setPriceVisibility checks it before clearing the text.
        if (!currentProfile.getCars().get("car" + (currentProfile.getLastCarSelected() + 1)).isUnlocked()) {
            setPriceVisibility(false);
        }

        Table priceContent = new Table();
        priceContent.defaults().space(20 * ScreenHelper.getAssetScaleFactor());

        // Corner size of the nine-patch background. A scale factor of 1 keeps 70-pixel edges
        // unstretched.
        int priceBgSize = (int) (70 * ScreenHelper.getAssetScaleFactor());
        priceContent.background(new NinePatchDrawable(new NinePatch(menuAtlas.findRegion("window_transparent"), priceBgSize, priceBgSize, priceBgSize, priceBgSize)));

        NinePatchDrawable hiddenNinePatchDrawable = new NinePatchDrawable(new NinePatch(menuAtlas.findRegion("hidden")));

        // All three button backgrounds are the "hidden" region, so this button draws only its text
        // and works as a styled price label.
        ShaderTextButton.ShaderTextButtonStyle carCostLabelStyle = new ShaderTextButton.ShaderTextButtonStyle(hiddenNinePatchDrawable, hiddenNinePatchDrawable, hiddenNinePatchDrawable, skin.getFont("laffRiot2x"));
        distanceFieldOutlineShader = new DistanceFieldOutlineShader();
        // Smoothing shrinks as the font scale grows. A scale of 0.5 gives 1 / 4 = 0.25.
        distanceFieldOutlineShader.setSmoothing(1 / (skin.getFont("laffRiot2x").getScaleX() * 8));
        distanceFieldOutlineShader.setOutlineColor(new Color(198 / 255f, 10 / 255f, 9 / 255f, 1f));
        distanceFieldOutlineShader.setColorTop(new Color(1f, 0.7647f, 0.298039f, 1f));
        carCostLabelStyle.shader = distanceFieldOutlineShader;

        carCostLabelStyle.font = skin.getFont("laffRiot2x");
        carCostLabelStyle.fontColor = new Color(255 / 255f, 170 / 255f, 0 / 255f, 1f);

        // Starts empty; the page listener writes the current car's price into it.
        carCostLabel = new ShaderTextButton("", carCostLabelStyle);

        priceTableContainer.add(priceContent);
        priceContent.add(coinImage);
        priceContent.add(carCostLabel);

        // The pane must be as wide as one page so that exactly one car shows at a time.
        scroll.setWidth(width);
        scroll.layout();

        Table playTable = new Table(skin);
        playTable.setFillParent(true);
        playTable.align(Align.bottomRight);
        playTable.pad(SightWordsConstants.UI_SCREEN_PADDING * ScreenHelper.getAssetScaleFactor());

        Table backTable = new Table(skin);
        backTable.setFillParent(true);
        backTable.align(Align.topLeft);
        backTable.pad(SightWordsConstants.UI_SCREEN_PADDING * ScreenHelper.getAssetScaleFactor());
        final ImageButton back = new ImageButton(skin, "backButton");

        playButton = ActorFactory.createTextButton(PLAY_BUTTON_TEXT, skin);

        backTable.add(back);
        playTable.add(playButton);
        // Centres the play button in the bottom dirt band, using the same sum as the swatch table.
        float playTableY = (Gdx.graphics.getHeight() * (DIRT_BOTTOM_HEIGHT) - playTable.getMinHeight()) / 2f;
        playTable.padBottom(playTableY);

        carPurchaseDialogConfirmation = new PurchaseDialog("Buy this car?", skin, 2);
        colorPurchaseDialogConfirmation = new PurchaseDialog("Buy this color?", skin, 2);

        carPurchaseDialogError = new PurchaseDialog("Not enough coins", skin, 1);
        colorPurchaseDialogError = new PurchaseDialog("Uh-Oh", skin, 1);

        // Acts only on an "ok" result and a successful purchaseCar. The profile is saved before
        // the coin display and lock icon are updated, and the price panel is hidden once the car
        // is owned.
        carPurchaseDialogConfirmation.setListener(new DialogListener() {
            @Override
            public void onResult(String result) {
                if (result.equals("ok")) {
                    if (currentProfile.purchaseCar(carSelected)) {
                        ProfileSerializer.writeProfileToPreferences(currentProfile);
                        updateCoinDisplay();
                        removeLockIconFromCar(carSelected);
                        setPriceVisibility(false);
                    }
                }
            }
        });
        // After a successful purchase, onColorClicked is called again. The colour is now unlocked,
        // so it takes the apply branch: it repaints every car, moves the highlight and saves the
        // choice.
        colorPurchaseDialogConfirmation.setListener(new DialogListener() {
            @Override
            public void onResult(String result) {
                if (result.equals("ok")) {
                    if (currentProfile.purchaseColor(lastColorClicked, getCarFromName("car" + (scroll.getCurrentPage() + 1)))) {
                        ProfileSerializer.writeProfileToPreferences(currentProfile);
                        updateCoinDisplay();
                        removeLockIconFromColor(lastColorClicked);
                        onColorClicked(lastColorClicked, lastColorName, getCarFromName("car" + (scroll.getCurrentPage() + 1)));
                    }
                }
            }
        });
        // Replaces this stage with a new main menu stage, sliding left to right, and logs the
        // click.
        back.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                stageManager.setStage(new MainMenuStage(platformSpecificInterface, stageManager, assetManager, camera), StageManager.Transitions.LEFT_TO_RIGHT);
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "back", null);
                event.cancel();
            }
        });

        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Sets carSelected to the CARS entry whose name matches the current page. If none
                // matches, the previous value is kept.
                for (Car car : SightWordsConstants.CARS) {
                    if (car.name.equals("car" + (scroll.getCurrentPage() + 1))) {
                        carSelected = car;
                    }
                }

                // An owned car starts the game with the chosen car and pauses the menu music. An
                // unowned car opens the confirmation dialog if coins cover its price, otherwise
                // the error dialog.
                if (currentProfile.getCars().get("car" + (scroll.getCurrentPage() + 1)).isUnlocked()) {
                    stageManager.setStage(new GameStage(platformSpecificInterface, stageManager, assetManager, camera, currentProfile, carSelected), StageManager.Transitions.NO_TRANSITION);
                    MenuMusic.pause();
                } else {
                    int price = carSelected.price;
                    if (currentProfile.getCoins() >= price) {
                        carPurchaseDialogConfirmation.setBodyText("Buy this car for " + price + " coins?");
                        carPurchaseDialogConfirmation.show();
                    } else {
                        carPurchaseDialogError.setBodyText(NOT_ENOUGH_COINS);
                        carPurchaseDialogError.show();
                    }
                }
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "play", null);
                event.cancel();
            }
        });

        // Moves one page right, then refreshes the locks for the car on the page the pane now
        // reports.
        right.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                scroll.scrollToPage(scroll.getCurrentPage() + 1);
                updateColorLocks("car" + (scroll.getCurrentPage() + 1));
                // If the saved colour is locked on the new car, only that car's body is painted
                // green and the highlight moves to green; the saved colour stays as it was.
                // Otherwise the highlight is removed and re-added on the saved colour's group.
                if (!currentProfile.getColors().get(SightWordsConstants.COLORS.get(currentProfile.getLastColorSelected()) + "car" + (scroll.getCurrentPage() + 1)).isUnlocked()) {
                    setColorHighlight(currentProfile.getLastColorSelected(), "green");
                    cars.get(scroll.getCurrentPage()).setCurrentCarBodyColor("green");
                } else {
                    setColorHighlight(currentProfile.getLastColorSelected(), currentProfile.getLastColorSelected());
                }
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "right_nav", null);
            }
        });

        // Mirror of the right arrow: one page left, then the same lock and highlight refresh.
        ChangeListener leftListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                scroll.scrollToPage(scroll.getCurrentPage() - 1);
                updateColorLocks("car" + (scroll.getCurrentPage() + 1));
                if (!currentProfile.getColors().get(SightWordsConstants.COLORS.get(currentProfile.getLastColorSelected()) + "car" + (scroll.getCurrentPage() + 1)).isUnlocked()) {
                    setColorHighlight(currentProfile.getLastColorSelected(), "green");
                    cars.get(scroll.getCurrentPage()).setCurrentCarBodyColor("green");
                } else {
                    setColorHighlight(currentProfile.getLastColorSelected(), currentProfile.getLastColorSelected());
                }
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "left_nav", null);
            }
        };
        left.addListener(leftListener);

        greenColorSelectGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Repaints every car actor rather than only the current page, then moves the
                // highlight and saves green as the last colour.
                changeAllCarColorsInTable("green");
                setColorHighlight(currentProfile.getLastColorSelected(), "green");
                currentProfile.setLastColorSelected("green");
                ProfileSerializer.writeProfileToPreferences(currentProfile);
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "color_green", null);
                Gdx.app.log(TAG, "Changed all car colors to Green");
            }
        });

        yellowColorSelectGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Yellow, blue, pink and red all go through onColorClicked, with the Color
                // constant, its name and the data Car for the current page.
                onColorClicked(Color.YELLOW, "yellow", getCarFromName("car" + (scroll.getCurrentPage() + 1)));
            }
        });

        blueColorSelectGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onColorClicked(Color.BLUE, "blue", getCarFromName("car" + (scroll.getCurrentPage() + 1)));
            }
        });

        pinkColorSelectGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onColorClicked(Color.PINK, "pink", getCarFromName("car" + (scroll.getCurrentPage() + 1)));

            }
        });

        redColorSelectGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onColorClicked(Color.RED, "red", getCarFromName("car" + (scroll.getCurrentPage() + 1)));
            }
        });

        // Runs on each page change. It turns off the left arrow on the first page and the right
        // arrow on the last page, shows BUY and the price for a locked car or PLAY with no price
        // for an owned one, and saves the page as the last car.
        scroll.addPageListener(new PagedScrollPane.Listener() {
            @Override
            public void onPageChanged(int page) {
                if (page == 0) {
                    left.setDisabled(true);
                    right.setDisabled(false);
                } else if (page == scroll.getNumPages() - 1) {
                    left.setDisabled(false);
                    right.setDisabled(true);
                } else {
                    left.setDisabled(false);
                    right.setDisabled(false);
                }

                if (!currentProfile.getCars().get("car" + (scroll.getCurrentPage() + 1)).isUnlocked()) {
                    playButton.setText(BUY_BUTTON_TEXT);
                    setPriceVisibility(true);
                    // Page 2, for example, shows the price of "car3" from selectedCarCost.
                    carCostLabel.setText(selectedCarCost(scroll.getCurrentPage()) + "");
                } else {
                    playButton.setText(PLAY_BUTTON_TEXT);
                    setPriceVisibility(false);
                }

                currentProfile.setLastCarSelected(scroll.getCurrentPage());
                ProfileSerializer.writeProfileToPreferences(currentProfile);
            }
        });
        // Returns to the car the profile last showed when the stage opened.
        scroll.scrollToPage(currentProfile.getLastCarSelected());

        // Children draw in the order they are added, so the price panel, added last, is drawn
        // above the car row and the other tables.
        addActor(carsTable);
        addActor(playTable);
        addActor(backTable);
        addActor(titleTable);
        addActor(colorTable);
        addActor(priceTableContainer);

        resizables.add(newBg);
        // Built after the layout; draw and act use it on every frame from here on.
        profileInfoStage = new ProfileInfoStage(assetManager, currentProfile);

        // Recomputes locks and highlight for the restored page. An empty previous colour means no
        // group loses the highlight, since "" has no entry in colorSelectGroupList.
        updateColorLocks("car" + (scroll.getCurrentPage() + 1));
        if (!currentProfile.getColors().get(SightWordsConstants.COLORS.get(currentProfile.getLastColorSelected()) + "car" + (scroll.getCurrentPage() + 1)).isUnlocked()) {
            setColorHighlight("", "green");
            cars.get(scroll.getCurrentPage()).setCurrentCarBodyColor("green");
        } else {
            setColorHighlight("", currentProfile.getLastColorSelected());
        }
        // Runs an initial resize at the current screen size so the background in resizables fits
        // before the first frame.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Shows the banner ad pinned to the top of the screen while the garage is open.
        platformSpecificInterface.getBannerAds().setAlignment(BannerAds.TOP);
        platformSpecificInterface.getBannerAds().show();
        // Re-check the menu music a few times shortly after the stage opens
        addAction(Actions.repeat(5, Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                MenuMusic.musicCheck(assetManager);
            }
        }))));
        // Also checks once right away; the repeated action adds five more checks spread over about
        // half a second.
        MenuMusic.musicCheck(assetManager);
    }

    /**
     * Refreshes only the overlay stage's text from the profile; the profile itself is not changed
     * here.
     */
    public void updateCoinDisplay() {
        profileInfoStage.updateText(currentProfile);
    }

    /**
     * Applies an alpha action with no duration to the container and to each child it has now, so
     * it takes effect on the next act. Hiding also clears the price text so an old price cannot
     * show later.
     */
    public void setPriceVisibility(boolean visible) {
        float alpha;
        if (!visible) {
            alpha = 0f;
            if (carCostLabel != null) {
                carCostLabel.setText("");
            }
        } else {
            alpha = 1f;
        }
        priceTableContainer.addAction(Actions.alpha(alpha));
        for (Actor actor : priceTableContainer.getChildren()) {
            actor.addAction(Actions.alpha(alpha));
        }
    }

    /**
     * Compares by reference, so only the libGDX Color constants this stage passes in will match.
     * Green, or any other colour, removes nothing.
     */
    public void removeLockIconFromColor(Color colorToUnlock) {
        if (colorToUnlock == Color.YELLOW) {
            yellowColorSelectGroup.removeActor(yellowLockImage);
        } else if (colorToUnlock == Color.BLUE) {
            blueColorSelectGroup.removeActor(blueLockImage);
        } else if (colorToUnlock == Color.PINK) {
            pinkColorSelectGroup.removeActor(pinkLockImage);
        } else if (colorToUnlock == Color.RED) {
            redColorSelectGroup.removeActor(redLockImage);
        }
    }

    /**
     * Adds or removes each paid colour's lock image depending on whether that colour is unlocked
     * for the named car. Adding an image that is already in the group only moves it, so repeated
     * calls leave one copy.
     */
    private void updateColorLocks(String currentSelectedCarName) {
        if (!currentProfile.getColors().get(Color.YELLOW.toString() + currentSelectedCarName).isUnlocked()) {
            yellowColorSelectGroup.addActor(yellowLockImage);
        } else {
            yellowColorSelectGroup.removeActor(yellowLockImage);
        }
        if (!currentProfile.getColors().get(Color.BLUE.toString() + currentSelectedCarName).isUnlocked()) {
            blueColorSelectGroup.addActor(blueLockImage);
        } else {
            blueColorSelectGroup.removeActor(blueLockImage);
        }
        if (!currentProfile.getColors().get(Color.PINK.toString() + currentSelectedCarName).isUnlocked()) {
            pinkColorSelectGroup.addActor(pinkLockImage);
        } else {
            pinkColorSelectGroup.removeActor(pinkLockImage);
        }
        if (!currentProfile.getColors().get(Color.RED.toString() + currentSelectedCarName).isUnlocked()) {
            redColorSelectGroup.addActor(redLockImage);
        } else {
            redColorSelectGroup.removeActor(redLockImage);
        }
    }

    /**
     * Maps car2 to car5 onto list indices 1 to 4. car1 has no branch, but the play label is still
     * set to PLAY in every case.
     */
    public void removeLockIconFromCar(Car carToUnlock) {
        if (carToUnlock.name.equals("car2")) {
            cars.get(1).removeLock();
        } else if (carToUnlock.name.equals("car3")) {
            cars.get(2).removeLock();
        } else if (carToUnlock.name.equals("car4")) {
            cars.get(3).removeLock();
        } else if (carToUnlock.name.equals("car5")) {
            cars.get(4).removeLock();
        }
        playButton.setText(PLAY_BUTTON_TEXT);
    }

    /**
     * Sets the body colour on every car actor, not only the one on screen, so paging keeps the
     * chosen paint.
     */
    private void changeAllCarColorsInTable(String newColor) {
        for (com.bramezo.sightwords.actors.Car car : cars) {
            car.setCurrentCarBodyColor(newColor);
        }
    }

    /**
     * Removes the highlight from the previous colour's group if the name is in the map, then adds
     * it to the new colour's group. An unknown new name leaves the highlight detached.
     */
    private void setColorHighlight(String previousColor, String newColor) {
        Group groupFromString = colorSelectGroupList.get(previousColor);

        if (groupFromString != null) {
            groupFromString.removeActor(colorSelectHighlight);
        }

        if (newColor.equals("green")) {
            greenColorSelectGroup.addActor(colorSelectHighlight);
        } else if (newColor.equals("blue")) {
            blueColorSelectGroup.addActor(colorSelectHighlight);
        } else if (newColor.equals("yellow")) {
            yellowColorSelectGroup.addActor(colorSelectHighlight);
        } else if (newColor.equals("pink")) {
            pinkColorSelectGroup.addActor(colorSelectHighlight);
        } else if (newColor.equals("red")) {
            redColorSelectGroup.addActor(colorSelectHighlight);
        }
    }

    /**
     * Page 0 stands for "car1". Returns the matching price, or 0 if no car has that name.
     */
    private int selectedCarCost(int scrollPage) {
        for (Car car : SightWordsConstants.CARS) {
            if (car.name.equals("car" + (scrollPage + 1))) {
                return car.price;
            }
        }
        return 0;
    }

    /**
     * Draws the main stage first, then the profile overlay, then the four dialogs, so the dialogs
     * always appear on top.
     */
    @Override
    public void draw() {
        super.draw();
        profileInfoStage.draw();
        colorPurchaseDialogConfirmation.draw();
        carPurchaseDialogConfirmation.draw();
        carPurchaseDialogError.draw();
        colorPurchaseDialogError.draw();
    }

    /**
     * profileInfoStage is non-null only after populateStage has run, and that is also when the
     * dialogs and the shader were created, so it serves as the guard for all of them.
     */
    @Override
    public void dispose() {
        if (profileInfoStage != null) {
            profileInfoStage.dispose();
            colorPurchaseDialogConfirmation.dispose();
            carPurchaseDialogConfirmation.dispose();
            carPurchaseDialogError.dispose();
            colorPurchaseDialogError.dispose();
            distanceFieldOutlineShader.dispose();
        }
        super.dispose();
    }

    /**
     * Advances the overlay and the four dialogs with the same delta as the main stage, in the same
     * order as draw.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        profileInfoStage.act(delta);
        colorPurchaseDialogConfirmation.act(delta);
        carPurchaseDialogConfirmation.act(delta);
        carPurchaseDialogError.act(delta);
        colorPurchaseDialogError.act(delta);
    }

    /**
     * There are three cases. A locked colour on an owned car saves the colour for the confirmation
     * listener and opens a buy or not-enough-coins dialog. A locked colour on an unowned car shows
     * CAR_NOT_PURCHASED. An unlocked colour repaints every car, moves the highlight and saves the
     * choice. The analytics event is logged in all three cases.
     */
    private void onColorClicked(Color color, String colorName, Car currentlySelectedCar) {
        if (!currentProfile.getColors().get(color.toString() + currentlySelectedCar.name).isUnlocked()) {
            // Ownership is read from the current page. Every caller builds currentlySelectedCar
            // from that same page, so both refer to the same car.
            if (currentProfile.getCars().get("car" + (scroll.getCurrentPage() + 1)).isUnlocked()) {
                lastColorClicked = color;
                lastColorName = colorName;
                // The paint price depends on the colour alone, looked up in CAR_COLORS by the
                // Color constant, not on which car is being painted.
                int cost = SightWordsConstants.CAR_COLORS.get(color);

                if (currentProfile.getCoins() >= cost) {
                    colorPurchaseDialogConfirmation.setBodyText("Buy " + colorName + " paint for " + cost + " coins?");
                    colorPurchaseDialogConfirmation.show();
                } else {
                    colorPurchaseDialogError.setBodyText(NOT_ENOUGH_COINS);
                    colorPurchaseDialogError.show();
                }
            } else {
                colorPurchaseDialogError.setBodyText(CAR_NOT_PURCHASED);
                colorPurchaseDialogError.show();
            }
        } else {
            changeAllCarColorsInTable(colorName);
            setColorHighlight(currentProfile.getLastColorSelected(), colorName);
            currentProfile.setLastColorSelected(colorName);

            ProfileSerializer.writeProfileToPreferences(currentProfile);
        }

        platformSpecificInterface.getAnalytics().createEvent("UX", "click", "color_" + colorName, null);
    }

    /**
     * Linear search of SightWordsConstants.CARS by name; returns null when nothing matches.
     */
    private Car getCarFromName(String name) {
        for (Car car : SightWordsConstants.CARS) {
            if (car.name.equals(name)) {
                return car;
            }
        }
        return null;
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        return getAssets();
    }

    /**
     * Static so the asset list can be read before a stage is built. It lists the background
     * texture and the two atlases that populateStage fetches by name.
     */
    public static Map<String, Class<?>> getAssets() {
        Map<String, Class<?>> assets = new HashMap<String, Class<?>>();
        assets.put(ScreenHelper.getAssetName("garage_background.png"), Texture.class);

        assets.put(ScreenHelper.getGameAtlasName(), TextureAtlas.class);
        assets.put(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);

        return assets;
    }

    @Override
    public String getStageName() {
        return "Garage";
    }
}

/*
 * Builds a settings screen for one Profile. The screen is a centered window holding a scroll pane
 * with difficulty and repeat-rate selectors and a hints check box. Below those it shows either
 * addition and subtraction check boxes or one button per word list, depending on the build flavor.
 * Each control's change listener copies its new value into the shared profile and writes the
 * profile to preferences at once. populateStage builds everything one time; each act call re-lays
 * out the container, puts the title over the window's top edge and then widens the scroll pane
 * until it stops scrolling sideways. A ProfileInfoStage for the same profile is drawn and updated
 * after this stage and disposed with it.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.BackgroundImage;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;
import com.bramezo.sightwords.utils.SkinManager;
import com.bramezo.sightwords.utils.WordList;

import java.util.HashMap;
import java.util.Map;

public class ProfileSettingsStage extends ManagedStage {
    private ProfileInfoStage profileInfoStage;
    private ShaderLabel title;
    private Table containerTable;
    /**
     * The cell holding the window table inside containerTable; act reads its actor Y to place the
     * title.
     */
    private Cell<Table> tableCell;
    private ScrollPane scrollPane;
    private Table table;
    /**
     * Set on the first populateStage call so later calls return early instead of adding a second
     * set of actors and listeners.
     */
    private boolean stagePopulated;
    /**
     * Edited in place by every listener and handed to ProfileInfoStage and EditWordListStage, so
     * all of them see the same settings object.
     */
    private final Profile profile;

    public ProfileSettingsStage(PlatformSpecificInterface platformSpecificInterface,
                                StageManager stageManager,
                                AssetManager assetManager,
                                Camera camera,
                                Profile profile) {
        super(platformSpecificInterface, stageManager, assetManager, camera);
        this.profile = profile;
    }

    @Override
    public void populateStage() {
        if (stagePopulated) {
            return;
        }
        stagePopulated = true;
        // The skin must be initialised from the asset manager before getSkin; the style names used
        // below, such as "redOutline", are looked up in it.
        SkinManager.init(assetManager);
        Skin skin = SkinManager.getSkin();
        // AssetManager.get throws if the asset is not loaded yet, which is why getAssets lists
        // this texture and the menu atlas.
        Texture backTexture = assetManager.get(ScreenHelper.getAssetName("background.png"), Texture.class);
        BackgroundImage backgroundImage = new BackgroundImage(backTexture);
        addActor(backgroundImage);

        TextureAtlas decorations = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);

        title = new ShaderLabel("Difficulty", skin, "titleOutline2x");
        containerTable = new Table();
        containerTable.setFillParent(true);

        // Scaled padding, with four times as much at the bottom: at a scale factor of 2 the top
        // pad is 120 and the bottom pad is 480.
        float padding = ScreenHelper.getAssetScaleFactor() * 60f;
        containerTable.padTop(padding);
        containerTable.padBottom(padding * 4f);
        containerTable.align(Align.center);

        Table scrollableContents = new Table();
        scrollableContents.defaults().space(ScreenHelper.getAssetScaleFactor() * 10f);

        scrollPane = new ScrollPane(scrollableContents, skin);
        // Keeps the scroll bars visible at all times and the knob at a fixed size instead of one
        // that shrinks with longer content.
        scrollPane.setFadeScrollBars(false);
        scrollPane.setVariableSizeKnobs(false);

        table = new Table(skin);
        // The NinePatch split sizes are left, right, top and bottom, scaled and then truncated to
        // int; at a scale factor of 0.5 they become 90, 90, 135 and 83, and those edges are not
        // stretched when the window resizes.
        table.background(new NinePatchDrawable(
                new NinePatch(decorations.findRegion("window"),
                        (int) (180 * ScreenHelper.getAssetScaleFactor()),
                        (int) (180 * ScreenHelper.getAssetScaleFactor()),
                        (int) (270 * ScreenHelper.getAssetScaleFactor()),
                        (int) (166 * ScreenHelper.getAssetScaleFactor()))));
        table.add(scrollPane);

        tableCell = containerTable.add(table);

        Table bottomTable = new Table(skin);
        bottomTable.setFillParent(true);
        bottomTable.align(Align.topLeft);
        bottomTable.pad(ScreenHelper.getAssetScaleFactor() * SightWordsConstants.UI_SCREEN_PADDING);
        ImageButton backButton = new ImageButton(skin, "backButton");
        SelectBox<String> repeatRateSelectBox = new SelectBox<>(skin);
        repeatRateSelectBox.setItems(Profile.getRepeatRates());
        // The stored int rate is turned into its display string so it matches one of the items set
        // on the line above.
        repeatRateSelectBox.setSelected(Profile.repeatRateToString(profile.getRepeatRate()));
        ProfileSerializer.writeProfileToPreferences(profile);
        CheckBox useHintsCheckBox = ActorFactory.createCheckBox("Hints", skin, "redOutline");
        useHintsCheckBox.setChecked(profile.getHintsEnabled());
        useHintsCheckBox.getLabelCell().padLeft(ScreenHelper.getAssetScaleFactor() * 20f);
        ProfileSerializer.writeProfileToPreferences(profile);
        Table repeatTable = new Table(skin);
        repeatTable.defaults().space(5f);
        scrollableContents.row();
        repeatTable.row();

        SelectBox<String> difficultySettingSelectBox = new SelectBox<>(skin);
        difficultySettingSelectBox.setItems(Profile.difficultySettings);
        difficultySettingSelectBox.setSelected(Profile.difficultySettingToString(profile.getDifficultySetting()));
        ProfileSerializer.writeProfileToPreferences(profile);
        // Converts the chosen label back to an int setting and saves at once, so the change
        // persists however the user leaves the screen.
        difficultySettingSelectBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SelectBox<String> box = (SelectBox<String>) actor;
                int setting = Profile.difficultySettingToInt(box.getSelected());
                profile.setDifficultySettings(setting);
                ProfileSerializer.writeProfileToPreferences(profile);
            }
        });

        // repeatTable stacks four rows in one column: difficulty label, difficulty box, repeat
        // label and repeat box, with the labels padded by the scale factor.
        repeatTable.add(new ShaderLabel("Problem Difficulty", skin, "redOutline"))
                .padLeft(ScreenHelper.getAssetScaleFactor() * 20f)
                .padRight(ScreenHelper.getAssetScaleFactor() * 20f)
                .padTop(ScreenHelper.getAssetScaleFactor() * 20f)
                .padBottom(ScreenHelper.getAssetScaleFactor() * 20f);
        repeatTable.row();
        repeatTable.add(difficultySettingSelectBox);
        repeatTable.row();
        repeatTable.add(new ShaderLabel("Repeat problem after:", skin, "redOutline"))
                .padLeft(ScreenHelper.getAssetScaleFactor() * 20f)
                .padRight(ScreenHelper.getAssetScaleFactor() * 20f)
                .padTop(ScreenHelper.getAssetScaleFactor() * 20f)
                .padBottom(ScreenHelper.getAssetScaleFactor() * 20f);
        repeatTable.row();
        repeatTable.add(repeatRateSelectBox);
        // Each entry in scrollableContents sits alone on its row and spans three columns.
        scrollableContents.add(repeatTable)
                .colspan(3);
        scrollableContents.row();


        scrollableContents.add(useHintsCheckBox)
                .colspan(3);
        scrollableContents.row();

        // spaceTop adds extra scaled space above the heading, separating the subjects section from
        // the general settings.
        scrollableContents.add(new ShaderLabel("Subjects", skin, "titleOutline2_80x"))
                .colspan(3)
                .spaceTop(ScreenHelper.getAssetScaleFactor() * 50f)
                .padBottom(ScreenHelper.getAssetScaleFactor() * 20f);
        scrollableContents.row();

        // A single listener is shared by all word-list buttons; it finds the list through the
        // button's user object rather than capturing it.
        ChangeListener wordListListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                EditWordListStage editWordListStage = new EditWordListStage((WordList) actor.getUserObject(),
                        platformSpecificInterface,
                        stageManager,
                        assetManager,
                        camera, profile);
                stageManager.setStage(editWordListStage, StageManager.Transitions.RIGHT_TO_LEFT);
                // Cancelling marks the event handled and stops it from reaching further listeners.
                event.cancel();
            }
        };
        // The problem-type table and its listeners are built in both flavors, but only the math
        // flavor adds it to the scroll pane below.
        Table problemTypesTable = new Table();
        CheckBox additionCheckBox = ActorFactory.createCheckBox("Addition", skin, "redOutline");
        additionCheckBox.setChecked(profile.getAdditionEnabled());
        additionCheckBox.getLabelCell().padLeft(ScreenHelper.getAssetScaleFactor() * 20f);
        problemTypesTable.add(additionCheckBox).align(Align.left).spaceRight(ScreenHelper.getAssetScaleFactor() * 10f);
        problemTypesTable.row();
        additionCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                CheckBox box = (CheckBox) actor;
                profile.setAdditionEnabled(box.isChecked());
                ProfileSerializer.writeProfileToPreferences(profile);
            }
        });

        CheckBox subtractionCheckBox = ActorFactory.createCheckBox("Subtraction", skin, "redOutline");
        subtractionCheckBox.setChecked(profile.getSubtractionEnabled());
        subtractionCheckBox.getLabelCell().padLeft(ScreenHelper.getAssetScaleFactor() * 20f);
        problemTypesTable.add(subtractionCheckBox).align(Align.left).spaceRight(ScreenHelper.getAssetScaleFactor() * 10f);
        problemTypesTable.row();
        subtractionCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                CheckBox box = (CheckBox) actor;
                profile.setSubtractionEnabled(box.isChecked());
                ProfileSerializer.writeProfileToPreferences(profile);
            }
        });

        // A MATH_VERSION of 1 selects the math flavor, which shows the addition and subtraction
        // check boxes.
        if (BuildFlavorConstants.Common.MATH_VERSION == 1) {
            scrollableContents.add(problemTypesTable).colspan(3);
        } else {
            // The word version lists the profile's word lists instead; each opens its editor.
            for (WordList wordList : profile.wordLists) {
                TextButton wordListButton = ActorFactory.createTextButton(wordList.name, skin);
                // The user object links the button to its WordList so the shared wordListListener
                // can open the right editor.
                wordListButton.setUserObject(wordList);
                wordListButton.addListener(wordListListener);
                scrollableContents.add(wordListButton).colspan(3);
                scrollableContents.row();
            }
        }


        bottomTable.add(backButton);

        // Laying out now gives tableCell and the window table valid positions and sizes before act
        // runs.
        containerTable.layout();
        addActor(containerTable);
        addActor(bottomTable);
        addActor(title);

        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // A new MainMenuStage is built on each press; its left-to-right transition mirrors
                // the right-to-left one used to open a word list.
                MainMenuStage mainMenuStage = new MainMenuStage(
                        platformSpecificInterface,
                        stageManager, assetManager, camera);

                stageManager.setStage(mainMenuStage, StageManager.Transitions.LEFT_TO_RIGHT);

                event.cancel();
            }
        });

        repeatRateSelectBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SelectBox<String> box = (SelectBox<String>) actor;
                int rate = Profile.repeatRateToInt(box.getSelected());
                profile.setRepeatRate(rate);
                ProfileSerializer.writeProfileToPreferences(profile);
            }
        });

        useHintsCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                CheckBox box = (CheckBox) actor;
                profile.setHintsEnabled(box.isChecked());
                ProfileSerializer.writeProfileToPreferences(profile);
            }
        });


        // Only the background image is registered for resize handling; the tables fill their
        // parent and lay themselves out.
        resizables.add(backgroundImage);
        // Created last; draw and act call it without a null check, so they depend on populateStage
        // having run first.
        profileInfoStage = new ProfileInfoStage(assetManager, profile);
        platformSpecificInterface.getBannerAds().show();

        // Applies the current screen size once so the background fits before the first frame is
        // drawn.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void dispose() {
        // The null check lets dispose run even if populateStage never ran and the info stage was
        // never created.
        if (profileInfoStage != null) {
            profileInfoStage.dispose();
        }
        super.dispose();
    }

    @Override
    public void draw() {
        super.draw();
        // Drawn after this stage so the profile info appears on top of the settings window.
        profileInfoStage.draw();
    }

    @Override
    public void act(float delta) {
        // The layout must come first so the cell's Y and the table height reflect the current
        // frame before the title is placed.
        containerTable.layout();
        // Centers the title on the screen: with a width of 1080 and a title 400 wide, x is 340.
        title.setX((Gdx.graphics.getWidth() - title.getWidth()) / 2f);
        // Centers the title vertically on the window's top edge: with a cell Y of 200, a table
        // height of 600 and a title height of 80, y is 760, so the title spans 760 to 840 around
        // the edge at 800.
        title.setY(tableCell.getActorY() + table.getHeight() - title.getHeight() / 2f);

        super.act(delta);
        profileInfoStage.act(delta);

        // Runs after the actors have acted, so it works on this frame's scroll pane size.
        positionScrollBar();
    }

    // Widens the scroll pane step by step until it no longer scrolls horizontally.
    private void positionScrollBar() {
        // Each step adds one unit of width and re-lays out the pane so isScrollX is updated; the
        // escape counter caps a call at 50 steps, so the loop always ends even if scrolling never
        // stops.
        for (int escape = 0; scrollPane.isScrollX() && escape < 50; escape++) {
            scrollPane.setWidth(scrollPane.getWidth() + 1f);
            scrollPane.layout();
        }
    }

    @Override
    public Map<String, Class<?>> getRequiredAssets() {
        return getAssets();
    }

    /**
     * Static so the needed assets can be listed without an instance; a new map is built on each
     * call, so callers may change it freely.
     */
    public static Map<String, Class<?>> getAssets() {
        Map<String, Class<?>> assets = new HashMap<>();
        assets.put(ScreenHelper.getAssetName("background.png"), Texture.class);
        assets.put(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
        assets.put("audio/menu_music.mp3", Music.class);
        return assets;
    }

    @Override
    public String getStageName() {
        // Matches the title text shown above the window.
        return "Difficulty";
    }
}

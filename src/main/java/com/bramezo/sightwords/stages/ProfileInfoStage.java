/*
 * Shows the current profile's name and coin count in a panel in the top-right corner of the
 * screen. populateStage builds a nine-patch panel holding two text buttons styled with a
 * distance-field outline shader, plus a coin icon sized to the label height. updateText writes a
 * profile's name and coins into the two buttons and is called once during construction; callers
 * can call it again to refresh the text. The menu atlas must be loaded and SkinManager's skin
 * ready before construction.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.actors.ShaderTextButton;
import com.bramezo.common.core.shaders.DistanceFieldOutlineShader;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.SkinManager;

public class ProfileInfoStage extends Stage {

    private final AssetManager assetManager;
    /**
     * Used only to fill the text at construction; later updates take their profile as an argument.
     */
    private final Profile profile;
    /**
     * Text buttons are used as labels so the text gets the nine-patch background and the outline
     * shader.
     */
    private ShaderTextButton nameLabel;
    private ShaderTextButton coinsLabel;

    public ProfileInfoStage(AssetManager assetManager, Profile profile) {
        super(new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
        this.assetManager = assetManager;
        this.profile = profile;
        populateStage();
    }

    private void populateStage() {
        Skin skin = SkinManager.getSkin();
        TextureAtlas atlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);

        Table containerTable = new Table(skin);

        containerTable.defaults().space(ScreenHelper.getAssetScaleFactor() * 20f);
        // The outer padding scales with the asset scale factor, like the spacing above it.
        containerTable.pad(ScreenHelper.getAssetScaleFactor() * SightWordsConstants.UI_SCREEN_PADDING);
        containerTable.setFillParent(true);
        // Top-right alignment keeps the panel in that corner of the full-screen container.
        containerTable.align(Align.topRight);

        Table infoTable = new Table();
        infoTable.defaults().space(5f);

        // Truncated to int for the NinePatch constructor: a scale factor of 1.5 gives 75 pixels on
        // each side.
        int edgeSize = (int) (ScreenHelper.getAssetScaleFactor() * 50f);
        infoTable.background(new NinePatchDrawable(new NinePatch(atlas.findRegion("profile_info_bg"), edgeSize, edgeSize, edgeSize,
                edgeSize)));

        NinePatchDrawable textDrawable = new NinePatchDrawable(new NinePatch(atlas.findRegion("profile_info_text_bg")));

        ShaderTextButton.ShaderTextButtonStyle textButtonStyle = new ShaderTextButton.ShaderTextButtonStyle(
                textDrawable, textDrawable, textDrawable, skin.getFont("laffRiot"));

        DistanceFieldOutlineShader shader = new DistanceFieldOutlineShader();
        // Smoothing is inversely proportional to the font's x scale: a scale of 1 gives 0.125 and
        // a scale of 0.5 gives 0.25.
        shader.setSmoothing(1f / (skin.getFont("laffRiot").getScaleX() * 8f));
        shader.setOutlineColor(new Color(198f / 255f, 10f / 255f, 9f / 255f, 1));
        shader.setColorTop(new Color(1f, 0.7647f, 0.298039f, 1));
        textButtonStyle.shader = shader;
        textButtonStyle.font = skin.getFont("laffRiot");
        textButtonStyle.fontColor = new Color(1f, 170f / 255f, 0f, 1f);

        nameLabel = new ShaderTextButton("", textButtonStyle);
        coinsLabel = new ShaderTextButton("", textButtonStyle);

        // The text is set before layout so the minimum sizes measured below reflect the real name
        // and coin count.
        updateText(profile);

        Image coinImage = new Image(atlas.findRegion("coin"));

        // The name spans both columns of the coin row below it and stretches to the row's width.
        infoTable.add(nameLabel).colspan(2).fillX();
        infoTable.row();
        Cell coinsCell = infoTable.add(coinImage);
        infoTable.add(coinsLabel).align(Align.right);

        // The coin label's minimum height, measured after its text is set, becomes the icon's
        // target height.
        float labelHeight = coinsLabel.getMinHeight();

        // Scale the coin icon to the label height, keeping its aspect ratio
        coinsCell.width(coinImage.getWidth() * labelHeight / coinImage.getHeight()).height(labelHeight);

        // Lays out the panel and then sizes it to its minimum, so it fits its content instead of
        // stretching.
        infoTable.layout();
        infoTable.setWidth(infoTable.getMinWidth());
        infoTable.setHeight(infoTable.getMinHeight());
        infoTable.align(Align.top);

        containerTable.add(infoTable);

        addActor(containerTable);
    }

    /**
     * Only the label text changes here; the coin count is shown as its decimal string, and profile
     * must not be null.
     */
    public void updateText(Profile profile) {
        nameLabel.getLabel().setText(profile.getName());
        coinsLabel.getLabel().setText(String.valueOf(profile.getCoins()));
    }
}

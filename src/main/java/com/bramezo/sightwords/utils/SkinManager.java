/*
 * Builds one shared scene2d Skin from the menu texture atlas and a set of distance-field bitmap
 * fonts, and hands it out through a static getter. init fills the skin in one pass. Fonts are
 * registered first, then ShaderLabel styles that pair a font with its own distance-field shader.
 * After those come the window, button, checkbox, label, text field, image button, select box,
 * scroll pane and slider styles, whose drawables come from named atlas regions. Later steps look
 * fonts and drawables up by name in the skin, so the registration order must be kept. Every
 * nine-patch inset and every scale set on a factory-made font is multiplied by the screen's asset
 * scale factor.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.common.core.fonts.BitmapShaderFontFactory;
import com.bramezo.common.core.shaders.DistanceFieldOutlineShader;
import com.bramezo.common.core.shaders.DistanceFieldShader;

public class SkinManager {

    /**
     * Shared skin. It stays null until init runs, and getSkin returns whatever is here, so callers
     * that run before init get null.
     */
    private static Skin skin = null;

    /**
     * The asset manager must already have loaded the menu atlas and the two .ttf-named
     * BitmapFonts, because AssetManager.get throws for assets that are not loaded. A second call
     * returns at once and ignores its argument, so the skin keeps whatever atlas and fonts the
     * first call saw.
     */
    public static void init(AssetManager assetManager) {
        if (skin != null) {
            return;
        }

        skin = new Skin();

        // Every named region in the atlas becomes a drawable in the skin under its region name.
        // The atlas is also used directly below through findRegion for nine-patches and sprites.
        TextureAtlas atlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
        skin.addRegions(atlas);

        // A 128x64 solid-filled texture is registered under "white". The pixmap is only the source
        // for that texture and is disposed once the texture has been built from it.
        Pixmap pixmap = new Pixmap(128, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.GREEN);
        pixmap.fill();

        skin.add("white", new Texture(pixmap));
        pixmap.dispose();

        // ShaderLabel styles

        String fontFileName = "";
        // Each factory call yields a separate BitmapFont because the scale lives in the font's
        // data. Sharing one font between sizes would leave every style with whichever scale was
        // set last.
        BitmapFont font = BitmapShaderFontFactory.createFont("fonts/avenirltstd.png", "fonts/avenirltstd.fnt");
        font.getData().setScale(ScreenHelper.getAssetScaleFactor() * 2.5f);

        BitmapFont titleFont = BitmapShaderFontFactory.createFont("fonts/avenirltstd.png", "fonts/avenirltstd.fnt");
        titleFont.getData().setScale(ScreenHelper.getAssetScaleFactor() * 4f);

        BitmapFont smallFont = BitmapShaderFontFactory.createFont("fonts/avenirltstd.png", "fonts/avenirltstd.fnt");
        smallFont.getData().setScale(ScreenHelper.getAssetScaleFactor() * 1.5f);

        font.getData().setScale(ScreenHelper.getAssetScaleFactor() * 2.4f);

        // Skin keeps a separate namespace per type, so "default" and "title" can name a font and
        // also styles of other types without clashing.
        skin.add("default", font);
        skin.add("title", titleFont);
        skin.add("small", smallFont);

        // An empty ButtonStyle under "default" gives plain Button widgets built from the skin a
        // style with no drawables.
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        skin.add("default", buttonStyle);

        // Each ShaderLabel style gets its own shader instance, so changing smoothing or colours on
        // one style's shader leaves the others untouched.
        ShaderLabel.ShaderLabelStyle defaultLabelStyle = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldShader defaultShader = new DistanceFieldShader();
        // Smoothing is the inverse of eight times the font's X scale, so larger scales give
        // smaller values. With an asset scale factor of 1 the default font's scale is 2.4 and
        // smoothing is 1/19.2, about 0.052.
        defaultShader.setSmoothing(1f / (skin.getFont("default").getScaleX() * 8f));
        defaultLabelStyle.shader = defaultShader;
        defaultLabelStyle.font = skin.getFont("default");
        skin.add("default", defaultLabelStyle);

        ShaderLabel.ShaderLabelStyle outlineLabelStyle = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldOutlineShader outlineShader = new DistanceFieldOutlineShader();
        outlineShader.setSmoothing(1f / (skin.getFont("default").getScaleX() * 8f));
        // These same outline colour values recur in redOutline, disclaimer and all five
        // titleOutline styles. Each of those gets its own Color instance.
        outlineShader.setOutlineColor(new Color(0.7764706f, 0.039215688f, 0.03529412f, 1));
        outlineShader.setColorTop(Color.WHITE);
        outlineLabelStyle.shader = outlineShader;
        outlineLabelStyle.font = skin.getFont("default");
        outlineLabelStyle.fontColor = Color.WHITE;
        skin.add("redOutline", outlineLabelStyle);

        // Uses the same shader settings as redOutline but is drawn with the small font. Its
        // smoothing is still derived from the default font's scale.
        ShaderLabel.ShaderLabelStyle disclaimerLabelStyle = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldOutlineShader outlineShaderDisclaimer = new DistanceFieldOutlineShader();
        outlineShaderDisclaimer.setSmoothing(1f / (skin.getFont("default").getScaleX() * 8f));
        outlineShaderDisclaimer.setOutlineColor(new Color(0.7764706f, 0.039215688f, 0.03529412f, 1));
        outlineShaderDisclaimer.setColorTop(Color.WHITE);
        disclaimerLabelStyle.shader = outlineShaderDisclaimer;
        disclaimerLabelStyle.font = skin.getFont("small");
        disclaimerLabelStyle.fontColor = Color.WHITE;
        skin.add("disclaimer", disclaimerLabelStyle);

        // Same shader setup as the default style, with the label's font colour set to black.
        ShaderLabel.ShaderLabelStyle defaultLabelStyleBlack = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldShader defaultShaderBlack = new DistanceFieldShader();
        defaultShaderBlack.setSmoothing(1f / (skin.getFont("default").getScaleX() * 8f));
        defaultLabelStyleBlack.shader = defaultShaderBlack;
        defaultLabelStyleBlack.font = skin.getFont("default");
        defaultLabelStyleBlack.fontColor = Color.BLACK;
        skin.add("defaultBlack", defaultLabelStyleBlack);

        // Registered under the name mathOutline and drawn with the title font, with white top
        // colour and font colour.
        ShaderLabel.ShaderLabelStyle greenLabelStyle = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldOutlineShader greenOutlineShader = new DistanceFieldOutlineShader();
        greenOutlineShader.setSmoothing(1f / (skin.getFont("default").getScaleX() * 8f));
        greenOutlineShader.setOutlineColor(new Color(0.50980395f, 0.6901961f, 0.6392157f, 1));
        greenOutlineShader.setColorTop(Color.WHITE);
        greenLabelStyle.shader = greenOutlineShader;
        greenLabelStyle.font = skin.getFont("title");
        greenLabelStyle.fontColor = Color.WHITE;
        skin.add("mathOutline", greenLabelStyle);

        ShaderLabel.ShaderLabelStyle titleLabelStyle = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldShader titleLabelShader = new DistanceFieldShader();
        titleLabelShader.setSmoothing(1f / (skin.getFont("default").getScaleX() * 8f));
        titleLabelStyle.shader = titleLabelShader;
        titleLabelStyle.font = skin.getFont("title");
        skin.add("title", titleLabelStyle);

        // From here `font` is reused for each new size. Every style below captures the font
        // created just before it, and reassigning the variable later does not change what the skin
        // or earlier styles hold.
        fontFileName = "laff_riot";
        font = BitmapShaderFontFactory.createFont(
                "fonts/" + fontFileName + ".png", "fonts/" + fontFileName + ".fnt");
        // Paths are built as fonts/<name>.png and fonts/<name>.fnt, the same pairing used for the
        // avenir font above.
        font.getData().setScale(ScreenHelper.getAssetScaleFactor() * 2f);
        skin.add("laffRiot", font);

        ShaderLabel.ShaderLabelStyle titleInGameLabelStyle = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldOutlineShader titleInGameLabelShader = new DistanceFieldOutlineShader();
        // Smoothing here follows this laff_riot font's own scale. With factor 1 the scale is 2,
        // giving 1/(2*8) = 0.0625.
        titleInGameLabelShader.setSmoothing(1f / (font.getScaleX() * 8f));
        titleInGameLabelShader.setOutlineColor(new Color(0.7764706f, 0.039215688f, 0.03529412f, 1));
        titleInGameLabelShader.setColorTop(new Color(1, 0.7647f, 0.298039f, 1));
        titleInGameLabelStyle.shader = titleInGameLabelShader;
        titleInGameLabelStyle.font = font;
        titleInGameLabelStyle.fontColor = new Color(1, 0.666666667f, 0, 1);
        skin.add("titleOutline", titleInGameLabelStyle);

        // The five laff_riot fonts differ only in scale: 2, 3, 2.8, 3.5 and 6 times the asset
        // factor. Each gets a titleOutline style whose outline, top and font colours are
        // identical, so only names, fonts and smoothing change.
        font = BitmapShaderFontFactory.createFont(
                "fonts/" + fontFileName + ".png", "fonts/" + fontFileName + ".fnt");
        font.getData().setScale(ScreenHelper.getAssetScaleFactor() * 3f);
        skin.add("laffRiot15x", font);

        ShaderLabel.ShaderLabelStyle titleInGameLabelStyle15x = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldOutlineShader titleInGameLabelShader15x = new DistanceFieldOutlineShader();
        // With factor 1 this font's scale is 3 and smoothing is 1/24, about 0.042.
        titleInGameLabelShader15x.setSmoothing(1f / (font.getScaleX() * 8f));
        titleInGameLabelShader15x.setOutlineColor(new Color(0.7764706f, 0.039215688f, 0.03529412f, 1));
        titleInGameLabelShader15x.setColorTop(new Color(1, 0.7647f, 0.298039f, 1));
        titleInGameLabelStyle15x.shader = titleInGameLabelShader15x;
        titleInGameLabelStyle15x.font = font;
        titleInGameLabelStyle15x.fontColor = new Color(1, 0.666666667f, 0, 1);
        skin.add("titleOutline15x", titleInGameLabelStyle15x);

        font = BitmapShaderFontFactory.createFont(
                "fonts/" + fontFileName + ".png", "fonts/" + fontFileName + ".fnt");
        font.getData().setScale(ScreenHelper.getAssetScaleFactor() * 2.8f);
        skin.add("laffRiot2_80x", font);

        ShaderLabel.ShaderLabelStyle titleInGameLabelStyle2_80x = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldOutlineShader titleInGameLabelShader2_80x = new DistanceFieldOutlineShader();
        titleInGameLabelShader2_80x.setSmoothing(1f / (font.getScaleX() * 8f));
        titleInGameLabelShader2_80x.setOutlineColor(new Color(0.7764706f, 0.039215688f, 0.03529412f, 1));
        titleInGameLabelShader2_80x.setColorTop(new Color(1, 0.7647f, 0.298039f, 1));
        titleInGameLabelStyle2_80x.shader = titleInGameLabelShader2_80x;
        titleInGameLabelStyle2_80x.font = font;
        titleInGameLabelStyle2_80x.fontColor = new Color(1, 0.666666667f, 0, 1);
        skin.add("titleOutline2_80x", titleInGameLabelStyle2_80x);

        font = BitmapShaderFontFactory.createFont(
                "fonts/" + fontFileName + ".png", "fonts/" + fontFileName + ".fnt");
        font.getData().setScale(ScreenHelper.getAssetScaleFactor() * 3.5f);
        skin.add("laffRiot2x", font);

        ShaderLabel.ShaderLabelStyle titleInGameLabelStyle2x = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldOutlineShader titleInGameLabelShader2x = new DistanceFieldOutlineShader();
        titleInGameLabelShader2x.setSmoothing(1f / (font.getScaleX() * 8f));
        titleInGameLabelShader2x.setOutlineColor(new Color(0.7764706f, 0.039215688f, 0.03529412f, 1));
        titleInGameLabelShader2x.setColorTop(new Color(1, 0.7647f, 0.298039f, 1));
        titleInGameLabelStyle2x.shader = titleInGameLabelShader2x;
        titleInGameLabelStyle2x.font = font;
        titleInGameLabelStyle2x.fontColor = new Color(1, 0.666666667f, 0, 1);
        skin.add("titleOutline2x", titleInGameLabelStyle2x);

        font = BitmapShaderFontFactory.createFont(
                "fonts/" + fontFileName + ".png", "fonts/" + fontFileName + ".fnt");
        // At the largest scale, 6, smoothing with factor 1 is 1/48, about 0.021.
        font.getData().setScale(ScreenHelper.getAssetScaleFactor() * 6f);
        skin.add("laffRiot6x", font);

        ShaderLabel.ShaderLabelStyle titleInGameLabelStyle6x = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldOutlineShader titleInGameLabelShader6x = new DistanceFieldOutlineShader();
        titleInGameLabelShader6x.setSmoothing(1f / (font.getScaleX() * 8f));
        titleInGameLabelShader6x.setOutlineColor(new Color(0.7764706f, 0.039215688f, 0.03529412f, 1));
        titleInGameLabelShader6x.setColorTop(new Color(1, 0.7647f, 0.298039f, 1));
        titleInGameLabelStyle6x.shader = titleInGameLabelShader6x;
        titleInGameLabelStyle6x.font = font;
        titleInGameLabelStyle6x.fontColor = new Color(1, 0.666666667f, 0, 1);
        skin.add("titleOutline6x", titleInGameLabelStyle6x);

        // The bold font and halogen each back a single logo style. logoOutline2 below uses a white
        // outline with black top and font colours.
        fontFileName = "theboldfont";
        font = BitmapShaderFontFactory.createFont(
                "fonts/" + fontFileName + ".png", "fonts/" + fontFileName + ".fnt");
        font.getData().setScale(ScreenHelper.getAssetScaleFactor() * 5f);
        skin.add("theBoldFont", font);

        ShaderLabel.ShaderLabelStyle logoLabelStyle = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldOutlineShader logoLabelShader = new DistanceFieldOutlineShader();
        logoLabelShader.setSmoothing(1f / (font.getScaleX() * 8f));
        logoLabelShader.setOutlineColor(new Color(0.24313726f, 0.6784314f, 0.74509805f, 1));
        logoLabelShader.setColorTop(new Color(1, 1, 1, 1));
        logoLabelStyle.shader = logoLabelShader;
        logoLabelStyle.font = font;
        logoLabelStyle.fontColor = new Color(1, 1, 1, 1);
        skin.add("logoOutline", logoLabelStyle);

        fontFileName = "halogen";
        font = BitmapShaderFontFactory.createFont(
                "fonts/" + fontFileName + ".png", "fonts/" + fontFileName + ".fnt");
        font.getData().setScale(ScreenHelper.getAssetScaleFactor() * 4.2f);
        skin.add("halogen", font);

        ShaderLabel.ShaderLabelStyle logoLabelStyle2 = new ShaderLabel.ShaderLabelStyle();
        DistanceFieldOutlineShader logoLabelShader2 = new DistanceFieldOutlineShader();
        logoLabelShader2.setSmoothing(1f / (font.getScaleX() * 8f));
        logoLabelShader2.setOutlineColor(new Color(1, 1, 1, 1));
        logoLabelShader2.setColorTop(new Color(0, 0, 0, 1));
        logoLabelStyle2.shader = logoLabelShader2;
        logoLabelStyle2.font = font;
        logoLabelStyle2.fontColor = new Color(0, 0, 0, 1);
        skin.add("logoOutline2", logoLabelStyle2);

        // Window styles

        int windowPatchLeft = (int)(95 * ScreenHelper.getAssetScaleFactor());
        int windowPatchRight = (int)(95 * ScreenHelper.getAssetScaleFactor());
        int windowPatchTop = (int)(146 * ScreenHelper.getAssetScaleFactor());
        int windowPatchBottom = (int)(80 * ScreenHelper.getAssetScaleFactor());

        // The four insets mark the border of window_no_box that keeps its size while the middle
        // stretches. Each inset is a source-pixel margin scaled by the asset factor and truncated
        // by the int cast, so at factor 0.5, 95 becomes 47 and 146 becomes 73.
        NinePatch windowBackground = new NinePatch(atlas.findRegion("window_no_box"),
                windowPatchLeft, windowPatchRight, windowPatchTop, windowPatchBottom);
        // The window title is drawn with the default font in white over the nine-patch background.
        Window.WindowStyle windowStyle = new Window.WindowStyle(skin.getFont("default"), Color.WHITE,
                        new NinePatchDrawable(windowBackground));
        skin.add("default", windowStyle);

        // Button styles
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();

        // Only the left and right insets are fixed and top and bottom are 0. The end caps
        // therefore keep their width while the centre stretches horizontally, and the whole height
        // is a single stretchable band.
        int buttonBgPatch = (int)(75 * ScreenHelper.getAssetScaleFactor());
        NinePatch textButtonBg = new NinePatch(atlas.findRegion("text_button_bg"), buttonBgPatch, buttonBgPatch, 0, 0);
        NinePatchDrawable textButtonBgDrawable = new NinePatchDrawable(textButtonBg);

        textButtonStyle.up = textButtonBgDrawable;
        textButtonStyle.down = new NinePatchDrawable(new NinePatch(atlas.findRegion("text_button_bg_pressed"), buttonBgPatch, buttonBgPatch, 0, 0));
        // checked and over reuse the up drawable, so those states look the same as up and only the
        // pressed state differs.
        textButtonStyle.checked = textButtonBgDrawable;
        textButtonStyle.over = textButtonBgDrawable;
        textButtonStyle.font = skin.getFont("default");
        textButtonStyle.fontColor = Color.WHITE;
        skin.add("default", textButtonStyle);

        // The large variant uses the text_button_bg_large_green region for up, checked and over
        // and text_button_bg_large_yellow while pressed, with the title font.
        TextButton.TextButtonStyle largeTextButtonStyle = new TextButton.TextButtonStyle();
        NinePatch largeTextButtonBg = new NinePatch(atlas.findRegion("text_button_bg_large_green"), buttonBgPatch, buttonBgPatch, 0, 0);
        NinePatchDrawable largeTextButtonBgDrawable = new NinePatchDrawable(largeTextButtonBg);
        largeTextButtonStyle.up = largeTextButtonBgDrawable;
        largeTextButtonStyle.down = new NinePatchDrawable(new NinePatch(atlas.findRegion("text_button_bg_large_yellow"), buttonBgPatch, buttonBgPatch, 0, 0));
        largeTextButtonStyle.checked = largeTextButtonBgDrawable;
        largeTextButtonStyle.over = largeTextButtonBgDrawable;
        largeTextButtonStyle.font = skin.getFont("title");
        largeTextButtonStyle.fontColor = Color.WHITE;
        skin.add("default_large_green", largeTextButtonStyle);

        // Checkbox style
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
        // Checkbox images are plain sprites, not nine-patches, so they have no stretchable
        // borders.
        checkBoxStyle.checkboxOff = new SpriteDrawable(new Sprite(atlas.findRegion("checkbox_off")));
        checkBoxStyle.checkboxOn = new SpriteDrawable(new Sprite(atlas.findRegion("checkbox_on")));
        checkBoxStyle.font = skin.getFont("default");
        skin.add("default", checkBoxStyle);

        // Labels

        // Window title
        BitmapFont windowTitleFont = assetManager.get("PoetsenOne-Regular_40.ttf", BitmapFont.class);
        // This font comes from the asset manager rather than the factory, so no distance-field
        // shader is attached and no scale is applied to it here.
        skin.add("windowTitle", windowTitleFont);

        // A plain Label style, not a ShaderLabel style, used for window titles.
        Label.LabelStyle windowTitleStyle = new Label.LabelStyle(skin.getFont("windowTitle"), Color.WHITE);
        skin.add("windowTitle", windowTitleStyle);

        // This font is shared by the text field, the select box and its list, and it is never
        // registered in the skin by name.
        BitmapFont avenirBlackFont = assetManager.get("AVENIRLTSTD-BLACK_40.ttf", BitmapFont.class);

        // Text fields

        skin.add("cursor", atlas.findRegion("cursor"));
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
        textFieldStyle.fontColor = Color.RED;
        textFieldStyle.font = avenirBlackFont;
        // The cursor region must be registered first because newDrawable looks it up by name and
        // returns a tinted copy. setMinWidth(2) keeps the cursor at least 2 pixels wide however
        // narrow the region is.
        textFieldStyle.cursor = skin.newDrawable("cursor", Color.GREEN);
        textFieldStyle.cursor.setMinWidth(2);
        skin.add("default", textFieldStyle);



        // Each image button pairs a normal region with its _pressed region, which shows while the
        // button is held down. No over or checked image is set.
        Drawable backNormal = new SpriteDrawable(new Sprite(atlas.findRegion("button_back")));
        Drawable backHover = new SpriteDrawable(new Sprite(atlas.findRegion("button_back_pressed")));
        ImageButton.ImageButtonStyle backButtonStyle = new ImageButton.ImageButtonStyle();
        backButtonStyle.imageUp = backNormal;
        backButtonStyle.imageDown = backHover;
        skin.add("backButton", backButtonStyle);

        Drawable restartNormal = new SpriteDrawable(new Sprite(atlas.findRegion("button_restart")));
        Drawable restartHover = new SpriteDrawable(new Sprite(atlas.findRegion("button_restart_pressed")));
        ImageButton.ImageButtonStyle restartButtonStyle = new ImageButton.ImageButtonStyle();
        restartButtonStyle.imageUp = restartNormal;
        restartButtonStyle.imageDown = restartHover;
        skin.add("restartButton", restartButtonStyle);

        Drawable playNormal = new SpriteDrawable(new Sprite(atlas.findRegion("button_play")));
        Drawable playHover = new SpriteDrawable(new Sprite(atlas.findRegion("button_play_pressed")));
        ImageButton.ImageButtonStyle playButtonStyle = new ImageButton.ImageButtonStyle();
        playButtonStyle.imageUp = playNormal;
        playButtonStyle.imageDown = playHover;
        skin.add("playButton", playButtonStyle);

        Drawable menuNormal = new SpriteDrawable(new Sprite(atlas.findRegion("button_menu")));
        Drawable menuHover = new SpriteDrawable(new Sprite(atlas.findRegion("button_menu_pressed")));
        ImageButton.ImageButtonStyle menuButtonStyle = new ImageButton.ImageButtonStyle();
        menuButtonStyle.imageUp = menuNormal;
        menuButtonStyle.imageDown = menuHover;
        skin.add("menuButton", menuButtonStyle);

        // Drop Down Style
        NinePatch selectBoxBackgroundPatch = new NinePatch(atlas.findRegion("select_box_bg"),
                (int)(75 * ScreenHelper.getAssetScaleFactor()), (int)(128 * ScreenHelper.getAssetScaleFactor()), 0, 0);
        // The closed select box keeps 75 scaled pixels on the left and 128 on the right, and
        // stretches between them horizontally only.
        NinePatchDrawable selectBoxBackground = new NinePatchDrawable(selectBoxBackgroundPatch);

        SelectBox.SelectBoxStyle selectBoxStyle = new SelectBox.SelectBoxStyle();
        selectBoxStyle.fontColor = Color.WHITE;
        selectBoxStyle.background = selectBoxBackground;
        selectBoxStyle.font = avenirBlackFont;

        // The open drop-down has its own scroll pane style, separate from the default one
        // registered below, with insets fixed on all four sides.
        selectBoxStyle.scrollStyle = new ScrollPane.ScrollPaneStyle();
        NinePatch selectBoxScrollBgPatch = new NinePatch(atlas.findRegion("select_box_open_bg"),
                (int)(75 * ScreenHelper.getAssetScaleFactor()), (int)(75 * ScreenHelper.getAssetScaleFactor()),
                (int)(50 * ScreenHelper.getAssetScaleFactor()), (int)(50 * ScreenHelper.getAssetScaleFactor()));
        selectBoxStyle.scrollStyle.background = new NinePatchDrawable(selectBoxScrollBgPatch);

        selectBoxStyle.listStyle = new List.ListStyle();
        selectBoxStyle.listStyle.font = avenirBlackFont;
        // Selected and unselected entries are told apart by font colour. The selection highlight
        // is a sprite of the hidden region.
        selectBoxStyle.listStyle.fontColorSelected = new Color(1f, 0.973f, 0.525f, 1.0f);
        selectBoxStyle.listStyle.fontColorUnselected = Color.WHITE;

        Sprite hidden = new Sprite(atlas.findRegion("hidden"));
        selectBoxStyle.listStyle.selection = new SpriteDrawable(hidden);

        // Registered as "default" so SelectBox widgets built from the skin without a style name
        // pick it up.
        skin.add("default", selectBoxStyle);

        // Scroll pane style
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        // Only a vertical track and knob are set. The track keeps 36 scaled pixels at top and
        // bottom and stretches between them.
        scrollPaneStyle.vScroll = new NinePatchDrawable(new NinePatch(atlas.findRegion("scroll_bg"), 0, 0,
                (int)(36 * ScreenHelper.getAssetScaleFactor()), (int)(36 * ScreenHelper.getAssetScaleFactor())));
        scrollPaneStyle.vScrollKnob = new SpriteDrawable(new Sprite(atlas.findRegion("scroll_knob")));
        skin.add("default", scrollPaneStyle);

        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = new NinePatchDrawable(new NinePatch(atlas.findRegion("slider_bg"),
                (int)(36 * ScreenHelper.getAssetScaleFactor()), (int)(24 * ScreenHelper.getAssetScaleFactor()), 0, 0));
        sliderStyle.knob = new SpriteDrawable(new Sprite(atlas.findRegion("slider_knob")));
        // "default-horizontal" is the name Slider looks up when it is built from a skin as a
        // horizontal slider without a style name.
        skin.add("default-horizontal", sliderStyle);
    }

    /**
     * Returns the shared skin, or null if init has not run yet.
     */
    public static Skin getSkin() {
        return skin;
    }
}

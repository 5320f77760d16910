/*
 * Chooses a resolution tier of assets and, from it, builds asset paths, the menu atlas name and a
 * scale factor; it also sets up FreeType loading for the shared font. The tier is computed lazily
 * from the screen height and cached in a static field. Each tier getter calls calculateAssetType
 * first, so call order does not matter and all calls see the same tier.
 */
package com.bramezo.common.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;

public class ScreenHelper {
    private static final int HD_CUTOFF = 1080;
    private static final int MD_CUTOFF = 768;

    /**
     * Starts as NOT_DEFINED. Once set, the tier is never recomputed, even if the window is resized.
     */
    private static int ASSET_LEVEL = Constants.Assets.NOT_DEFINED;

    public static void loadCommonAssets(AssetManager assetManager) {
        final FileHandleResolver resolver = new InternalFileHandleResolver();
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        // The ".ttf" suffix sends only names ending in .ttf to the FreeType loader; the asset name
        // below ends that way, while the real font file is given in the parameters.
        assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        // Font size scales with window width against a 1280-pixel reference and is truncated:
        // width 1920 gives ratio 1.5 and size 60, and width 1000 gives 31.25, stored as 31.
        final float ratio = Gdx.graphics.getWidth() / 1280f;
        FreetypeFontLoader.FreeTypeFontLoaderParameter params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        params.fontFileName = "fonts/AVENIRLTSTD-BLACK.ttf";
        params.fontParameters.size = (int) (40 * ratio);

        // Only queues the font; it can be used once the AssetManager has finished loading.
        assetManager.load("AVENIRLTSTD-BLACK_40.ttf", BitmapFont.class, params);
    }

    public static void calculateAssetType() {
        if (ASSET_LEVEL == Constants.Assets.NOT_DEFINED) {
            // Cutoffs are strict: height 1440 picks HD, exactly 1080 picks MD, and 768 or 720 pick
            // LD.
            if (Gdx.graphics.getHeight() > HD_CUTOFF) {
                ASSET_LEVEL = Constants.Assets.HD_ASSETS;
            } else if (Gdx.graphics.getHeight() > MD_CUTOFF) {
                ASSET_LEVEL = Constants.Assets.MD_ASSETS;
            } else {
                ASSET_LEVEL = Constants.Assets.LD_ASSETS;
            }
        }
    }

    public static String getMenuAtlasName() {
        calculateAssetType();

        if (ASSET_LEVEL == Constants.Assets.HD_ASSETS) {
            return Constants.Assets.MENU_ATLAS_HD;
        } else if (ASSET_LEVEL == Constants.Assets.MD_ASSETS) {
            return Constants.Assets.MENU_ATLAS_MD;
        } else {
            return Constants.Assets.MENU_ATLAS_LD;
        }
    }

    public static String getAssetName(String fileName) {
        calculateAssetType();

        if (ASSET_LEVEL == Constants.Assets.HD_ASSETS) {
            return Constants.Assets.HD + fileName;
        } else if (ASSET_LEVEL == Constants.Assets.MD_ASSETS) {
            return Constants.Assets.MD + fileName;
        } else {
            return Constants.Assets.LD + fileName;
        }
    }

    public static float getAssetScaleFactor() {
        calculateAssetType();

        // Scale factors follow the tier: 1.0 for HD, 0.75 for MD and 0.5 for LD.
        if (ASSET_LEVEL == Constants.Assets.HD_ASSETS) {
            return Constants.Assets.HD_SCALE_FACTOR;
        } else if (ASSET_LEVEL == Constants.Assets.MD_ASSETS) {
            return Constants.Assets.MD_SCALE_FACTOR;
        } else {
            return Constants.Assets.LD_SCALE_FACTOR;
        }
    }

    /**
     * Returns the HD game atlas for every tier, without consulting the cached tier.
     */
    public static String getGameAtlasName() {
        return Constants.Assets.GAME_ATLAS_HD;
    }
}

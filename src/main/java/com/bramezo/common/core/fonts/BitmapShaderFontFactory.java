/*
 * Builds a libGDX BitmapFont from a mipmapped texture and a font file, reshaping its metrics
 * before creating it.
 */
package com.bramezo.common.core.fonts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Class to aid in the creation of high quality bitmap fonts to be used with shaders.
 */
public class BitmapShaderFontFactory {
    public static BitmapFont createFont (String texturePath, String fontFile) {
        // true generates mipmaps, which the MipMapLinearNearest filter needs.
        Texture texture = new Texture(Gdx.files.internal(texturePath), true);
        texture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);

        BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData(Gdx.files.internal(fontFile), false);
        // The sum of ascent and capHeight is kept. For example, ascent 10 and capHeight 20 give
        // 30; capHeight becomes 7 and ascent becomes 23.
        float oldCapHeight = data.ascent + data.capHeight;
        data.capHeight *= 0.35F;
        data.ascent = oldCapHeight - data.capHeight;
        data.down = -data.lineHeight;
        return new BitmapFont(data, new TextureRegion(texture), true);
    }
}

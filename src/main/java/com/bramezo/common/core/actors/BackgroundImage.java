/*
 * Non-interactive background Image scaled to fill the screen height. When the scaled width is
 * wider than the screen, it is centred horizontally. Resize runs at construction and again
 * whenever a Resizable owner calls it.
 */
package com.bramezo.common.core.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bramezo.common.core.interfaces.Resizable;

/**
 * Background image that is auto-resized and is Touchable.disabled
 */
public class BackgroundImage extends Image implements Resizable {

    /**
     * Image constructor
     *
     * @param texture
     */
    public BackgroundImage(Texture texture) {
        super(texture);
        setTouchable(Touchable.disabled);
        resize();
    }

    /**
     * Resize the background
     */
    @Override
    public void resize() {
        // For example, a 1024-high texture on a 768-high screen gives a scale of 0.75.
        float scaleFactor = (float)Gdx.graphics.getHeight() / getHeight();
        setScale( scaleFactor );
        float potentialWidth = getWidth() * scaleFactor;
        if( potentialWidth > Gdx.graphics.getWidth() ) {
            // getWidth is unscaled, so overflow is computed by hand; a scaled width of 2000 on a
            // 1280-wide screen gives x = -360.
            setX( ((float)Gdx.graphics.getWidth()-(getWidth()*scaleFactor)) / 2.0f );
        }
        else {
            setX( 0 );
        }
    }
}

package com.bramezo.common.core.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.interfaces.Resizable;

/**
 * Image that scales and positions based on its parent resize scale and position
 */

public class ResizeImage extends Image implements Resizable {
    /**
     * Stored already multiplied by the asset scale factor and truncated to int, e.g. 101 at 1.5
     * becomes 151.
     */
    private int x;
    private final int y;
    /**
     * The background's scale and x are the reference for every resize.
     */
    private final BackgroundImage background;
    private float initialScale = 1.0f;

    /**
     * Image constructor
     *
     * @param texture
     * @param x
     * @param y
     * @param background
     */
    public ResizeImage(Texture texture, int x, int y, BackgroundImage background ) {
        super(texture );
        this.background = background;
        this.x = (int)( x * ScreenHelper.getAssetScaleFactor() );
        this.y = (int)( y * ScreenHelper.getAssetScaleFactor() );
        // Positions immediately, so the background must already have its scale set;
        // BackgroundImage resizes itself in its constructor.
        resize();
    }

    /**
     * Image constructor
     *
     * @param patch
     * @param x
     * @param y
     * @param background
     */
    public ResizeImage(NinePatch patch, int x, int y, BackgroundImage background ) {
        super(patch );
        this.background = background;
        this.x = (int)( x * ScreenHelper.getAssetScaleFactor() );
        this.y = (int)( y * ScreenHelper.getAssetScaleFactor() );
        resize();
    }

    /**
     * Image constructor
     *
     * @param drawable
     * @param x
     * @param y
     * @param background
     */
    public ResizeImage(SpriteDrawable drawable, int x, int y, BackgroundImage background ) {
        super(drawable);
        this.background = background;
        this.x = (int)( x * ScreenHelper.getAssetScaleFactor() );
        this.y = (int)( y * ScreenHelper.getAssetScaleFactor() );
        resize();
    }

    /**
     * Create an image and specify the initial scale
     *
     * @param drawable
     * @param x
     * @param y
     * @param background
     * @param initialScale
     */
    public ResizeImage(SpriteDrawable drawable, int x, int y, BackgroundImage background, float initialScale) {
        super(drawable);
        this.background = background;
        this.x = (int)( x * ScreenHelper.getAssetScaleFactor() );
        this.y = (int)( y * ScreenHelper.getAssetScaleFactor() );
        this.initialScale = initialScale;
        resize();
    }

    /**
     * Resize the image using the background image as reference
     */
    @Override
    public void resize() {
        float scale = background.getScaleX();
        // initialScale multiplies the background scale, e.g. 0.5 on a 1.5 background gives 0.75.
        setScale( initialScale*scale );
        // Follows the background's horizontal centering offset; y needs no offset because the
        // background's resize never moves it vertically.
        setX( x*scale+background.getX() );
        setY( y*scale );
    }

    /**
     * Update the x position
     * @param x
     */
    public void setResizeX( int x ) {
        // Does not reposition; call resize afterwards for the new x to take effect.
        this.x = (int)( x * ScreenHelper.getAssetScaleFactor() );
    }
}

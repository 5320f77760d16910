/*
 * Extends Image to play a libGDX Animation that loops forever. Each act call advances an
 * elapsed-time counter and puts the key frame for that time into the image's drawable. The
 * widget's size comes from the frame at time zero.
 */
package com.bramezo.common.core.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Animated Image that loops the animation and uses sized from the first frame
 */
public class AnimatedImage extends Image {
    protected Animation animation = null;
    private float stateTime = 0;


    /**
     * Image constructor
     *
     * @param animation
     */
    public AnimatedImage(Animation animation) {
        // The frame at time zero sets the initial drawable and size; the key frames must be
        // TextureRegions, or the cast fails.
        super( (TextureRegion)animation.getKeyFrame(0) );
        this.animation = animation;
    }

    @Override
    public void act( float delta ) {
        stateTime += delta;
        // Looping lookup wraps the ever-growing stateTime over the animation's duration.
        TextureRegion keyFrame = (TextureRegion)animation.getKeyFrame(stateTime, true);
        ((TextureRegionDrawable)getDrawable()).setRegion(keyFrame);
        super.act( delta );
    }
}

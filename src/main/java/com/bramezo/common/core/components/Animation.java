package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

/**
 * Component for playing every region of a loaded texture atlas as an animation.
 */
public class Animation implements Component {
    /**
     * Asset path of the atlas, as it was loaded by the AssetManager.
     */
    public String name;
    public float elapsedTime = 0;
    public float scaleX = 1, scaleY = 1;
    public float r = 1, g = 1, b = 1, a = 1;
}

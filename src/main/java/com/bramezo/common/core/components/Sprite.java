/*
 * Ashley component giving a sprite's name, colour tint, optional scale and size, alignment and
 * update flags.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Align;

/**
 * Component for rendering a visual entity onto the screen.
 */
public class Sprite implements Component {
    public float r = 1, g = 1, b = 1, a = 1;
    /**
     * Boxed Float lets scale and size be null when not given, which a primitive defaulting to 0
     * could not show.
     */
    public Float scaleX = null, scaleY = null;
    public String name;
    public boolean updateSprite = false;
    public boolean repeatY = false;
    /**
     * A libGDX Align bit flag value.
     */
    public int align = Align.center;
    public Float width = null, height = null;

    public Sprite(String name) {
        this.name = name;
    }
    /**
     * With no name given, the name is "default".
     */
    public Sprite() {
        this("default");
    }
}

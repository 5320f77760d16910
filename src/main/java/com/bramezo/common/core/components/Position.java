package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

/**
 * Component storing a 2D position of an object to be displayed on the screen
 */
public class Position implements Component {

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
        // The angle always starts at zero; the no-argument constructor routes through here too.
        this.angle = 0;
    }

    public Position() {
        this(0, 0);
    }

    public float x;
    public float y;
    public float angle;
}

/*
 * Ashley component tagging an entity with one of six layers, each of which maps to an integer id.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

/** Component that stores the layer information */
public class Layer implements Component {
    public enum Layers {
        DEFAULT,
        BACKGROUND,
        ACTORS_1,
        ACTORS_2,
        ACTORS_3,
        PARTICLES;

        /**
         * The id is the declaration position, so reordering the constants changes ids; BACKGROUND
         * is 1 and PARTICLES is 5.
         */
        public int getLayerId() {
            return this.ordinal();
        }
    }

    public Layers layer = Layers.DEFAULT;

    public Layer(Layers layer) {
        this.layer = layer;
    }
}

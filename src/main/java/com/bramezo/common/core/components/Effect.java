/*
 * Ashley component naming an effect, with a repeat counter that starts at zero.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

public class Effect implements Component {
    public String name;
    public int repeatCount = 0;

    public Effect(String name) {
        this.name = name;
    }
}

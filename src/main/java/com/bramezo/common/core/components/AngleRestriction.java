/*
 * Ashley component holding a maximum and a minimum angle in degrees plus a torque value, all
 * public fields that the constructor sets.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

public class AngleRestriction implements Component {
    public float maxAngleDeg = 0;
    public float minAngleDeg = 360;
    public float torque = 100;

    public AngleRestriction(float maxAngleDeg, float minAngleDeg, float torque) {
        this.maxAngleDeg = maxAngleDeg;
        this.minAngleDeg = minAngleDeg;
        this.torque = torque;
    }
}

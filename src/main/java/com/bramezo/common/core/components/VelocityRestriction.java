/*
 * Ashley component keeping two copies of three damping values: an initial set fixed at
 * construction and a working set that starts equal to it. Because the initial copy is kept beside
 * the working copy, the working values can be changed and later put back from it.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

/**
 * Component which determines how the velocity damping of the body is calculated
 */
public class VelocityRestriction implements Component {
    public float initialMaxLateralImpulse = 0;
    public float initialAngularImpulseDamping = 0;
    public float initialForwardDragForceMultiplier = 0;

    public float maxLateralImpulse = 0;
    public float angularImpulseDamping = 0;
    public float forwardDragForceMultiplier = 0;

    /**
     * Starts at zero and is not changed by this class.
     */
    public int contactCounter = 0;

    public VelocityRestriction(float initialMaxLateralImpulse, float initialAngularImpulseDamping, float initialForwardDragForceMultiplier) {
        this.initialMaxLateralImpulse = initialMaxLateralImpulse;
        this.initialAngularImpulseDamping = initialAngularImpulseDamping;
        this.initialForwardDragForceMultiplier = initialForwardDragForceMultiplier;
        // Each working value copies its initial one, so passing (2, 0.1, 0.5) gives
        // maxLateralImpulse 2, angularImpulseDamping 0.1 and forwardDragForceMultiplier 0.5.
        this.maxLateralImpulse = initialMaxLateralImpulse;
        this.angularImpulseDamping = initialAngularImpulseDamping;
        this.forwardDragForceMultiplier = initialForwardDragForceMultiplier;
    }
}

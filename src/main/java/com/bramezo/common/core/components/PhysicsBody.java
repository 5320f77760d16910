package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;

/** Component for objects handled by the physics engine (i.e. moving objects). Contains pointer to physics body*/
public class PhysicsBody implements Component {
    public Body body;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public Joint joint;
    public float torque = 0;

    public PhysicsBody(Body body) {
        this.body = body;
    }
}

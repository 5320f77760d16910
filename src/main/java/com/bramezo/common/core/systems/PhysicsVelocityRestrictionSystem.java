/*
 * Each frame, damps the sideways motion and spin of every physics body that has a
 * VelocityRestriction, then applies a force along its forward motion. Sideways and forward are the
 * body's local x and y axes, measured through getVelocityInDirection. The entity list comes from
 * addedToEngine, which must run before update.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.bramezo.common.core.components.PhysicsBody;
import com.bramezo.common.core.components.VelocityRestriction;

public class PhysicsVelocityRestrictionSystem extends EntitySystem {
    private final ComponentMapper<PhysicsBody> physicsBodyMapper = ComponentMapper.getFor(PhysicsBody.class);
    private final ComponentMapper<VelocityRestriction> velocityRestrictionMapper = ComponentMapper.getFor(VelocityRestriction.class);
    /**
     * Live view from the engine, so entities added or removed later show up here without fetching
     * again.
     */
    private ImmutableArray<Entity> physicsBodyEntities;

    @Override
    public void addedToEngine(Engine engine) {
        physicsBodyEntities = engine.getEntitiesFor(Family.all(
                PhysicsBody.class,
                VelocityRestriction.class
        ).get());
    }

    @Override
    public void update(float deltaTime) {
        for(int i = 0; i < physicsBodyEntities.size(); i += 1) {
            Entity physicsBodyEntity = physicsBodyEntities.get(i);
            PhysicsBody physicsBodyComponent = physicsBodyMapper.get(physicsBodyEntity);
            VelocityRestriction velocityRestrictionComponent = velocityRestrictionMapper.get(physicsBodyEntity);

            // remove lateral velocity
            Vector2 lateralVelocity = getVelocityInDirection(new Vector2(1,0), physicsBodyComponent.body);
            // Minus mass times lateral velocity would cancel sideways motion at once, and the cap
            // below limits it. Example: mass 2 and lateral velocity (3, 0) give (-6, 0), length 6;
            // a cap of 4 scales it by 4/6 to (-4, 0).
            Vector2 impulse = lateralVelocity.scl(-physicsBodyComponent.body.getMass());
            if ( impulse.len() > velocityRestrictionComponent.maxLateralImpulse )
                impulse.scl( velocityRestrictionComponent.maxLateralImpulse / impulse.len() );
            physicsBodyComponent.body.applyLinearImpulse( impulse, physicsBodyComponent.body.getWorldCenter(), false );
            // Removes a tenth of the angular momentum, which is inertia times angular velocity, on
            // each update.
            physicsBodyComponent.body.applyAngularImpulse( 0.1f * physicsBodyComponent.body.getInertia() * -physicsBodyComponent.body.getAngularVelocity(), false );

            // forward linear velocity
            Vector2 currentForwardNormal = getVelocityInDirection(new Vector2(0,1), physicsBodyComponent.body);
            float currentForwardSpeed = currentForwardNormal.len();
            currentForwardNormal.nor();
            // The magnitude is the multiplier times the speed, along the forward velocity's own
            // direction, so the sign of forwardDragForceMultiplier decides whether the force
            // opposes motion; zero speed gives zero force.
            float dragForceMagnitude = velocityRestrictionComponent.forwardDragForceMultiplier * currentForwardSpeed;
            physicsBodyComponent.body.applyForce(currentForwardNormal.scl(dragForceMagnitude), physicsBodyComponent.body.getWorldCenter(), false );
        }
    }

    /**
     * Projects the linear velocity onto a local unit direction turned into world space. Example:
     * world axis (0, 1) and velocity (2, 5) give (0, 5).
     */
    public Vector2 getVelocityInDirection(Vector2 localDirection, Body body) {
        Vector2 worldVector = body.getWorldVector(localDirection);
        Vector2 projectedDirection = new Vector2(worldVector.x, worldVector.y);
        projectedDirection.scl(projectedDirection.dot(body.getLinearVelocity()));
        return projectedDirection;
    }

    /**
     * Returning true keeps the system running even when processing is switched off.
     */
    @Override
    public boolean checkProcessing() {
        return true;
    }
}

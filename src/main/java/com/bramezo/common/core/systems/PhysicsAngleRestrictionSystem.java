/*
 * Pushes physics bodies back toward an allowed angle range by setting a corrective torque on their
 * PhysicsBody component. PhysicsSystem applies any non-zero torque on its own update.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.bramezo.common.core.components.AngleRestriction;
import com.bramezo.common.core.components.PhysicsBody;

public class PhysicsAngleRestrictionSystem extends EntitySystem {
    private ImmutableArray<Entity> physicsBodyEntities;
    private final ComponentMapper<PhysicsBody> physicsBodyMapper = ComponentMapper.getFor(PhysicsBody.class);
    private final ComponentMapper<AngleRestriction> angleRestrictionMapper = ComponentMapper.getFor(AngleRestriction.class);

    @Override
    public void addedToEngine(Engine engine) {
        // The engine keeps this array current, so entities added later are included without a new
        // query.
        physicsBodyEntities = engine.getEntitiesFor(Family.all(PhysicsBody.class, AngleRestriction.class).get());
    }

    @Override
    public void update(float deltaTime) {
        for (int i = 0; i < physicsBodyEntities.size(); i++) {
            Entity entity = physicsBodyEntities.get(i);
            PhysicsBody physicsBody = physicsBodyMapper.get(entity);
            AngleRestriction angleRestriction = angleRestrictionMapper.get(entity);
            // Box2D gives the angle in radians; it is turned into degrees for comparison with the
            // degree limits.
            float angle = (float) Math.toDegrees(physicsBody.body.getAngle());
            // Wrapped into -180..180. Example: 370 becomes 10, 200 becomes -160 and -200 becomes
            // 160.
            while (angle > 180) {
                angle -= 360;
            }
            while (angle < -180) {
                angle += 360;
            }
            // Example: with limits -30 to 30 and torque 5, 45 degrees sets -5, -40 sets 5, and an
            // angle inside the range clears the torque to 0 so no push remains.
            if (angle > angleRestriction.maxAngleDeg) {
                physicsBody.torque = -angleRestriction.torque;
            } else if (angle < angleRestriction.minAngleDeg) {
                physicsBody.torque = angleRestriction.torque;
            } else {
                physicsBody.torque = 0;
            }
        }
    }

    @Override
    public boolean checkProcessing() {
        return true;
    }
}

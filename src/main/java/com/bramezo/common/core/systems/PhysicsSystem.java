/*
 * Advances the Box2D world and applies each PhysicsBody's pending torque on every update. The
 * world steps only after the game has started and before it is over, and the whole update is
 * skipped while the shared GameState is paused.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;
import com.bramezo.common.core.components.GameState;
import com.bramezo.common.core.components.PhysicsBody;

public class PhysicsSystem extends EntitySystem {
    private final World box2dWorld;
    private final ComponentMapper<PhysicsBody> physicsBodyMapper = ComponentMapper.getFor(PhysicsBody.class);
    private GameState gameState;
    private ImmutableArray<Entity> physicsBodyEntities;

    public PhysicsSystem(World world, ContactListener contactListener) {
        box2dWorld = world;
        if (contactListener != null) {
            // A null listener leaves the world's current listener in place.
            world.setContactListener(contactListener);
        }
    }

    @Override
    public void addedToEngine(Engine engine) {
        // An entity with GameState must exist when this system is added.
        gameState = engine
                .getEntitiesFor(Family.all(GameState.class).get())
                .get(0)
                .getComponent(GameState.class);
        physicsBodyEntities = engine.getEntitiesFor(Family.all(PhysicsBody.class).get());
    }

    @Override
    public void update(float deltaTime) {
        if (!gameState.gameOver && gameState.isStarted) {
            // The frame delta is used directly as the step, with 6 velocity and 2 position
            // iterations.
            box2dWorld.step(deltaTime, 6, 2);
        }
        for (int i = 0; i < physicsBodyEntities.size(); i++) {
            PhysicsBody body = physicsBodyMapper.get(physicsBodyEntities.get(i));
            // Torque is applied even while the world isn't stepping, and true wakes a sleeping
            // body so the torque can act.
            if (body.torque != 0) {
                body.body.applyTorque(body.torque, true);
            }
        }
    }

    @Override
    public boolean checkProcessing() {
        return !gameState.isPaused;
    }
}

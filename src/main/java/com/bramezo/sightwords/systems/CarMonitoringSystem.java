package com.bramezo.sightwords.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.bramezo.common.core.components.GameState;
import com.bramezo.common.core.components.PhysicsBody;
import com.bramezo.sightwords.EntityFactory;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.utils.Car;

import java.util.Map;

/**
 * Each frame, for every entity with a PhysicsBody, this respawns the car when it has stalled or
 * has dropped below the ground, and eases the ground camera's zoom toward a target set by the
 * car's height.
 */
public class CarMonitoringSystem extends IteratingSystem {

    private final ComponentMapper<PhysicsBody> physicsBodyComponentMapper = ComponentMapper.getFor(PhysicsBody.class);

    private final World box2dWorld;
    private final Car car;
    private final String carColor;

    private boolean firstReset = true;
    private float elapsedTime;
    private Engine engine;
    private GameState gameState;
    private final TiledMapTileLayer groundLayer;
    private final OrthographicCamera groundCamera;

    private final Map<Integer, Map<Integer, Boolean>> isGround;

    public CarMonitoringSystem(World box2dWorld, Car car, String carColor, TiledMap map, OrthographicCamera groundCamera, Map<Integer, Map<Integer, Boolean>> isGround) {
        super(Family.all(PhysicsBody.class).get());
        this.box2dWorld = box2dWorld;
        this.car = car;
        this.carColor = carColor;
        groundLayer = (TiledMapTileLayer) map.getLayers().get("Ground");
        this.groundCamera = groundCamera;
        this.isGround = isGround;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        this.engine = engine;
        ImmutableArray<Entity> gameEntities = engine.getEntitiesFor(Family.all(GameState.class).get());
        // Expects a GameState entity to be in the engine already when this system is added,
        // because the first one is taken without a check.
        Entity gameEntity = gameEntities.get(0);
        gameState = gameEntity.getComponent(GameState.class);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        // Parts of a car that was reset earlier in this update are still listed, but their bodies
        // are already destroyed.
        if (!gameState.isStarted || entity.isScheduledForRemoval()) {
            return;
        }
        // If the car is not moving for a period of time we reset it at its current position
        final PhysicsBody physicsBody = physicsBodyComponentMapper.get(entity);
        Vector2 currentVelocity = physicsBody.body.getLinearVelocity();
        Vector2 carPosition = physicsBody.body.getPosition();
        // The car counts as stopped only when both velocity components are under 0.05 at the same
        // time.
        if (Math.abs(currentVelocity.x) < 0.05 && Math.abs(currentVelocity.y) < 0.05) {
            // The car is not moving
            if (elapsedTime >= 1.0f) {
                // The car has been stopped for 1 second - reset
                elapsedTime = 0.0f;
                resetCar(carPosition);
                return;
            }
            // The check sits before the increment, so the reset fires on the first frame after one
            // second has built up. The cap holds elapsedTime just above 2. Each part of the car
            // adds its share, so a stopped car gains deltaTime per frame.
            if (elapsedTime < 2.0f) {
                elapsedTime += deltaTime / getEntities().size();
            }
        } else {
            // Any moving part starts the count again.
            elapsedTime = 0.0f;
        }
        checkCarYPosition(entity);
    }

    /**
     * Scans the column that holds xPosition from row 0 upward and returns the height of the first
     * cell with any isGround entry. For example, if that is row 3, the result is 3 *
     * TERRAIN_STEP_WIDTH. It also returns 0 when no row matches, so a ground cell in row 0 looks
     * the same as a column with no ground.
     */
    public static float minYPosition(float xPosition, TiledMapTileLayer groundLayer, Map<Integer, Map<Integer, Boolean>> isGround) {
        int cellX = (int) (xPosition / SightWordsConstants.TERRAIN_STEP_WIDTH);

        for (int cellY = 0; cellY < groundLayer.getHeight(); ++cellY) {
            // Only the presence of a key is tested, so an entry counts as ground even when its
            // Boolean is false.
            if (isGround.containsKey(cellX) && isGround.get(cellX).containsKey(cellY)) {
                return cellY * SightWordsConstants.TERRAIN_STEP_WIDTH;
            }
        }
        return 0f;
    }

    public void checkCarYPosition(Entity entity) {
        final PhysicsBody physicsBody = physicsBodyComponentMapper.get(entity);
        Vector2 carPosition = physicsBody.body.getPosition();

        // If the car is lower than the current ground it means the player has managed to drive under the ground - reset the car
        float headHeight = minYPosition(carPosition.x, groundLayer, isGround);
        if (carPosition.y < headHeight) {
            // Respawns one terrain step above the ground height that was found, not on it.
            carPosition.y = headHeight + SightWordsConstants.TERRAIN_STEP_WIDTH;
            resetCar(carPosition);
        }

        // Update the camera height based on the ground position in front of and behind the car
        float averageHeight = 0f;
        int heightCount = 0;
        // Samples the columns at offsets of -2, -1, 0, +1 and +2 steps around the car.
        for (float tempX = carPosition.x - SightWordsConstants.TERRAIN_STEP_WIDTH * 2; tempX <= carPosition.x + SightWordsConstants.TERRAIN_STEP_WIDTH * 2; tempX += SightWordsConstants.TERRAIN_STEP_WIDTH) {
            float tempHeight = minYPosition(tempX, groundLayer, isGround);

            // Zero heights are left out of the average, so columns with no ground do not drag it
            // down.
            if (tempHeight != 0f) {
                averageHeight += tempHeight;
                heightCount++;
            }
        }

        if (heightCount != 0) {
            averageHeight = averageHeight / heightCount;
        }

        // Zoom out gradually the higher the car is above the surrounding ground
        if (averageHeight != 0f) {
            // The target zoom is (height above average minus two steps) / 6 + 1, clamped to 1..4;
            // 12 units above gives a target of 3. Each call moves only 0.8% of the way, so the
            // zoom changes smoothly.
            groundCamera.zoom = MathUtils.lerp(groundCamera.zoom, MathUtils.clamp((carPosition.y - averageHeight - (SightWordsConstants.TERRAIN_STEP_WIDTH * 2)) / 6f + 1f, 1f, 4f), 0.008f);
        }
    }

    @Override
    public void update(float deltaTime) {
        // Any reset during the first update still sees firstReset as true; every later reset
        // passes true to createCar.
        super.update(deltaTime);
        // Only allow firstReset for a single call
        firstReset = false;
    }

    /**
     * Removes every PhysicsBody entity and destroys its Box2D body, then adds all the entities
     * createCar returns at the given position.
     */
    private void resetCar(Vector2 carPosition) {
        // Kill existing car
        for (Entity oldEntity : engine.getEntitiesFor(Family.all(PhysicsBody.class).get())) {
            engine.removeEntity(oldEntity);
            box2dWorld.destroyBody(oldEntity.getComponent(PhysicsBody.class).body);
        }

        for (Entity entity : EntityFactory.createCar(box2dWorld, carPosition.x, carPosition.y, car, carColor, !firstReset)) {
            engine.addEntity(entity);
        }
    }
}

/*
 * Moves an orthographic camera to follow one entity's physics body along x, y or both, as Mode
 * selects. Each frame it builds a target from the body position plus fixed offsets and clamps it
 * so the visible area stays inside the bounds. It then eases the camera toward that target with
 * elastic interpolation; jumpToTarget snaps the camera there instead. The followed entity is
 * chosen once, when the system is added to the engine.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.bramezo.common.core.components.CameraFollow;
import com.bramezo.common.core.components.PhysicsBody;

public class CameraFollowSystem extends EntitySystem {
    private final float cameraXOffset;
    private final float defaultMaxX;
    private final float cameraYOffset;
    private final Mode mode;
    private final OrthographicCamera camera;
    private Engine engine;
    /**
     * A null bound means no limit on that side: minY and maxY apply only when both are set, and
     * minX stays null unless the bounding constructor is used.
     */
    private Float minY;
    private Float maxY;
    private Float minX = null;
    private Entity cameraFollowEntity;
    private Vector3 targetPosition;

    public CameraFollowSystem(Mode mode, OrthographicCamera camera, float cameraXOffset, float maxX,
                              float cameraYOffset) {
        this.camera = camera;
        this.cameraXOffset = cameraXOffset;
        this.defaultMaxX = maxX;
        this.cameraYOffset = cameraYOffset;
        this.mode = mode;
    }

    /**
     * The parameter order differs from the other constructor: cameraYOffset comes right after
     * cameraXOffset, before the four bounds.
     */
    public CameraFollowSystem(Mode mode, OrthographicCamera camera, float cameraXOffset, float cameraYOffset,
                              float minX, float maxX, float minY, float maxY) {
        this(mode, camera, cameraXOffset, maxX, cameraYOffset);
        this.minX = minX;
        this.minY = minY;
        this.maxY = maxY;
    }

    @Override
    public void addedToEngine(Engine engine) {
        this.engine = engine;
        // Find an entity to follow
        cameraFollowEntity = engine.getEntitiesFor(Family.all(CameraFollow.class, PhysicsBody.class).get()).get(0);
        targetPosition = new Vector3(0f, 0f, 0f);
        jumpToTarget();
    }

    public void jumpToTarget() {
        // Before the system is added there is no target vector or followed entity, so the call
        // does nothing.
        if (engine != null) {
            updateTargetPosition();
            camera.position.set(targetPosition);
            camera.update();
        }
    }

    @Override
    public void update(float deltaTime) {
        updateTargetPosition();
        camera.position.interpolate(targetPosition, 0.6f, Interpolation.elastic);
        camera.update();
    }

    private void updateTargetPosition() {
        // Starting from the camera's current position leaves any axis the mode doesn't follow
        // where it is.
        targetPosition.x = camera.position.x;
        targetPosition.y = camera.position.y;
        targetPosition.z = camera.position.z;
        float width = camera.viewportWidth * camera.zoom / 2;
        float height = camera.viewportHeight * camera.zoom / 2;
        // width and height are half the visible extent, so the target is a centre that keeps the
        // view's edge on the bound: viewportWidth 20 at zoom 1 with maxX 100 caps x at 90, and
        // with minX 0 the range is 10 to 90.
        float maxX = defaultMaxX - width;
        if (mode == Mode.X_ONLY || mode == Mode.XY) {
            float playerX =
                    cameraFollowEntity.getComponent(PhysicsBody.class).body.getPosition().x + cameraXOffset;
            if (minX != null) {
                targetPosition.x = MathUtils.clamp(playerX, minX + width, maxX);
            } else {
                targetPosition.x = playerX > maxX ? maxX : playerX;
            }
        }
        if (mode == Mode.Y_ONLY || mode == Mode.XY) {
            if (minY == null || maxY == null) {
                targetPosition.y =
                        cameraFollowEntity.getComponent(PhysicsBody.class).body.getPosition().y + cameraYOffset;
            } else {
                targetPosition.y = MathUtils.clamp(
                        cameraFollowEntity.getComponent(PhysicsBody.class).body.getPosition().y + cameraYOffset,
                        minY + height, maxY - height);
            }
        }
    }

    @Override
    public boolean checkProcessing() {
        return true;
    }

    public enum Mode {
        X_ONLY,
        Y_ONLY,
        XY
    }
}

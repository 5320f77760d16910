/*
 * Draws the outlines of the Box2D world's bodies on each update, using the camera's combined
 * matrix, as a debugging aid. The renderer is created in the constructor and released in dispose.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

public class PhysicsDebugRendererSystem extends EntitySystem implements Disposable {
    private World box2dWorld;
    private Box2DDebugRenderer debugRenderer;
    private Camera camera;

    public PhysicsDebugRendererSystem(World box2dWorld, Camera camera) {
        this.box2dWorld = box2dWorld;
        this.camera = camera;
        debugRenderer = new Box2DDebugRenderer();

    }

    @Override
    public void update(float deltaTime) {
        debugRenderer.render(box2dWorld, camera.combined);
    }

    @Override
    public void dispose() {
        debugRenderer.dispose();
    }

    /**
     * Always true, so setProcessing(false) does not stop the debug drawing.
     */
    @Override
    public boolean checkProcessing() {
        return true;
    }
}

/*
 * Darkens the whole visible area with a 75 percent opaque black rectangle once the game is over
 * and the final animations have stopped. It reads the shared GameState once, when added to the
 * engine, and sizes the rectangle from the camera's position, viewport and zoom so it covers the
 * view at any zoom.
 */
package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Disposable;
import com.bramezo.common.core.components.GameState;

public class AlphaRectangleRenderSystem extends EntitySystem implements Disposable {
    private final ComponentMapper<GameState> gameStateComponentMapper = ComponentMapper.getFor(GameState.class);
    private final OrthographicCamera camera;
    private ShapeRenderer shapeRenderer;
    private GameState gameState;

    public AlphaRectangleRenderSystem(OrthographicCamera camera) {
        this.camera = camera;
    }

    @Override
    public void addedToEngine(Engine engine) {
        shapeRenderer = new ShapeRenderer();
        // At least one entity with GameState must exist before this system is added; the first one
        // found is kept for every later frame.
        gameState = gameStateComponentMapper
                .get(engine
                        .getEntitiesFor(Family.all(GameState.class).get())
                        .first());
    }

    @Override
    public void update(float deltaTime) {
        if (gameState.gameOver && !gameState.finalAnimationsRunning) {
            shapeRenderer.setProjectionMatrix(camera.combined);
            // Blending is on only for this draw, so the alpha darkens the scene instead of
            // painting it black; it is switched off again afterwards.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.setProjectionMatrix(camera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(new Color(0, 0, 0, 0.75f));
            // Example: position (400, 240), viewport 800 by 480 and zoom 1 give a rectangle from
            // (0, 0) that is 800 by 480.
            shapeRenderer.rect(camera.position.x - (camera.viewportWidth * camera.zoom / 2),
                    camera.position.y - (camera.viewportHeight * camera.zoom / 2), (camera.viewportWidth * camera.zoom),
                    camera.viewportHeight * camera.zoom);
            shapeRenderer.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }

    @Override
    public void dispose() {
        shapeRenderer.dispose();
    }

    @Override
    public boolean checkProcessing() {
        return true;
    }
}

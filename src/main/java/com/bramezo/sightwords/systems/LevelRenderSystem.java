/*
 * Draws the tiled level with parallax: background and cloud layers follow the ground camera at
 * reduced speed and zoom, then the remaining tile layers and the foreground object layer are drawn
 * with the ground camera. The renderer, the starting camera position and the object layer are set
 * up in addedToEngine, which must run before update.
 */
package com.bramezo.sightwords.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.utils.Disposable;
import com.bramezo.common.core.renderers.OrthogonalTiledObjectMapRenderer;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.components.Level;

public class LevelRenderSystem extends EntitySystem implements Disposable {
	/**
	 * Divisors for the ground camera's displacement: a larger value makes the layer move less and
	 * appear farther away.
	 */
	public static final float BACKGROUND_PARALLAX = 20f;
	public static final float CLOUD_PARALLAX = 10f;

	private final OrthographicCamera bgCamera;
	private final OrthographicCamera cloudCamera;
	private final OrthographicCamera groundCamera;
	private final float scale;

	private float initialCameraXPos;
	private float initialCameraYPos;

	private MapLayer objectLayer;
	private OrthogonalTiledMapRenderer tileRenderer;

	public LevelRenderSystem(OrthographicCamera bgCamera, OrthographicCamera cloudCamera, OrthographicCamera groundCamera, float scale) {
		this.bgCamera = bgCamera;
		this.cloudCamera = cloudCamera;
		this.groundCamera = groundCamera;
		this.scale = scale;
	}

	@Override
	public void addedToEngine(Engine engine) {
		ImmutableArray<Entity> levelEntities = engine.getEntitiesFor(Family.all(Level.class).get());
		Entity levelEntity = levelEntities.first();
		Level level = levelEntity.getComponent(Level.class);
		// Unit scale maps map units to the camera's world width at the current screen width; it is
		// computed once, so later window resizes do not change it.
		tileRenderer = new OrthogonalTiledObjectMapRenderer(level.level, scale * SightWordsConstants.CAMERA_WIDTH / Gdx.graphics.getWidth());

		// The ground camera's position at this moment becomes the parallax origin, so it should
		// already be at its starting spot.
		initialCameraXPos = groundCamera.position.x;
		initialCameraYPos = groundCamera.position.y;

		objectLayer = level.level.getLayers().get("ForegroundObj");
	}

	@Override
	public void update(float deltaTime) {
		// Each parallax camera moves by a fraction of the ground camera's offset from its original position
		bgCamera.position.set(
				initialCameraXPos + (groundCamera.position.x - initialCameraXPos) / BACKGROUND_PARALLAX,
				initialCameraYPos + (groundCamera.position.y - initialCameraYPos) / BACKGROUND_PARALLAX, groundCamera.position.z);
		// Zoom is damped the same way: a ground zoom of 2 gives 1.05 here and 1.1 for the clouds.
		bgCamera.zoom = 1 + ((groundCamera.zoom - 1) / BACKGROUND_PARALLAX);
		bgCamera.update();

		cloudCamera.position.set(
				initialCameraXPos + (groundCamera.position.x - initialCameraXPos) / CLOUD_PARALLAX,
				initialCameraYPos + (groundCamera.position.y - initialCameraYPos) / CLOUD_PARALLAX, groundCamera.position.z);
		cloudCamera.zoom = 1 + ((groundCamera.zoom - 1) / CLOUD_PARALLAX);
		cloudCamera.update();

		// Layers are drawn back to front, each with its own camera, so the foreground objects are
		// rendered last and appear on top.
		tileRenderer.setView(bgCamera);
		tileRenderer.render(SightWordsConstants.BACKGROUND_LAYER);
		tileRenderer.setView(cloudCamera);
		tileRenderer.render(SightWordsConstants.CLOUD_LAYER);
		tileRenderer.setView(groundCamera);
		tileRenderer.render(SightWordsConstants.NON_BG_LAYERS);
		tileRenderer.renderObjects(objectLayer);
	}

	@Override
	public void dispose() {
		// The renderer owns its sprite batch; the map belongs to the AssetManager.
		tileRenderer.dispose();
	}
}

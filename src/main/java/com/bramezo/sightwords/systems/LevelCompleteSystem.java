/*
 * Tracks how far the player has travelled across the level and runs the level-complete sequence
 * once the player passes the right edge of the ground layer. The constructor builds the completion
 * stage and registers it for input, and addedToEngine caches the engine plus the single Level and
 * GameState entities that update then reads every frame. Crossing the edge plays the finish music,
 * credits the profile with coins and saves it once; from two terrain steps further on, the game is
 * marked over and the stage is drawn each frame.
 */
package com.bramezo.sightwords.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Disposable;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.components.GameState;
import com.bramezo.common.core.components.PhysicsBody;
import com.bramezo.common.core.components.Player;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.EntityFactory;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.components.Level;
import com.bramezo.sightwords.stages.GameStage;
import com.bramezo.sightwords.stages.LevelCompleteStage;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;

public class LevelCompleteSystem extends EntitySystem implements Disposable {
	private final ComponentMapper<Level> levelComponentMapper = ComponentMapper.getFor(Level.class);
	private final ComponentMapper<GameState> gameStateComponentMapper = ComponentMapper.getFor(GameState.class);
	private final ComponentMapper<PhysicsBody> physicsBodyComponentMapper = ComponentMapper.getFor(PhysicsBody.class);

	private Engine engine;
	private Entity levelEntity;
	private Entity gameStateEntity;
	private LevelCompleteStage levelCompleteStage;
	// Set true once the GameOver/level-complete sound has been played the first time
	private boolean playedGameOverSound = false;

	private final Profile currentProfile;
	private final float musicVolume;

	public LevelCompleteSystem(Camera camera, AssetManager assets, GameStage gameStage, PlatformSpecificInterface platformSpecific,
							   StageManager stageManager, Camera menuCamera, Profile profile, Engine engine) {
		currentProfile = profile;

		levelCompleteStage = new LevelCompleteStage(assets, gameStage, platformSpecific, stageManager, menuCamera, camera, engine);
		((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(levelCompleteStage);
		// The volume is read once here, so changing the preference during a level does not affect
		// the finish music.
		musicVolume = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME).getFloat(SightWordsConstants.Preferences.MUSIC_VOLUME, SightWordsConstants.Preferences.DEFAULT_MUSIC_VOLUME);
	}

	@Override
	public void addedToEngine(Engine engine) {
		this.engine = engine;
		ImmutableArray<Entity> levelEntities = engine.getEntitiesFor(Family.all(Level.class).get());
		// Both lookups take the first match, so the Level and GameState entities must already be
		// in the engine before this system is added.
		levelEntity = levelEntities.first();

		ImmutableArray<Entity> gameStateEntities = engine.getEntitiesFor(Family.all(GameState.class).get());
		gameStateEntity = gameStateEntities.first();
	}

	@Override
	public void update(float deltaTime) {
		Level level = levelComponentMapper.get(levelEntity);
		TiledMapTileLayer groundLayer = (TiledMapTileLayer) level.level.getLayers().get("Ground");
		// Level width in world units is the ground layer's tile count times the step width; the
		// Ground layer must exist and be a tile layer or the cast fails.
		float levelWidth = groundLayer.getWidth() * SightWordsConstants.TERRAIN_STEP_WIDTH;

		Entity player = engine.getEntitiesFor(Family.all(Player.class).get()).first();
		Body playerBody = physicsBodyComponentMapper.get(player).body;
		// Progress is player x over level width, e.g. at 150 steps into a 200-tile ground layer
		// this gives 0.75; it is capped at 1 below but not floored at 0.
		levelComponentMapper.get(levelEntity).percentComplete = playerBody.getPosition().x / levelWidth;
		if (levelComponentMapper.get(levelEntity).percentComplete > 1) {
			levelComponentMapper.get(levelEntity).percentComplete = 1;
		}
		if (playerBody.getPosition().x > levelWidth) {
			GameState gameState = gameStateComponentMapper.get(gameStateEntity);

			// The flag makes the music, coin award and profile save happen exactly once, on the
			// first frame the player is past the edge.
			if(!playedGameOverSound) {
				playedGameOverSound = true;
				Entity gameOverMusic = EntityFactory.createMusic("audio/level_finished.mp3", 10, false, musicVolume, 1);
				engine.addEntity(gameOverMusic);

				// Coins equal the number of words answered correctly in this level.
				int coinsAwarded = levelEntity.getComponent(Level.class).wordsCorrect;
				levelCompleteStage.show(coinsAwarded);

				currentProfile.addCoins(coinsAwarded);
				// Persisting straight away means the award survives even if the game is closed
				// before the stage is dismissed.
				ProfileSerializer.writeProfileToPreferences(currentProfile);
				levelCompleteStage.show();
			} else {
				// Drawing waits until the player is two more terrain steps past the edge, so the
				// stage appears after a short run-off rather than at the boundary itself.
				if (playerBody.getPosition().x > levelWidth + SightWordsConstants.TERRAIN_STEP_WIDTH*2) {
					gameState.isPaused = false;
					gameState.gameOver = true;
					gameState.finalAnimationsRunning = false;
					levelCompleteStage.act(deltaTime);
					levelCompleteStage.draw();
				}
			}
		}
	}

	@Override
	public void dispose() {
		if (levelCompleteStage != null) {
			((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(levelCompleteStage);
			// Nulling the stage makes a second dispose call do nothing.
			levelCompleteStage = null;
		}
	}
}

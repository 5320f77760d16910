/*
 * Shows a 3, 2, 1, Go! countdown over the game, with a sound for each step. At "Go!" it marks the
 * shared GameState component as started and begins looping music. The constructor reads the
 * volumes and queues a stage action that ticks once per second, and act handles the first number
 * on the first frame. setEngine must be called before the first act, because act and every tick
 * add sound entities to the engine, and the last tick writes the GameState that setEngine looks
 * up.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.common.core.components.GameState;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.EntityFactory;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.utils.SkinManager;

public class CountdownStage extends Stage {
	private static final int COUNTDOWN_PRIORITY = 2;
	private Engine engine;
	private GameState gameStateComponent;
	private ShaderLabel countdownLabel;
	/**
	 * Number currently shown; its value of 3 at construction also fixes how many one-second ticks
	 * populateStage queues.
	 */
	private int gameStartCount = 3;
	private boolean countdownStarted = false;
	private final float musicVolume;
	private final float sfxVolume;

	public CountdownStage() {
		super(new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));

		Preferences preferences = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
		musicVolume = preferences.getFloat(SightWordsConstants.Preferences.MUSIC_VOLUME, SightWordsConstants.Preferences.DEFAULT_MUSIC_VOLUME);
		sfxVolume = preferences.getFloat(SightWordsConstants.Preferences.SFX_VOLUME, SightWordsConstants.Preferences.DEFAULT_SFX_VOLUME);

		populateStage();
	}

	private void populateStage() {
		Skin skin = SkinManager.getSkin();

		countdownLabel = new ShaderLabel(Integer.toString(gameStartCount), skin, "titleOutline6x");
		addActor(countdownLabel);

		// Three ticks, at 1s, 2s and 3s: the first two take the count 3→2 and 2→1, the third sees
		// 1 and shows "Go!", so the label reads 3, 2, 1, Go!.
		addAction(Actions.repeat(gameStartCount,
				Actions.sequence(
						Actions.delay(1f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								if(gameStartCount > 1) {
									gameStartCount--;
									countdownLabel.setText(Integer.toString(gameStartCount));
									engine.addEntity(EntityFactory.createSound("audio/countdown_1.wav", COUNTDOWN_PRIORITY, false, sfxVolume, 1));
								} else {
									countdownLabel.setText("Go!");
									gameStateComponent.isStarted = true;
									engine.addEntity(EntityFactory.createSound("audio/countdown_2.wav", COUNTDOWN_PRIORITY, false, sfxVolume, 1));
									engine.addEntity(EntityFactory.createMusic("audio/menu_music.mp3", 1, true, musicVolume, 1));
								}

								// Each new text gets its own drop-and-fade animation, repositioned
								// for the new text.
								addCountdownLabelActions();
							}
						})
				)
		));
	}

	private void addCountdownLabelActions() {
		// Lasts 0.75s (a 0.5s delay plus a 0.25s fade), so each label is gone before the next
		// one-second tick; alpha is reset to 1 because the previous text ended faded out.
		countdownLabel.addAction(Actions.sequence(
				Actions.run(new Runnable() {
					@Override
					public void run() {
						setLabelPosition();
					}
				}),
				Actions.alpha(1f),
				Actions.parallel(
						Actions.moveBy(0, -countdownLabel.getHeight() / 2f, 0.5f),
						Actions.sequence(
								Actions.delay(.5f),
								Actions.fadeOut(.25f)
						)
				)
		));
	}

	private void setLabelPosition() {
		float textWidth = countdownLabel.getWidth() * countdownLabel.getText().length;
		countdownLabel.setPosition((Gdx.graphics.getWidth() - textWidth) / 2f, Gdx.graphics.getHeight() / 2f);
	}

	public void setEngine(Engine engine) {
		this.engine = engine;

		// Takes the GameState from the first entity that has one; the engine must already hold
		// such an entity, or first() throws on the empty result.
		gameStateComponent = engine.getEntitiesFor(Family.all(GameState.class).get()).
				first().getComponent(GameState.class);
	}

	@Override
	public void act(float delta) {
		// The "3" gets its sound and animation here rather than in the constructor, because the
		// engine is only set after construction.
		if(!countdownStarted) {
			countdownStarted = true;
			engine.addEntity(EntityFactory.createSound("audio/countdown_1.wav", COUNTDOWN_PRIORITY, false, sfxVolume, 1));
			setLabelPosition();
			addCountdownLabelActions();
		}

		super.act(delta);
	}
}

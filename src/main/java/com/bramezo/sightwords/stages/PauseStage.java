/*
 * Draws a pause overlay over the game: a translucent black rectangle, a popup holding menu,
 * restart and resume buttons, and a "Game Paused" title above it. The constructor builds
 * everything once, and show and hide then add or remove the container table and title while
 * showing or hiding a bottom banner ad. The buttons act on GameStage: restart resets the world,
 * menu cleans up and switches to a GarageStage, and resume clears isPaused on the GameState
 * component found by setEngine. setEngine must therefore be called before resume is pressed, or
 * gameStateComponent is still null.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.common.core.components.GameState;
import com.bramezo.common.core.interfaces.BannerAds;
import com.bramezo.sightwords.utils.SkinManager;

public class PauseStage extends Stage
{
	private final AssetManager assetManager;
	private final GameStage gameStage;
	private final PlatformSpecificInterface platformSpecificInterface;
	private final StageManager stageManager;
	private final Camera menuCamera;
	/**
	 * Created by this stage and released in dispose.
	 */
	private final ShapeRenderer shapeRenderer;
	private Table containerTable;
	/**
	 * Assigned only by setEngine; the resume listener writes to it.
	 */
	private GameState gameStateComponent;
	private ShaderLabel gamePausedLabel;

	public PauseStage(AssetManager assetManager, GameStage gameStage, PlatformSpecificInterface platformSpecificInterface,
			StageManager stageManager, Camera menuCamera) {
		// The viewport is sized to the screen once, at construction.
		super(new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		this.assetManager = assetManager;
		this.gameStage = gameStage;
		this.platformSpecificInterface = platformSpecificInterface;
		this.stageManager = stageManager;
		this.menuCamera = menuCamera;
		shapeRenderer = new ShapeRenderer();
		// Runs during construction, so the menu atlas must already be loaded and SkinManager's
		// skin available.
		populateStage();
	}

	private void populateStage()
	{
		Skin skin = SkinManager.getSkin();
		TextureAtlas atlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);

		gamePausedLabel = new ShaderLabel("Game Paused", skin, "titleOutline2x");

		ImageButton restartButton = new ImageButton(skin, "restartButton");
		ImageButton menuButton = new ImageButton(skin, "menuButton");

		// The play button is built from two atlas regions, up and pressed, instead of a skin style
		// like the other two buttons.
		SpriteDrawable playDrawable = new SpriteDrawable(new Sprite(atlas.findRegion("button_play")));
		final SpriteDrawable playPressedDrawable = new SpriteDrawable(new Sprite(atlas.findRegion("button_play_pressed")));


		ImageButtonStyle imageButtonStyle = new ImageButtonStyle();
		imageButtonStyle.imageUp = playDrawable;
		imageButtonStyle.imageDown = playPressedDrawable;
		ImageButton resumeButton = new ImageButton(imageButtonStyle);

		containerTable = new Table();
		// getHeight returns an int, so this is integer division: 1080 gives 108 and 1085 also
		// gives 108.
		containerTable.padTop(Gdx.graphics.getHeight() / 10);
		containerTable.defaults().space(10);
		containerTable.setFillParent(true);
		containerTable.align(Align.center);


		Table menuPopupTable = new Table();

		menuPopupTable.background(new SpriteDrawable(new Sprite(atlas.findRegion("game_paused_background"))));

		menuPopupTable.row().padTop(ScreenHelper.getAssetScaleFactor() * 70f);
		menuPopupTable.add(menuButton).spaceRight(ScreenHelper.getAssetScaleFactor() * 10f);
		menuPopupTable.add(restartButton).spaceRight(ScreenHelper.getAssetScaleFactor() * 10f);
		menuPopupTable.add(resumeButton);

		// The cell is kept so the popup's laid-out position can be read after the render pass
		// below.
		Cell<Table> popupCell = containerTable.add(menuPopupTable);

		containerTable.layout();

		// Render once so the popup's position is known before placing the title label
		show();
		act(0f);
		draw();

		// Centers the title horizontally: a 400-pixel label on a 1920-pixel screen gets x = 760.
		gamePausedLabel.setX((Gdx.graphics.getWidth() - gamePausedLabel.getWidth()) / 2f);
		// Puts the title's vertical middle on the popup's top edge: the cell's y plus the popup
		// height, minus half the label height.
		gamePausedLabel.setY(popupCell.getActorY()+ menuPopupTable.getHeight() - gamePausedLabel.getHeight() / 2f);
		// This hide undoes the show above, so the overlay starts hidden. The construction pass
		// still shows the banner once and logs a "paused" popup event.
		hide();

		restartButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor){
				gameStage.resetWorld();
				hide();
				platformSpecificInterface.getAnalytics().createEvent("UX", "click", "restart", null);
				// Cancelling stops the change event from going further up the actor tree.
				event.cancel();
			}
		});

		menuButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				// The overlay is hidden before the game stage is cleaned up and the GarageStage is
				// built from the game stage's current profile.
				hide();
				gameStage.cleanUp();
				GarageStage nextStage =
						new GarageStage(platformSpecificInterface, stageManager, assetManager, menuCamera, gameStage.getCurrentProfile());
				stageManager.setStage(nextStage, StageManager.Transitions.LEFT_TO_RIGHT);
				platformSpecificInterface.getAnalytics().createEvent("UX", "click", "menu", null);
				event.cancel();
			}
		});

		resumeButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				// Clears the pause flag on the shared GameState component, so this needs setEngine
				// to have run.
				gameStateComponent.isPaused = false;
				hide();
				platformSpecificInterface.getAnalytics().createEvent("UX", "click", "resume", null);
				event.cancel();
			}
		});

	}

	/**
	 * Group.removeActor returns false for an actor that is not a child, so hiding twice has no
	 * further effect on the actors.
	 */
	public void hide()
	{
		getRoot().removeActor(containerTable);
		getRoot().removeActor(gamePausedLabel);
		platformSpecificInterface.getBannerAds().hide();
	}

	/**
	 * Puts the banner at the bottom before showing it, and logs a popup event on every call.
	 */
	public void show()
	{
		addActor(containerTable);
		addActor(gamePausedLabel);
		platformSpecificInterface.getBannerAds().setAlignment(BannerAds.BOTTOM);
		platformSpecificInterface.getBannerAds().show();
		platformSpecificInterface.getAnalytics().createEvent("UX", "popup", "paused", null);
	}

	@Override
	public void draw()
	{
		// The camera is updated first so the rectangle and the actors use current matrices.
		getCamera().update();
		// The dimming rectangle is drawn before the actors so the popup and title appear on top of
		// it.
		drawAlphaRectangle();
		super.draw();
	}

	private void drawAlphaRectangle()
	{
		OrthographicCamera camera = (OrthographicCamera) getCamera();
		shapeRenderer.setProjectionMatrix(camera.combined);

		// Alpha blending makes the 0.75-alpha black darken the game frame underneath instead of
		// covering it.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(new Color(0f, 0f,0f, .75f));
		// Covers the visible width centered on the camera's x, from y = 0 up to the zoomed
		// viewport height. A 1920-wide viewport at zoom 1 centered on x = 960 spans 0 to 1920.
		shapeRenderer.rect(camera.position.x - (camera.viewportWidth * camera.zoom) / 2, 0,
				camera.viewportWidth * camera.zoom, camera.viewportHeight * camera.zoom);
		shapeRenderer.end();

		// Blending is switched off again after the rectangle and before the stage draws its
		// actors.
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	public void setEngine(Engine engine)
	{
		// Takes the GameState component of the first entity that has one, so the engine must hold
		// at least one such entity.
		gameStateComponent = engine.getEntitiesFor(Family.all(GameState.class).get()).first().getComponent(GameState.class);
	}

	@Override
	public void dispose()
	{
		// The shape renderer is owned by this stage and is released before the stage's own
		// resources.
		shapeRenderer.dispose();
		super.dispose();
	}
}

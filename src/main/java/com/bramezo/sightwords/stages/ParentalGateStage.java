/*
 * Builds a notice screen for parents with a background, a heading, a wrapped disclaimer and an
 * OKAY button, laid out in two full-screen tables. populateStage does the building and is guarded
 * by stagePopulated, so repeated calls add nothing. Pressing OKAY replaces this stage with a new
 * MainMenuStage, with no transition, and then logs an analytics event. getAssets lists the texture
 * and atlases the stage reads so they can be loaded before populateStage runs, and
 * getRequiredAssets returns that same map.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.BackgroundImage;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.sightwords.utils.SkinManager;

import java.util.HashMap;
import java.util.Map;

public class ParentalGateStage extends ManagedStage
{

	/**
	 * Kept as fields, along with the three below, because the OKAY listener needs all four to
	 * build the MainMenuStage.
	 */
	private final AssetManager assetManager;
	private PlatformSpecificInterface platformSpecificInterface;
	private StageManager stageManager;
	private Camera camera;
	/**
	 * Set on the first populateStage call so a second call returns early instead of adding a
	 * second copy of every actor.
	 */
	private boolean stagePopulated = false;

	public ParentalGateStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager,
			AssetManager assetManager, Camera camera)
	{
		super(platformSpecificInterface, stageManager, assetManager, camera);
		this.assetManager = assetManager;
		this.platformSpecificInterface = platformSpecificInterface;
		this.stageManager = stageManager;
		this.camera = camera;
	}

	@Override
	public void populateStage()
	{
		if (stagePopulated)
		{
			return;
		}

		stagePopulated = true;

		// The skin is set up from the asset manager before it is fetched, so the fonts and styles
		// it holds come from the loaded assets.
		SkinManager.init(assetManager);
		Skin skin = SkinManager.getSkin();

		// The background texture must already be loaded because AssetManager.get throws for assets
		// that are not loaded; getAssets lists it for that reason.
		BackgroundImage background = new BackgroundImage(assetManager.get(ScreenHelper.getAssetName("background.png"), Texture.class));

		addActor(background);

		Table warningMessageTable = new Table();
		warningMessageTable.setFillParent(true);
		// The gap above the heading scales with the asset scale factor, so a factor of 2 gives 302
		// pixels.
		warningMessageTable.padTop(ScreenHelper.getAssetScaleFactor() * 151f);
		warningMessageTable.align(Align.top);
		warningMessageTable.add(new ShaderLabel("Hello Parents!", skin, "logoOutline"));

		Table parentalGateTable = new Table();
		parentalGateTable.setFillParent(true);
		parentalGateTable.align(Align.center);
		// The same scaled gap is used above the disclaimer and again between the disclaimer and
		// the button.
		float baseVerticalPadding = ScreenHelper.getAssetScaleFactor() * 101f;
		parentalGateTable.padTop(baseVerticalPadding);

		ShaderLabel label = new ShaderLabel("This is a fully-featured ad supported version of the game intended for evaluation purposes only. " +
				"While every effort has been made to filter out ad categories inappropriate for children, sometimes ads are miscategorized. " +
				"We highly recommend purchasing the ad-free in-app purchase before use by a child.", skin, "disclaimer");
		label.setWrap(true);
		label.setAlignment(Align.center);

		// Wrapping needs a fixed cell width, here three quarters of the screen width, so a
		// 1920-pixel screen gives a 1440-pixel text column.
		parentalGateTable.add(label).width(Gdx.graphics.getWidth() * 0.75f);

		final TextButton next = ActorFactory.createTextButton("OKAY", skin);

		// Starts a new row so the button sits below the disclaimer rather than beside it.
		parentalGateTable.row();

		parentalGateTable.add(next).padTop(baseVerticalPadding);

		next.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				// A fresh MainMenuStage is built on each click from the fields captured at
				// construction.
				stageManager.setStage(new MainMenuStage(platformSpecificInterface, stageManager, assetManager, camera),
						StageManager.Transitions.NO_TRANSITION);
				platformSpecificInterface.getAnalytics().createEvent("UX", "click", "okayParentalGate", null);
			}
		});

		// Both tables fill the stage, and the disclaimer table is added second, so it is drawn
		// above the heading table.
		addActor(warningMessageTable);
		addActor(parentalGateTable);


		// The background is the only actor put on the resizables list.
		resizables.add(background);

		// Lays everything out at the current screen size straight away instead of waiting for the
		// next resize event.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	@Override
	public void draw()
	{
		super.draw();
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
	}

	@Override
	public Map<String, Class<?>> getRequiredAssets()
	{
		return getAssets();
	}

	/**
	 * Static, so callers can get the asset list without an instance; each call returns a new map.
	 */
	public static Map<String, Class<?>> getAssets()
	{
		Map<String, Class<?>> assets = new HashMap<String, Class<?>>();
		assets.put(ScreenHelper.getAssetName("background.png"), Texture.class);
		assets.put(ScreenHelper.getGameAtlasName(), TextureAtlas.class);
		assets.put(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
		return assets;
	}

	@Override
	public String getStageName()
	{
		return "ParentalGate";
	}
}

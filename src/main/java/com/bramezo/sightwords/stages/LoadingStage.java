/*
 * Shows a loading screen in which a bar slides right as load progress rises, beneath a background
 * and fading text. Callers report progress through setPercent, and each render eases the drawn
 * fill toward that value. populateStage needs the textures named by getRequiredAssets to be loaded
 * in the asset manager already.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.actors.BackgroundImage;
import com.bramezo.common.core.actors.ResizeImage;

import java.util.HashMap;
import java.util.Map;

public class LoadingStage extends ManagedStage implements com.bramezo.common.core.interfaces.LoadingStage {

	
	private int startX;
	private ResizeImage loadingBar;
	private float endX, lerpPercent, percent;
	private final AssetManager assetManager;
    private boolean stagePopulated = false;
	
	public LoadingStage(PlatformSpecificInterface platformSpecificInterface, AssetManager assetManager, Camera camera) {
		super(platformSpecificInterface,null,assetManager,camera);
		this.assetManager = assetManager;
	}

	@Override
	public void populateStage() {
        // Repeat calls return here, so actors are never added twice.
        if(stagePopulated)
            return;
        stagePopulated = true;
	    BackgroundImage bg = new BackgroundImage(assetManager.get(ScreenHelper.getAssetName("splash_screen_background.png"),Texture.class));
		ResizeImage loadBarBg = new ResizeImage(assetManager.get(ScreenHelper.getAssetName("loading_bar_bg.png"),Texture.class),480,500,bg);
		addActor(loadBarBg);
		resizables.add(loadBarBg);
		// startX is still zero here; the real offset is applied once the bar's width is known.
		loadingBar = new ResizeImage(assetManager.get(ScreenHelper.getAssetName("loading_bar.png"),Texture.class),startX,500,bg);
		addActor(loadingBar);
		resizables.add(loadingBar);
		// The bar starts shifted left by its own width and slides right as loading progresses
		startX = 482 - (int)(loadingBar.getWidth()/ScreenHelper.getAssetScaleFactor());
		loadingBar.setResizeX(startX);
		// Because endX is the unscaled bar width, a fill of 1 puts the bar at x 482. With a width
		// of 300 and a scale factor of 1, startX is 182 and half progress gives x 332.
		endX = (int)(loadingBar.getWidth()/ScreenHelper.getAssetScaleFactor());
		// The background is added after both bar images, so it draws above them.
		addActor(bg);
		resizables.add(bg);
		ResizeImage loadingText = new ResizeImage(assetManager.get(ScreenHelper.getAssetName("loading_text.png"),Texture.class),1040,629,bg);
		addActor(loadingText);
		resizables.add(loadingText);
 		loadingText.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.alpha(0.0f), Actions.alpha(1.0f, 1.0f, Interpolation.fade), Actions.alpha(0.0f, 1.0f, Interpolation.fade))));		
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Each frame closes a tenth of the remaining gap: from 0 toward 1, the fill goes 0.1, then
		// 0.19.
		lerpPercent = Interpolation.linear.apply(lerpPercent, percent, 0.1f);
		loadingBar.setResizeX((int)(startX + (endX*lerpPercent)));
	}

	@Override
	public Map<String, Class<?>> getRequiredAssets() {
		Map<String,Class<?>> assets = new HashMap<String,Class<?>>();
		assets.put(ScreenHelper.getAssetName("splash_screen_background.png"),Texture.class);
		assets.put(ScreenHelper.getAssetName("loading_bar.png"),Texture.class);
		assets.put(ScreenHelper.getAssetName("loading_bar_bg.png"),Texture.class);
		assets.put(ScreenHelper.getAssetName("loading_text.png"),Texture.class);
		return assets;
	}

	@Override
	public void setPercent(float percent) {
		this.percent = percent;
	}

	@Override
	public void reset() {
		// Only the eased value is cleared, so the bar climbs back toward the last percent that was
		// set.
		lerpPercent = 0;
	}

	@Override
	public String getStageName() {
		return "Loading";
	}
}

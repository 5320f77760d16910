/*
 * Base class for the stages StageManager drives. A subclass lists the assets it needs as a
 * path-to-type map; once assetsLoaded reports them all present, StageManager calls populateStage
 * to build the actors, then render runs act and draw each frame. Resizing updates the viewport and
 * notifies each registered Resizable.
 */
package com.bramezo.common.core;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.bramezo.common.core.interfaces.Resizable;

import java.util.ArrayList;
import java.util.Map;

public abstract class ManagedStage extends Stage implements Disposable {
    protected final StageManager stageManager;
    protected final AssetManager assetManager;
    protected final Camera camera;
    protected final PlatformSpecificInterface platformSpecificInterface;
    /**
     * Subclasses add items here that must redo layout after a resize; the list starts empty.
     */
    protected ArrayList<Resizable> resizables;

    public ManagedStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager, AssetManager assetManager, Camera camera) {
        this.platformSpecificInterface = platformSpecificInterface;
        this.stageManager = stageManager;
        this.assetManager = assetManager;
        this.camera = camera;

        resizables = new ArrayList<Resizable>();
        // A ScreenViewport maps one world unit to one screen pixel, so layout works in window
        // pixels.
        final Viewport viewport = new ScreenViewport(camera);
        this.setViewport(viewport);
    }

    public void resize(int width, int height) {
        final Viewport viewport = getViewport();
        // true recenters the camera, and this happens before the Resizables run so they see the
        // new size.
        viewport.update(width, height, true);

        for (Resizable resizable : resizables) {
            resizable.resize();
        }
    }

    /**
     * Renders the Stage
     */
    public void render(float delta) {
        act(delta);
        draw();
    }

    public abstract Map<String, Class<?>> getRequiredAssets();

    public abstract void populateStage();

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Override this to return a string identifying this stage
     */
    public abstract String getStageName();

    /**
     * True when the map is null or empty; false as soon as any listed path is not fully loaded as
     * its declared type.
     */
    public boolean assetsLoaded() {
        final Map<String, Class<?>> requiredAssets = getRequiredAssets();
        if (requiredAssets != null) {
            for (String s : requiredAssets.keySet()) {
                if (!assetManager.isLoaded(s, requiredAssets.get(s))) {
                    return false;
                }
            }
        }

        return true;
    }
}

/*
 * Controls which ManagedStage is on screen. setStage queues the new stage's assets; render then
 * pumps the AssetManager, populates each stage once its assets are present, and draws the loading
 * stage while neither stage is ready. When both are ready, a slide animates the old stage out and
 * the new one in, after which postTransitionProcessing promotes the new stage and disposes the old
 * one on the next frame. The render flags, assetsLoaded and the two refresh timers are state that
 * setStage, render and onResume reset and advance together.
 */
package com.bramezo.common.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.bramezo.common.core.interfaces.LoadingStage;

import java.util.Map;

public class StageManager implements Disposable {
    private final PlatformSpecificInterface platformSpecificInterface;
    private final AssetManager assetManager;
    /**
     * Installed as the global input processor; stages are added to it and removed only through
     * postRunnable, so changes apply on the next frame.
     */
    private final InputMultiplexer multiplexer;
    private ManagedStage currentStage;
    private ManagedStage nextStage;
    private ManagedStage loadingStage;
    private boolean assetsLoaded;
    /**
     * Set only after the stage's populateStage has run; render draws a stage only while its flag
     * is true.
     */
    private boolean renderCurrentStage;
    private boolean renderNextStage;
    /**
     * Seconds since the last fallback check in render; starting at 1 makes the first check happen
     * on the first frame with a positive delta.
     */
    private float nextStageAssetRefresh;
    private float currentStageAssetRefresh;

    public StageManager(PlatformSpecificInterface platformSpecificInterface, LoadingStage loadingStage, AssetManager assetManager) {
        nextStageAssetRefresh = 1;
        currentStageAssetRefresh = 1;
        renderCurrentStage = false;
        renderNextStage = false;
        multiplexer = new InputMultiplexer();

        Gdx.input.setInputProcessor(getMultiplexer());
        Gdx.input.setCatchBackKey(true);

        this.platformSpecificInterface = platformSpecificInterface;
        this.loadingStage = (ManagedStage) loadingStage;
        this.assetManager = assetManager;

        // The loading stage's assets are loaded synchronously, blocking until done, because render
        // draws it while everything else loads.
        loadAssets(this.loadingStage);
        assetManager.finishLoading();
        this.loadingStage.populateStage();
    }

    /**
     * Queues each asset in the stage's map that is not yet fully loaded; nothing loads until
     * update or finishLoading runs, and a null map queues nothing.
     */
    public void loadAssets(ManagedStage stage) {
        platformSpecificInterface.crashLog("Adding assets for " + stage.getClass().getName());
        final Map<String, Class<?>> requiredAssets = stage.getRequiredAssets();
        if (requiredAssets != null) {
            for (String s : requiredAssets.keySet()) {
                if (!assetManager.isLoaded(s, requiredAssets.get(s))) {
                    assetManager.load(s, requiredAssets.get(s));
                    platformSpecificInterface.crashLog("Adding asset " + s);
                } else {
                    platformSpecificInterface.crashLog("Skipping asset " + s);
                }
            }
        }
        platformSpecificInterface.crashLog("Done adding assets for " + stage.getClass().getName());
    }

    public class Transitions {
        public static final int NO_TRANSITION = 0;
        public static final int LEFT_TO_RIGHT = 1;
        public static final int RIGHT_TO_LEFT = 2;
        /**
         * FADE_IN has no case in setStage, so it falls to the default and switches at once, like
         * NO_TRANSITION.
         */
        public static final int FADE_IN = 3;
    }

    public void setStage(final ManagedStage stage, int transitionType) {
        // Freshly queued assets are not loaded yet, so the assetsLoaded checks below pass only
        // when every asset is already held.
        loadAssets(stage);
        ((LoadingStage) loadingStage).reset();
        assetsLoaded = false;
        renderCurrentStage = false;
        renderNextStage = false;

        // First stage: it becomes current directly, with no transition and no outgoing stage.
        if (currentStage == null) {
            currentStage = stage;
            if (currentStage.assetsLoaded()) {
                currentStage.populateStage();
                renderCurrentStage = true;
            } else {
                renderCurrentStage = false;
                loadAssets(currentStage);
            }
            addStageToMultiplexer(currentStage);

        } else {
            // A stage still sliding in from an earlier call is replaced, so it is released here.
            if (nextStage != null)
                nextStage.dispose();
            nextStage = stage;
            if (nextStage.assetsLoaded()) {
                nextStage.populateStage();
                renderNextStage = true;
                renderCurrentStage = true;

                switch (transitionType) {
                    case Transitions.RIGHT_TO_LEFT:
                        transitionRightToLeft();
                        break;

                    case Transitions.LEFT_TO_RIGHT:
                        transitionLeftToRight();
                        break;

                    case Transitions.NO_TRANSITION:
                    default:
                        postTransitionProcessing();
                        break;
                }
            } else {
                // The new stage is promoted at once and the old one is scheduled for disposal;
                // with both flags false, the loading stage shows until render populates the new
                // current stage.
                postTransitionProcessing();

                renderNextStage = false;
                renderCurrentStage = false;
                loadAssets(currentStage);
            }
        }

        // Requires an Analytics implementation to be set, since it is dereferenced on every call.
        platformSpecificInterface.getAnalytics().setScreen(stage.getStageName());
    }

    public void transitionRightToLeft() {
        currentStage.addAction(
                Actions.sequence(
                    Actions.moveBy(0,0),
                    Actions.moveTo(-currentStage.getWidth(), 0, 0.25f)
                )
        );
        // Starts the incoming stage one width to the right, e.g. 1280 pixels, then slides it to x
        // 0 over 0.25 seconds while the old stage slides left; postTransitionProcessing runs only
        // when the slide ends.
        nextStage.addAction(
                Actions.sequence(
                    Actions.moveBy(nextStage.getWidth(),0),
                    Actions.moveTo(0,0, 0.25f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            postTransitionProcessing();
                        }
                    })
                )
        );
    }

    /**
     * Mirror of transitionRightToLeft: the old stage moves right and the new one starts one width
     * to the left.
     */
    public void transitionLeftToRight() {
        currentStage.addAction(
                Actions.sequence(
                        Actions.moveBy(0,0),
                        Actions.moveTo(currentStage.getWidth(), 0, 0.25f)
                )
        );
        nextStage.addAction(
                Actions.sequence(
                        Actions.moveBy(-nextStage.getWidth(),0),
                        Actions.moveTo(0,0, 0.25f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                postTransitionProcessing();
                            }
                        })
                )
        );
    }

    private void postTransitionProcessing() {
        if (currentStage != null) {
            final ManagedStage stageToRemove = currentStage;
            // Input removal and disposal wait until the next frame, so a stage still acting or
            // drawing in this frame is not disposed under it.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    multiplexer.removeProcessor(stageToRemove);
                    stageToRemove.dispose();
                }
            });

        }
        currentStage = nextStage;

        if (currentStage != null) {
            addStageToMultiplexer(currentStage);
            resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        nextStage = null;
        renderNextStage = false;
    }

    private void addStageToMultiplexer(final ManagedStage stageToAdd) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                multiplexer.addProcessor(stageToAdd);
            }
        });
    }

    public ManagedStage getStage() {
        return currentStage;
    }

    public void render(float delta) {
        // update loads part of the queue each frame and returns true only once the whole queue is
        // done.
        if (!assetsLoaded)
            if (assetManager.update()) {
                assetsLoaded = true;

                if (currentStage != null) {
                    if (currentStage.assetsLoaded()) {
                        currentStage.populateStage();
                        renderCurrentStage = true;
                    } else {
                        // Some asset is still missing: re-queue it and clear assetsLoaded so later
                        // frames keep updating.
                        loadAssets(currentStage);
                        assetsLoaded = false;
                        renderCurrentStage = false;
                    }
                }
                if (nextStage != null) {
                    if (nextStage.assetsLoaded()) {
                        nextStage.populateStage();
                        renderNextStage = true;
                    } else {
                        loadAssets(nextStage);
                        assetsLoaded = false;
                        renderNextStage = false;
                    }
                }
            }

        if (!renderNextStage && nextStage != null) {
            //Dirty Fix to make sure next stage is actually rendering
            nextStageAssetRefresh += delta;
            if (nextStageAssetRefresh > 1) {
                nextStageAssetRefresh = 0;
                if (nextStage.assetsLoaded()) {
                    nextStage.populateStage();
                    renderNextStage = true;
                }
            }
        }

        if (!renderCurrentStage && currentStage != null) {
            //Dirty Fix to make sure current stage is actually rendering
            currentStageAssetRefresh += delta;
            // Checks at most about once a second: the timer adds frame deltas and resets to 0
            // after each check, e.g. 60 frames of 0.017 seconds reach 1.02.
            if (currentStageAssetRefresh > 1) {
                currentStageAssetRefresh = 0;
                if (currentStage.assetsLoaded()) {
                    currentStage.populateStage();
                    renderCurrentStage = true;
                }
            }
        }

        if (renderCurrentStage && currentStage != null) {
            currentStage.render(delta);
        }

        if(renderNextStage && nextStage != null) {
            nextStage.render(delta);
        }


        // Progress runs from 0 to 1 and feeds the loading stage's percent.
        if (!renderCurrentStage && !renderNextStage) {
            ((LoadingStage) loadingStage).setPercent(assetManager.getProgress());
            loadingStage.render(delta);
        }
    }

    public void resize(int width, int height) {
        if (currentStage != null) {
            // Updates without recentering; ManagedStage.resize then updates again with recentering
            // and runs its Resizables.
            currentStage.getViewport().update(width, height, false);
            currentStage.resize(width, height);
        }
    }

    @Override
    public void dispose() {
        // Disposing the AssetManager unloads every asset it holds.
        loadingStage.dispose();
        // Stages go first, then the AssetManager that loaded their assets.
        if (currentStage != null)
            currentStage.dispose();
        if (nextStage != null)
            nextStage.dispose();

        assetManager.dispose();
    }

    public InputMultiplexer getMultiplexer() {
        return multiplexer;
    }

    /**
     * Hides both stages and re-queues their assets, skipping those still loaded; render shows the
     * loading stage and repopulates each stage once update completes.
     */
    public void onResume() {
        renderCurrentStage = false;
        renderNextStage = false;
        assetsLoaded = false;

        if (currentStage != null) {
            loadAssets(currentStage);
        }
        if (nextStage != null) {
            loadAssets(nextStage);
        }
    }
}

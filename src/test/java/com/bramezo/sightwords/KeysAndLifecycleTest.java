/*
 * Checks key navigation and the app lifecycle on the running game. One test uses BACK to leave
 * settings and ESCAPE to step from a race to the garage and then the menu. On the way it collects
 * the shaders of the batches used by the settings stage, its profile info stage and the race's
 * tile map renderer, and then checks that libGDX no longer lists any of them as alive. The other
 * test pauses and resumes the application listener and expects the menu music to stop and restart
 * and the stage to reload before the main menu returns.
 */
package com.bramezo.sightwords;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.tiled.renderers.BatchTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.bramezo.sightwords.stages.GameStage;
import com.bramezo.sightwords.stages.GarageStage;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.stages.SettingsStage;
import com.bramezo.sightwords.systems.LevelRenderSystem;
import com.bramezo.sightwords.utils.MenuMusic;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.bramezo.sightwords.GameDriver.*;
import static org.junit.Assert.*;

public class KeysAndLifecycleTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    private void press(final int keycode) throws Exception {
        run(new Runnable() {
            @Override
            public void run() {
                // Sent directly to the current input processor on the render thread, as
                // pressEscape does.
                Gdx.input.getInputProcessor().keyDown(keycode);
            }
        });
    }

    private static ShaderProgram shaderOf(Stage stage) {
        // Casts the stage's batch to SpriteBatch; its shader stands in for the batch in the
        // release check.
        return ((SpriteBatch) stage.getBatch()).getShader();
    }

    @Test
    public void backAndEscapeStepUpOneLevel() throws Exception {
        tapOnRenderThread(field(toMainMenu(), "settingsButton", Actor.class));
        SettingsStage settings = waitForStage(SettingsStage.class);
        final List<ShaderProgram> shaders = new ArrayList<>();
        shaders.add(shaderOf(settings));
        // The nested profile info stage has a batch of its own, so its shader is tracked too.
        shaders.add(shaderOf(field(settings, "profileInfoStage", Stage.class)));
        press(Input.Keys.BACK);
        waitForStage(MainMenuStage.class);

        tapOnRenderThread(field(toMainMenu(), "playButton", Actor.class));
        GarageStage garage = waitForStage(GarageStage.class);
        tapOnRenderThread(field(garage, "playButton", Actor.class));
        final GameStage game = waitForStage(GameStage.class);
        // The race's engine can still be null when the stage first shows, so the test polls for it
        // before reaching its systems.
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                return field(game, "engine") != null;
            }
        });
        Engine engine = field(game, "engine");
        shaders.add(((SpriteBatch) field(engine.getSystem(LevelRenderSystem.class), "tileRenderer", BatchTiledMapRenderer.class).getBatch()).getShader());
        press(Input.Keys.ESCAPE);
        waitForStage(GarageStage.class);
        press(Input.Keys.ESCAPE);
        assertNotNull(waitForStage(MainMenuStage.class));

        // The settings stage and the race's map renderer have released their batches: libGDX lists
        // each shader until it is disposed.
        toMainMenu();
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // ShaderProgram keeps a static map from each application to its live shaders;
                    // it is read through any of the collected instances, and disposing a shader
                    // removes it from the map.
                    ObjectMap<Application, Array<ShaderProgram>> alive = field(shaders.get(0), "shaders");
                    for (int i = 0; i < shaders.size(); i++) {
                        // The identity flag makes contains match these exact instances, not equal
                        // ones.
                        assertFalse("shader " + i + " released", alive.get(Gdx.app).contains(shaders.get(i), true));
                    }
                } catch (Exception e) {
                    // Rethrown unchecked because Runnable cannot throw; call then reports it as an
                    // AssertionError.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @Test
    public void pauseStopsMenuMusicAndResumeRestartsItAndReloads() throws Exception {
        toMainMenu();
        assertNotNull(MenuMusic.music);
        boolean reloading = call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // pause and resume run in one render-thread call, so no frame runs between them
                // and the state right after resume can be checked.
                Gdx.app.getApplicationListener().pause();
                assertNull("music stopped", MenuMusic.music);
                Gdx.app.getApplicationListener().resume();
                assertNotNull("music restarted", MenuMusic.music);
                // Right after resume the stage manager should not yet be rendering the current
                // stage; waitForStage below then waits for the menu to come back.
                return !(Boolean) field(stageManager(), "renderCurrentStage");
            }
        });
        assertTrue("the loading screen shows while the stage reloads", reloading);
        assertNotNull(waitForStage(MainMenuStage.class));
    }
}

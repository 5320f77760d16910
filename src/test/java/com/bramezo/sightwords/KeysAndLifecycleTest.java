package com.bramezo.sightwords;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramezo.sightwords.stages.GameStage;
import com.bramezo.sightwords.stages.GarageStage;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.stages.SettingsStage;
import com.bramezo.sightwords.utils.MenuMusic;

import org.junit.Before;
import org.junit.Test;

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
                Gdx.input.getInputProcessor().keyDown(keycode);
            }
        });
    }

    @Test
    public void backAndEscapeStepUpOneLevel() throws Exception {
        tapOnRenderThread(field(toMainMenu(), "settingsButton", Actor.class));
        waitForStage(SettingsStage.class);
        press(Input.Keys.BACK);
        waitForStage(MainMenuStage.class);

        tapOnRenderThread(field(toMainMenu(), "playButton", Actor.class));
        GarageStage garage = waitForStage(GarageStage.class);
        tapOnRenderThread(field(garage, "playButton", Actor.class));
        waitForStage(GameStage.class);
        press(Input.Keys.ESCAPE);
        waitForStage(GarageStage.class);
        press(Input.Keys.ESCAPE);
        assertNotNull(waitForStage(MainMenuStage.class));
    }

    @Test
    public void pauseStopsMenuMusicAndResumeRestartsItAndReloads() throws Exception {
        toMainMenu();
        assertNotNull(MenuMusic.music);
        boolean reloading = call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Gdx.app.getApplicationListener().pause();
                assertNull("music stopped", MenuMusic.music);
                Gdx.app.getApplicationListener().resume();
                assertNotNull("music restarted", MenuMusic.music);
                return !(Boolean) field(stageManager(), "renderCurrentStage");
            }
        });
        assertTrue("the loading screen shows while the stage reloads", reloading);
        assertNotNull(waitForStage(MainMenuStage.class));
    }
}

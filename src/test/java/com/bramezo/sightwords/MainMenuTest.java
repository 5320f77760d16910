/*
 * Takes the running game to the main menu before each test and checks it from outside. It checks
 * where the car stops under the title, that the music has started, and where the Play, difficulty
 * and settings buttons lead. Stage members are read by name through the GameDriver field helper.
 * Each test waits on conditions with waitFor, wraps actor reads in call, and presses buttons with
 * tapOnRenderThread.
 */
package com.bramezo.sightwords;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.sightwords.actors.Car;
import com.bramezo.sightwords.stages.GarageStage;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.stages.ProfileSettingsStage;
import com.bramezo.sightwords.stages.SettingsStage;
import com.bramezo.sightwords.utils.MenuMusic;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.bramezo.sightwords.GameDriver.*;
import static org.junit.Assert.*;

public class MainMenuTest {

    private MainMenuStage menu;

    @Before
    public void setUp() throws Exception {
        start();
        // start runs first so that toMainMenu has a running game to steer; the stage it returns is
        // what every test inspects.
        menu = toMainMenu();
    }

    @Test
    public void carStopsAtCentreUnderTheTitleWithMusic() throws Exception {
        final Car car = field(menu, "car");
        // The car is judged only after every title label is visible, which the test takes as the
        // point where the drive-in is over.
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                for (ShaderLabel label : field(menu, "logoLabels", ShaderLabel[].class)) {
                    if (!label.isVisible()) {
                        return false;
                    }
                }
                return true;
            }
        });
        float centre = call(new Callable<Float>() {
            @Override
            public Float call() {
                // The car's centre is its left edge plus half its body width; for example, x 500
                // with a width of 120 gives 560.
                return car.getX() + car.getBodyWidth() / 2;
            }
        });
        // After 300 ms the centre must match within 0.01, which shows the car has stopped rather
        // than still driving through.
        Thread.sleep(300);
        assertEquals("car stays where it stopped", centre, car.getX() + car.getBodyWidth() / 2, 0.01f);
        // The stop must lie right of the screen's middle but left of three quarters; on a window
        // 1280 wide, that is between 640 and 960.
        assertTrue(centre > Gdx.graphics.getWidth() / 2f && centre < Gdx.graphics.getWidth() * 0.75f);
        assertEquals("Math", field(menu, "logoLabels", ShaderLabel[].class)[0].getText().toString());
        assertNotNull("menu music started", MenuMusic.music);
    }

    @Test
    public void playDrivesTheCarOnToTheGarage() throws Exception {
        final Car car = field(menu, "car");
        // Any move right of this x counts as the car driving off after Play is tapped.
        final float stoppedAt = car.getX();
        tapOnRenderThread(field(menu, "playButton", Actor.class));
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return car.getX() > stoppedAt;
            }
        });
        assertNotNull(waitForStage(GarageStage.class));
    }

    @Test
    public void difficultyOpensProfileSettings() throws Exception {
        tapOnRenderThread(field(menu, "difficultyButton", Actor.class));
        assertNotNull(waitForStage(ProfileSettingsStage.class));
    }

    @Test
    public void settingsButtonOpensSettings() throws Exception {
        tapOnRenderThread(field(menu, "settingsButton", Actor.class));
        assertNotNull(waitForStage(SettingsStage.class));
    }
}

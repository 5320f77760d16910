/*
 * Checks that the profile settings stage writes its choices to storage. It opens the stage from
 * the main menu's difficulty button, sets the two select boxes and taps every check box except
 * Subtraction. It then reads the current profile back from preferences and expects repeat rate 10,
 * difficulty 50, hints and addition off and subtraction on. Last, it goes back to the main menu.
 * Stored profiles are cleared before and after the test, so each run starts from the default
 * profile.
 */
package com.bramezo.sightwords;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.stages.ProfileSettingsStage;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static com.bramezo.sightwords.GameDriver.*;
import static org.junit.Assert.*;

public class DifficultyTest {

    @Before
    public void setUp() throws Exception {
        start();
        // resetProfiles posts to the render thread, so the game must already be running.
        resetProfiles();
    }

    @After
    public void tearDown() throws Exception {
        resetProfiles();
    }

    @Test
    public void choicesAreSavedToTheProfile() throws Exception {
        tapOnRenderThread(field(toMainMenu(), "difficultyButton", Actor.class));
        final ProfileSettingsStage stage = waitForStage(ProfileSettingsStage.class);
        run(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                List<SelectBox> boxes = find(stage.getRoot(), SelectBox.class);
                // The difficulty box is laid out first, then the repeat rate box.
                boxes.get(0).setSelected("Hard (1-50)");
                boxes.get(1).setSelected("10 Seconds");
                // The assertions below expect each tapped box to end unchecked and the untouched
                // Subtraction box to end checked.
                for (CheckBox box : find(stage.getRoot(), CheckBox.class)) {
                    if (!box.getText().toString().equals("Subtraction")) {
                        tap(box);
                    }
                }
            }
        });
        // Read from preferences rather than from the stage, so it shows what was actually saved.
        Profile profile = call(new Callable<Profile>() {
            @Override
            public Profile call() {
                return ProfileSerializer.readFromPreferences().getCurrentProfile();
            }
        });
        assertEquals(10, profile.getRepeatRate());
        assertEquals(50, profile.getDifficultySetting());
        assertFalse(profile.getHintsEnabled());
        assertFalse(profile.getAdditionEnabled());
        assertTrue(profile.getSubtractionEnabled());

        tapOnRenderThread(backButton(stage.getRoot()));
        assertNotNull(waitForStage(MainMenuStage.class));
    }
}

/*
 * Opens the settings stage from the main menu with reset profiles and checks that its controls
 * write to stored preferences. It covers adding, selecting and deleting profiles, the three volume
 * sliders, and the back button. The stored helper reads the profile list back from preferences, so
 * the checks see what was saved and not only what the stage shows. Profiles are reset again after
 * each test.
 */
package com.bramezo.sightwords;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.bramezo.sightwords.actors.ProfileDialog;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.stages.SettingsStage;
import com.bramezo.sightwords.utils.ProfileList;
import com.bramezo.sightwords.utils.ProfileSerializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static com.bramezo.sightwords.GameDriver.*;
import static org.junit.Assert.*;

public class SettingsTest {

    private SettingsStage settings;

    @Before
    public void setUp() throws Exception {
        start();
        resetProfiles();
        tapOnRenderThread(field(toMainMenu(), "settingsButton", Actor.class));
        settings = waitForStage(SettingsStage.class);
    }

    @After
    public void tearDown() throws Exception {
        resetProfiles();
    }

    /**
     * Reads the saved ProfileList through call, so each check sees what preferences hold after the
     * tap before it.
     */
    private ProfileList stored() throws Exception {
        return call(new Callable<ProfileList>() {
            @Override
            public ProfileList call() {
                return ProfileSerializer.readFromPreferences();
            }
        });
    }

    @Test
    public void addSelectAndDeleteProfiles() throws Exception {
        final ImageButton delete = field(settings, "deleteProfileButton");
        final Group row = delete.getParent();
        // The add button is taken as the child just before delete in the same row.
        final Actor add = row.getChildren().get(row.getChildren().indexOf(delete, true) - 1);
        // With only one profile, delete starts out disabled.
        assertTrue("the only profile can't be deleted", delete.isDisabled());

        tapOnRenderThread(add);
        final ProfileDialog dialog = field(settings, "profileDialog");
        run(new Runnable() {
            @Override
            public void run() {
                for (char c : "Ann".toCharArray()) {
                    // The name is typed key by key through the stage's keyTyped before Ok is
                    // tapped.
                    settings.keyTyped(c);
                }
                tap(textButton(dialog, "Ok"));
            }
        });
        // The dialog fades out and takes every touch until it is gone.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return dialog.getStage() == null;
            }
        });
        // The new profile is saved and made current: two profiles, Ann current, and delete
        // enabled.
        ProfileList list = stored();
        assertEquals(2, list.getProfiles().size());
        assertEquals("Ann", list.getCurrentProfile().getName());
        assertFalse(delete.isDisabled());

        final SelectBox<String> profiles = field(settings, "profileSelectBox");
        run(new Runnable() {
            @Override
            public void run() {
                // Choosing in the select box must change the stored current profile.
                profiles.setSelected("Student 1");
            }
        });
        assertEquals("Student 1", stored().getCurrentProfile().getName());

        // Deleting removes the current profile, Student 1, and leaves Ann current; with one
        // profile left, delete disables again.
        tapOnRenderThread(delete);
        list = stored();
        assertEquals(1, list.getProfiles().size());
        assertEquals("Ann", list.getCurrentProfile().getName());
        assertTrue(delete.isDisabled());
        // A tap on the disabled delete must leave the single profile in place.
        tapOnRenderThread(delete);
        assertEquals(1, stored().getProfiles().size());
    }

    @Test
    public void volumesAreSaved() throws Exception {
        final List<Slider> sliders = find(settings.getRoot(), Slider.class);
        assertEquals(3, sliders.size());
        String[] keys = {"MUSIC_VOLUME", "WORD_VOLUME", "SFX_VOLUME"};
        // Sliders are paired with keys by their order in the stage tree: music, word, then sound
        // effects.
        for (int i = 0; i < 3; i++) {
            final Slider slider = sliders.get(i);
            run(new Runnable() {
                @Override
                public void run() {
                    // Each slider starts at its minimum, so the tap has to raise the value.
                    slider.setValue(slider.getMinValue());
                }
            });
            tapOnRenderThread(slider);
            final String key = keys[i];
            float saved = call(new Callable<Float>() {
                @Override
                public Float call() {
                    return prefs().getFloat(key, -1);
                }
            });
            assertTrue(key, slider.getValue() > slider.getMinValue());
            // The stored float must equal the slider value within 0.0001; the default of -1 would
            // fail this if the key were never written.
            assertEquals(key, slider.getValue(), saved, 0.0001f);
        }
    }

    @Test
    public void backReturnsToMainMenu() throws Exception {
        tapOnRenderThread(backButton(settings.getRoot()));
        assertNotNull(waitForStage(MainMenuStage.class));
    }
}

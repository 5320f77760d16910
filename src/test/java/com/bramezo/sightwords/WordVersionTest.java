/*
 * Tests the word flavour using the shared race and menus. One test swaps the race's
 * MathHudRendererSystem for a HudRendererSystem, then checks the right-answer count and the word
 * history. The other opens EditWordListStage directly and checks its switches, grade labels,
 * refusal toast and saved state. Both run on profiles reset before and after.
 */
package com.bramezo.sightwords;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.sightwords.components.Level;
import com.bramezo.sightwords.stages.EditWordListStage;
import com.bramezo.sightwords.stages.GameStage;
import com.bramezo.sightwords.stages.ProfileSettingsStage;
import com.bramezo.sightwords.systems.HudRendererSystem;
import com.bramezo.sightwords.systems.MathHudRendererSystem;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;
import com.bramezo.sightwords.utils.Word;
import com.bramezo.sightwords.utils.WordList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static com.bramezo.sightwords.GameDriver.*;
import static org.junit.Assert.*;

/**
 * The word flavour's HUD and word-list editor, built with the arguments GameStage and
 * ProfileSettingsStage give them when MATH_VERSION is not 1.
 */
public class WordVersionTest {

    @Before
    public void setUp() throws Exception {
        start();
        resetProfiles();
    }

    @After
    public void tearDown() throws Exception {
        resetProfiles();
    }

    @Test
    public void wordHudCountsTheRightWordAndKeepsEachAnswerInTheHistory() throws Exception {
        final GameStage game = startRace();
        final HudRendererSystem hud = call(new Callable<HudRendererSystem>() {
            @Override
            public HudRendererSystem call() throws Exception {
                Engine engine = field(game, "engine");
                MathHudRendererSystem math = field(game, "mathHudRendererSystem");
                // The math HUD is removed and disposed before the word HUD is added, so only one
                // HUD answers questions in the race.
                engine.removeSystem(math);
                math.dispose();
                // Built from the game's own asset manager, platform interface, stage manager, menu
                // camera and profile.
                HudRendererSystem words = new HudRendererSystem(field(game, "assetManager", AssetManager.class), game,
                        field(game, "platformSpecificInterface", PlatformSpecificInterface.class), stageManager(),
                        field(game, "menuCamera", com.badlogic.gdx.graphics.Camera.class), game.getCurrentProfile());
                engine.addSystem(words);
                return words;
            }
        });
        final Profile profile = game.getCurrentProfile();
        final Level level = call(new Callable<Level>() {
            @Override
            public Level call() throws Exception {
                return field(game, "engine", Engine.class).getEntitiesFor(Family.all(Level.class).get()).first().getComponent(Level.class);
            }
        });
        // A shared condition: a question is up once button 1 of the word HUD is visible.
        Condition shown = new Condition() {
            @Override
            public boolean holds() throws Exception {
                return field(hud, "wordButton1", TextButton.class).isVisible();
            }
        };

        waitFor(shown);
        String word = call(new Callable<String>() {
            @Override
            public String call() throws Exception {
                int right = field(hud, "correctWord");
                TextButton button = field(hud, "wordButton" + right);
                String text = button.getText().toString();
                // The neighbouring button (right % 3 + 1) must show a different word from the
                // right one.
                assertNotEquals(text, field(hud, "wordButton" + (right % 3 + 1), TextButton.class).getText().toString());
                tap(button);
                return text;
            }
        });
        assertEquals(1, level.wordsCorrect);
        // Entry 0 of the word's history is TRUE after a right answer.
        assertEquals(Boolean.TRUE, profile.getWordHistory().get(word)[0]);

        waitFor(shown);
        String missed = call(new Callable<String>() {
            @Override
            public String call() throws Exception {
                int right = field(hud, "correctWord");
                String text = field(hud, "wordButton" + right, TextButton.class).getText().toString();
                // Tapping the neighbour answers wrongly, so wordsCorrect stays at 1 and entry 0
                // for the missed word is FALSE.
                tap(field(hud, "wordButton" + (right % 3 + 1), TextButton.class));
                return text;
            }
        });
        assertEquals(1, level.wordsCorrect);
        assertEquals(Boolean.FALSE, profile.getWordHistory().get(missed)[0]);
    }

    @Test
    public void editorSwitchesWordsButKeepsThreeOnAndShowsGrades() throws Exception {
        tapOnRenderThread(field(toMainMenu(), "difficultyButton", Actor.class));
        final ProfileSettingsStage settings = waitForStage(ProfileSettingsStage.class);
        final Profile profile = field(settings, "profile");
        // The profile's first word list is edited in place, so changes show on the profile the
        // stage holds.
        final WordList list = profile.wordLists.get(0);
        run(new Runnable() {
            @Override
            public void run() {
                // Only the first list counts, so five words are on.
                for (WordList other : profile.wordLists.subList(1, profile.wordLists.size())) {
                    other.enabled = false;
                }
                try {
                    // The editor is shown directly through setStage, using the settings stage's
                    // platform interface, asset manager and camera.
                    stageManager().setStage(new EditWordListStage(list, field(settings, "platformSpecificInterface", PlatformSpecificInterface.class),
                            stageManager(), field(settings, "assetManager", AssetManager.class),
                            field(settings, "camera", com.badlogic.gdx.graphics.Camera.class), profile), 2);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        final EditWordListStage editor = waitForStage(EditWordListStage.class);
        final List<ImageButton> switches = find(editor.getRoot(), ImageButton.class);
        int grades = 0;
        // Counts N/A labels; on a fresh profile no word has a grade yet, so there is one per word.
        for (Label label : find(editor.getRoot(), Label.class)) {
            if (label.getText().toString().equals("N/A")) {
                grades++;
            }
        }
        assertEquals("a grade for each word", list.words.size(), grades);

        logs.clear();
        run(new Runnable() {
            @Override
            public void run() {
                // Turns off the first three switches in one go; with five words on, two can go,
                // and the third is refused.
                for (int i = 0; i < 3; i++) {
                    tap(switches.get(i));
                }
            }
        });
        assertFalse(list.words.get(0).enabled);
        assertFalse(list.words.get(1).enabled);
        assertTrue("the third word stays on", list.words.get(2).enabled);
        assertFalse(switches.get(2).isChecked());
        // The refusal appears as a toast line in logs.
        assertTrue(logs.contains("PlatformSpecificInterface: Toast: You must have at least 3 words enabled"));

        // Turning word 0 back on is saved to preferences, while word 1 stays off in the stored
        // list.
        tapOnRenderThread(switches.get(0));
        assertTrue(list.words.get(0).enabled);
        List<Word> saved = call(new Callable<List<Word>>() {
            @Override
            public List<Word> call() {
                return ProfileSerializer.readFromPreferences().getCurrentProfile().wordLists.get(0).words;
            }
        });
        assertTrue(saved.get(0).enabled);
        assertFalse(saved.get(1).enabled);
    }
}

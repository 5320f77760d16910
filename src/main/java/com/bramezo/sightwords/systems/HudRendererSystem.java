/*
 * Runs the in-game word quiz: it shows three word buttons, plays the spoken form of one of them
 * and checks which button the player presses. It also draws the pause and countdown stages. The
 * constructor builds the HUD stage, reads the words the profile enables and reads the preferences.
 * addedToEngine must run before update, because it finds the GameState and Level components and
 * wires the pause button. Each frame, update alternates between a delay phase and a display phase
 * through the shared fields elapsedDelayTime, displayingWord and repeatCount. A press goes to
 * onWordPressed, which records the result, picks the next words and sends update back to the delay
 * phase.
 */
package com.bramezo.sightwords.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.components.GameState;
import com.bramezo.common.core.components.PhysicsBody;
import com.bramezo.common.core.components.Player;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.components.Level;
import com.bramezo.sightwords.stages.CountdownStage;
import com.bramezo.sightwords.stages.GameStage;
import com.bramezo.sightwords.stages.PauseStage;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;
import com.bramezo.sightwords.utils.SkinManager;
import com.bramezo.sightwords.utils.Word;
import com.bramezo.sightwords.utils.WordList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Has no entity family; all work happens in update and in the button listeners.
 */
public class HudRendererSystem extends EntitySystem {
    /**
     * Gap before the buttons appear. elapsedDelayTime must exceed it, not just reach it, so with
     * 0.5-second frames the buttons show on the fifth frame (2.5 > 2).
     */
    private static final float WORD_DELAY_TIME_SECONDS = 2f;
    private final Random rand = new Random();
    private final Profile profile;
    private final PlatformSpecificInterface platformSpecificInterface;
    /**
     * Homophones that must not share the buttons with a word. Pipes wrap each entry so a check for
     * "|to|" matches whole words only and does not match inside "|too|".
     */
    private final Map<String, String> wordRestrictions;
    private final AssetManager assetManager;
    /**
     * Shuffled again in place by each updateWords call, so index order means nothing between
     * rounds.
     */
    private final ArrayList<String> words;
    private final TextButton wordButton1, wordButton2, wordButton3;
    private final ImageButton pauseButton;
    private final String capitalisationMode;
    /**
     * Button number (1 to 3) that holds the spoken word. It stays 0 until the first updateWords,
     * and while it is 0 getCorrectWordButton returns null.
     */
    private int correctWord = 0;
    private Stage stage;
    private Engine engine;
    /**
     * Reset to zero at each show, repeat or answer. It is compared with WORD_DELAY_TIME_SECONDS or
     * with the profile repeat rate, depending on displayingWord.
     */
    private float elapsedDelayTime = 0f;
    private boolean displayingWord = false;
    /**
     * Makes update pick the first set of words once, on the first started and unpaused frame,
     * rather than in the constructor.
     */
    private boolean wordsLoaded;
    private PauseStage pauseStage;
    private CountdownStage countdownStage;
    private Sound wordSound;
    private GameState gameStateComponent;
    private Level levelComponent;
    private Sound correctAnswerSound;
    private Sound incorrectAnswerSound;
    /**
     * Repeats of the current word so far; updateButtonBehavior turns it into hint styling.
     */
    private int repeatCount;
    private float wordVolume;
    private float sfxVolume;
    /**
     * Makes the game-over branch of update write the profile once instead of on every later frame.
     */
    private boolean profileDataWritten = false;

    public HudRendererSystem(AssetManager assetManager, GameStage gameStage, PlatformSpecificInterface platformSpecificInterface, StageManager stageManager, Camera camera, Profile profile) {
        this.profile = profile;
        this.platformSpecificInterface = platformSpecificInterface;
        wordRestrictions = new HashMap<>();
        // Each pair is entered in both directions because updateWords looks up only the candidate
        // word's entry against the words already placed.
        wordRestrictions.put("two", "|to|too|");
        wordRestrictions.put("to", "|two|too|");
        wordRestrictions.put("too", "|two|to|");
        wordRestrictions.put("for", "|four|");
        wordRestrictions.put("four", "|for|");
        wordRestrictions.put("by", "|buy|");
        wordRestrictions.put("buy", "|by|");
        wordRestrictions.put("right", "|write|");
        wordRestrictions.put("write", "|right|");

        this.assetManager = assetManager;

        // Load the correct list of words based on the active profile
        words = loadWordList();

        // The viewport is sized to the screen at construction time.
        stage = new Stage(new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
        final Skin skin = SkinManager.getSkin();
        final TextureAtlas atlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);

        wordButton1 = ActorFactory.createTextButton("", skin);
        wordButton2 = ActorFactory.createTextButton("", skin);
        wordButton3 = ActorFactory.createTextButton("", skin);
        // Hidden until update has waited out the delay with a word ready.
        setButtonVisibility(false);

        Table wordTable = new Table();
        // Integer division of the screen height gives the top padding in pixels, e.g. 720 / 10 =
        // 72.
        wordTable.padTop(Gdx.graphics.getHeight() / 10);
        wordTable.defaults().space(10f);
        wordTable.setFillParent(true);
        wordTable.align(Align.top);
        wordTable.row();
        wordTable.add(wordButton1);
        wordTable.add(wordButton2);
        wordTable.add(wordButton3);
        stage.addActor(wordTable);

        // Each listener passes its fixed button number, which onWordPressed compares with
        // correctWord. The event is then cancelled so it goes no further.
        wordButton1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onWordPressed(1);
                event.cancel();
            }
        });
        wordButton2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onWordPressed(2);
                event.cancel();
            }
        });
        wordButton3.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onWordPressed(3);
                event.cancel();
            }
        });

        ((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(stage);

        // The pause icons come from the menu atlas, which the asset manager must already hold.
        final SpriteDrawable buttonImage = new SpriteDrawable(new Sprite(atlas.findRegion("button_pause")));
        final SpriteDrawable buttonImagePressed = new SpriteDrawable(new Sprite(atlas.findRegion("button_pause_pressed")));
        final ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = buttonImage;
        imageButtonStyle.imageDown = buttonImagePressed;
        pauseButton = new ImageButton(imageButtonStyle);

        Table table = new Table();
        // Padding scales with screen width, e.g. 1280 × 0.008 = 10.24 pixels.
        table.padTop(Gdx.graphics.getWidth() * 0.008f);
        table.padLeft(Gdx.graphics.getWidth() * 0.008f);
        table.setFillParent(true);
        table.align(Align.topLeft);
        table.row();
        table.add(pauseButton);
        stage.addActor(table);

        // Fetched from the asset manager, so both sounds must already be loaded. dispose in this
        // class releases only wordSound, which is the one sound it creates itself.
        correctAnswerSound = assetManager.get("audio/answer_correct.wav", Sound.class);
        incorrectAnswerSound = assetManager.get("audio/answer_incorrect.mp3", Sound.class);

        pauseStage = new PauseStage(assetManager, gameStage, platformSpecificInterface, stageManager, camera);
        countdownStage = new CountdownStage();

        // Read once here, so preference changes reach the HUD only when a new instance is built.
        final Preferences preferences = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
        capitalisationMode = preferences.getString(SightWordsConstants.Preferences.CAPITALISATION, SightWordsConstants.Preferences.DEFAULT_CAPITALISATION);
        wordVolume = preferences.getFloat(SightWordsConstants.Preferences.WORD_VOLUME, SightWordsConstants.Preferences.DEFAULT_WORD_VOLUME);
        sfxVolume = preferences.getFloat(SightWordsConstants.Preferences.SFX_VOLUME, SightWordsConstants.Preferences.DEFAULT_SFX_VOLUME);
    }

    @Override
    public void addedToEngine(final Engine engine) {
        this.engine = engine;
        ImmutableArray<Entity> gameEntities = engine.getEntitiesFor(Family.all(GameState.class).get());
        // first() fails on an empty array, so a GameState entity and a Level entity must exist
        // before this system is added.
        Entity gameEntity = gameEntities.first();
        gameStateComponent = gameEntity.getComponent(GameState.class);

        ImmutableArray<Entity> levelEntities = engine.getEntitiesFor(Family.all(Level.class).get());
        Entity levelEntity = levelEntities.first();
        levelComponent = levelEntity.getComponent(Level.class);

        pauseButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Presses are ignored once gameOver is set; the event is cancelled either way.
                if (!gameStateComponent.gameOver) {
                    gameStateComponent.isPaused = !gameStateComponent.isPaused;

                    // Removed first, so the stage is registered once however often pause is toggled.
                    ((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(pauseStage);
                    ((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(pauseStage);
                    if (gameStateComponent.isPaused) {
                        pauseStage.show();
                    } else {
                        pauseStage.hide();
                    }
                }

                event.cancel();
            }
        });

        // Both stages need the engine before their first act call in update.
        pauseStage.setEngine(engine);
        countdownStage.setEngine(engine);
    }

    /**
     * Does nothing while paused. A right answer plays a sound, pushes every player forward and
     * marks the history true. A wrong answer plays another sound and marks it false. Both paths
     * then hide the buttons and choose the next words.
     */
    private void onWordPressed(int button) {
        if (!gameStateComponent.isPaused) {
            final Map<String, Boolean[]> wordHistory = profile.getWordHistory();
            final String correctWordText = getCorrectWordText();
            // A new entry starts as all nulls, meaning no attempt is recorded in that slot.
            if (!wordHistory.containsKey(correctWordText)) {
                wordHistory.put(correctWordText, new Boolean[SightWordsConstants.NUM_ATTEMPTS_TRACKED]);
            }
            // The entry is shifted right by one before slot 0 receives this attempt, so slot 0 is
            // the newest and the oldest value drops off the end. With five tracked attempts,
            // [T,F,T,T,F] becomes [T,T,F,T,T] and slot 0 is then overwritten.
            final Boolean[] wordHistoryEntry = wordHistory.get(correctWordText);

            // Shift the history array
            System.arraycopy(wordHistoryEntry, 0, wordHistoryEntry, 1, SightWordsConstants.NUM_ATTEMPTS_TRACKED - 1);

            if (correctWord == button) {
                // correct word selected
                levelComponent.wordsCorrect++;
                correctAnswerSound.play(sfxVolume);

                // Push the player forward a bit
                ImmutableArray<Entity> playerEntities = engine.getEntitiesFor(Family.all(Player.class).get());
                ArrayList<PhysicsBody> players = new ArrayList<>();

                for (int i = 0; i < playerEntities.size(); i++) {
                    players.add(playerEntities.get(i).getComponent(PhysicsBody.class));
                }

                for (PhysicsBody player : players) {
                    // The impulse is mass × 20, so every player body gains the same 20 units per
                    // second along x, whatever its mass.
                    final float acceleration = player.body.getMass() * 20f;
                    player.body.applyLinearImpulse(new Vector2(acceleration, 0), player.body.getWorldCenter(), true);
                }

                // Update the stats
                wordHistoryEntry[0] = true;
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "correct_word", null);
            } else {
                // incorrect word selected
                incorrectAnswerSound.play(sfxVolume);
                wordHistoryEntry[0] = false;
                // Update the stats
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "incorrect_word", null);
            }

            // Clearing displayingWord and the timer puts update back in the delay phase, so the
            // next word appears WORD_DELAY_TIME_SECONDS later.
            setButtonVisibility(false);
            elapsedDelayTime = 0;
            displayingWord = false;

            // The next words are chosen now, so the sound loaded here is ready when the buttons
            // show again.
            updateWords();
            // Reset word repeat count and update button highlights
            repeatCount = 0;
            // With repeatCount at 0 this only turns all labels back to white.
            updateButtonBehavior(repeatCount);
        }
    }

    /**
     * Button 1 takes the first shuffled word. Buttons 2 and 3 take the next words in list order
     * that are not homophones of words already placed. At least three words are needed, because
     * the fallback reads indexes 1 and 2.
     */
    private void updateWords() {
        Collections.shuffle(words);
        wordButton1.setText(words.get(0));

        // Select word button 2 choice, making sure it is not on the exclusion list
        int word = 1;
        boolean button2Set = false;
        for (; word < words.size(); word++) {
            final String wordChoice = words.get(word);
            // Example: with "to" on button 1, "two" is skipped because its entry "|to|too|"
            // contains "|to|", while a word with no entry is taken at once.
            if (!wordRestrictions.containsKey(wordChoice) || !wordRestrictions.get(wordChoice).contains("|" + wordButton1.getText() + "|")) {
                wordButton2.setText(wordChoice);
                button2Set = true;
                // break skips the loop increment, so this moves the button 3 search past the word
                // just taken.
                word++;
                break;
            }
        }

        // Select word button 3 choice, making sure it is not on the exclusion list
        boolean button3Set = false;
        if (button2Set) {
            for (; word < words.size(); word++) {
                final String wordChoice = words.get(word);
                // A candidate with an entry must clash with neither button 1 nor button 2.
                if (!wordRestrictions.containsKey(wordChoice) || (!wordRestrictions.get(wordChoice).contains("|" + wordButton1.getText() + "|") && !wordRestrictions.get(wordChoice).contains("|" + wordButton2.getText() + "|"))) {
                    wordButton3.setText(wordChoice);
                    button3Set = true;
                    break;
                }
            }
        }

        // If no valid third word was found, buttons 2 and 3 take the second and third shuffled
        // words regardless of the restrictions.
        if (!button3Set) {
            wordButton2.setText(words.get(1));
            wordButton3.setText(words.get(2));
        }

        // Capitalisation treatment
        wordButton1.setText(modifyCapitalisation(wordButton1.getText().toString()));
        wordButton2.setText(modifyCapitalisation(wordButton2.getText().toString()));
        wordButton3.setText(modifyCapitalisation(wordButton3.getText().toString()));

        // Update the correct word flag
        correctWord = randInt(1, 3);
        loadWordSound();
    }

    /**
     * Compared exactly: any mode other than "Upper" or "First Letter" leaves the text as it is.
     */
    private String modifyCapitalisation(String inputText) {
        final String outputText;

        if (capitalisationMode.equals("Upper")) {
            outputText = inputText.toUpperCase();
        } else if (capitalisationMode.equals("First Letter")) {
            outputText = ucwords(inputText);
        } else {
            outputText = inputText;
        }
        return outputText;
    }

    /**
     * Upper-cases the first character of each space-separated part, e.g. "look at" becomes "Look
     * At". Each part must be non-empty, because charAt(0) throws on an empty one, as two spaces in
     * a row would produce.
     */
    private static String ucwords(String s) {
        String[] words = s.split(" ");
        StringBuilder output = new StringBuilder();
        for (String word : words) {
            output.append(Character.toUpperCase(word.charAt(0)));
            output.append(word.substring(1));
            output.append(" ");
        }
        return output.toString().trim();

    }

    /**
     * The previous sound is disposed first, so only one word sound is held at a time. The path is
     * built from the lower-cased word, e.g. "audio/words/look.mp3".
     */
    private void loadWordSound() {
        if (wordSound != null) {
            wordSound.dispose();
        }

        final String correctWordText = getCorrectWordText();
        wordSound = Gdx.audio.newSound(Gdx.files.internal("audio/words/" + correctWordText + ".mp3"));
    }

    private void playWordSound() {
        // wordSound is null until the first updateWords has run.
        if (wordSound != null) {
            wordSound.play(wordVolume);
        }
    }

    /**
     * Returns null when correctWord is 0, before any word has been chosen.
     */
    private TextButton getCorrectWordButton() {
        TextButton correctWordButton = null;
        if (correctWord == 1) {
            correctWordButton = wordButton1;
        }
        if (correctWord == 2) {
            correctWordButton = wordButton2;
        }
        if (correctWord == 3) {
            correctWordButton = wordButton3;
        }
        return correctWordButton;
    }

    /**
     * Lower-casing keeps history keys and sound paths the same whatever the capitalisation mode.
     */
    private String getCorrectWordText() {
        final TextButton correctWordButton = getCorrectWordButton();
        String correctWordText = null;
        if (correctWordButton != null) {
            correctWordText = correctWordButton.getText().toString();
        }
        if (correctWordText != null) {
            correctWordText = correctWordText.toLowerCase();
        }
        return correctWordText;
    }

    /**
     * Both ends are inclusive: randInt(1, 3) calls nextInt(3), which gives 0 to 2, then adds 1.
     */
    private int randInt(int min, int max) {
        return rand.nextInt((max - min) + 1) + min;
    }

    @Override
    public void update(final float deltaTime) {
        // The HUD stage draws every frame. After it, exactly one branch runs: the pause stage, the
        // word cycle with the countdown, or the countdown alone.
        stage.act(deltaTime);
        stage.draw();

        if (gameStateComponent.isPaused) {
            // The pause screen is visible
            pauseStage.act(deltaTime);
            pauseStage.draw();
        } else if (gameStateComponent.isStarted) {
            // The timer advances only while the game is started and not paused, so pausing freezes
            // the word cycle.
            elapsedDelayTime += deltaTime;
            countdownStage.act(deltaTime);
            countdownStage.draw();

            if (!gameStateComponent.gameOver) {
                if (!displayingWord) {
                    if (elapsedDelayTime > WORD_DELAY_TIME_SECONDS) {
                        elapsedDelayTime = 0f;
                        repeatCount = 0;

                        // Only display the word if we have not finished the level
                        if (levelComponent.percentComplete < 0.95) {
                            displayingWord = true;
                            setButtonVisibility(true);
                            playWordSound();
                        }
                    }
                    // On the first started frame the timer has not yet passed the delay, so the
                    // words are picked here about two seconds before they are shown.
                    if (!wordsLoaded) {
                        wordsLoaded = true;
                        updateWords();
                    }
                } else {
                    // Display phase: every repeat-rate seconds the word is replayed and
                    // repeatCount grows. With a rate of 3, count 1 (green hint) comes after 3
                    // seconds and count 2 (blinking) after 6.
                    if (elapsedDelayTime > profile.getRepeatRate()) {
                        elapsedDelayTime = 0f;
                        repeatCount++;
                        updateButtonBehavior(repeatCount);
                        playWordSound();
                    }
                }
            } else {
                if (!profileDataWritten) {
                    ProfileSerializer.writeProfileToPreferences(profile);
                    profileDataWritten = true;
                }

                // Keeps the buttons hidden for every frame after game over.
                setButtonVisibility(false);
            }
        } else {
            countdownStage.act(deltaTime);
            countdownStage.draw();
        }

    }

    private void updateButtonBehavior(int repeatCount) {
        // Labels go back to white first, so a green hint does not carry over to the next word.
        wordButton1.getLabel().setColor(Color.WHITE);
        wordButton2.getLabel().setColor(Color.WHITE);
        wordButton3.getLabel().setColor(Color.WHITE);

        if (profile.getHintsEnabled()) {
            // Repeat 1 (or more) time - make the button green!
            final TextButton correctWordButton = getCorrectWordButton();
            if (correctWordButton != null) {
                if (repeatCount > 0) {
                    correctWordButton.getLabel().setColor(Color.GREEN);
                }

                if (repeatCount > 1) {
                    // Fades out and in twice at 0.6 seconds per cycle. A new blink is added at
                    // every repeat from the second on.
                    correctWordButton.addAction(Actions.repeat(2, Actions.sequence(Actions.fadeOut(0.15f), Actions.delay(0.15f), Actions.fadeIn(0.15f), Actions.delay(0.15f))));
                }
            }
        }
    }

    private void setButtonVisibility(Boolean visibility) {
        wordButton1.setVisible(visibility);
        wordButton2.setVisible(visibility);
        wordButton3.setVisible(visibility);
    }

    /**
     * Only enabled words in enabled lists are kept, and the result is shuffled once here and again
     * in each updateWords.
     */
    private ArrayList<String> loadWordList() {
        final ArrayList<String> words = new ArrayList<String>();

        for (WordList list : profile.wordLists) {
            if (list.enabled) {
                for (Word word : list.words) {
                    if (word.enabled) {
                        words.add(word.word);
                    }
                }
            }
        }
        Collections.shuffle(words);

        return words;
    }

    public void dispose() {
        // Each stage is removed from the shared input multiplexer before it is disposed, so input
        // no longer reaches it. Setting the fields to null makes a second call skip them.
        if (stage != null) {
            ((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(stage);
            stage.dispose();
            stage = null;
        }
        if (pauseStage != null) {
            ((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(pauseStage);
            pauseStage.dispose();
            pauseStage = null;
        }
        if (countdownStage != null) {
            countdownStage.dispose();
            countdownStage = null;
        }

        if (wordSound != null) {
            wordSound.dispose();
        }
    }

    /**
     * Returning true overrides the processing flag, so setProcessing(false) does not stop this
     * system's updates.
     */
    @Override
    public boolean checkProcessing() {
        return true;
    }
}

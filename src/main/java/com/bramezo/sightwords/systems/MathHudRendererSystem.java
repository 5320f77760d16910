/*
 * Runs an arithmetic quiz HUD inside an Ashley engine. Each round picks addition or subtraction
 * and builds a question from two operands drawn from a shuffled pool of 0 up to the difficulty
 * setting minus one. It puts the correct answer on one of three randomly placed buttons, fills the
 * other two with different answers, and reads the question aloud as three timed sounds. update
 * drives the rounds: it reveals the buttons after a delay, then replays the audio at the profile's
 * repeat rate with growing hints. A button press scores the answer, nudges the players and
 * prepares the next round. addedToEngine must run before update, because it fetches the GameState
 * and Level components the rest of the code reads.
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
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.ShaderLabel;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MathHudRendererSystem extends EntitySystem {
    private final Profile profile;
    private final PlatformSpecificInterface platformSpecificInterface;
    /**
     * Each value lists the key's homophones between pipe characters, so "two" maps to "|to|too|".
     */
    private final Map<String, String> wordRestrictions;
    /**
     * Hidden gap between rounds: update reveals the buttons on the first frame whose accumulated
     * time exceeds two seconds.
     */
    private static final float WORD_DELAY_TIME_SECONDS = 2f;
    private final AssetManager assetManager;
    /**
     * Both lists hold the integers 0 to difficulty minus one in shuffled order; mathPool is
     * reshuffled on every answer calculation and supplies the operands.
     */
    private final ArrayList<Integer> words;
    private final ArrayList<Integer> mathPool;
    private Sound wordSound;
    private Sound arithmeticSound;
    private Sound preNumSound;
    private Sound postNumSound;
    private Stage stage;
    private final ShaderLabel questionLabel;
    private final TextButton wordButton1;
    private final TextButton wordButton2;
    private final TextButton wordButton3;
    private final ImageButton pauseButton;
    private boolean wordsLoaded;
    /**
     * Button holding the correct answer, 1 to 3; the initial 0 matches no button, so
     * getCorrectWordButton returns null before the first round.
     */
    private int correctAnswerButtonPos = 0;
    private int correctAnswer = -1;
    private int correctAnswerNum1 = -1;
    private int correctAnswerNum2 = -1;
    /**
     * While 1, the next calculatePotentialAnswer call records its operands as the displayed
     * question; it is cleared after that call and set again at the end of updateWords.
     */
    private int correctAnswerFlag = 1;
    /**
     * 1 means addition and 2 means subtraction; with 0, calculatePotentialAnswer skips both
     * branches and returns -1.
     */
    private int subjectFlag = 0;
    private Sound correctAnswerSound;
    private Sound incorrectAnswerSound;
    private PauseStage pauseStage;
    private CountdownStage countdownStage;
    private GameState gameStateComponent;
    private Level levelComponent;
    /**
     * Seconds counted toward either the reveal delay or the repeat rate; displayingWord selects
     * which of the two it is compared with.
     */
    private float elapsedDelayTime = 0;
    private boolean displayingWord = false;
    private final String capitalisationMode;
    private float wordVolume;
    private float sfxVolume;
    /**
     * Ensures the profile is written only once after game over, although update keeps running
     * every frame.
     */
    private boolean profileDataWritten = false;

    private Engine engine;
    /**
     * Number of replays in the current round; updateButtonBehavior turns it into hint strength.
     */
    private int repeatCount;
    /**
     * Both tasks stay null until playWordSound first runs, and each call replaces them with a new
     * pair.
     */
    private Timer.Task arithmeticTask = null;
    private Timer.Task postNumTask = null;
    private final Random rand = new Random();

    /**
     * Builds the whole HUD up front. The input processor must already be an InputMultiplexer, and
     * the menu atlas and both answer sounds must already be loaded in the AssetManager, because
     * they are fetched with get rather than loaded here.
     */
    public MathHudRendererSystem(AssetManager assetManager, final GameStage gameStage, PlatformSpecificInterface platformSpecificInterface,
                             final StageManager stageManager, Camera camera, Profile profile) {
        this.profile = profile;
        this.platformSpecificInterface = platformSpecificInterface;
        wordRestrictions = new HashMap<String, String>();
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
        // The profile is assigned above first because loadWordList reads its difficulty setting.
        words = loadWordList();
        mathPool = loadWordList();
        wordSound = null;

        // The viewport's world size equals the window's pixel size at construction time.
        stage = new Stage(new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
        Skin mainSkin = SkinManager.getSkin();
        TextureAtlas menuAtlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);

        questionLabel = new ShaderLabel("", mainSkin, "mathOutline");
        wordButton1 = ActorFactory.createTextButton("", mainSkin);
        wordButton2 = ActorFactory.createTextButton("", mainSkin);
        wordButton3 = ActorFactory.createTextButton("", mainSkin);

        // Kept hidden until update reveals the first round.
        setButtonVisibility(false);

        Table wordListTable = new Table();
        // getHeight returns an int, so this is integer division: a 1080-pixel window gives 21
        // pixels.
        wordListTable.padTop(Gdx.graphics.getHeight() / 50);
        wordListTable.defaults().space(10);
        wordListTable.setFillParent(true);
        wordListTable.align(Align.top);
        wordListTable.row();
        wordListTable.add(questionLabel);
        stage.addActor(wordListTable);

        Table wordButtonListTable = new Table();
        // The larger offset (1080 / 7 = 154 pixels) places the button row below the question
        // label.
        wordButtonListTable.padTop(Gdx.graphics.getHeight() / 7);
        wordButtonListTable.defaults().space(10);
        wordButtonListTable.setFillParent(true);
        wordButtonListTable.align(Align.top);
        wordButtonListTable.row();
        wordButtonListTable.add(wordButton1);
        wordButtonListTable.add(wordButton2);
        wordButtonListTable.add(wordButton3);
        stage.addActor(wordButtonListTable);

        // Cancelling the change event reverts the button's checked state, and cancelling both
        // tasks silences the rest of the spoken question once an answer is chosen.
        wordButton1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onWordPressed(1);
                event.cancel();
                arithmeticTask.cancel();
                postNumTask.cancel();
            }
        });

        wordButton2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onWordPressed(2);
                event.cancel();
                arithmeticTask.cancel();
                postNumTask.cancel();
            }
        });

        wordButton3.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onWordPressed(3);
                event.cancel();
                arithmeticTask.cancel();
                postNumTask.cancel();
            }
        });

        ((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(stage);

        // The pause button's up and pressed images come from the menu atlas.
        SpriteDrawable buttonDrawable = new SpriteDrawable(new Sprite(menuAtlas.findRegion("button_pause")));
        SpriteDrawable buttonDrawableDown = new SpriteDrawable(new Sprite(menuAtlas.findRegion("button_pause_pressed")));
        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
        buttonStyle.imageUp = buttonDrawable;
        buttonStyle.imageDown = buttonDrawableDown;
        pauseButton = new ImageButton(buttonStyle);
        Table pauseButtonTable = new Table();
        // Padding scales with width: a 1920-pixel window gives 15.36 pixels from the top and left
        // edges.
        pauseButtonTable.padTop(Gdx.graphics.getWidth() * 0.008f);
        pauseButtonTable.padLeft(Gdx.graphics.getWidth() * 0.008f);
        pauseButtonTable.setFillParent(true);
        pauseButtonTable.align(Align.topLeft);
        pauseButtonTable.row();
        pauseButtonTable.add(pauseButton);
        stage.addActor(pauseButtonTable);

        correctAnswerSound = assetManager.get("audio/answer_correct.wav", Sound.class);
        incorrectAnswerSound = assetManager.get("audio/answer_incorrect.mp3", Sound.class);

        // Both overlay stages receive the engine later, in addedToEngine.
        pauseStage = new PauseStage(assetManager, gameStage, platformSpecificInterface, stageManager, camera);
        countdownStage = new CountdownStage();

        // Capitalisation and volumes are read once here, so preference changes made later do not
        // reach this instance.
        Preferences prefs = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
        capitalisationMode = prefs.getString(SightWordsConstants.Preferences.CAPITALISATION, SightWordsConstants.Preferences.DEFAULT_CAPITALISATION);
        wordVolume = prefs.getFloat(SightWordsConstants.Preferences.WORD_VOLUME, SightWordsConstants.Preferences.DEFAULT_WORD_VOLUME);
        sfxVolume = prefs.getFloat(SightWordsConstants.Preferences.SFX_VOLUME, SightWordsConstants.Preferences.DEFAULT_SFX_VOLUME);
    }

    @Override
    public void addedToEngine(Engine engine) {
        this.engine = engine;
        // Expects at least one entity with GameState and one with Level, and uses the first of
        // each.
        gameStateComponent = engine.getEntitiesFor(Family.all(GameState.class).get()).first().getComponent(GameState.class);
        levelComponent = engine.getEntitiesFor(Family.all(Level.class).get()).first().getComponent(Level.class);

        pauseButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Pausing is ignored once the game is over, so the pause overlay cannot be opened
                // on the end screen.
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

        // The overlay stages get the engine only here, so they cannot use it before the system is
        // added.
        pauseStage.setEngine(engine);
        countdownStage.setEngine(engine);
    }

    /**
     * Presses are ignored while paused. Otherwise the press is scored against
     * correctAnswerButtonPos and the next round starts straight away.
     */
    private void onWordPressed(int buttonIndex) {
        if (!gameStateComponent.isPaused) {
            if (correctAnswerButtonPos == buttonIndex) {
                // Counts toward the level's progress.
                levelComponent.wordsCorrect += 1;
                correctAnswerSound.play(sfxVolume);
                ImmutableArray<Entity> entities = engine.getEntitiesFor(Family.all(Player.class).get());
                // Bodies are collected first and then pushed, so each Player entity receives
                // exactly one impulse.
                ArrayList<PhysicsBody> physicsBodies = new ArrayList<PhysicsBody>();
                for (int i = 0; i < entities.size(); ++i) {
                    physicsBodies.add(entities.get(i).getComponent(PhysicsBody.class));
                }
                for (PhysicsBody physicsBody : physicsBodies) {
                    float mass = physicsBody.body.getMass();
                    // The impulse scales with mass, so every body gains the same 20 units per
                    // second of horizontal velocity whatever its mass.
                    Vector2 impulse = new Vector2(20.0f * mass, 0.0f);
                    physicsBody.body.applyLinearImpulse(impulse, physicsBody.body.getWorldCenter(), true);
                }
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "correct_word", null);
            } else {
                incorrectAnswerSound.play(sfxVolume);
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "incorrect_word", null);
            }

            // This resets the round: the buttons are hidden, the timer is zeroed and
            // displayingWord is cleared, so update waits the full reveal delay. The next question
            // is built immediately while hidden, and updateButtonBehavior(0) restores the white
            // labels.
            setButtonVisibility(false);
            elapsedDelayTime = 0;
            displayingWord = false;
            updateWords();
            repeatCount = 0;
            updateButtonBehavior(repeatCount);
        }
    }

    /**
     * Draws operands until the result lies between 0 and the difficulty setting. Example with
     * difficulty 10 and addition: 7 + 5 = 12 is rejected and redrawn, while 6 + 3 = 9 is accepted.
     * Only the first call per round, while correctAnswerFlag is 1, stores its operands as the
     * question; later calls only supply wrong answers.
     */
    private int calculatePotentialAnswer() {
        int answer = -1;
        int num1 = -1;
        int num2 = -1;
        // The pool holds 0 to maxNum minus one, so the random indexes in the loops below stay in
        // range.
        int maxNum = profile.getDifficultySetting();
        if (subjectFlag == 1)
        {
            // ADD
            while (answer < 0 || answer > maxNum) {
                Collections.shuffle(mathPool);
                num1 = mathPool.get(0);
                num2 = mathPool.get(1);
                // Operands are redrawn from random pool positions until the second is no larger
                // than the first.
                while (num2 > num1) {
                    num1 = mathPool.get(randInt(0, maxNum - 1));
                    num2 = mathPool.get(randInt(0, maxNum - 1));
                }
                answer = num1 + num2;
            }
            if (correctAnswerFlag == 1) {
                correctAnswerNum1 = num1;
                correctAnswerNum2 = num2;
                correctAnswerFlag = 0; // Set the flag to 0 so initial values aren't overridden
            }
        }
        else if (subjectFlag == 2)
        {
            // SUBTRACT

            while (answer < 0 || answer > maxNum) {
                Collections.shuffle(mathPool);
                num1 = mathPool.get(0);
                num2 = mathPool.get(1);
                // With num2 no larger than num1, the difference is at least 0 and at most num1,
                // which is below maxNum, so the outer loop ends after one pass.
                while (num2 > num1) {
                    num1 = mathPool.get(randInt(0, maxNum - 1));
                    num2 = mathPool.get(randInt(0, maxNum - 1));
                }
                answer = num1 - num2;
            }
            if (correctAnswerFlag == 1) {
                correctAnswerNum1 = num1;
                correctAnswerNum2 = num2;
                correctAnswerFlag = 0; // Set the flag to 0 so initial values aren't overridden
            }
        }
        return answer;
    }

    /**
     * The order matters: the subject must be set before any calculation, and the first calculation
     * fixes the question operands and the correct answer. Every later calculation only produces a
     * wrong answer, because correctAnswerFlag has been cleared.
     */
    private void updateWords() {
        correctAnswerButtonPos = randInt(1, 3); // Generate random position for correct answer for this round
        determineSubject(); // Decide whether we're adding or subtracting
        correctAnswer = calculatePotentialAnswer(); // The first calculation sets the question operands and the correct answer
        if (subjectFlag == 1)
        {
            questionLabel.setText(Integer.toString(correctAnswerNum1) + " + " + Integer.toString(correctAnswerNum2));
        }
        else
        {
            questionLabel.setText(Integer.toString(correctAnswerNum1) + " - " + Integer.toString(correctAnswerNum2));
        }
        // A non-correct button keeps drawing results until one differs from the correct answer.
        if (!(correctAnswerButtonPos == 1)) {
            int temp = calculatePotentialAnswer();
            while (temp == correctAnswer) {
                temp = calculatePotentialAnswer();
                if (temp != correctAnswer) {
                    wordButton1.setText(Integer.toString(temp));
                }
            }
            wordButton1.setText(Integer.toString(temp));
        } else {
            wordButton1.setText(Integer.toString(correctAnswer));
        }
        if (!(correctAnswerButtonPos == 2)) {
            int temp = calculatePotentialAnswer();
            while (temp == correctAnswer) {
                temp = calculatePotentialAnswer();
                if (temp != correctAnswer) {
                    wordButton2.setText(Integer.toString(temp));
                }
            }
            wordButton2.setText(Integer.toString(temp));
        } else {
            wordButton2.setText(Integer.toString(correctAnswer));
        }
        if (!(correctAnswerButtonPos == 3)) {
            int temp = calculatePotentialAnswer();
            while (temp == correctAnswer) {
                temp = calculatePotentialAnswer();
                if (temp != correctAnswer) {
                    wordButton3.setText(Integer.toString(temp));
                }
            }
            wordButton3.setText(Integer.toString(temp));
        } else {
            wordButton3.setText(Integer.toString(correctAnswer));
        }
        // Re-arms the flag so the next round's first calculation records new operands.
        correctAnswerFlag = 1; // Reset flag
        // Must come after the question is fixed, because the sound files are chosen from
        // correctAnswerNum1, correctAnswerNum2 and subjectFlag.
        loadWordSound();
    }

    //apply word capitalisation setting
    private String modifyCapitalisation(String word) {
        // "Upper" upper-cases the whole word, "First Letter" capitalises each space-separated
        // word, and any other mode returns the word unchanged.
        if (capitalisationMode.equals("Upper")) {
            return word.toUpperCase();
        }
        if (capitalisationMode.equals("First Letter")) {
            return ucwords(word);
        }
        return word;
    }

    /**
     * Splits on single spaces, upper-cases the first character of each piece and rejoins them with
     * spaces; trim drops the trailing space, so "the cat" becomes "The Cat".
     */
    private static String ucwords(String str) {
        String words[] = str.split(" ");
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        for (String w : words) {
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * Releases the previous round's sounds and loads one file per operand, named by its number,
     * plus the operator sound. Operands 7 and 5 load "audio/words/7.mp3" and "audio/words/5.mp3".
     */
    private void loadWordSound() {
        if (wordSound != null) {
            wordSound.dispose();
        }
        // The previous question's sounds are replaced below; the scheduled tasks read the fields.
        if (preNumSound != null) {
            preNumSound.dispose();
        }
        if (arithmeticSound != null) {
            arithmeticSound.dispose();
        }
        if (postNumSound != null) {
            postNumSound.dispose();
        }
        getCorrectWordText();
        preNumSound = Gdx.audio.newSound(Gdx.files.internal("audio/words/" + Integer.toString(correctAnswerNum1) + ".mp3"));
        if (subjectFlag == 1) {
            arithmeticSound = Gdx.audio.newSound(Gdx.files.internal("audio/words/arithmetic/plus.mp3"));
        } else if (subjectFlag == 2) {
            arithmeticSound = Gdx.audio.newSound(Gdx.files.internal("audio/words/arithmetic/minus.mp3"));
        }
        postNumSound = Gdx.audio.newSound(Gdx.files.internal("audio/words/" + Integer.toString(correctAnswerNum2) + ".mp3"));
    }

    // Plays the first number now, the operator after one second and the second number after two
    private void playWordSound() {
        // Nothing plays unless all three parts are loaded. Each call schedules a new pair of
        // tasks, and the button listeners can cancel only the latest pair.
        if (preNumSound != null && arithmeticSound != null && postNumSound != null) {
            preNumSound.play(wordVolume);
            arithmeticTask = new Timer.Task() {
                @Override
                public void run() {
                    arithmeticSound.play(wordVolume);
                }
            };
            postNumTask = new Timer.Task() {
                @Override
                public void run() {
                    postNumSound.play(wordVolume);
                }
            };
            Timer.schedule(arithmeticTask, 1f);
            Timer.schedule(postNumTask, 2f);
        }
    }

    /**
     * Maps positions 1 to 3 to their buttons and returns null for any other value, such as the
     * initial 0.
     */
    private TextButton getCorrectWordButton() {
        TextButton correctWordButton = null;
        if (correctAnswerButtonPos == 1) {
            correctWordButton = wordButton1;
        }
        if (correctAnswerButtonPos == 2) {
            correctWordButton = wordButton2;
        }
        if (correctAnswerButtonPos == 3) {
            correctWordButton = wordButton3;
        }
        return correctWordButton;
    }

    /**
     * Returns the correct button's label in lower case, or null when no button matches.
     */
    private String getCorrectWordText() {
        TextButton correctButton = getCorrectWordButton();
        String wordText = null;
        if (correctButton != null) {
            wordText = correctButton.getText().toString();
        }
        if (wordText != null) {
            wordText = wordText.toLowerCase();
        }
        return wordText;
    }

    /**
     * Both bounds are inclusive: randInt(1, 3) is nextInt(3) + 1, which gives 1, 2 or 3.
     */
    private int randInt(int min, int max) {
        return rand.nextInt((max - min) + 1) + min;
    }

    @Override
    public void update(float deltaTime) {
        // The HUD is drawn every frame. The pause overlay replaces the game logic while paused,
        // and the timer advances only in the started branch, so pausing freezes both the reveal
        // delay and the repeat rate.
        stage.act(deltaTime);
        stage.draw();
        if (gameStateComponent.isPaused) {
            pauseStage.act(deltaTime);
            pauseStage.draw();
        } else if (gameStateComponent.isStarted) {
            elapsedDelayTime += deltaTime;
            countdownStage.act(deltaTime);
            countdownStage.draw();
            if (!gameStateComponent.gameOver) {
                if (!displayingWord) {
                    // A reveal happens only while the level is below 95 percent complete; past
                    // that the timer just resets every two seconds and no question is shown.
                    if (elapsedDelayTime > WORD_DELAY_TIME_SECONDS) {
                        elapsedDelayTime = 0;
                        repeatCount = 0;
                        if (levelComponent.percentComplete < 0.95) {
                            displayingWord = true;
                            setButtonVisibility(true);
                            playWordSound();
                        }
                    }
                    // The first question is built on the first started frame, while the timer is
                    // still far below the reveal delay; later rounds are built by onWordPressed.
                    if (!wordsLoaded) {
                        wordsLoaded = true;
                        updateWords();
                    }
                } else if (elapsedDelayTime > profile.getRepeatRate()) {
                    elapsedDelayTime = 0;
                    repeatCount += 1;
                    updateButtonBehavior(repeatCount);
                    playWordSound();
                }
            } else {
                if (!profileDataWritten) {
                    ProfileSerializer.writeProfileToPreferences(profile);
                    profileDataWritten = true;
                }
                // Runs on every game-over frame, so the buttons stay hidden.
                setButtonVisibility(false);
            }
        } else {
            // Before the game starts, only the countdown is advanced and drawn.
            countdownStage.act(deltaTime);
            countdownStage.draw();
        }
    }

    /**
     * All labels are first reset to white, so hints never carry over to a new round. With hints
     * enabled, the first replay turns the correct label green. From the second replay on, each
     * call adds a blink of two fade-out, pause, fade-in, pause cycles of 0.15 seconds per step,
     * 1.2 seconds in all.
     */
    private void updateButtonBehavior(int repeatCount) {
        wordButton1.getLabel().setColor(Color.WHITE);
        wordButton2.getLabel().setColor(Color.WHITE);
        wordButton3.getLabel().setColor(Color.WHITE);
        if (profile.getHintsEnabled()) {
            TextButton correctWordButton = getCorrectWordButton();
            if (correctWordButton != null) {
                if (repeatCount > 0) {
                    correctWordButton.getLabel().setColor(Color.GREEN);
                }
                if (repeatCount > 1) {
                    correctWordButton.addAction(Actions.repeat(2, Actions.sequence(Actions.fadeOut(0.15f), Actions.delay(0.15f), Actions.fadeIn(0.15f), Actions.delay(0.15f))));
                }
            }
        }
    }

    /**
     * The question label is shown and hidden together with the buttons.
     */
    private void setButtonVisibility(Boolean visible) {
        questionLabel.setVisible(visible);
        wordButton1.setVisible(visible);
        wordButton2.setVisible(visible);
        wordButton3.setVisible(visible);
    }

    /**
     * Produces 0 to difficulty minus one in shuffled order, for example 0 to 9 for difficulty 10,
     * and an empty list when the difficulty is 0 or less.
     */
    private ArrayList<Integer> loadWordList () {
        ArrayList<Integer> wordList = new ArrayList<Integer>();
        for (int i = 0; i < profile.getDifficultySetting(); i++) {
            wordList.add(i);
        }
        Collections.shuffle(wordList);
        return wordList;
    }

    private void determineSubject() {
        // When both subjects are off, addition is switched on in the profile itself, so the change
        // is also saved at game over.
        if (!profile.getAdditionEnabled() && !profile.getSubtractionEnabled()) {
            profile.setAdditionEnabled(true);
        }
        if (profile.getAdditionEnabled() && profile.getSubtractionEnabled()) {
            // With both subjects enabled, nextInt(2) + 1 picks 1 (add) or 2 (subtract) with equal
            // chance.
            subjectFlag = rand.nextInt(2) + 1;
        } else if (profile.getAdditionEnabled()) {
            subjectFlag = 1;
        } else if (profile.getSubtractionEnabled()) {
            subjectFlag = 2;
        }
        System.out.println(rand);
    }

    /**
     * Each stage is removed from the input multiplexer before it is disposed, and its field is
     * nulled so a repeated call skips it.
     */
    public void dispose() {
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
        if (preNumSound != null) {
            preNumSound.dispose();
        }
        if (arithmeticSound != null) {
            arithmeticSound.dispose();
        }
        if (postNumSound != null) {
            postNumSound.dispose();
        }
    }

    /**
     * Always returning true keeps update running even if processing is switched off through
     * setProcessing.
     */
    @Override
    public boolean checkProcessing() { return true; }
}

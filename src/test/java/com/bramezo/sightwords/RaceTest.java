/*
 * Starts a fresh race from reset profiles and tests it through its Ashley engine, Box2D world,
 * cameras and math HUD. It covers the countdown, camera follow, right and wrong answers, the
 * put-back of a sunk or stalled car, the pause overlay, and the level-complete overlay with its
 * coins and interstitial log lines. The private helpers look up the engine, GameState, Level and
 * car entity again on each call, because a restart swaps the engine and its entities. Profiles are
 * reset before and after every test, so coins and saved profiles start from a known state.
 */
package com.bramezo.sightwords;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.common.core.components.GameState;
import com.bramezo.common.core.components.PhysicsBody;
import com.bramezo.common.core.components.Player;
import com.bramezo.common.core.components.Sprite;
import com.bramezo.sightwords.components.Level;
import com.bramezo.sightwords.stages.GameStage;
import com.bramezo.sightwords.stages.GarageStage;
import com.bramezo.sightwords.stages.LevelCompleteStage;
import com.bramezo.sightwords.stages.PauseStage;
import com.bramezo.sightwords.systems.LevelCompleteSystem;
import com.bramezo.sightwords.systems.MathHudRendererSystem;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.bramezo.sightwords.GameDriver.*;
import static org.junit.Assert.*;

public class RaceTest {

    /**
     * This stage object stays the same across a restart while its engine field changes, which is
     * why the helpers read the engine through it each time.
     */
    private GameStage game;
    /**
     * Set in the first answer step and read in the second: the three sounds that spoke the first
     * question, checked later for release.
     */
    private Object[] question1Sounds;

    @Before
    public void setUp() throws Exception {
        start();
        resetProfiles();
        game = startRace();
    }

    @After
    public void tearDown() throws Exception {
        resetProfiles();
    }

    private Engine engine() throws Exception {
        // Read again on every call, so after a restart it returns the new round's engine.
        return field(game, "engine");
    }

    private GameState state() throws Exception {
        // The first entity with a GameState; isStarted, isPaused and gameOver are all read from
        // it.
        return engine().getEntitiesFor(Family.all(GameState.class).get()).first().getComponent(GameState.class);
    }

    private Level level() throws Exception {
        return engine().getEntitiesFor(Family.all(Level.class).get()).first().getComponent(Level.class);
    }

    private MathHudRendererSystem hud() throws Exception {
        return field(game, "mathHudRendererSystem");
    }

    /**
     * The car's first part. Box2D reuses Body objects, so a new car is told apart by its entity.
     */
    private Entity car() throws Exception {
        return engine().getEntitiesFor(Family.all(Player.class, Sprite.class).get()).first();
    }

    private Body carBody() throws Exception {
        // The body of the car entity found afresh each call, so a car that has been replaced is
        // followed.
        return car().getComponent(PhysicsBody.class).body;
    }

    private void waitForStart() throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                return state().isStarted;
            }
        });
    }

    private void waitForQuestion() throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                // A question counts as shown once the first option button is visible, since the
                // buttons hide after an answer.
                return field(hud(), "wordButton1", TextButton.class).isVisible();
            }
        });
    }

    @Test
    public void countdownThenTheCarRacesWithTheCameraFollowing() throws Exception {
        final ShaderLabel countdown = call(new Callable<ShaderLabel>() {
            @Override
            public ShaderLabel call() throws Exception {
                // While the countdown runs the race has not started, and the first actor of
                // countdownStage is the countdown label.
                assertFalse(state().isStarted);
                Stage stage = field(hud(), "countdownStage");
                return (ShaderLabel) stage.getActors().first();
            }
        });
        // The label starts at 3 and must read Go! once isStarted is set.
        assertEquals("3", countdown.getText().toString());
        waitForStart();
        assertEquals("Go!", countdown.getText().toString());

        call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Entity body = engine().getEntitiesFor(Family.all(Player.class, Sprite.class).get()).first();
                assertEquals("car1_green_body", body.getComponent(Sprite.class).name);
                // The car is made of three Player entities, and the first one carrying a Sprite is
                // the green body.
                assertEquals(3, engine().getEntitiesFor(Family.all(Player.class).get()).size());
                // The ground is one static chain along the "Ground" layer.
                World world = field(game, "box2dWorld");
                Array<Body> bodies = new Array<>();
                world.getBodies(bodies);
                int chains = 0;
                for (Body b : bodies) {
                    // Counts static bodies whose first fixture is a chain shape; exactly one is
                    // allowed.
                    if (b.getType() == BodyDef.BodyType.StaticBody && b.getFixtureList().first().getShape().getType() == Shape.Type.Chain) {
                        chains++;
                    }
                }
                assertEquals(1, chains);
                return null;
            }
        });

        final OrthographicCamera camera = field(game, "camera");
        final OrthographicCamera bgCamera = field(game, "bgCamera");
        // Starting positions of the car and both cameras, taken once the race is on, so that
        // movement is measured from here.
        final float startX = carBody().getPosition().x;
        final float cameraStart = camera.position.x;
        final float bgStart = bgCamera.position.x;
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                // Waits until the car has covered more than 10 world units, by which time the
                // camera must have moved more than 5.
                return carBody().getPosition().x > startX + 10;
            }
        });
        call(new Callable<Object>() {
            @Override
            public Object call() {
                float moved = camera.position.x - cameraStart;
                assertTrue("camera follows", moved > 5);
                // The sky moves a twentieth as far as the ground camera.
                assertEquals(moved / 20f, bgCamera.position.x - bgStart, 0.01f);
                return null;
            }
        });
    }

    @Test
    public void rightAnswerPushesTheCarAndHintsShowOnRepeat() throws Exception {
        waitForStart();
        waitForQuestion();
        final Profile profile = game.getCurrentProfile();
        call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                MathHudRendererSystem hud = hud();
                int a = field(hud, "correctAnswerNum1");
                int b = field(hud, "correctAnswerNum2");
                int answer = field(hud, "correctAnswer");
                String question = field(hud, "questionLabel", ShaderLabel.class).getText().toString();
                // The label must read a + b with answer equal to their sum, or a - b with answer
                // equal to their difference; for example, 7 - 3 needs 4.
                assertTrue(question, question.equals(a + " + " + b) && answer == a + b || question.equals(a + " - " + b) && answer == a - b);
                // The answer stays between 0 and the profile's difficulty setting, so a
                // subtraction never yields a negative number.
                assertTrue(answer >= 0 && answer <= profile.getDifficultySetting());
                int right = field(hud, "correctAnswerButtonPos");
                int matching = 0;
                // Scans buttons 1 to 3 and requires the answer text on exactly one of them, the
                // one at correctAnswerButtonPos.
                for (int i = 1; i <= 3; i++) {
                    if (field(hud, "wordButton" + i, TextButton.class).getText().toString().equals(Integer.toString(answer))) {
                        matching++;
                        assertEquals(right, i);
                    }
                }
                assertEquals("exactly one right answer", 1, matching);

                // Kept for the second step, which checks that these sounds are released once the
                // next question comes.
                question1Sounds = new Object[]{field(hud, "preNumSound"), field(hud, "arithmeticSound"), field(hud, "postNumSound")};
                // Speed before the tap, the baseline for the push check below.
                float speed = carBody().getLinearVelocity().x;
                tap(field(hud, "wordButton" + right, TextButton.class));
                // wordsCorrect is already 1 inside the same call as the tap, so the count is
                // updated at the tap itself.
                assertEquals(1, level().wordsCorrect);
                assertTrue("pushed", carBody().getLinearVelocity().x > speed + 10);
                assertFalse("options hidden until the next question", field(hud, "wordButton1", TextButton.class).isVisible());
                return null;
            }
        });

        waitForQuestion();
        call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                int right = field(hud(), "correctAnswerButtonPos");
                // right % 3 + 1 picks a different button: 1 gives 2, 2 gives 3, and 3 wraps to 1.
                tap(field(hud(), "wordButton" + (right % 3 + 1), TextButton.class));
                assertEquals("a wrong answer doesn't count", 1, level().wordsCorrect);
                for (Object sound : question1Sounds) {
                    // A bufferID of -1 on each of the first question's sounds marks it as
                    // released.
                    assertEquals("the first question's spoken sum is released", -1, field(sound, "bufferID", Integer.class).intValue());
                }
                return null;
            }
        });

        waitForQuestion();
        // Unanswered, the question repeats after the repeat rate with the right answer in green.
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                int right = field(hud(), "correctAnswerButtonPos");
                // The hint is the right button's label turning green, so the wait ends only when
                // that colour is set.
                return field(hud(), "wordButton" + right, TextButton.class).getLabel().getColor().equals(Color.GREEN);
            }
        });
    }

    /**
     * Sets every Player part to the given body type with a rightward velocity of 5; a StaticBody
     * holds the car still like a stall, and a DynamicBody lets it move again.
     */
    private void setCarType(final BodyDef.BodyType type) throws Exception {
        call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (Entity part : engine().getEntitiesFor(Family.all(Player.class).get())) {
                    Body body = part.getComponent(PhysicsBody.class).body;
                    body.setType(type);
                    body.setLinearVelocity(5, 0);
                }
                return null;
            }
        });
    }

    @Test
    public void carIsPutBackWhenUnderTheGroundOrStalled() throws Exception {
        waitForStart();
        final Entity sunk = call(new Callable<Entity>() {
            @Override
            public Entity call() throws Exception {
                for (Entity part : engine().getEntitiesFor(Family.all(Player.class).get())) {
                    Body body = part.getComponent(PhysicsBody.class).body;
                    // Moves each part 30 units straight down and zeroes its angle, leaving the car
                    // below the ground.
                    body.setTransform(body.getPosition().x, body.getPosition().y - 30, 0);
                }
                return car();
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                // The put-back shows as a new car entity, since Body objects are reused, sitting
                // above y = 0.
                return car() != sunk && carBody().getPosition().y > 0;
            }
        });
        // Two short stops, each well under the second a stall takes, leave the car alone.
        final Entity driving = car();
        // Each round holds the car static for 600 ms and then frees it for 300 ms; after two
        // rounds the same entity must still be driving.
        for (int stop = 0; stop < 2; stop++) {
            setCarType(BodyDef.BodyType.StaticBody);
            Thread.sleep(600);
            setCarType(BodyDef.BodyType.DynamicBody);
            Thread.sleep(300);
        }
        assertSame(driving, car());

        final Entity stalled = car();
        // Left static with no end, the car must be replaced by a new entity.
        setCarType(BodyDef.BodyType.StaticBody);
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                return car() != stalled;
            }
        });
        // The replacement car is dynamic again rather than staying static.
        assertEquals(BodyDef.BodyType.DynamicBody, carBody().getType());
    }

    @Test
    public void pauseOverlayResumesRestartsAndLeaves() throws Exception {
        waitForStart();
        final ImageButton pause = field(hud(), "pauseButton");
        tapOnRenderThread(pause);
        final PauseStage pauseStage = field(hud(), "pauseStage");
        // Pause sets isPaused and fills the overlay with actors.
        assertTrue(state().isPaused);
        assertTrue(pauseStage.getActors().size > 0);

        // menu, restart and resume, left to right
        final java.util.List<ImageButton> buttons = find(pauseStage.getRoot(), ImageButton.class);
        // Button 2 is resume: it clears isPaused and empties the overlay.
        tapOnRenderThread(buttons.get(2));
        assertFalse(state().isPaused);
        assertEquals(0, pauseStage.getActors().size);

        tapOnRenderThread(pause);
        final Engine before = engine();
        // Button 1 is restart: it brings a new engine whose race has not yet started.
        tapOnRenderThread(buttons.get(1));
        assertNotSame("a new round", before, engine());
        assertFalse(state().isStarted);

        waitForStart();
        // The pause button and pauseStage are fetched again after the restart rather than reused
        // from before it.
        tapOnRenderThread(field(hud(), "pauseButton", ImageButton.class));
        PauseStage again = field(hud(), "pauseStage");
        // Button 0 is menu, which leads to the garage.
        tapOnRenderThread(find(again.getRoot(), ImageButton.class).get(0));
        assertNotNull(waitForStage(GarageStage.class));
    }

    @Test
    public void levelCompleteAddsCoinsAndOffersPlayAgainAndMenu() throws Exception {
        waitForStart();
        waitForQuestion();
        run(new Runnable() {
            @Override
            public void run() {
                // Setting LAST_AD_TIME to 0 lets this finish show an interstitial; the second
                // finish soon after shows none.
                prefs().putLong("LAST_AD_TIME", 0);
                prefs().flush();
            }
        });
        // Coins before the finish, compared with the count after it.
        final int coins = game.getCurrentProfile().getCoins();
        final LevelCompleteSystem finish = field(game, "levelCompleteSystem");
        // This overlay comes from this round's LevelCompleteSystem, fetched before the finish.
        final LevelCompleteStage overlay = field(finish, "levelCompleteStage");
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    int right = field(hud(), "correctAnswerButtonPos");
                    tap(field(hud(), "wordButton" + right, TextButton.class));
                    // The level's width in world units is the Ground layer's tile count times
                    // TERRAIN_STEP_WIDTH; the parts are placed four steps past it, at height 30.
                    float width = ((com.badlogic.gdx.maps.tiled.TiledMapTileLayer) level().level.getLayers().get("Ground")).getWidth()
                            * SightWordsConstants.TERRAIN_STEP_WIDTH;
                    for (Entity part : engine().getEntitiesFor(Family.all(Player.class).get())) {
                        Body body = part.getComponent(PhysicsBody.class).body;
                        // Adding x % 3 keeps the parts apart instead of stacking them; for
                        // example, x 10.5 adds 1.5 and x 12 adds 0.
                        body.setTransform(width + 4 * SightWordsConstants.TERRAIN_STEP_WIDTH + body.getPosition().x % 3, 30, 0);
                    }
                } catch (Exception e) {
                    // Runnable.run cannot throw the checked exceptions that field declares, so
                    // they are wrapped.
                    throw new IllegalStateException(e);
                }
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                // The finish counts once gameOver is set and the overlay has actors.
                return state().gameOver && overlay.getActors().size > 0;
            }
        });
        // Exactly one coin is added, both on the live profile and on the profile read back from
        // preferences.
        assertEquals(coins + 1, game.getCurrentProfile().getCoins());
        assertEquals(coins + 1, call(new Callable<Integer>() {
            @Override
            public Integer call() {
                return ProfileSerializer.readFromPreferences().getCurrentProfile().getCoins();
            }
        }).intValue());
        // One right answer was given before the finish, so the overlay shows 1.
        assertEquals("1", field(overlay, "wordsCorrectLabel", ShaderLabel.class).getText().toString());
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                // The overlay has to have launched more than three fireworks before play again is
                // tapped.
                return (Integer) field(overlay, "fireworkCount") > 3;
            }
        });

        // menu, then play again
        logs.clear();
        // logs was cleared just before, so the count below covers only this tap; button 1 on the
        // overlay is play again.
        final Engine before = engine();
        tapOnRenderThread(find(overlay.getRoot(), ImageButton.class).get(1));
        assertNotSame("a new round", before, engine());
        // Exactly one interstitial show is logged for this finish.
        assertEquals(1, countLogs("DesktopInterstitialAds: show"));
        // The answer sounds belong to the AssetManager: the new round plays the same, undisposed ones.
        assertFalse("a real audio device", field(Gdx.audio, "noDevice", Boolean.class));
        // A bufferID other than -1 means each answer sound is still loaded after the new round
        // starts.
        assertNotEquals(-1, field(field(hud(), "correctAnswerSound"), "bufferID", Integer.class).intValue());
        assertNotEquals(-1, field(field(hud(), "incorrectAnswerSound"), "bufferID", Integer.class).intValue());

        // A second finish within five minutes shows no interstitial.
        LevelCompleteSystem nextFinish = field(game, "levelCompleteSystem");
        // After play again, the overlay is taken from the new round's system, not the earlier one.
        final LevelCompleteStage nextOverlay = field(nextFinish, "levelCompleteStage");
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Entity part : engine().getEntitiesFor(Family.all(Player.class).get())) {
                        Body body = part.getComponent(PhysicsBody.class).body;
                        // Jumping 1000 units ahead makes the new round finish at once.
                        body.setTransform(body.getPosition().x + 1000, 30, 0);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return nextOverlay.getActors().size > 0;
            }
        });
        // Button 0 on the overlay is menu, which leads to the garage.
        tapOnRenderThread(find(nextOverlay.getRoot(), ImageButton.class).get(0));
        assertNotNull(waitForStage(GarageStage.class));
        // The count is still 1, so the second finish logged no show.
        assertEquals(1, countLogs("DesktopInterstitialAds: show"));
    }

    /**
     * Counts the log lines equal to line, holding the logs lock while it iterates.
     */
    private static int countLogs(String line) {
        int count = 0;
        synchronized (logs) {
            for (String logged : logs) {
                if (logged.equals(line)) {
                    count++;
                }
            }
        }
        return count;
    }
}

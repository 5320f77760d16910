/*
 * Boots the desktop game once per test JVM on a daemon thread and drives it from test threads.
 * Every read or change of game state goes through call, which posts work to the render thread and
 * blocks until it finishes or times out; run, waitFor, waitForStage and toMainMenu are built on
 * it. start also wraps the app logger so messages land in logs, and it records the first stage
 * shown. Screens, stages and private fields are reached by reflection, and taps are made as
 * touchDown and touchUp at an actor's centre. Tests call start before any other helper.
 */
package com.bramezo.sightwords;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.StageManager;
import com.bramezo.sightwords.desktop.DesktopLauncher;
import com.bramezo.sightwords.screens.MainScreen;
import com.bramezo.sightwords.stages.GameStage;
import com.bramezo.sightwords.stages.GarageStage;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.stages.ParentalGateStage;
import com.bramezo.sightwords.utils.SkinManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the game once per test JVM through DesktopLauncher.main, on its own thread, and lets the
 * tests act on it from its render thread.
 */
public final class GameDriver {

    /**
     * Limit in milliseconds for the app to appear, for each render-thread call, for each waited
     * condition and for reaching the main menu.
     */
    private static final long TIMEOUT_MS = 60000;

    private GameDriver() {
    }

    /**
     * Polled by waitFor on the render thread; an exception it throws comes back from call as an
     * AssertionError and ends the wait.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * The class of the first stage the program showed after its loading screen.
     */
    public static Class<?> firstStage;
    /**
     * Tag and message of each log and error call after the logger is wrapped; debug output is not
     * recorded. Synchronized because the render thread adds entries while tests read and clear the
     * list.
     */
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Synchronized and guarded by Gdx.app, so every test's setup can call it and only the first
     * call starts the game; later calls return at once.
     */
    public static synchronized void start() throws Exception {
        if (Gdx.app == null) {
            // user.home points into target/ for the tests, so this is a first start.
            new File(System.getProperty("user.home"), ".prefs/math_racing_settings").delete();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DesktopLauncher.main(new String[0]);
                }
            }, "desktop-launcher");
            // Daemon, so the game loop, which does not return on its own, does not keep the JVM
            // alive after the tests end.
            thread.setDaemon(true);
            thread.start();
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            // If the app never appears, the loop simply ends and the run below throws, because
            // Gdx.app is still null.
            while (Gdx.app == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            run(new Runnable() {
                @Override
                public void run() {
                    // The previous logger is captured first, so each message is still passed on to
                    // it after being recorded.
                    final ApplicationLogger logger = Gdx.app.getApplicationLogger();
                    Gdx.app.setApplicationLogger(new ApplicationLogger() {
                        public void log(String tag, String message) { logs.add(tag + ": " + message); logger.log(tag, message); }
                        public void log(String tag, String message, Throwable e) { logs.add(tag + ": " + message); logger.log(tag, message, e); }
                        public void error(String tag, String message) { logs.add(tag + ": " + message); logger.error(tag, message); }
                        public void error(String tag, String message, Throwable e) { logs.add(tag + ": " + message); logger.error(tag, message, e); }
                        public void debug(String tag, String message) { logger.debug(tag, message); }
                        public void debug(String tag, String message, Throwable e) { logger.debug(tag, message, e); }
                    });
                }
            });
            // Ready means a screen and stage exist and the stage manager has its
            // renderCurrentStage flag set.
            waitFor(new Condition() {
                @Override
                public boolean holds() throws Exception {
                    return screen() != null && stage() != null && (Boolean) field(stageManager(), "renderCurrentStage");
                }
            });
            // Recorded once, in the first start only.
            firstStage = call(new Callable<Class<?>>() {
                @Override
                public Class<?> call() {
                    return stage().getClass();
                }
            });
        }
    }

    public static MainScreen screen() {
        // Casts the listener to Game and its screen to MainScreen; any other listener or screen
        // throws ClassCastException.
        return (MainScreen) ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    public static StageManager stageManager() throws Exception {
        return field(screen(), "stageManager");
    }

    public static ManagedStage stage() {
        try {
            return stageManager().getStage();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the call on the render thread and waits for its result.
     */
    public static <T> T call(final Callable<T> callable) throws Exception {
        // Count of one: the posted runnable releases it in finally, whether the callable returned
        // or threw.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(callable.call());
                } catch (Throwable t) {
                    // Catches Throwable so that a failed assertion inside the callable reaches the
                    // test thread instead of ending on the render thread.
                    error.set(t);
                } finally {
                    latch.countDown();
                }
            }
        });
        // A stalled render thread makes the caller fail after TIMEOUT_MS instead of blocking
        // forever.
        if (!latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            throw new AssertionError("render thread did not answer");
        }
        if (error.get() != null) {
            // The render-thread failure becomes the cause of an AssertionError, so the test fails
            // with the original error attached.
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    public static void run(final Runnable runnable) throws Exception {
        call(new Callable<Object>() {
            @Override
            public Object call() {
                runnable.run();
                return null;
            }
        });
    }

    public static void waitFor(final Condition condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // Each poll is its own render-thread call with 50 ms between polls, so frames keep running
        // while the condition is false.
        while (System.currentTimeMillis() < end) {
            boolean holds = call(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return condition.holds();
                }
            });
            if (holds) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached in time");
    }

    /**
     * Waits until a stage of the given type is current, populated and shown.
     */
    @SuppressWarnings("unchecked")
    public static <S extends ManagedStage> S waitForStage(final Class<S> type) throws Exception {
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                // Being current is not enough: the manager must also be rendering it and have it
                // in its input multiplexer, so taps sent next reach it.
                return type.isInstance(stage()) && (Boolean) field(stageManager(), "renderCurrentStage")
                        && stageManager().getMultiplexer().getProcessors().contains(stage(), true);
            }
        });
        return (S) stage();
    }

    /**
     * Leaves whatever is shown with the Escape key until the main menu is up, its car stopped.
     */
    public static MainMenuStage toMainMenu() throws Exception {
        // One deadline covers the whole walk; if it passes, waitForStage below still waits its own
        // timeout before failing.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!(call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return stage() instanceof MainMenuStage;
            }
        })) && System.currentTimeMillis() < end) {
            // Escape on the parental gate would close the game.
            if (call(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return stage() instanceof ParentalGateStage;
                }
            })) {
                tapOnRenderThread(textButton(waitForStage(ParentalGateStage.class).getRoot(), "OKAY"));
            } else {
                pressEscape();
            }
            // 400 ms between steps lets each transition finish switching stages before the next
            // key.
            Thread.sleep(400);
        }
        final MainMenuStage menu = waitForStage(MainMenuStage.class);
        // Waits until actionPaused is set and the play button has no running actions, so callers
        // tap buttons at rest.
        waitFor(new Condition() {
            @Override
            public boolean holds() throws Exception {
                return (Boolean) field(menu, "actionPaused") && field(menu, "playButton", Actor.class).getActions().size == 0;
            }
        });
        return menu;
    }

    /**
     * From the main menu through the garage's PLAY into a race, as a person starts one.
     */
    public static GameStage startRace() throws Exception {
        tapOnRenderThread(field(toMainMenu(), "playButton", Actor.class));
        GarageStage garage = waitForStage(GarageStage.class);
        tapOnRenderThread(field(garage, "playButton", Actor.class));
        return waitForStage(GameStage.class);
    }

    public static void pressEscape() throws Exception {
        run(new Runnable() {
            @Override
            public void run() {
                // Sent straight to the current input processor, not through the backend's input
                // queue; this must happen on the render thread, hence run.
                Gdx.input.getInputProcessor().keyDown(com.badlogic.gdx.Input.Keys.ESCAPE);
            }
        });
    }

    /**
     * Touches the middle of the actor on its stage and lifts the finger, as a person taps it.
     * Must run on the render thread.
     */
    public static void tap(Actor actor) {
        Stage stage = actor.getStage();
        // The actor's centre in its own coordinates, e.g. (50, 20) for a 100x40 actor, converted
        // to stage and then to screen coordinates, because Stage.touchDown expects screen
        // coordinates with y pointing down.
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage.stageToScreenCoordinates(point);
        // Pointer 0, button 0; down then up at the same point counts as a click for ClickListener.
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
    }

    public static void tapOnRenderThread(final Actor actor) throws Exception {
        run(new Runnable() {
            @Override
            public void run() {
                tap(actor);
            }
        });
    }

    /**
     * The first text button below the group whose label reads the text.
     */
    public static TextButton textButton(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            // The search is depth-first, so a match inside an earlier child group wins over a
            // later sibling; contentEquals compares against the label's CharSequence.
            if (actor instanceof TextButton && text.contentEquals(((TextButton) actor).getText())) {
                return (TextButton) actor;
            }
            if (actor instanceof Group) {
                TextButton found = textButton((Group) actor, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no button under the group has that text.
        return null;
    }

    /**
     * Every actor of the type below the group, in drawing order.
     */
    public static <T extends Actor> List<T> find(Group group, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            // Pre-order: a matching group is listed before the matches inside it.
            if (type.isInstance(actor)) {
                found.add(type.cast(actor));
            }
            if (actor instanceof Group) {
                found.addAll(find((Group) actor, type));
            }
        }
        return found;
    }

    /**
     * The button drawn in the skin's "backButton" style.
     */
    public static ImageButton backButton(Group group) {
        for (ImageButton button : find(group, ImageButton.class)) {
            // Compared by identity with the skin's shared style object, so a button with an equal
            // but separate style does not match.
            if (button.getStyle() == SkinManager.getSkin().get("backButton", ImageButton.ImageButtonStyle.class)) {
                return button;
            }
        }
        return null;
    }

    /**
     * Forgets the stored profiles, so the next read starts from the default profile.
     */
    public static void resetProfiles() throws Exception {
        run(new Runnable() {
            @Override
            public void run() {
                // flush writes the removal to disk, so the next readFromPreferences sees no stored
                // list.
                prefs().remove("ProfileList");
                prefs().flush();
            }
        });
    }

    public static Preferences prefs() {
        // The same preferences name as the file that start deletes under user.home's .prefs
        // directory.
        return Gdx.app.getPreferences("math_racing_settings");
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) throws Exception {
        Class<?> type = object.getClass();
        // Walks up the class chain, since getDeclaredField sees only the exact class; the first
        // class that declares the name wins, so a subclass field hides a superclass one.
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // Unchecked cast: a wrong T shows up as ClassCastException only where the caller
                // uses the value.
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        // Reached only after the walk passes Object and getSuperclass returns null.
        throw new NoSuchFieldException(name);
    }

    public static <T> T field(Object object, String name, Class<T> type) throws Exception {
        // Class.cast fails here rather than later, and it fixes T where there is no typed
        // variable, e.g. when the result goes straight into tapOnRenderThread.
        return type.cast(field(object, name));
    }
}

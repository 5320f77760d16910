/*
 * Exercises the garage stage. Each test starts from reset profiles, reaches the garage through the
 * main menu's play button and keeps the stage and its live profile. Purchases are answered through
 * their dialogs with answer, and results are checked in the profile read back from preferences, so
 * each step checks both the dialog text and what was saved. The main test covers buying paint and
 * a car with coins, the errors for too few coins and for paint on an unowned car, and choosing
 * cars by page taps and by scrolling; the other test checks the back button.
 */
package com.bramezo.sightwords;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bramezo.common.core.actors.PagedScrollPane;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.sightwords.actors.PurchaseDialog;
import com.bramezo.sightwords.stages.GarageStage;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.bramezo.sightwords.GameDriver.*;
import static org.junit.Assert.*;

public class GarageTest {

    private GarageStage garage;
    private Profile profile;

    @Before
    public void setUp() throws Exception {
        start();
        resetProfiles();
        tapOnRenderThread(field(toMainMenu(), "playButton", Actor.class));
        garage = waitForStage(GarageStage.class);
        // The stage's live profile; coins added to it below count toward the next purchase without
        // going through storage.
        profile = field(garage, "currentProfile");
    }

    @After
    public void tearDown() throws Exception {
        resetProfiles();
    }

    private Profile stored() throws Exception {
        return call(new Callable<Profile>() {
            @Override
            public Profile call() {
                return ProfileSerializer.readFromPreferences().getCurrentProfile();
            }
        });
    }

    /**
     * On the render thread: the dialog must be showing, its body text is captured before the named
     * button is tapped, and the dialog must be gone afterwards; the text is returned for the
     * caller to check.
     */
    private String answer(String dialogName, final String button) throws Exception {
        final PurchaseDialog dialog = field(garage, dialogName);
        return call(new Callable<String>() {
            @Override
            public String call() throws Exception {
                assertTrue("dialog shown", dialog.getActors().size > 0);
                String text = field(dialog, "bodyText", ShaderLabel.class).getText().toString();
                tap(textButton(dialog.getRoot(), button));
                assertEquals("dialog hidden", 0, dialog.getActors().size);
                return text;
            }
        });
    }

    @Test
    public void pageThroughPaintAndBuyWithCoins() throws Exception {
        final Group yellow = field(garage, "yellowColorSelectGroup");
        final Group red = field(garage, "redColorSelectGroup");
        final Group green = field(garage, "greenColorSelectGroup");
        final TextButton play = field(garage, "playButton");
        final PagedScrollPane scroll = field(garage, "scroll");
        // A fresh profile has 20 coins, exactly the price of yellow paint.
        assertEquals(20, profile.getCoins());

        // A locked colour on an owned car is offered for its price.
        tapOnRenderThread(yellow);
        assertEquals("Buy yellow paint for 20 coins?", answer("colorPurchaseDialogConfirmation", "Ok"));
        Profile saved = stored();
        // 20 - 20 leaves 0 coins, so the red paint tapped next can't be afforded.
        assertEquals(0, saved.getCoins());
        // Paint ownership is per car, keyed by the colour's string followed by the car name.
        assertTrue(saved.getColors().get(Color.YELLOW.toString() + "car1").isUnlocked());
        assertEquals("yellow", saved.getLastColorSelected());

        tapOnRenderThread(red);
        assertTrue(answer("colorPurchaseDialogError", "Ok").startsWith("You do not have enough coins"));

        // The next car is locked: its button buys it, and its paint can't be bought yet.
        tapOnRenderThread(scroll.getParent().getChildren().get(2));
        // Tapping the scroll's sibling at index 2 moves the pane to page 1, the second car.
        assertEquals(1, scroll.getCurrentPage());
        assertEquals("BUY", play.getText().toString());
        tapOnRenderThread(play);
        assertTrue(answer("carPurchaseDialogError", "Ok").startsWith("You do not have enough coins"));
        tapOnRenderThread(yellow);
        assertTrue(answer("colorPurchaseDialogError", "Ok").startsWith("You do not own this car yet"));

        // 0 + 25 = 25 covers the 20-coin car and leaves the 5 checked below.
        profile.addCoins(25);
        tapOnRenderThread(play);
        assertEquals("Buy this car for 20 coins?", answer("carPurchaseDialogConfirmation", "Ok"));
        saved = stored();
        assertTrue(saved.getCars().get("car2").isUnlocked());
        assertEquals(5, saved.getCoins());
        assertEquals("PLAY", play.getText().toString());

        // Green is always owned and paints at once.
        tapOnRenderThread(green);
        assertEquals("green", stored().getLastColorSelected());

        // The sibling at index 0 pages back to the first car, which is saved as selection 0.
        tapOnRenderThread(scroll.getParent().getChildren().get(0));
        assertEquals(0, scroll.getCurrentPage());
        assertEquals(0, stored().getLastCarSelected());

        // A fling that stops at the far end shows the last car.
        assertEquals(SightWordsConstants.CARS.size() - 1, call(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Setting scroll X to its maximum on the render thread lands on the last page,
                // index CARS.size() - 1, and that choice is saved as well.
                scroll.setScrollX(scroll.getMaxX());
                return scroll.getCurrentPage();
            }
        }).intValue());
        assertEquals(SightWordsConstants.CARS.size() - 1, stored().getLastCarSelected());
    }

    @Test
    public void backReturnsToMainMenu() throws Exception {
        tapOnRenderThread(backButton(garage.getRoot()));
        assertNotNull(waitForStage(MainMenuStage.class));
    }
}

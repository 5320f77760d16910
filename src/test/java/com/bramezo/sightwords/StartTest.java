/*
 * Checks a first start: the loading stage is built, the first stage shown is the parental gate,
 * and the main menu follows. The gate flag is already false in preferences by the time the test
 * looks, so OKAY is tapped only while the gate is still the current stage.
 */
package com.bramezo.sightwords;

import com.bramezo.common.core.ManagedStage;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.stages.ParentalGateStage;

import org.junit.Test;

import java.util.concurrent.Callable;

import static com.bramezo.sightwords.GameDriver.*;
import static org.junit.Assert.*;

public class StartTest {

    @Test
    public void firstStartShowsLoadingScreenThenParentalGateThenMainMenu() throws Exception {
        start();
        ManagedStage loading = field(stageManager(), "loadingStage");
        assertTrue("loading screen built", loading.getActors().size > 0);
        assertEquals(ParentalGateStage.class, firstStage);
        // The gate is shown once: later starts read this flag and open the main menu directly.
        assertFalse(call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs().getBoolean("showParentalGate", true);
            }
        }));
        if (call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stage() instanceof ParentalGateStage;
            }
        })) {
            // The gate may already have moved on, so OKAY is tapped only while it is the current
            // stage.
            tapOnRenderThread(textButton(waitForStage(ParentalGateStage.class).getRoot(), "OKAY"));
        }
        assertNotNull(waitForStage(MainMenuStage.class));
    }
}

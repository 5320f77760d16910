package com.bramezo.sightwords;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.stages.SettingsStage;
import com.bramezo.sightwords.utils.Purchases;

import org.junit.Test;

import java.util.concurrent.Callable;

import static com.bramezo.sightwords.GameDriver.*;
import static org.junit.Assert.*;

public class AdFreeTest {

    /**
     * A store where the ad-free item is bought: for this test only.
     */
    private static class PaidStore implements PurchaseManager {
        /**
         * Set by install; purchase reports to it, and installed is true only once install has run.
         */
        private PurchaseObserver observer;

        public String storeName() {
            return "Paid";
        }

        public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
            this.observer = observer;
            // Reports a successful install at once, on the calling thread.
            observer.handleInstall();
        }

        public boolean installed() {
            return observer != null;
        }

        public void dispose() {
        }

        public void purchase(String identifier) {
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            // Every purchase succeeds immediately, with a transaction that carries only the
            // requested identifier.
            observer.handlePurchase(transaction);
        }

        public void purchaseRestore() {
        }

        public Information getInformation(String identifier) {
            // No price or description is offered for any item.
            return Information.UNAVAILABLE;
        }
    }

    /**
     * Read on the render thread, so the read is ordered after the taps posted before it.
     */
    private Boolean purchased() throws Exception {
        return call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Purchases.getIapPurchased();
            }
        });
    }

    @Test
    public void billingStandInLeavesAdsOnAndRestoresNothing() throws Exception {
        start();
        MainMenuStage menu = toMainMenu();
        TextButton adFree = field(menu, "adFreeButton");
        assertTrue(adFree.isVisible());
        tapOnRenderThread(adFree);
        assertFalse(purchased());
        assertTrue("still offered", adFree.isVisible());

        tapOnRenderThread(field(menu, "settingsButton", Actor.class));
        SettingsStage settings = waitForStage(SettingsStage.class);
        // Cleared so the toast found below must have come from this restore tap.
        logs.clear();
        tapOnRenderThread(textButton(settings.getRoot(), "Restore Purchases"));
        assertTrue(logs.toString(), logs.contains("PlatformSpecificInterface: Toast: No purchases were found."));
        assertFalse(purchased());
    }

    @Test
    public void paidPurchaseTurnsAdsOffAndHidesTheButton() throws Exception {
        start();
        MainMenuStage menu = toMainMenu();
        java.lang.reflect.Field managerField = PurchaseSystem.class.getDeclaredField("manager");
        managerField.setAccessible(true);
        final PurchaseManager standIn = (PurchaseManager) managerField.get(null);
        final PurchaseObserver observer = field(standIn, "observer");
        try {
            run(new Runnable() {
                @Override
                public void run() {
                    // Swapped on the render thread; install calls handleInstall on the observer
                    // straight away.
                    PurchaseSystem.setManager(new PaidStore());
                    PurchaseSystem.install(observer, new PurchaseManagerConfig());
                }
            });
            TextButton adFree = field(menu, "adFreeButton");
            tapOnRenderThread(adFree);
            assertTrue(purchased());
            assertFalse(adFree.isVisible());
        } finally {
            run(new Runnable() {
                @Override
                public void run() {
                    PurchaseSystem.setManager(standIn);
                    Purchases.setIapPurchased(false);
                }
            });
            // Both ad kinds are switched back on, so later tests on the shared game start with ads
            // enabled.
            PlatformSpecificInterface platform = field(screen(), "platformSpecificInterface");
            platform.getBannerAds().enable();
            platform.getInterstitialAds().enable();
        }
    }
}

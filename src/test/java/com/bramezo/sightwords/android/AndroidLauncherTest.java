/*
 * Starts the Android launcher under Robolectric and checks the view tree it builds and the
 * services it hands the game. The content view's first child must be a RelativeLayout with exactly
 * two children, and the second of them is a container whose first child is the AdView. The
 * services are read from the game listener's private platformSpecificInterface field.
 */
package com.bramezo.sightwords.android;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.pay.PurchaseSystem;
import com.bramezo.common.android.AndroidAnalytics;
import com.bramezo.common.android.AndroidBannerAds;
import com.bramezo.common.android.AndroidInterstitialAds;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void launcherBuildsLayoutAndWiresServices() throws Exception {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
        assertEquals(2, layout.getChildCount());
        RelativeLayout banner = (RelativeLayout) layout.getChildAt(1);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // getDeclaredField looks only in the listener's own class, not its superclasses, and the
        // field is private, so setAccessible(true) is needed before get; renaming the field makes
        // this throw NoSuchFieldException.
        Field field = launcher.getApplicationListener().getClass().getDeclaredField("platformSpecificInterface");
        field.setAccessible(true);
        PlatformSpecificInterface pi = (PlatformSpecificInterface) field.get(launcher.getApplicationListener());
        assertTrue(pi.getBannerAds() instanceof AndroidBannerAds);
        assertTrue(pi.getInterstitialAds() instanceof AndroidInterstitialAds);
        assertTrue(pi.getAnalytics() instanceof AndroidAnalytics);
        assertTrue(pi.getAutoRestorePurchases());
        assertTrue(PurchaseSystem.hasManager());
    }
}

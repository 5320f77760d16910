/*
 * Drives the Android banner, interstitial, analytics, toast and crash-log services through the
 * platform interface that the launcher gives its game, all under Robolectric. Ad load answers, ad
 * closes and toasts are posted to the main looper, so a test idles that looper with
 * shadowOf(getMainLooper()).idle() before checking anything that depends on them. Each test builds
 * its own activity, reaches the services through platform(), and reads the outcome from view
 * visibility, delegate calls, ShadowLog entries or ShadowToast.
 */
package com.bramezo.sightwords.android;

import android.view.View;
import android.widget.RelativeLayout;

import com.bramezo.common.android.AndroidBannerAds;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.interfaces.BannerAds;
import com.bramezo.common.core.interfaces.InterstitialAdDelegate;
import com.bramezo.common.core.interfaces.InterstitialAds;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidServicesTest {

    /**
     * Reads the private platformSpecificInterface field of the game's application listener;
     * getDeclaredField searches only that listener's own class, so the field must be declared
     * there.
     */
    private static PlatformSpecificInterface platform(AndroidLauncher launcher) throws Exception {
        Field field = launcher.getApplicationListener().getClass().getDeclaredField("platformSpecificInterface");
        field.setAccessible(true);
        return (PlatformSpecificInterface) field.get(launcher.getApplicationListener());
    }

    /**
     * Joins every entry logged under the tag, one per line, adding a space and the throwable's
     * message when one was logged; for example Log.e(tag, "x", new Exception("y")) adds "x y" and
     * a newline.
     */
    private static String hits(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append(item.throwable != null ? " " + item.throwable.getMessage() : "").append('\n');
        }
        return text.toString();
    }

    @Test
    public void bannerShowsOnlyWhenLoadedAndEnabled() throws Exception {
        // Only create() runs here, yet the banner load is still answered: the first show finds
        // nothing loaded, and after the looper idles the next show makes the view visible.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create();
        BannerAds banner = platform(controller.get()).getBannerAds();
        AdView adView = ((AndroidBannerAds) banner).getAdView();

        banner.show();
        assertEquals("not loaded yet", View.GONE, adView.getVisibility());
        shadowOf(getMainLooper()).idle();
        banner.show();
        assertEquals(View.VISIBLE, adView.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        // Bottom is the alignment used when setAlignment was never called.
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        banner.hide();
        assertEquals(View.GONE, adView.getVisibility());
        // The new alignment takes effect at the next show, so the layout params are fetched again
        // after it.
        banner.setAlignment(BannerAds.TOP);
        banner.show();
        params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));

        // disable hides the view at once, and show then does nothing until enable.
        banner.disable();
        assertEquals(View.GONE, adView.getVisibility());
        banner.show();
        assertEquals("disabled", View.GONE, adView.getVisibility());
        banner.enable();
        banner.show();
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void bannerFollowsTheActivityLifecycle() throws Exception {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume();
        BannerAds banner = platform(controller.get()).getBannerAds();
        AdView adView = ((AndroidBannerAds) banner).getAdView();

        // A paused activity's banner holds its load back until the activity resumes.
        controller.pause();
        shadowOf(getMainLooper()).idle();
        banner.show();
        assertEquals(View.GONE, adView.getVisibility());
        // resume posts the held answer again, and the idle after it delivers the load, so the next
        // show succeeds.
        controller.resume();
        shadowOf(getMainLooper()).idle();
        banner.show();
        assertEquals(View.VISIBLE, adView.getVisibility());

        // Once destroyed, the view reports nothing more.
        controller.pause().stop().destroy();
        // Forcing GONE first means the final assertion fails only if something after destroy makes
        // the view visible again.
        adView.setVisibility(View.GONE);
        banner.loadAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void interstitialShowsOnceLoadedAndTellsTheDelegate() throws Exception {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        InterstitialAds interstitial = platform(controller.get()).getInterstitialAds();
        final List<String> calls = new ArrayList<>();
        interstitial.setDelegate(new InterstitialAdDelegate() {
            @Override
            public void willPresentAd() {
                calls.add("present");
            }

            @Override
            public void willDismissAd() {
                calls.add("dismiss");
            }
        });

        interstitial.show();
        shadowOf(getMainLooper()).idle();
        assertTrue("nothing loaded", calls.isEmpty());

        // Idling before disable lets the load arrive, so the disabled show below has a loaded ad
        // and must still call nothing.
        interstitial.loadAd();
        shadowOf(getMainLooper()).idle();
        interstitial.disable();
        interstitial.show();
        shadowOf(getMainLooper()).idle();
        assertTrue("disabled", calls.isEmpty());

        // The ad loaded earlier survives the disabled show, so this show presents it, and after
        // the idle both delegate calls have arrived in order.
        interstitial.enable();
        interstitial.show();
        shadowOf(getMainLooper()).idle();
        assertEquals("[present, dismiss]", calls.toString());

        // A shown ad is used up.
        interstitial.show();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, calls.size());
    }

    @Test
    public void analyticsSendsEventsAndScreens() throws Exception {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        PlatformSpecificInterface platform = platform(controller.get());
        // Clears what setup logged so that only the hits sent below are counted under GAv4.
        ShadowLog.clear();
        // A null value must leave &ev out of the hit, while 3L in the next call appears as &ev=3.
        platform.getAnalytics().createEvent("IAP", "error", "handleInstallError", null);
        platform.getAnalytics().createEvent("UX", "click", "play", 3L);
        platform.getAnalytics().setScreen("Garage");

        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("GAv4");
        assertEquals(3, logged.size());
        assertTrue(logged.get(0).msg.contains("&ec=IAP"));
        assertFalse(logged.get(0).msg.contains("&ev="));
        assertTrue(logged.get(1).msg.contains("&ev=3"));
        assertTrue(logged.get(2).msg.contains("&t=screenview"));
        assertTrue(logged.get(2).msg.contains("&cd=Garage"));
    }

    @Test
    public void toastShowsOnTheMainLooperFromAnyThread() throws Exception {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        final PlatformSpecificInterface platform = platform(controller.get());
        // showToast runs off the main thread; after join the toast still doesn't exist until the
        // main looper runs, which shows it is posted there and not made on the calling thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                platform.showToast("No purchases were found.");
            }
        });
        thread.start();
        thread.join();
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertEquals("No purchases were found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashLogAndExceptionsReachCrashlytics() throws Exception {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        PlatformSpecificInterface platform = platform(controller.get());
        platform.crashLog("Adding asset audio/menu_music.mp3");
        platform.logException(new IllegalStateException("billing not set up"));
        // hits() includes each throwable's message, so the exception logged above is found by its
        // text next to the crash log line.
        String logged = hits("Crashlytics");
        assertTrue(logged, logged.contains("Adding asset audio/menu_music.mp3"));
        assertTrue(logged, logged.contains("billing not set up"));
    }
}

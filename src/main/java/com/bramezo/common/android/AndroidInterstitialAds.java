/*
 * Loads and shows a full-screen AdMob interstitial and forwards its open and close events to an
 * optional delegate. loadAd requests an ad on the activity's UI thread only when none is already
 * loaded. show, if enabled, displays the ad on that thread only when one has loaded, so calls made
 * before a load completes do nothing. Nothing here reloads after an ad is shown; the caller must
 * call loadAd again for the next one.
 */
package com.bramezo.common.android;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramezo.common.core.interfaces.InterstitialAdDelegate;
import com.bramezo.common.core.interfaces.InterstitialAds;

public class AndroidInterstitialAds implements InterstitialAds {

    private Activity activity;
    private InterstitialAd interstitial;
    /**
     * Checked on the calling thread before anything is posted, so disable stops later show calls
     * but does not cancel one already posted.
     */
    private boolean enabled = true;
    /**
     * May be null or set at any time; the listener reads it each time an event fires, so a
     * delegate set after construction still gets events.
     */
    private InterstitialAdDelegate delegate;

    public AndroidInterstitialAds(Activity activity, String interstitialAdUnit, String testDevice, String linkToGame) {
        interstitial  = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitial.setAdUnitId(interstitialAdUnit);
        // The delegate hears when the ad covers the game and when it is closed.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                if (delegate != null) {
                    delegate.willPresentAd();
                }
            }

            @Override
            public void onAdClosed() {
                if (delegate != null) {
                    delegate.willDismissAd();
                }
            }
        });
        this.activity = activity;
    }

    @Override
    public void loadAd() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                // Repeated loadAd calls therefore send no new request while a loaded ad is waiting
                // to be shown.
                if (!interstitial.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("C25B90390FD1B4479823C8EB5D6BAF44")
                            .addTestDevice("542E698CD285A77B6693B24A25BA7D52")
                            .addTestDevice("71007FBAE30D5BB004A0B61F857BA31A")
                            .addTestDevice("DD38A249F8E4F41AAC06D14BC49078AA")
                            .addTestDevice("EE293210C5A51A293FCDACAA9DE294AD")
                            .addTestDevice("B11C8B41FC960FFA9AA21977DBCC3501")
                            .addTestDevice("1C472C5CE5F7BABE809A8FF95B428C5A")
                            .addTestDevice("F90C1545CB763006301AE3A805A4B678")
                            .addTestDevice("C92F255179335C076A4CF72657BADEA2")
                            .addTestDevice("8A3DFD854ACA74888F392F0D0AAACCC4")
                            .addTestDevice("70AAEE65067ACFEC5029DDA14808736E")
                            .addTestDevice("045C45DEA727E69000790B8A7D93BBBD")
                            .build();
                    interstitial.loadAd(adRequest);
                }
            }
        });

    }

    @Override
    public void show() {
        if (enabled) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    // If no ad has loaded yet, the call is dropped rather than queued.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        }
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void setDelegate(InterstitialAdDelegate delegate) {
        this.delegate = delegate;
    }
}

/*
 * Shows an AdMob banner inside a caller-supplied RelativeLayout for a libGDX game. The constructor
 * creates the view and adds it to the layout at once. loadAd must then run before show can make
 * the banner visible, because show only reveals it after the listener set in loadAd has marked an
 * ad as loaded. loadAd, show and hide post their view work to the activity's UI thread, so they
 * can be called from other threads. The enabled flag gates show only; loadAd and hide work
 * whatever its value.
 */
package com.bramezo.common.android;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bramezo.common.core.interfaces.BannerAds;

public class AndroidBannerAds extends BannerAds {

    /**
     * Gates show only; disable also hides the banner, but enable does not bring it back until the
     * next show call.
     */
    private boolean enabled = true;
    private Activity activity;
    private AdView adView;
    private final RelativeLayout adViewParent;
    /**
     * Written by the ad listener on the UI thread and read by show's UI-thread task; it stays
     * false until the first ad loads and goes back to false on a failed load.
     */
    private boolean admobAdsLoaded;
    /**
     * Read each time the view is placed, so a change through setAlignment takes effect on the next
     * successful show, which re-adds the view.
     */
    private int alignment = BOTTOM;

    public AndroidBannerAds(Activity activity, String adMobId, RelativeLayout adViewParent, int alignment) {
        this.adViewParent = adViewParent;
        this.alignment = alignment;
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adMobId);
        this.activity = activity;

        addViewToLayout(adView);

        Gdx.app.log("AndroidBannerAds", "\n\n\n\nAndroidBannerAds ctor ");
    }

    @Override
    public void loadAd() {

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run () {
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

                adView.loadAd(adRequest);

                // The banner stays hidden after a load request; only show makes it visible, and
                // only once a load has succeeded.
                adView.setVisibility(View.GONE);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        admobAdsLoaded = true;
                        Gdx.app.log("AndroidBannerAds", "Admob ad loaded");

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Gdx.app.log("AndroidBannerAds", "Admob ad failed to load");
                        admobAdsLoaded = false;
                    }
                });
            }
        });
    }

    private void addViewToLayout(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // BOTTOM places the banner at the bottom, anything else at the top
        if (alignment == BOTTOM) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adViewParent.addView(view, lp);
    }

    @Override
    public void show() {

        if (enabled) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    if (!admobAdsLoaded) {
                        adView.setVisibility(View.GONE);
                    } else {
                        // Removing and re-adding the view rebuilds its layout params, which picks
                        // up any alignment set since the view was last placed.
                        adViewParent.removeView (adView);
                        addViewToLayout(adView);
                        adView.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    @Override
    public void hide() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.GONE);
            }
        });
    }

    public AdView getAdView() {
        return adView;
    }

    /**
     * Keeps the new activity so later UI-thread posts go to it, then resumes the ad view; pause
     * and destroy pass straight through to the view.
     */
    public void resume(Activity activity) {
        this.activity = activity;
        if (adView != null) {
            adView.resume();
        }
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    @Override
    public void disable() {
        enabled = false;
        hide();
    }
}

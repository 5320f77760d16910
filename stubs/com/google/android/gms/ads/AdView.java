package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Google Play services' banner view, which no registry serves and whose ad server
 * can't be reached here. A load is answered on the main looper, as the real one answers
 * asynchronously: it succeeds when an ad unit id is set. While paused, the answer waits for
 * resume; once destroyed, nothing is reported.
 */
public class AdView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean paused;
    private boolean destroyed;
    private Runnable pendingReport;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        pendingReport = new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (paused) {
                    pendingReport = this;
                    return;
                }
                pendingReport = null;
                if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    adListener.onAdLoaded();
                }
            }
        };
        handler.post(pendingReport);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pendingReport != null) {
            handler.post(pendingReport);
        }
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}

package com.bramezo.sightwords.desktop;

import com.badlogic.gdx.Gdx;
import com.bramezo.common.core.interfaces.BannerAds;

/**
 * Stand-in for a banner ad network on the desktop, where there is none: it logs what it is asked.
 */
public class DesktopBannerAds extends BannerAds {

    private static final String TAG = "DesktopBannerAds";

    @Override
    public void loadAd() {
        Gdx.app.log(TAG, "loadAd");
    }

    @Override
    public void show() {
        Gdx.app.log(TAG, "show");
    }

    @Override
    public void hide() {
        Gdx.app.log(TAG, "hide");
    }

    @Override
    public void enable() {
        Gdx.app.log(TAG, "enable");
    }

    @Override
    public void disable() {
        Gdx.app.log(TAG, "disable");
    }

    @Override
    public void setAlignment(int verticalAlign) {
        Gdx.app.log(TAG, "setAlignment " + verticalAlign);
    }
}

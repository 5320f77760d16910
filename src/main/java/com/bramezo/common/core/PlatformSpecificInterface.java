/*
 * Holds the platform services a game may plug in (achievements, leaderboard, cloud save, banner
 * and interstitial ads, analytics, sharing) plus debug and purchase-restore flags. Each service
 * stays null until its setter runs, and callers such as StageManager reach services only through
 * the getters, so any service they use must be set first. The logging hooks are defaults:
 * showToast only writes to the application log, while logException and crashLog do nothing.
 */
package com.bramezo.common.core;

import com.badlogic.gdx.Gdx;
import com.bramezo.common.core.interfaces.Achievement;
import com.bramezo.common.core.interfaces.Analytics;
import com.bramezo.common.core.interfaces.BannerAds;
import com.bramezo.common.core.interfaces.CloudSave;
import com.bramezo.common.core.interfaces.InterstitialAds;
import com.bramezo.common.core.interfaces.Leaderboard;
import com.bramezo.common.core.interfaces.Sharing;

public class PlatformSpecificInterface {
    private boolean debug = false;
    private Achievement achievements;
    private Leaderboard leaderboard;
    private CloudSave cloudSave;
    private BannerAds bannerAds;
    private InterstitialAds interstitialAds;
    private Analytics analytics;
    private Sharing sharing;
    /**
     * Starts false, like debug, until its setter is called.
     */
    private boolean autoRestorePurchases;

    /**
     * Class containing implementations of cloud save interface
     */
    public CloudSave getCloudSave() {
        return cloudSave;
    }

    public void setCloudSave(CloudSave cloudSave) {
        this.cloudSave = cloudSave;
    }

    public Leaderboard getLeaderboard() {
        return leaderboard;
    }

    public void setLeaderboard(Leaderboard leaderboard) {
        this.leaderboard = leaderboard;
    }

    public InterstitialAds getInterstitialAds() {
        return interstitialAds;
    }

    public void setInterstitialAds(InterstitialAds interstitialAds) {
        this.interstitialAds = interstitialAds;
    }

    public BannerAds getBannerAds() {
        return bannerAds;
    }

    public void setBannerAds(BannerAds bannerAds) {
        this.bannerAds = bannerAds;
    }

    public Achievement getAchievements() {
        return achievements;
    }

    public void setAchievements(Achievement achievements) {
        this.achievements = achievements;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getAutoRestorePurchases() {
        return autoRestorePurchases;
    }

    public void setAutoRestorePurchases(boolean autoRestorePurchases) {
        this.autoRestorePurchases = autoRestorePurchases;
    }

    /**
     * Writes "Toast: " plus the label to the libGDX log under this class's simple name; nothing
     * appears on screen.
     */
    public void showToast(String label) {
        Gdx.app.log(PlatformSpecificInterface.class.getSimpleName(), "Toast: " + label);
    }

    /**
     * Empty body, so exceptions passed here are dropped unless a subclass overrides it.
     */
    public void logException(Throwable throwable) {

    }

    /**
     * Empty body, so the asset-loading trace StageManager sends here is dropped unless a subclass
     * overrides it.
     */
    public void crashLog(String msg) {
    }
}

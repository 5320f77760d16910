package com.bramezo.sightwords.android;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.StandInPurchaseManager;
import com.bramezo.common.android.AndroidAnalytics;
import com.bramezo.common.android.AndroidBannerAds;
import com.bramezo.common.android.AndroidInterstitialAds;
import com.bramezo.common.android.AndroidPlatformInterface;
import com.bramezo.common.core.interfaces.BannerAds;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.SightWordsGame;

/**
 * Android entry point: the game view with the banner layout over it, and the Android platform
 * services handed to the game.
 */
public class AndroidLauncher extends AndroidApplication {

	/**
	 * Kept as a field so the lifecycle methods below reach the banner created in onCreate.
	 */
	private AndroidBannerAds bannerAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidPlatformInterface platformSpecificInterface = new AndroidPlatformInterface();
		platformSpecificInterface.setContext(this);

		RelativeLayout layout = new RelativeLayout(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// initializeForView makes the game's view without setting it as content; the layout built
		// here becomes the content at the end of onCreate.
		View gameView = initializeForView(new SightWordsGame(platformSpecificInterface), config);
		layout.addView(gameView);

		RelativeLayout bannerLayout = new RelativeLayout(this);
		// Added after the game view, so the banner layout is drawn on top of it.
		layout.addView(bannerLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// The ad classes log through Gdx.app, which initializeForView has set.
		bannerAds = new AndroidBannerAds(this, BuildFlavorConstants.Andriod.ADMOB_BANNER_ID, bannerLayout, BannerAds.BOTTOM);
		bannerAds.loadAd();
		platformSpecificInterface.setBannerAds(bannerAds);
		platformSpecificInterface.setInterstitialAds(new AndroidInterstitialAds(this, BuildFlavorConstants.Andriod.ADMOB_INTERSTITIAL_ID, null, null));
		platformSpecificInterface.setAnalytics(new AndroidAnalytics(this, BuildFlavorConstants.Andriod.GOOGLE_ANALYTICS_ID));

		PurchaseSystem.setManager(new StandInPurchaseManager());

		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bannerAds.resume(this);
	}

	@Override
	protected void onPause() {
		// The banner is paused before the app pauses and is destroyed before the activity is, the
		// reverse of onResume's order.
		bannerAds.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		bannerAds.destroy();
		super.onDestroy();
	}
}

package com.bramezo.sightwords.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.StandInPurchaseManager;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.SightWordsGame;

/**
 * Desktop entry point. Run it with assets/ as the working directory.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		PlatformSpecificInterface platformSpecificInterface = new PlatformSpecificInterface();
		platformSpecificInterface.setBannerAds(new DesktopBannerAds());
		platformSpecificInterface.setInterstitialAds(new DesktopInterstitialAds());
		platformSpecificInterface.setAnalytics(new DesktopAnalytics());

		// Must come before the game is created, since PurchaseSystem's install and purchase calls
		// go straight to this manager.
		PurchaseSystem.setManager(new StandInPurchaseManager());

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(BuildFlavorConstants.Common.APP_NAME);
		config.setWindowedMode(1280, 720);
		// This constructor runs the game loop until the window closes.
		new Lwjgl3Application(new SightWordsGame(platformSpecificInterface), config);
	}
}

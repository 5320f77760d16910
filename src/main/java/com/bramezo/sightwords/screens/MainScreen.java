/*
 * Runs the app's only screen: it builds a shared camera and asset manager, gives them to a
 * StageManager with a loading stage, and lets that manager render, resize and route input to
 * whichever stage is current. The constructor queues fonts, particle effects and each listed
 * stage's asset map, then picks the first stage: the parental gate once, or the main menu. Back or
 * Escape climbs a fixed stage hierarchy or quits. Store callbacks go through checkTransaction,
 * which keeps the saved ad-free flag, ad enablement and the current stage's PurchaseListener in
 * step. Pause and dispose stop menu music, and resume restarts it.
 */
package com.bramezo.sightwords.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.interfaces.InterstitialAdDelegate;
import com.bramezo.common.core.interfaces.PurchaseListener;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.stages.EditWordListStage;
import com.bramezo.sightwords.stages.GameStage;
import com.bramezo.sightwords.stages.GarageStage;
import com.bramezo.sightwords.stages.LoadingStage;
import com.bramezo.sightwords.stages.MainMenuStage;
import com.bramezo.sightwords.stages.ParentalGateStage;
import com.bramezo.sightwords.stages.ProfileSettingsStage;
import com.bramezo.sightwords.stages.SettingsStage;
import com.bramezo.sightwords.utils.MenuMusic;
import com.bramezo.sightwords.utils.Purchases;

import java.util.Map;
import java.util.Set;

public class MainScreen implements Screen {

	private static final String TAG = "MainScreen";

	private final PlatformSpecificInterface platformSpecificInterface;
	private final OrthographicCamera camera;
	private final AssetManager assetManager;
	private final StageManager stageManager;
	private LoadingStage loadingStage;

	public MainScreen(PlatformSpecificInterface platformSpecificInterface) {
		super();
		this.platformSpecificInterface = platformSpecificInterface;

		// The camera spans the window in pixels with y pointing up, sized once here, and is passed
		// to every stage this class builds.
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		assetManager = new AssetManager();
		loadingStage = new LoadingStage(platformSpecificInterface,assetManager, camera);
		// The StageManager supplies the current stage and the input multiplexer that the key
		// handler joins below.
		stageManager = new StageManager(platformSpecificInterface, loadingStage, assetManager);

		InputAdapter keyProcessor = new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				// Back and Escape map each stage to its parent: settings, profile settings and
				// garage lead to the main menu, the game leads to the garage, and the word list
				// editor leads to profile settings.
				if ((keycode == Input.Keys.BACK) || (keycode == Input.Keys.ESCAPE)) {
					// Classes are compared exactly, not with instanceof, so a subclass of one of
					// these stages falls through to the exit branch.
					if (stageManager.getStage().getClass() == GarageStage.class || stageManager.getStage().getClass() == SettingsStage.class
						|| stageManager.getStage().getClass() == ProfileSettingsStage.class)
					{
						MainMenuStage mainMenuStage = new MainMenuStage(platformSpecificInterface, stageManager, assetManager, camera);
						stageManager.setStage(mainMenuStage,StageManager.Transitions.LEFT_TO_RIGHT);
					} else if (stageManager.getStage().getClass() == GameStage.class) {
						GameStage stage = ((GameStage)stageManager.getStage());
						// The garage is rebuilt with the profile the game stage was using, so the
						// parent screen opens on the same profile.
						GarageStage garageStage = new GarageStage(platformSpecificInterface,stageManager,assetManager,camera,stage.getCurrentProfile());
						stageManager.setStage(garageStage,StageManager.Transitions.LEFT_TO_RIGHT);
					} else if (stageManager.getStage().getClass() == EditWordListStage.class) {
						EditWordListStage stage = ((EditWordListStage)stageManager.getStage());
						ProfileSettingsStage profileSettingsStage = new ProfileSettingsStage(platformSpecificInterface,stageManager,assetManager,camera,stage.getProfile());
						stageManager.setStage(profileSettingsStage, StageManager.Transitions.LEFT_TO_RIGHT);
					} else {
						// Back on any other stage, such as the main menu or the parental gate,
						// closes the app.
						Gdx.app.exit();
					}
				}
				// Returning false reports the key as unhandled, so the multiplexer keeps offering
				// it to any later processors.
				return false;
			}
		};

		stageManager.getMultiplexer().addProcessor(keyProcessor);

		ScreenHelper.loadCommonAssets(assetManager);


		// The TMX loader is registered before the stage asset maps are queued, so any TiledMap
		// entry in them is read from internal files.
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));

		// Font size scales with screen width against a 1280 pixel base: a 1920 wide screen gives
		// scale 1.5 and a 60 px font, and a 640 wide screen gives 20 px.
		float scale = (float)Gdx.graphics.getWidth() / 1280;

		FreetypeFontLoader.FreeTypeFontLoaderParameter poetsenOneParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		poetsenOneParams.fontFileName = "fonts/PoetsenOne-Regular.ttf";
		poetsenOneParams.fontParameters.size = (int)(40 * scale);
		assetManager.load("PoetsenOne-Regular_40.ttf", BitmapFont.class, poetsenOneParams);

		ParticleEffectLoader.ParticleEffectParameter effectParameter = new ParticleEffectLoader.ParticleEffectParameter();
		// Each firework effect takes its particle images from the game atlas rather than from
		// loose image files.
		effectParameter.atlasFile = ScreenHelper.getGameAtlasName();
		assetManager.load("effects/firework", ParticleEffect.class, effectParameter);
		assetManager.load("effects/fireworkWithGravity_blue", ParticleEffect.class, effectParameter);
		assetManager.load("effects/fireworkWithGravity_greenToRed", ParticleEffect.class, effectParameter);
		assetManager.load("effects/fireworkWithGravity_orange", ParticleEffect.class, effectParameter);
		assetManager.load("effects/fireworkWithGravity_purple", ParticleEffect.class, effectParameter);

		Preferences prefs = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
		// The default of true means the gate shows on first run.
		boolean parentalGate = prefs.getBoolean("showParentalGate", true);
		// The gate appears only when a store is available and the ad-free purchase has not been
		// made; otherwise the app opens straight to the main menu.
		if (PurchaseSystem.hasManager() && !Purchases.getIapPurchased() && parentalGate) {
			stageManager.setStage(new ParentalGateStage(platformSpecificInterface,stageManager,assetManager,camera),StageManager.Transitions.NO_TRANSITION);
			// The flag is cleared and flushed right away, so the gate shows at most once even if
			// the app closes before the child gets past it.
			prefs.putBoolean("showParentalGate",false);
			prefs.flush();
		} else {
			stageManager.setStage(new MainMenuStage(platformSpecificInterface,stageManager,assetManager,camera),StageManager.Transitions.NO_TRANSITION);
		}

		setupIap();

		loadAssets(ParentalGateStage.getAssets());
		loadAssets(MainMenuStage.getAssets());
		loadAssets(GarageStage.getAssets());
		loadAssets(SettingsStage.getAssets());
		loadAssets(ProfileSettingsStage.getAssets());
		loadAssets(EditWordListStage.getAssets());
		loadAssets(GameStage.getAssets());

		// Menu music is muted while an interstitial ad is on screen and returns to full volume
		// when the ad is dismissed.
		platformSpecificInterface.getInterstitialAds().setDelegate(new InterstitialAdDelegate() {
			@Override
			public void willPresentAd() {
				MenuMusic.music.setVolume(0f);
			}

			@Override
			public void willDismissAd() {
				MenuMusic.music.setVolume(1f);
			}
		});
	}

	/**
	 * This only queues each name with its class on the asset manager and loads nothing itself; a
	 * null map is skipped.
	 */
	private void loadAssets(Map<String,Class<?>> assets) {
		if (assets != null) {
			Set<String> keys = assets.keySet();
			for (String k : keys) {
				assetManager.load(k, assets.get(k));
			}
		}
	}

	private void setupIap() {
		// Ads are set from the saved purchase flag before the store answers, so an earlier
		// purchase hides ads right away.
		if (Purchases.getIapPurchased()) {
			platformSpecificInterface.getBannerAds().disable();
			platformSpecificInterface.getInterstitialAds().disable();
		} else {
			platformSpecificInterface.getBannerAds().enable();
			platformSpecificInterface.getInterstitialAds().enable();
		}

		if (PurchaseSystem.hasManager()) {
			PurchaseObserver observer = new PurchaseObserver() {
				@Override
				public void handleRestore (Transaction[] transactions) {
					// Toasts appear only when auto-restore is off, so an automatic restore at
					// startup stays silent; an empty result shows the not-found message and
					// restores nothing.
					if (transactions.length == 0 && !MainScreen.this.platformSpecificInterface.getAutoRestorePurchases()) {
						MainScreen.this.platformSpecificInterface.showToast("No purchases were found.");
					}
					boolean restored = false;
					// Each transaction goes through checkTransaction in turn, and each call
					// rewrites the flag and the ad state, so the last one processed decides them;
					// restored is true if any transaction matched.
					for (Transaction t : transactions) {
						Gdx.app.log(TAG,t.getIdentifier() + " " + t.isPurchased());
						if (checkTransaction(t)) {
							restored = true;
						}
					}

					if (restored && !MainScreen.this.platformSpecificInterface.getAutoRestorePurchases()) {
						MainScreen.this.platformSpecificInterface.showToast("Your purchases were restored!");
					}
				}

				@Override
				public void handleRestoreError(Throwable e) {
					if (!MainScreen.this.platformSpecificInterface.getAutoRestorePurchases()) {
						MainScreen.this.platformSpecificInterface.showToast("Unable to restore purchases, please try again later.");
					}
					Gdx.app.log(TAG, "PurchaseObserver: handleRestoreError!: " + e.getMessage());
					MainScreen.this.platformSpecificInterface.getAnalytics().createEvent("IAP","error","handleRestoreError",null);
				}

				@Override
				public void handleInstall() {
					// Once the store is installed, earlier purchases are restored automatically
					// when the platform asks for it.
					if (MainScreen.this.platformSpecificInterface.getAutoRestorePurchases()) {
						try {
							PurchaseSystem.purchaseRestore();
						} catch (Exception e) {
							// A failed restore call is only reported to analytics; the user sees
							// nothing.
							MainScreen.this.platformSpecificInterface.getAnalytics().createEvent("IAP","error","purchase_restore_fail",null);
						}
					}
				}

				@Override
				public void handleInstallError (Throwable e) {
					Gdx.app.log(TAG, "PurchaseObserver: handleInstallError!: " + e.getMessage());
					MainScreen.this.platformSpecificInterface.getAnalytics().createEvent("IAP","error","handleInstallError",null);
				}

				@Override
				public void handlePurchase(Transaction transaction) {
					checkTransaction(transaction);
				}

				@Override
				public void handlePurchaseError(Throwable e) {
					Gdx.app.error(TAG, "handlePurchaseError", e);
					MainScreen.this.platformSpecificInterface.showToast("Unable to process purchase, please check your internet connection and try again later.");
					MainScreen.this.platformSpecificInterface.getAnalytics().createEvent("IAP","error","handlePurchaseError",null);
				}

				@Override
				public void handlePurchaseCanceled() {
					// A cancelled purchase counts as not owned: ads come back on and the current
					// stage is told with a null identifier.
					Purchases.setIapPurchased(false);
					MainScreen.this.platformSpecificInterface.getBannerAds().enable();
					MainScreen.this.platformSpecificInterface.getInterstitialAds().enable();
					((PurchaseListener) stageManager.getStage()).onPurchaseEvent(null,false);
					MainScreen.this.platformSpecificInterface.getAnalytics().createEvent("IAP","event","purchase_canceled",null);
				}
			};
			PurchaseManagerConfig pmc = new PurchaseManagerConfig();
			// The ad-free offer is an entitlement with its own identifier in each store, while
			// "ad_free" is the id that checkTransaction compares against.
			Offer offer = new Offer();
			offer.setIdentifier("ad_free").setType(OfferType.ENTITLEMENT);
			offer.putIdentifierForStore("GooglePlay","ad_free");
			offer.putIdentifierForStore("AppleiOS","ad_free_numbers_racing");
			pmc.addOffer(offer);
			pmc.addStoreParam("GooglePlay","YOUR_GOOGLE_PLAY_LICENSE_KEY");
			if (PurchaseSystem.hasManager()) {
				PurchaseSystem.install(observer,pmc);
			}
		}
	}

	/**
	 * Returns true only for a purchased ad-free transaction, which sets the flag, turns ads off
	 * and tells a listening stage true; any other transaction clears the flag, turns ads on and
	 * tells the stage false.
	 */
	protected boolean checkTransaction(Transaction transaction) {
		if ("ad_free".equals(transaction.getIdentifier()) && transaction.isPurchased()) {
			Gdx.app.log(TAG,"purchased: " + transaction.getIdentifier());
			Purchases.setIapPurchased(true);
			platformSpecificInterface.getBannerAds().disable();
			platformSpecificInterface.getInterstitialAds().disable();
			// The stage is notified only if it implements PurchaseListener, and any exception it
			// throws is logged so it does not stop the store callback.
			if (stageManager.getStage() instanceof PurchaseListener) {
				try {
					((PurchaseListener) stageManager.getStage()).onPurchaseEvent(transaction.getIdentifier(), true);
				} catch (Exception e) {
					Gdx.app.error(TAG, "Error on calling purchase listener", e);
				}
			}
			return true;
		} else {
			// The error toast is held back during automatic restores, so a non-matching
			// transaction at startup does not alarm the user.
			if (!platformSpecificInterface.getAutoRestorePurchases()) {
				platformSpecificInterface.showToast("There was an error while verifying your purchases. Please try again later.");
			}
			Purchases.setIapPurchased(false);
			platformSpecificInterface.getBannerAds().enable();
			platformSpecificInterface.getInterstitialAds().enable();
			if (stageManager.getStage() instanceof PurchaseListener) {
				try {
					((PurchaseListener) stageManager.getStage()).onPurchaseEvent(transaction.getIdentifier(), false);
				} catch (Exception e) {
					Gdx.app.error(TAG, "Error on calling purchase listener", e);
				}
			}
			return false;
		}
	}

	@Override
	public void render(float delta) {
		// Frame delta is capped at 30fps
		Gdx.gl.glClearColor(0,0,0,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The frame time is read from Gdx.graphics, not from delta; a 0.1 s hitch is passed on as
		// about 0.033 s, so a stalled frame does not make the stages jump ahead.
		stageManager.render(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
	}

	@Override
	public void resize(int width, int height) {
		stageManager.resize(width, height);
	}

	@Override
	public void dispose() {
		// Music stops before the stage manager is disposed.
		MenuMusic.stop();
		stageManager.dispose();
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
		// Music stops on pause so it does not keep playing while the app is in the background.
		MenuMusic.stop();
	}

	@Override
	public void resume() {
		// Menu music restarts only outside the game stage and only once its asset has loaded, so
		// resuming during loading does not ask for a track that is missing; the stage manager is
		// told to resume in every case.
		if (!stageManager.getStage().getClass().equals(GameStage.class) &&
			assetManager.isLoaded("audio/menu_music.mp3", Music.class))
		{
			MenuMusic.musicCheck(assetManager);
		}
		stageManager.onResume();
	}
}

/*
 * Builds a settings screen once: a scrolling, nine-patch framed list of profile controls, an
 * optional capitalisation choice, three volume sliders and an optional restore-purchases button,
 * plus a back button and a title that floats over the window's top edge. Controls write straight
 * into one shared Preferences file and flush it, while profile edits reread and rewrite the whole
 * list through ProfileSerializer. populateStage must run before act, draw or the profile helpers,
 * since those use fields it creates. Each frame act widens the scroll pane until horizontal
 * scrolling stops, re-lays out the container, repositions the title, and then ticks a
 * ProfileInfoStage that draw paints on top of this stage.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.BackgroundImage;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.sightwords.BuildFlavorConstants;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.actors.ProfileDialog;
import com.bramezo.sightwords.utils.MenuMusic;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileList;
import com.bramezo.sightwords.utils.ProfileSerializer;
import com.bramezo.sightwords.utils.Purchases;
import com.bramezo.sightwords.utils.SkinManager;

import java.util.HashMap;
import java.util.Map;

public class SettingsStage extends ManagedStage {
	private ShaderLabel title;
	private Table table;
	private Table containerTable;
	private Cell<Table> tableCell;
	/**
	 * Set on the first populateStage call so that a repeat call returns early and does not add a
	 * second copy of every actor and listener.
	 */
	private boolean stagePopulated;
	private SelectBox<String> profileSelectBox;
	private ImageButton deleteProfileButton;
	/**
	 * Used only for the sample word sound and for the ProfileInfoStage. The select-box listener
	 * declares a loop variable of the same name that shadows it.
	 */
	private final Profile profile;
	private ProfileInfoStage profileInfoStage;
	private ProfileDialog profileDialog;
	private ScrollPane scrollPane;
	/**
	 * Created by this stage rather than the asset manager, so dispose must release it; it is
	 * played when the word slider is released.
	 */
	private Sound wordSound;

	public SettingsStage(PlatformSpecificInterface platformSpecificInterface, StageManager stageManager,
						 AssetManager assetManager, Camera camera, final Profile profile) {
		super(platformSpecificInterface, stageManager, assetManager, camera);
		this.profile = profile;
	}

	@Override
	public void populateStage() {
		if (stagePopulated) {
			return;
		}
		stagePopulated = true;
		// The skin manager is initialised before getSkin so that the skin comes from the loaded
		// assets.
		SkinManager.init(assetManager);
		final Skin skin = SkinManager.getSkin();

		// The path comes from the first word of the profile's first word list, so the profile
		// needs at least one list holding at least one word; a word "cat" gives
		// "audio/words/cat.mp3".
		wordSound = Gdx.audio.newSound(Gdx.files.internal("audio/words/" + profile.wordLists.get(0).words.get(0).word + ".mp3"));

		TextureAtlas atlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
		// Captured by every listener below, so each one saves into the same preferences file.
		final Preferences preferences = Gdx.app.getPreferences(BuildFlavorConstants.Common.PREFERENCES_FILE_NAME);
		BackgroundImage background = new BackgroundImage(assetManager.get(ScreenHelper.getAssetName("background.png"),
				Texture.class));
		addActor(background);

		containerTable = new Table();
		containerTable.setFillParent(true);

		// All sizes are multiplied by the asset scale factor; at a factor of 0.5 this gives 30 on
		// top and 75 on the bottom.
		float padding = 60 * ScreenHelper.getAssetScaleFactor();
		containerTable.padTop(padding);
		containerTable.padBottom(padding * 2.5f);
		containerTable.align(Align.center);

		Table optionsTable = new Table();
		optionsTable.defaults().space(20 * ScreenHelper.getAssetScaleFactor());
		optionsTable.padLeft(10 * ScreenHelper.getAssetScaleFactor());

		scrollPane = new ScrollPane(optionsTable, skin);
		scrollPane.setFadeScrollBars(false);
		scrollPane.setVariableSizeKnobs(false);

		table = new Table(skin);

		// These become the nine-patch insets (left, right, top, bottom); at a factor of 0.5 they
		// are 90, 90, 135 and 83 after the int cast.
		int sidePadding = (int) (180 * ScreenHelper.getAssetScaleFactor());
		int topPadding = (int) (270 * ScreenHelper.getAssetScaleFactor());
		int bottomPadding = (int) (166 * ScreenHelper.getAssetScaleFactor());

		table.background(new NinePatchDrawable(new NinePatch(atlas.findRegion("window"),
				sidePadding,
				sidePadding,
				topPadding,
				bottomPadding)));
		// The scroll pane is the window's only child, so the window grows with the options inside
		// it.
		table.add(scrollPane);

		// The title is never put in a table; it is added as a loose actor so that act can centre
		// it on the window's top edge.
		title = new ShaderLabel("Settings", skin, "titleOutline2x");


		// The cell is kept so that act can read the window's laid-out Y position.
		tableCell = containerTable.add(table);

		Table buttonTable = new Table(skin);
		buttonTable.setFillParent(true);
		buttonTable.align(Align.topLeft);
		buttonTable.pad(SightWordsConstants.UI_SCREEN_PADDING * ScreenHelper.getAssetScaleFactor());

		ShaderLabel musicLabel = new ShaderLabel("Music", skin, "redOutline");
		// Range 0 to 1 in steps of 0.01, matching the volume that MenuMusic.setVolume receives;
		// the start value comes from the saved preference or its default.
		final Slider musicVolume = new Slider(0, 1, 0.01f, false, skin);
		musicVolume.setValue(preferences.getFloat(SightWordsConstants.Preferences.MUSIC_VOLUME, SightWordsConstants.Preferences.DEFAULT_MUSIC_VOLUME));

		ShaderLabel wordLabel = new ShaderLabel("Number", skin, "redOutline");
		// The minimum is 0.1, so the word volume can be lowered but never set to silence.
		final Slider wordVolume = new Slider(0.1f, 1, 0.01f, false, skin);
		wordVolume.setValue(preferences.getFloat(SightWordsConstants.Preferences.WORD_VOLUME, SightWordsConstants.Preferences.DEFAULT_WORD_VOLUME));

		ShaderLabel sfxLabel = new ShaderLabel("SFX", skin, "redOutline");
		final Slider sfxVolume = new Slider(0, 1, 0.01f, false, skin);

		float sfxVolumeValue = preferences.getFloat(SightWordsConstants.Preferences.SFX_VOLUME, SightWordsConstants.Preferences.DEFAULT_SFX_VOLUME);
		sfxVolume.setValue(sfxVolumeValue);

		final SelectBox<String> capitalisationBox = new SelectBox<String>(skin);
		Array<String> capitalisationList = new Array<String>();
		capitalisationList.add("Lower");
		capitalisationList.add("Upper");

		// The third option exists only in builds that enable it.
		if (BuildFlavorConstants.Common.CAPITALISATION_ENABLE_FIRST_LETTER) {
			capitalisationList.add("First Letter");
		}

		capitalisationBox.setItems(capitalisationList);
		capitalisationBox.setSelected(preferences.getString(SightWordsConstants.Preferences.CAPITALISATION, SightWordsConstants.Preferences.DEFAULT_CAPITALISATION));

		ImageButton backButton = new ImageButton(skin, "backButton");

		ShaderLabel profileLabel = new ShaderLabel("Profile", skin, "redOutline");
		profileSelectBox = new SelectBox<String>(skin);
		// With no previous profile given, the box selects whichever profile the stored list marks
		// as current.
		refreshSelectBox(null);

		SpriteDrawable addDrawable = new SpriteDrawable(new Sprite(atlas.findRegion("button_add")));
		SpriteDrawable addPressedDrawable = new SpriteDrawable(new Sprite(atlas.findRegion("button_add_pressed")));
		ImageButton addProfileButton = new ImageButton(addDrawable, addPressedDrawable, addDrawable);

		SpriteDrawable deleteDrawable = new SpriteDrawable(new Sprite(atlas.findRegion("button_delete")));
		SpriteDrawable deleteDownDrawable = new SpriteDrawable(new Sprite(atlas.findRegion("button_delete_pressed")));
		SpriteDrawable deleteDisabled = new SpriteDrawable(new Sprite(atlas.findRegion("button_delete_locked")));

		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.imageUp = deleteDrawable;
		style.imageDown = deleteDownDrawable;
		style.imageDisabled = deleteDisabled;

		deleteProfileButton = new ImageButton(style);
		// The delete button starts disabled when only one profile is stored.
		setupDeleteProfileButton(ProfileSerializer.readFromPreferences());

		//Purchases
		TextButton restorePurchasesButton = ActorFactory.createTextButton("Restore Purchases", skin);
		// The button is shown only when a purchase manager exists, the purchase has not been made
		// yet, and the platform does not restore purchases by itself.
		boolean showRestore = PurchaseSystem.hasManager()
				&& !Purchases.getIapPurchased()
				&& !platformSpecificInterface.getAutoRestorePurchases();

		restorePurchasesButton.setVisible(showRestore);

		optionsTable.row();
		optionsTable.add(profileLabel);
		optionsTable.add(profileSelectBox);
		optionsTable.add(addProfileButton);
		optionsTable.add(deleteProfileButton);

		optionsTable.row();

		Table capitalisationTable = new Table();
		capitalisationTable.defaults().space(10 * ScreenHelper.getAssetScaleFactor());
		capitalisationTable.add(new ShaderLabel("Capitalisation", skin, "redOutline"));
		capitalisationTable.add(capitalisationBox);

		if (BuildFlavorConstants.Common.CAPITALISATION_ENABLE) {
			// colspan 4 matches the four cells of the profile row above.
			optionsTable.add(capitalisationTable).colspan(4);
		}

		optionsTable.row();

		Table volumeTable = new Table();
		volumeTable.defaults().space(10 * ScreenHelper.getAssetScaleFactor());

		// Two columns, label then slider; only the first row gets extra top padding.
		volumeTable.row().padBottom(20 * ScreenHelper.getAssetScaleFactor()).padTop(20 * ScreenHelper.getAssetScaleFactor());
		volumeTable.add(musicLabel);
		volumeTable.add(musicVolume).minWidth(400 * ScreenHelper.getAssetScaleFactor()).fillX().expandX();

		volumeTable.row().padBottom(20 * ScreenHelper.getAssetScaleFactor());
		volumeTable.add(wordLabel);
		volumeTable.add(wordVolume).minWidth(400 * ScreenHelper.getAssetScaleFactor()).fillX().expandX();

		volumeTable.row().padBottom(20 * ScreenHelper.getAssetScaleFactor());
		volumeTable.add(sfxLabel);
		volumeTable.add(sfxVolume).minWidth(400 * ScreenHelper.getAssetScaleFactor()).fillX().expandX();
		volumeTable.row();

		optionsTable.add(volumeTable).colspan(4).fillX();
		optionsTable.row();

		if (restorePurchasesButton.isVisible()) {
			optionsTable.row();
			optionsTable.add(restorePurchasesButton).center();
		}

		// performs the optionsTable layout
		optionsTable.layout();

		buttonTable.add(backButton);

		addActor(containerTable);
		addActor(buttonTable);

		containerTable.layout();

		// Added last so that it draws above the window.
		addActor(title);

		musicVolume.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Music volume is applied at once and saved on every change while dragging.
				MenuMusic.setVolume(musicVolume.getValue());
				preferences.putFloat(SightWordsConstants.Preferences.MUSIC_VOLUME, musicVolume.getValue());
				preferences.flush();
			}
		});

		restorePurchasesButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Restoring needs an installed purchase system; otherwise the user gets a toast
				// instead.
				if (PurchaseSystem.installed()) {
					PurchaseSystem.purchaseRestore();
				} else {
					platformSpecificInterface.showToast("In app billing is disabled or unavailable. Please check your settings and try again.");
				}

				// In scene2d, cancelling a button's change event undoes the checked toggle, so the
				// button does not stay checked.
				event.cancel();
			}
		});

		capitalisationBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SelectBox<String> capitalisationBox = (SelectBox<String>) actor;

				preferences.putString(SightWordsConstants.Preferences.CAPITALISATION, capitalisationBox.getSelected());
				preferences.flush();
			}
		});

		backButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// A new main menu stage replaces this one, sliding in from left to right.
				stageManager.setStage(new MainMenuStage(platformSpecificInterface, stageManager,
						assetManager, camera), StageManager.Transitions.LEFT_TO_RIGHT);
				event.cancel();
			}
		});

		profileSelectBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The list is read fresh and written back whole. With profiles named "first" and
				// "second", choosing "second" sets current to false on "first" and to true on
				// "second"; duplicate names would all become current.
				ProfileList profileList = ProfileSerializer.readFromPreferences();

				for (Profile profile : profileList.getProfiles()) {
					profile.current = (profile.getName().equals(((SelectBox<String>) actor).getSelected()));
				}

				ProfileSerializer.writeToPreferences(profileList);
			}
		});

		deleteProfileButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				ProfileList profileList = ProfileSerializer.readFromPreferences();
				// The current profile is removed only while at least two remain, and the box then
				// shows whatever the list reports as current after removal.
				if (profileList.getProfiles().size() > 1) {
					profileList.removeProfile(profileList.getCurrentProfile());
					ProfileSerializer.writeToPreferences(profileList);
					refreshSelectBox(profileList.getCurrentProfile());
				}
				// The button state is recomputed even when nothing was deleted.
				setupDeleteProfileButton(profileList);

				event.cancel();
			}
		});

		//These listeners stop touch events on the sliders from propagating further
		musicVolume.addListener(new InputListener() {
			// Stopping the event keeps the touch from reaching listeners further up; returning
			// true claims the touch.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();

				return true;
			}
		});

		// The same touch guard as the music slider, and returning true is also what makes touchUp
		// reach this listener.
		wordVolume.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();

				return true;
			}

			// The word volume is saved only on release, and the sample plays at the new level so
			// the user hears the result.
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (wordSound != null) {
					wordSound.play(wordVolume.getValue());
				}
				preferences.putFloat(SightWordsConstants.Preferences.WORD_VOLUME, wordVolume.getValue());
				preferences.flush();
			}
		});

		// The same touch guard; returning true lets touchUp below fire.
		sfxVolume.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.stop();

				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// This sound is loaded by the asset manager because getAssets lists it.
				Sound sfx = assetManager.get("audio/answer_correct.wav", Sound.class);
				sfx.play(sfxVolume.getValue());
				preferences.putFloat(SightWordsConstants.Preferences.SFX_VOLUME, sfxVolume.getValue());
				preferences.flush();
			}
		});

		ShaderLabel dialogTitleLabel = new ShaderLabel("Enter Your Name", skin, "titleOutline15x");

		profileDialog = new ProfileDialog(dialogTitleLabel, skin, this, atlas);

		Sprite exitBackground = new Sprite(atlas.findRegion("exit_background"));

		// The dialog is sized so its height is 2.5/5.5 of the viewport height with the exit
		// background's aspect ratio; a 1100-high viewport gives a dialog 500 high.
		float scaleFactor = getCamera().viewportHeight * 2.5f / 5.5f / exitBackground.getHeight();
		profileDialog.setWidth(exitBackground.getWidth() * scaleFactor);
		profileDialog.setHeight(exitBackground.getHeight() * scaleFactor);

		// Centred horizontally, and placed 50 units above the vertical centre.
		float x = (getCamera().viewportWidth - profileDialog.getWidth()) / 2;
		float y = ((getCamera().viewportHeight - profileDialog.getHeight()) / 2) + 50;

		profileDialog.setPosition(x, y);

		addProfileButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Shows the dialog, then gives keyboard focus to its text field and opens the
				// onscreen keyboard.
				profileDialog.show(SettingsStage.this);
				profileDialog.setVisible(true);

				setKeyboardFocus(profileDialog.getTextField());

				profileDialog.getTextField().getOnscreenKeyboard().show(true);
				event.cancel();
			}
		});

		// The background is listed in resizables so that it follows resize calls.
		resizables.add(background);

		platformSpecificInterface.getBannerAds().show();

		// Created last; act and draw call it on every frame afterwards.
		profileInfoStage = new ProfileInfoStage(assetManager, profile);

		// The layout is sized once to the current screen before the first frame.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/**
	 * Disabled whenever the list holds one profile or none.
	 */
	public void setupDeleteProfileButton(ProfileList profileList) {
		deleteProfileButton.setDisabled(profileList.getProfiles().size() <= 1);
	}

	/**
	 * Rebuilds the names in list order. A given previous profile's name is selected; otherwise the
	 * list's current profile is used.
	 */
	public void refreshSelectBox(Profile previousProfile) {
		ProfileList profileList = ProfileSerializer.readFromPreferences();
		String[] profileNames = new String[profileList.getProfiles().size()];

		for (int i = 0; i < profileList.getProfiles().size(); i++) {
			profileNames[i] = profileList.getProfiles().get(i).getName();
		}

		profileSelectBox.setItems(profileNames);

		if (previousProfile != null) {
			profileSelectBox.setSelected(previousProfile.getName());
		}
		else {
			profileSelectBox.setSelected(profileList.getCurrentProfile().getName());
		}
	}

	@Override
	public void draw() {
		// This stage is drawn first, so the profile info stage appears on top.
		super.draw();
		profileInfoStage.draw();
	}

	@Override
	public void act(float delta) {
		// Widens the pane by 1 pixel per step, for at most 50 steps, until horizontal scrolling is
		// no longer needed; content 30 pixels too wide takes 30 steps.
		for (int i = 0; scrollPane.isScrollX() && i < 50; i++) {
			scrollPane.setWidth(scrollPane.getWidth() + 1);
			scrollPane.layout();
		}

		// The container is laid out again so that tableCell reports the window's current position.
		containerTable.layout();

		// Centred on the graphics width, not the camera viewport.
		title.setX((Gdx.graphics.getWidth() - title.getWidth()) / 2);
		// The cell's Y plus the window height is the window's top edge, and subtracting half the
		// title height puts the title's middle on that edge.
		title.setY(tableCell.getActorY() + table.getHeight() - title.getHeight() / 2);

		// The stage acts only after layout and title placement are done.
		super.act(delta);
		profileInfoStage.act(delta);
	}

	@Override
	public Map<String, Class<?>> getRequiredAssets() {
		// Delegates to the static list so callers can preload assets without building a stage.
		return getAssets();
	}

	/**
	 * Builds a new map on each call, so callers may change it freely.
	 */
	public static Map<String, Class<?>> getAssets() {
		Map<String, Class<?>> requiredAssets = new HashMap<String, Class<?>>();
		requiredAssets.put(ScreenHelper.getAssetName("background.png"), Texture.class);
		requiredAssets.put(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
		requiredAssets.put("audio/menu_music.mp3", Music.class);
		requiredAssets.put("audio/answer_correct.wav", Sound.class);
		return requiredAssets;
	}

	@Override
	public void dispose() {
		// The word sample, the profile info stage and this stage's own batch are released. Assets
		// from the manager are left alone. Nulling the field makes a second dispose skip the sample.
		if (wordSound != null) {
			wordSound.dispose();
			wordSound = null;
		}
		if (profileInfoStage != null) {
			profileInfoStage.dispose();
		}
		super.dispose();
	}

	@Override
	public String getStageName() {
		return "Settings";
	}
}

/*
 * Lets the user turn each word of a word list on or off for a profile, showing each word's grade
 * inside a scrolling window, with the list name as a title and a back button to the profile
 * settings. populateStage builds everything once. Each toggle saves the whole profile to
 * preferences right away, and a minimum of three enabled words is kept by cancelling the change.
 * act re-lays out the window each frame to place the title on its top edge, then widens the scroll
 * pane until no horizontal scroll is needed. A ProfileInfoStage is acted and drawn after this
 * stage, so it renders on top.
 */
package com.bramezo.sightwords.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.bramezo.common.core.ManagedStage;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.BackgroundImage;
import com.bramezo.common.core.actors.ShaderLabel;
import com.bramezo.sightwords.SightWordsConstants;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileSerializer;
import com.bramezo.sightwords.utils.SkinManager;
import com.bramezo.sightwords.utils.Word;
import com.bramezo.sightwords.utils.WordList;

import java.util.HashMap;
import java.util.Map;

public class EditWordListStage extends ManagedStage {
	private Table containerTable;
	private final WordList wordList;
	private final Profile profile;
	private ShaderLabel title;
	private Cell<Table> tableCell;
	private Table table;
	ScrollPane scrollPane;
	private ProfileInfoStage profileInfoStage;
	/**
	 * Guards populateStage so a second call does not add every actor again.
	 */
	private boolean stagePopulated;

	public EditWordListStage(WordList wordList, PlatformSpecificInterface platformSpecificInterface, StageManager stageManager,
							 AssetManager assetManager, Camera camera, Profile profile) {
		super(platformSpecificInterface, stageManager, assetManager, camera);
		this.profile = profile;
		this.wordList = wordList;
	}

	@Override
	public void populateStage() {

		if (stagePopulated) {
			return;
		}
		stagePopulated = true;

		Skin skin = SkinManager.getSkin();

		addActor(new BackgroundImage(assetManager.get(ScreenHelper.getAssetName("background.png"), Texture.class)));

		TextureAtlas menuAtlas = assetManager.get(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);

		containerTable = new Table();
		containerTable.setFillParent(true);

		// At scale 1 this gives 60 above and 240 below the window.
		float tableVerticalPadding = 60 * ScreenHelper.getAssetScaleFactor();
		containerTable.padTop(tableVerticalPadding);
		containerTable.padBottom(tableVerticalPadding * 4);
		containerTable.align(Align.center);

		Table wordsTable = new Table();
		wordsTable.defaults().space(10 * ScreenHelper.getAssetScaleFactor());
		scrollPane = new ScrollPane(wordsTable, skin);
		scrollPane.setFadeScrollBars(false);
		scrollPane.setVariableSizeKnobs(false);

		table = new Table();

		// Nine-patch borders are scaled and truncated to whole pixels; at scale 0.5 the sides are
		// 90, the top 135 and the bottom 83.
		int windowBorder = (int)(180 * ScreenHelper.getAssetScaleFactor());
		int top = (int)(270 * ScreenHelper.getAssetScaleFactor());
		int bottom = (int)(166 * ScreenHelper.getAssetScaleFactor());
		table.background(new NinePatchDrawable(new NinePatch(menuAtlas.findRegion("window"), windowBorder,
				windowBorder, top, bottom)));
		table.align(Align.top);
		table.add(scrollPane);

		title = new ShaderLabel(wordList.name, skin, "titleOutline2x");

		tableCell = containerTable.add(table);

		ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
		imageButtonStyle.imageUp = new SpriteDrawable(new Sprite(menuAtlas.findRegion("b_Yes")));
		// A checked button means the word is disabled, so it shows the "No" image.
		imageButtonStyle.imageChecked = new SpriteDrawable(new Sprite(menuAtlas.findRegion("b_No")));

		float widgetHorizontalPadding = 30 * ScreenHelper.getAssetScaleFactor();

		for(int i = 0; i < wordList.words.size(); i++) {
			Word word = wordList.words.get(i);

			ImageButton wordButton = new ImageButton(imageButtonStyle);
			wordButton.setChecked(!word.enabled);
			wordButton.setUserObject(word);

			Label wordLabel = new ShaderLabel(word.word, skin, "redOutline");
			// Label and grade point at the button rather than at the word, so clicking either just
			// toggles the button and goes through its change listener.
			wordLabel.setUserObject(wordButton);

			Label grade = new ShaderLabel(profile.getWordGrade(word), skin, "redOutline");
			grade.setUserObject(wordButton);

			// Starts a new row before every third word, so each row holds three words of three
			// cells each; 7 words give rows of 3, 3 and 1.
			if(i % 3 == 0) {
				wordsTable.row();
			}

			wordsTable.add(wordButton).padLeft(widgetHorizontalPadding).height(imageButtonStyle.imageChecked.getMinHeight());
			wordsTable.add(wordLabel).padRight(widgetHorizontalPadding).align(Align.left);
			wordsTable.add(grade).padRight(widgetHorizontalPadding);
			
			wordButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Word word = (Word) actor.getUserObject();
					
					// With 3 or fewer enabled, disabling another is refused; cancelling the
					// ChangeEvent makes the button revert its checked state, so button and word
					// stay in step.
					if(profile.getNumWordsEnabled() <= 3 && word.enabled) {
						platformSpecificInterface.showToast("You must have at least 3 words enabled");
						event.cancel();
					} else {
						// Unchecked means enabled; the profile is written on every accepted
						// toggle.
						word.enabled = !(((ImageButton)actor).isChecked());
						ProfileSerializer.writeProfileToPreferences(profile);
					}
				}
			});
			
			ClickListener labelListener = new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					ImageButton wordButton = (ImageButton) event.getListenerActor().getUserObject();
					wordButton.setChecked(!wordButton.isChecked());
				}
			};
			
			wordLabel.addListener(labelListener);
			grade.addListener(labelListener);
		}

		wordsTable.padBottom(20 * ScreenHelper.getAssetScaleFactor());
		wordsTable.layout();

		ImageButton backButton = new ImageButton(skin, "backButton");

		Table headerTable = new Table(skin);
		headerTable.setFillParent(true);
		headerTable.align(Align.topLeft);
		headerTable.pad(ScreenHelper.getAssetScaleFactor() * SightWordsConstants.UI_SCREEN_PADDING);
		headerTable.row();

		headerTable.add(backButton);

		backButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				stageManager.setStage(new ProfileSettingsStage(platformSpecificInterface, stageManager,
						assetManager, camera, profile), StageManager.Transitions.LEFT_TO_RIGHT);
				// Cancelling keeps the back button from staying in the checked state.
				event.cancel();
			}
		});

		addActor(containerTable);
		addActor(headerTable);
		addActor(title);

		containerTable.layout();

		profileInfoStage = new ProfileInfoStage(assetManager, profile);

		// Applies the viewport to the current screen size once everything is added.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public Profile getProfile() {
		return profile;
	}

	@Override
	public void dispose() {
		if (profileInfoStage != null) {
			profileInfoStage.dispose();
		}
		super.dispose();
	}

	@Override
	public void draw() {
		super.draw();

		// Drawn last so the profile info appears over this stage; populateStage must have run
		// first, since draw and act use fields it sets.
		profileInfoStage.draw();
	}

	@Override
	public void act(float delta) {
		// Layout first so the cell position and table height read below are current for this
		// frame.
		containerTable.layout();

		title.setX((Gdx.graphics.getWidth() - title.getWidth()) / 2f);
		// Centres the title horizontally and puts its middle on the window's top edge.
		title.setY(tableCell.getActorY() + table.getHeight() - title.getHeight() / 2f);

		super.act(delta);

		profileInfoStage.act(delta);

		positionScrollBar();
	}
	
	// Widen the scroll pane step by step until it no longer needs horizontal scrolling.
	private void positionScrollBar() {
		int iterations = 0;

		while(scrollPane.isScrollX()) {
			scrollPane.setWidth(scrollPane.getWidth() + 1);
			scrollPane.layout();

			iterations++;
			// Caps the widening at 50 pixels per frame; since this runs on every act, a larger gap
			// closes over several frames.
			if(iterations >= 50) {
				break;
			}
		}
	}

	@Override
	public Map<String, Class<?>> getRequiredAssets() {
		return getAssets();
	}

	/**
	 * Static so the assets can be listed and loaded before the stage exists; populateStage fetches
	 * the background and menu atlas from the asset manager under these same names.
	 */
	public static Map<String, Class<?>> getAssets() {
		Map<String, Class<?>> assets = new HashMap<String, Class<?>>();

		assets.put(ScreenHelper.getAssetName("background.png"), Texture.class);
		assets.put(ScreenHelper.getMenuAtlasName(), TextureAtlas.class);
		assets.put("audio/menu_music.mp3", Music.class);

		return assets;
	}

	@Override
	public String getStageName() {
		return "EditWordList";
	}
}

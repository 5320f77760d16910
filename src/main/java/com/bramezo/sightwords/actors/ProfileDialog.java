/*
 * Shows a dialog that asks for a new profile name, with Ok and Cancel buttons mapped to the result
 * values "ok" and "cancel". On Ok, result builds a Profile from the typed text, writes it to
 * preferences, and hands the profile and the returned profile list back to the settings stage so
 * it can refresh its select box and delete button. Any other result hides the dialog. It starts
 * invisible, so the caller has to make it visible and show it.
 */
package com.bramezo.sightwords.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.sightwords.stages.SettingsStage;
import com.bramezo.sightwords.utils.Profile;
import com.bramezo.sightwords.utils.ProfileList;
import com.bramezo.sightwords.utils.ProfileSerializer;

public class ProfileDialog extends Dialog {

	private final TextField profileTextField;
	private final SettingsStage stage;

	/**
	 * Creates a hidden dialog with the given label, a text field for the
	 * profile name, and "Ok" and "Cancel" buttons.
	 */
	public ProfileDialog(Label titleLabel, Skin skin, SettingsStage stage, TextureAtlas atlas) {
		// The title bar is left empty; the heading is the caller's label, added as the first row
		// of the content table.
		super("", skin);
		setMovable(false);

		this.stage = stage;
		Table table = getContentTable();
		table.add(titleLabel).padBottom(ScreenHelper.getAssetScaleFactor() * 40).padTop(ScreenHelper.getAssetScaleFactor() * 20);
		table.defaults().spaceBottom(10);
		table.row().colspan(2);
		profileTextField = new TextField("", skin);

		Table textFieldTable = new Table();

		// The cast truncates, so a factor of 1.25 gives vertical 12 (from 12.5) and horizontal 25.
		int verticalPatchSize = (int) (ScreenHelper.getAssetScaleFactor() * 10);
		int horizontalPatchSize = (int) (ScreenHelper.getAssetScaleFactor() * 20);

		// NinePatch takes left, right, top and bottom in that order, so the horizontal size sets
		// the side borders and the vertical size sets the top and bottom borders.
		NinePatchDrawable back = new NinePatchDrawable(new NinePatch(atlas.findRegion("text-field-background"), horizontalPatchSize, horizontalPatchSize, verticalPatchSize, verticalPatchSize));
		textFieldTable.background(back);
		textFieldTable.add(profileTextField);
		// getWidth is an int, so this is integer division: a 1366-pixel-wide screen gives 273.
		table.add(textFieldTable).width(Gdx.graphics.getWidth() / 5);

		TextButton okButton = ActorFactory.createTextButton("Ok", skin);
		this.getButtonTable().add(okButton);
		// The object registered here is what Dialog passes to result when the button is clicked.
		this.setObject(okButton, "ok");

		TextButton cancelButton = ActorFactory.createTextButton("Cancel", skin);
		this.getButtonTable().add(cancelButton);
		this.setObject(cancelButton, "cancel");

		this.getButtonTable().padTop(ScreenHelper.getAssetScaleFactor() * 40);
		this.getButtonTable().padBottom(ScreenHelper.getAssetScaleFactor() * 40);

		this.setVisible(false);
	}

	@Override
	protected void result(Object object) {
		// Only "ok" saves; "cancel", or any other object, falls through to the hide branch.
		if (object.equals("ok")) {
			Profile profile = new Profile(profileTextField.getText());
			// The updated list returned by the write is what the stage uses to rebuild its
			// delete-profile button.
			ProfileList list = ProfileSerializer.writeProfileToPreferences(profile);
			stage.refreshSelectBox(profile);
			stage.setupDeleteProfileButton(list);
		} else {
			this.hide();
			this.setVisible(false);
		}
	}

	public TextField getTextField() {
		return profileTextField;
	}

}

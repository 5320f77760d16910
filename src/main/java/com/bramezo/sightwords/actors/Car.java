/*
 * Builds one car as a scene2d group: a colored body image, two wheel images placed relative to the
 * body's center, and a lock image drawn on top when the profile marks this car as locked. All five
 * colored bodies are built and scaled up front, and only the current one is a child of the group.
 * The constructor picks the starting color from the profile's last selected color, and
 * setCurrentCarBodyColor later swaps which body is attached. Sizes and offsets are multiplied by
 * ScreenHelper's asset scale factor, so the caller passes offsets in unscaled units.
 */
package com.bramezo.sightwords.actors;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bramezo.common.core.ScreenHelper;
import com.bramezo.sightwords.utils.CarSaveData;
import com.bramezo.sightwords.utils.Profile;

public class Car extends Group {

	private final Image leftWheelImage;
	private final Image rightWheelImage;

	/**
	 * Kept as a field, unlike the other four sprites, because getBodyWidth measures the body from
	 * this sprite.
	 */
	private final Sprite carBodySpriteGreen;
	private Image carBodyImageGreen;
	private Image carBodyImageYellow;
	private Image carBodyImageBlue;
	private Image carBodyImagePink;
	private Image carBodyImageRed;

	private Image currentCarBodyImage;
	private Image lockImage;

	public Image getLeftWheelImage() {
		return leftWheelImage;
	}

	public Image getRightWheelImage() {
		return rightWheelImage;
	}

	public Car(Sprite leftWheel, Sprite rightWheel, Sprite lock, String id, float leftWheelX, float leftWheelY, float rightWheelX, float rightWheelY, float bodyY,
			TextureAtlas atlas, Profile profile, boolean flip) {

		leftWheelImage = new Image(leftWheel);
		leftWheelImage.setScale(ScreenHelper.getAssetScaleFactor());

		rightWheelImage = new Image(rightWheel);
		rightWheelImage.setScale(ScreenHelper.getAssetScaleFactor());

		lockImage = new Image(lock);

		// Region names follow "car" + id + "_<color>_body", so id "3" looks up "car3_green_body".
		carBodySpriteGreen = new Sprite(atlas.findRegion("car" + id + "_green_body"));
		Sprite carBodySpriteYellow = new Sprite(atlas.findRegion("car" + id + "_yellow_body"));
		Sprite carBodySpriteBlue = new Sprite(atlas.findRegion("car" + id + "_blue_body"));
		Sprite carBodySpritePink = new Sprite(atlas.findRegion("car" + id + "_pink_body"));
		Sprite carBodySpriteRed = new Sprite(atlas.findRegion("car" + id + "_red_body"));

		// Only the bodies are mirrored horizontally, all five of them, so a later color swap keeps
		// the same facing; the wheels are not flipped.
		if (flip) {
			carBodySpriteGreen.flip(true, false);
			carBodySpriteYellow.flip(true, false);
			carBodySpriteBlue.flip(true, false);
			carBodySpritePink.flip(true, false);
			carBodySpriteRed.flip(true, false);
		}

		carBodyImageGreen = new Image(carBodySpriteGreen);
		carBodyImageYellow = new Image(carBodySpriteYellow);
		carBodyImageBlue = new Image(carBodySpriteBlue);
		carBodyImagePink = new Image(carBodySpritePink);
		carBodyImageRed = new Image(carBodySpriteRed);

		if (profile.getLastColorSelected().equals("green")) {
			currentCarBodyImage = carBodyImageGreen;
		} else if (profile.getLastColorSelected().equals("yellow")) {
			currentCarBodyImage = carBodyImageYellow;
		} else if (profile.getLastColorSelected().equals("blue")) {
			currentCarBodyImage = carBodyImageBlue;
		} else if (profile.getLastColorSelected().equals("pink")) {
			currentCarBodyImage = carBodyImagePink;
		} else if (profile.getLastColorSelected().equals("red")) {
			currentCarBodyImage = carBodyImageRed;
		}

		currentCarBodyImage.setScale(ScreenHelper.getAssetScaleFactor());
		// Every colored body gets the same scale, not just the current one, so a body swapped in
		// later shows at the same size.
		carBodyImageGreen.setScale(ScreenHelper.getAssetScaleFactor());
		carBodyImageYellow.setScale(ScreenHelper.getAssetScaleFactor());
		carBodyImageBlue.setScale(ScreenHelper.getAssetScaleFactor());
		carBodyImagePink.setScale(ScreenHelper.getAssetScaleFactor());
		carBodyImageRed.setScale(ScreenHelper.getAssetScaleFactor());

		// Centers the lock on the scaled body, measured from the group origin rather than from
		// bodyY. The lock comes from the menu atlas, already sized for the screen, so it is not
		// scaled.
		lockImage.setPosition(
				(currentCarBodyImage.getWidth() * ScreenHelper.getAssetScaleFactor() - lockImage.getWidth()) / 2,
				(currentCarBodyImage.getHeight() * ScreenHelper.getAssetScaleFactor() - lockImage.getHeight()) / 2);

		currentCarBodyImage.setPosition(0, bodyY * ScreenHelper.getAssetScaleFactor());
		// All five bodies share one position, so swapping colors does not move the body.
		carBodyImageGreen.setPosition(0, bodyY * ScreenHelper.getAssetScaleFactor());
		carBodyImageYellow.setPosition(0, bodyY * ScreenHelper.getAssetScaleFactor());
		carBodyImageBlue.setPosition(0, bodyY * ScreenHelper.getAssetScaleFactor());
		carBodyImagePink.setPosition(0, bodyY * ScreenHelper.getAssetScaleFactor());
		carBodyImageRed.setPosition(0, bodyY * ScreenHelper.getAssetScaleFactor());

		// Image scale does not change getWidth, so both widths are multiplied by the factor by
		// hand. With factor 1, body width 200, wheel width 40 and leftWheelX 50, the wheel is
		// centered at 100 - 20 = 80 and then shifted left to x = 30.
		leftWheelImage.setPosition(
				currentCarBodyImage.getWidth() * ScreenHelper.getAssetScaleFactor() / 2.0f - leftWheelImage.getWidth() * ScreenHelper.getAssetScaleFactor() / 2.0f
						- ScreenHelper.getAssetScaleFactor() * leftWheelX,
				ScreenHelper.getAssetScaleFactor() * leftWheelY);

		// Mirrors the left wheel but shifts right; with the same numbers and rightWheelX 50, x =
		// 80 + 50 = 130.
		rightWheelImage.setPosition(
				currentCarBodyImage.getWidth() * ScreenHelper.getAssetScaleFactor() / 2.0f - rightWheelImage.getWidth() * ScreenHelper.getAssetScaleFactor() / 2.0f
						+ ScreenHelper.getAssetScaleFactor() * rightWheelX,
				ScreenHelper.getAssetScaleFactor() * rightWheelY);

		// Children draw in the order they are added, so the body is drawn first, the wheels over
		// it, and the lock, when added, over everything.
		addActor(currentCarBodyImage);
		addActor(leftWheelImage);
		addActor(rightWheelImage);

		// The profile's car map is keyed by the same "car" + id prefix used for the atlas regions.
		CarSaveData carSaveData = profile.getCars().get("car" + id);
		if (!carSaveData.isUnlocked()) {
			addActor(lockImage);
		}

		leftWheelImage.layout();
		rightWheelImage.layout();
		carBodyImageGreen.layout();
		carBodyImageYellow.layout();
		carBodyImageBlue.layout();
		carBodyImagePink.layout();
		carBodyImageRed.layout();

	}

	/**
	 * Detaches the lock from the group; setDisplayLockImage only toggles visibility and does not
	 * add it back.
	 */
	public void removeLock() {
		lockImage.remove();
	}

	/**
	 * addActor appends the new body at the top of the draw order, so setZIndex(0) moves it back
	 * behind the wheels and the lock. A color that matches none of the five names leaves the
	 * current body unchanged.
	 */
	public void setCurrentCarBodyColor(String color) {
		if (color.equals("green")) {
			removeActor(currentCarBodyImage);
			currentCarBodyImage = carBodyImageGreen;
			addActor(currentCarBodyImage);
			currentCarBodyImage.setZIndex(0);
		} else if (color.equals("yellow")) {
			removeActor(currentCarBodyImage);
			currentCarBodyImage = carBodyImageYellow;
			addActor(currentCarBodyImage);
			currentCarBodyImage.setZIndex(0);
		} else if (color.equals("blue")) {
			removeActor(currentCarBodyImage);
			currentCarBodyImage = carBodyImageBlue;
			addActor(currentCarBodyImage);
			currentCarBodyImage.setZIndex(0);
		} else if (color.equals("pink")) {
			removeActor(currentCarBodyImage);
			currentCarBodyImage = carBodyImagePink;
			addActor(currentCarBodyImage);
			currentCarBodyImage.setZIndex(0);
		} else if (color.equals("red")) {
			removeActor(currentCarBodyImage);
			currentCarBodyImage = carBodyImageRed;
			addActor(currentCarBodyImage);
			currentCarBodyImage.setZIndex(0);
		}
	}

	/**
	 * Uses the green sprite for every color and includes the group's own scale. Example: sprite
	 * width 200, asset scale 0.5 and group scale 2 give 200.
	 */
	public float getBodyWidth() {
		return carBodySpriteGreen.getWidth() * carBodyImageGreen.getScaleX() * getScaleX();
	}

	public void setDisplayLockImage(boolean lock) {
		lockImage.setVisible(lock);
	}

}

/*
 * Handles a click on one answer button of the addition question used as the parental gate. It asks
 * the shared Question for the button that shows the sum and compares its text with the clicked
 * button's text. A match switches to a new main menu stage with no transition and logs a
 * correct-answer analytics event. A mismatch makes the Question renumber its label and buttons in
 * place and logs an incorrect-answer event.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.StageManager;
import com.bramezo.sightwords.stages.MainMenuStage;

class AnswerListener extends ChangeListener {

    private Question question;
    private TextButton textButton;
    private StageManager stageManager;
    private PlatformSpecificInterface platformSpecificInterface;
    private AssetManager assetManager;
    private Camera camera;

    AnswerListener(Question question, TextButton textButton, StageManager stageManager, PlatformSpecificInterface platformSpecificInterface, AssetManager assetManager, Camera camera) {
        this.question = question;
        this.textButton = textButton;
        this.stageManager = stageManager;
        this.platformSpecificInterface = platformSpecificInterface;
        this.assetManager = assetManager;
        this.camera = camera;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        TextButton correctAnswerTextButton = question.getCorrectAnswerTextButton();
        // A null result means no button shows the sum, and the click then does nothing.
        if (correctAnswerTextButton != null) {
            // Correct answer
            if (correctAnswerTextButton.getText().equals(textButton.getText())) {
                stageManager.setStage(new MainMenuStage(platformSpecificInterface, stageManager, assetManager, camera), StageManager.Transitions.NO_TRANSITION);
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "correctParentalGateAnswer", null);
            } else {
                // Only the texts of the existing buttons change, so this listener stays attached
                // and judges the next click against the new sum.
                question.regenerateQuestionAndAnswers();
                platformSpecificInterface.getAnalytics().createEvent("UX", "click", "incorrectParentalGateAnswer", null);
            }
        }
    }
}

/*
 * Builds the addition question used as the parental gate. Two different numbers from 1 to 4 form a
 * label "a + b". Four answer buttons show the correct sum and three different wrong values from 1
 * to 9, each with an AnswerListener pointing back to this Question. Regenerating reuses the same
 * label and buttons and changes only their text, so the listeners and the layout stay in place.
 * The correct button is found by matching its text against the current sum.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bramezo.common.core.ActorFactory;
import com.bramezo.common.core.PlatformSpecificInterface;
import com.bramezo.common.core.StageManager;
import com.bramezo.common.core.actors.ShaderLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Question {

    private Integer firstNumber;
    private Integer secondNumber;
    private ShaderLabel questionLabel;
    private ArrayList<TextButton> answers;

    public Question(Skin skin, PlatformSpecificInterface platformSpecificInterface, StageManager stageManager, AssetManager assetManager, Camera camera) {
        // The numbers must be set first, because generateAnswerIntegers reads getCorrectAnswer.
        generateFirstAndSecondNumbers();

        questionLabel = new ShaderLabel(firstNumber.toString() + " + " + secondNumber.toString(), skin, "logoOutline");

        ArrayList<Integer> answerIntegers = generateAnswerIntegers();

        answers = new ArrayList<>();
        for (Integer integer : answerIntegers) {
            TextButton textButton = ActorFactory.createTextButton(integer.toString(), skin);
            textButton.addListener(new AnswerListener(this, textButton, stageManager, platformSpecificInterface, assetManager, camera));
            answers.add(textButton);
        }
        // Shuffling the button list moves the correct answer out of the first slot.
        Collections.shuffle(answers, new Random(System.nanoTime()));
    }

    private ArrayList<Integer> generateAnswerIntegers() {
        ArrayList<Integer> numbers = new ArrayList<>();
        // Sums range from 3 (1+2) to 7 (3+4), so removing the sum from 1 to 9 leaves eight
        // candidates for the three wrong answers. For 2+4=6, these are 1, 2, 3, 4, 5, 7, 8, 9.
        for (int i = 1; i < 10; i++) {
            if (i != getCorrectAnswer())
                numbers.add(i);
        }

        Collections.shuffle(numbers, new Random(System.nanoTime()));

        ArrayList<Integer> answerIntegers = new ArrayList<>();
        // The correct answer is always first here, so callers must shuffle.
        answerIntegers.add(getCorrectAnswer());
        for (int i = 0; i < 3; i++) {
            answerIntegers.add(numbers.get(i));
        }
        return answerIntegers;
    }

    private void generateFirstAndSecondNumbers() {
        ArrayList<Integer> numbers = new ArrayList<>();
        for (int i = 1; i < 5; i++) {
            numbers.add(i);
        }
        // Taking the first two values of a shuffled 1 to 4 list gives two different numbers.
        Collections.shuffle(numbers, new Random(System.nanoTime()));
        firstNumber = numbers.get(0);
        secondNumber = numbers.get(1);
    }

    private Integer getCorrectAnswer() {
        return firstNumber + secondNumber;
    }

    void regenerateQuestionAndAnswers() {
        generateFirstAndSecondNumbers();
        questionLabel.setText(firstNumber + " + " + secondNumber);
        ArrayList<Integer> answerIntegers = generateAnswerIntegers();
        // The buttons keep their order after the constructor, so the new texts are shuffled
        // instead.
        Collections.shuffle(answerIntegers, new Random(System.nanoTime()));
        // Writes exactly four texts, one for each button the constructor created.
        for (int i = 0; i < 4; i++) {
            answers.get(i).setText(answerIntegers.get(i).toString());
        }
    }

    TextButton getCorrectAnswerTextButton() {
        for (TextButton textButton : answers) {
            // All four values are different, so at most one button can match the sum.
            if (textButton.getText().toString().equals(getCorrectAnswer().toString())) {
                return textButton;
            }
        }
        return null;
    }

    public ArrayList<TextButton> getAnswers() {
        return answers;
    }

    public ShaderLabel getQuestionLabel() {
        return questionLabel;
    }
}

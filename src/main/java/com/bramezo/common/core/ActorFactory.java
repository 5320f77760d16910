/*
 * Builds scene2d text buttons and check boxes whose visible label is a ShaderLabel instead of the
 * skin's plain Label. Each public factory makes the widget with placeholder text and hands it to
 * injectTextButton. That method builds a ShaderLabel from the button's own font and color, puts it
 * in the label cell and, through reflection, into the button's private label field.
 */
package com.bramezo.common.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.bramezo.common.core.actors.ShaderLabel;

import java.lang.reflect.Field;

public class ActorFactory {
    public static TextButton createTextButton(String label, Skin skin) {
        // The cell swap replaces the placeholder on screen; it survives only in the button's label
        // field if the reflective injection fails.
        TextButton button = new TextButton("injection_failed",
                skin.get(TextButton.TextButtonStyle.class));

        injectTextButton(label, button, skin.get(ShaderLabel.ShaderLabelStyle.class));

        return button;
    }

    public static TextButton createTextButtonGreen(String label, Skin skin) {
        TextButton button = new TextButton("injection_failed",
                skin.get("default_large_green", TextButton.TextButtonStyle.class));

        injectTextButton(label, button, skin.get(ShaderLabel.ShaderLabelStyle.class));

        return button;
    }

    private static void injectTextButton(String label, TextButton button, ShaderLabel.ShaderLabelStyle fontTextStyle) {
        // Copy the skin's shared style before overwriting font and color, so other users of that
        // style keep their values; only the style's remaining fields reach the label.
        fontTextStyle = new ShaderLabel.ShaderLabelStyle(fontTextStyle);
        fontTextStyle.font = button.getStyle().font;
        fontTextStyle.fontColor = button.getStyle().fontColor;
        final ShaderLabel shaderLabel = new ShaderLabel(label, fontTextStyle);

        shaderLabel.setAlignment(Align.center);
        // expand and fill make the label cover the whole cell, so the center alignment centers the
        // text within the button.
        button.getLabelCell().setActor(shaderLabel).expand().fill();

        // Sizes the button from preferred sizes measured after the ShaderLabel was placed in the
        // cell.
        button.setSize(button.getPrefWidth(), button.getPrefHeight());

        // Replace the button's private label so its own text handling targets the shader label
        try {
            final Field labelField = TextButton.class.getDeclaredField("label");
            labelField.setAccessible(true);
            labelField.set(button, shaderLabel);
        } catch (Exception e) {
            // Only an error is logged: the cell still shows the ShaderLabel, but the button's own
            // text methods keep acting on the placeholder label.
            Gdx.app.error("ActorFactory", "Unable to inject label field", e);
        }
    }

    /**
     * CheckBox extends TextButton, so the same injection applies; both styles come from the skin's
     * defaults.
     */
    public static CheckBox createCheckBox(String label, Skin skin) {
        final CheckBox checkBox = new CheckBox("injection_failed", skin);

        injectTextButton(label, checkBox, skin.get(ShaderLabel.ShaderLabelStyle.class));

        return checkBox;
    }

    public static CheckBox createCheckBox(String label, Skin skin, String fontStyle) {
        final CheckBox checkBox = new CheckBox("injection_failed", skin);

        // Only the named style's other fields matter, because injectTextButton overwrites its font
        // and color with the check box's.
        injectTextButton(label, checkBox, skin.get(fontStyle, ShaderLabel.ShaderLabelStyle.class));

        return checkBox;
    }
}

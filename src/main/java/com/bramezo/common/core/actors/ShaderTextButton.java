/*
 * Button holding one centred ShaderLabel, which draws its text through the shader from the
 * button's style. The constructor builds a separate label style from the button style's font, font
 * color and shader. setStyle later pushes font and color changes into that label style. On each
 * draw, the font color for the current button state is picked and written into the label's style
 * before the normal button draw runs.
 */
package com.bramezo.common.core.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.bramezo.common.core.interfaces.UiControlShader;

/**
 * A shader enhanced Button with a single label
 */
public class ShaderTextButton extends Button {
    /**
     * Final and assigned only in the main constructor, so it is null while setStyle runs from that
     * constructor.
     */
    private final ShaderLabel label;
    private ShaderTextButtonStyle style;

    /**
     * Button constructor
     *
     * @param text
     * @param skin
     */
    public ShaderTextButton(String text, Skin skin) {
        // setSkin runs only after the main constructor has built the label.
        this(text, skin.get(ShaderTextButton.ShaderTextButtonStyle.class) );
        setSkin(skin);
    }

    /**
     * Button constructor
     *
     * @param text
     * @param skin
     * @param styleName
     */
    public ShaderTextButton(String text, Skin skin, String styleName) {
        this(text, skin.get(styleName, ShaderTextButton.ShaderTextButtonStyle.class) );
        setSkin(skin);
    }

    /**
     * Button constructor
     *
     * @param text
     * @param style
     */
    public ShaderTextButton(String text, ShaderTextButtonStyle style) {
        // The label does not exist yet here, so setStyle skips the label update; the label style
        // is built below instead.
        setStyle(style);
        this.style = style;
        // The label gets its own style object, so per-frame color writes in draw do not change the
        // button style's fontColor.
        ShaderLabel.ShaderLabelStyle labelStyle = new ShaderLabel.ShaderLabelStyle();
        labelStyle.font = style.font;
        labelStyle.fontColor = style.fontColor;
        labelStyle.shader = style.shader;

        label = new ShaderLabel(text, labelStyle);
        label.setAlignment(Align.center);

        add(label).expand().fill();
        // Starts the button at its preferred size, which includes the label's text.
        setSize(getPrefWidth(), getPrefHeight());
    }

    /**
     * Set the style for the button
     * @param style
     */
    @Override
    public void setStyle(ButtonStyle style) {
        if (style == null) {
            throw new NullPointerException("style cannot be null");
        }
        // Only ShaderTextButtonStyle is accepted, because draw and the label need its font colors
        // and shader.
        if (!(style instanceof ShaderTextButtonStyle)) {
            throw new IllegalArgumentException("style must be a TextButtonStyle.");
        }
        super.setStyle(style);
        this.style = (ShaderTextButtonStyle) style;
        if (label != null) {
            // Edits the label's existing style object in place, so its shader is kept and only
            // font and color change.
            Label.LabelStyle labelStyle = label.getStyle();
            labelStyle.font = this.style.font;
            labelStyle.fontColor = this.style.fontColor;
            label.setStyle(labelStyle);
        }
    }

    /**
     * Return the style of the button
     * @return
     */
    @Override
    public ShaderTextButtonStyle getStyle() {
        return style;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color fontColor;
        // Color priority: disabled, then pressed, then checked (checkedOver when hovered), then
        // over, then the default. For example, a checked, hovered button with checkedOverFontColor
        // set uses that color.
        if (isDisabled() && style.disabledFontColor != null)
            fontColor = style.disabledFontColor;
        else if (isPressed() && style.downFontColor != null)
            fontColor = style.downFontColor;
        else if (isChecked() && style.checkedFontColor != null)
            fontColor = (isOver() && style.checkedOverFontColor != null) ? style.checkedOverFontColor : style.checkedFontColor;
        else if (isOver() && style.overFontColor != null)
            fontColor = style.overFontColor;
        else
            fontColor = style.fontColor;
        // If the chosen color is null, the label keeps whatever color was last written.
        if (fontColor != null) label.getStyle().fontColor = fontColor;
        super.draw(batch, parentAlpha);
    }

    /** Returns the button's shaderlabel. */
    public ShaderLabel getLabel() {
        return label;
    }

    /** Returns the cell for the button's shaderlabel. */
    public Cell getLabelCell() {
        // Lets callers adjust the label's padding or alignment inside the button's table.
        return getCell(label);
    }

    /** Sets the button's text. */
    public void setText(String text) {
        label.setText(text);
    }

    /** Returns the button's text. */
    public CharSequence getText() {
        return label.getText();
    }

    @Override
    public String toString() {
        // Appends the label text, for example "…: Play".
        return super.toString() + ": " + label.getText();
    }

    /**
     * Defines the style for the button
     */
    public static class ShaderTextButtonStyle extends TextButton.TextButtonStyle {
        /**
         * Handed to the label's style at construction; later setStyle calls do not replace the
         * label's shader.
         */
        public UiControlShader shader;


        /** Creates a new TextButtonStyle with there ShaderTextButtonStyle's fields equal to null. */
        public ShaderTextButtonStyle () {
            super();
        }

        public ShaderTextButtonStyle (Drawable up, Drawable down, Drawable checked, BitmapFont font) {
            super(up, down, checked, font);
        }

        /**
         * Unlike ShaderLabelStyle, this copy gets its own shader through copy() when one is set.
         */
        public ShaderTextButtonStyle (ShaderTextButtonStyle style) {
            super(style);

            if( style.shader != null ) {
                this.shader = style.shader.copy();
            }
        }

    }
}

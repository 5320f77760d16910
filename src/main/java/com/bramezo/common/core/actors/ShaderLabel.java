/*
 * Label drawn through a custom shader taken from its style. While drawing, it installs the shader
 * on the batch and shifts the label down by an amount based on the font's scale. It then passes
 * the label's original Y and height to the shader and runs the shader's preDraw before the normal
 * label draw. Afterwards it restores Y and resets the batch shader.
 */
package com.bramezo.common.core.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.bramezo.common.core.interfaces.UiControlShader;
import com.bramezo.common.core.shaders.DistanceFieldShader;

/**
 * Shader enhanced Label
 */
public class ShaderLabel extends Label
{
    /**
     * May be null, in which case the label draws like a plain Label.
     */
    private UiControlShader shader;

    /**
     * Label constructor
     *
     * @param text
     * @param skin
     * @param styleName
     */
    public ShaderLabel(CharSequence text, Skin skin, String styleName) {
        // The named style is looked up twice, once for the Label and once to read its shader.
        super(text, skin.get( styleName, ShaderLabelStyle.class ) );
        shader = skin.get( styleName, ShaderLabelStyle.class ).shader;
    }

    /**
     * Label constructor
     *
     * @param text
     * @param skin
     */
    public ShaderLabel(CharSequence text, Skin skin) {
        super(text, skin.get( ShaderLabel.ShaderLabelStyle.class ) );
        shader = skin.get( ShaderLabel.ShaderLabelStyle.class ).shader;
    }

    /**
     * Label construcor
     *
     * @param text
     * @param style
     */
    public ShaderLabel(CharSequence text, ShaderLabelStyle style) {
        super(text, style);
        shader = style.shader;
    }

    @Override
    public void draw(Batch batch , float delta )
    {
        // Set shader program
        if( shader != null ) {
            // The UiControlShader instance must also be a ShaderProgram, or this cast throws
            // ClassCastException.
            batch.setShader((ShaderProgram) shader);
        }

        // Descent pad a bit
        float oldY = this.getY();
        if( shader != null ) {
            // The draw offset is scaleY * 6, so a font scale of 1 moves the text 6 units down.
            this.setY( oldY - getStyle().font.getScaleY()*6f );
            // The shader receives the unshifted Y, truncated to int, plus the label height.
            shader.setY((int) oldY);
            shader.setHeight( (int)getHeight() );
            shader.preDraw();
        }

        // Draw label
        super.draw( batch, delta );
        // Restoring Y stops the offset from building up frame after frame; the batch shader is
        // then reset to null even when no shader was set.
        this.setY( oldY );

        // End shader program
        batch.setShader(null);
    }

    public void setShaderProgram( DistanceFieldShader program ) {
        shader = program;
    }

    /**
     * Holds all the style info
     */
    public static class ShaderLabelStyle extends LabelStyle {
        public UiControlShader shader;

        public ShaderLabelStyle() {
            super();
        }

        /**
         * The copy shares the same shader object rather than duplicating it.
         */
        public ShaderLabelStyle( ShaderLabelStyle style ) {
            super(style);
            this.shader = style.shader;
        }
    }
}

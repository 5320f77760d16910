/*
 * Compiles a distance-field shader pair with an outline fragment stage and holds its settings:
 * smoothing, an outline colour, a top colour, and a vertical band given by y and height. Setters
 * only store values, and preDraw sends all five to the GPU, so it must run while this program is
 * bound. copy compiles a fresh program from the same files and gives it the same settings, with
 * its own Color objects.
 */
package com.bramezo.common.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.bramezo.common.core.interfaces.UiControlShader;

public class DistanceFieldOutlineShader extends ShaderProgram implements UiControlShader {
    private float smoothing;
    private Color outlineColor;
    private Color colorTop;
    private int height;
    private int y;

    public DistanceFieldOutlineShader() {
        super(Gdx.files.internal("shaders/distancefield.vert"),
                Gdx.files.internal("shaders/distancefield_outline.frag"));
        // Failing here means a broken shader file is reported at construction, with the GLSL log
        // in the message.
        if (!isCompiled()) throw new RuntimeException("Shader compilation failed:\n" + getLog());
    }

    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }

    @Override
    public void preDraw() {
        setUniformf("u_smoothing", smoothing);
        setUniformf("u_outlineColor", outlineColor);
        setUniformf("u_colorTop", colorTop);
        // y and height are ints passed through the float overload, so the shader receives them as
        // floats.
        setUniformf("u_y", y);
        setUniformf("u_height", height);
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setColorTop(Color colorTop) {
        this.colorTop = colorTop;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public DistanceFieldOutlineShader copy() {
        DistanceFieldOutlineShader shader = new DistanceFieldOutlineShader();
        shader.smoothing = this.smoothing;
        shader.outlineColor = new Color(this.outlineColor);
        shader.colorTop = new Color(this.colorTop);
        shader.height = this.height;
        shader.y = this.y;
        return shader;
    }
}

/*
 * Compiles the plain distance-field shader and turns one smoothing value into the two edge
 * thresholds its fragment stage uses. preDraw centres a band on 0.5 whose half-width is half the
 * clamped smoothing, and it must run while this program is bound.
 */
package com.bramezo.common.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.bramezo.common.core.interfaces.UiControlShader;

public class DistanceFieldShader extends ShaderProgram implements UiControlShader {
    private float smoothing;
    private int height;
    private int y;

    public DistanceFieldShader() {
        super(Gdx.files.internal("shaders/distancefield.vert"), Gdx.files.internal("shaders/distancefield.frag"));
        if (!isCompiled()) throw new RuntimeException("Shader compilation failed:\n" + getLog());
    }

    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }

    @Override
    public void preDraw() {
        // Example: smoothing 0.2 gives delta 0.1, so lower 0.4 and upper 0.6; smoothing 3 clamps
        // to 1, giving 0 and 1.
        float delta = 0.5f * MathUtils.clamp(smoothing, 0, 1);
        setUniformf("u_lower", 0.5f - delta);
        setUniformf("u_upper", 0.5f + delta);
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
    public DistanceFieldShader copy() {
        DistanceFieldShader shader = new DistanceFieldShader();
        shader.smoothing = this.smoothing;
        shader.height = this.height;
        shader.y = this.y;
        return shader;
    }
}

package com.bramezo.common.core.interfaces;

/**
 * Contract for a shader that is prepared before drawing, can be copied, and takes a height and a y
 * position.
 */
public interface UiControlShader {
    public void preDraw();
    public UiControlShader copy();
    public void setHeight(int height);
    public void setY(int y);
}

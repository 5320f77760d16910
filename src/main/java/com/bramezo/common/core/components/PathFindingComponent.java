/*
 * Ashley component holding a start point, an end point and an angle in radians, with pathfinding
 * enabled and smoothing off by default.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

public class PathFindingComponent implements Component {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float angleRad;
    public boolean enabled = true;
    public boolean smoothPath = false;

    public PathFindingComponent() {
        angleRad = 0;
    }
}

/*
 * Moves a scene2d actor along a libGDX Path. obtain takes a pooled instance and sets the path and
 * duration, TemporalAction turns elapsed time into a percent, and update samples the path at that
 * percent for the position and, when rotate is set, for the heading. While paused, act returns
 * false without advancing time, so the action stays on the actor and later resumes from the same
 * point.
 */
package com.bramezo.common.core.actions;

import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves an actor along a path over the action's duration. While paused, the action makes no
 * progress.
 */
public class MoveAlongAction extends TemporalAction {
    /**
     * Scratch vector shared by position and derivative, so no update allocates; with rotate set
     * the derivative overwrites the position only after it has been applied.
     */
    private final Vector2 value = new Vector2();
    private Path<Vector2> path;
    private boolean rotate;
    private boolean paused;

    public static MoveAlongAction obtain(Path<Vector2> path, float duration) {
        MoveAlongAction action = Actions.action(MoveAlongAction.class);
        action.path = path;
        action.setDuration(duration);
        return action;
    }

    @Override
    public boolean act(float delta) {
        if (paused) {
            return false;
        }
        return super.act(delta);
    }

    @Override
    protected void update(float percent) {
        path.valueAt(value, percent);
        actor.setPosition(value.x, value.y);
        // The actor faces along the path's tangent at this point.
        if (rotate) {
            path.derivativeAt(value, percent);
            actor.setRotation(value.angleDeg());
        }
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void reset() {
        // Runs when the pool takes the action back; clearing path, rotate and paused stops a
        // reused instance from inheriting them.
        super.reset();
        path = null;
        rotate = false;
        paused = false;
    }
}

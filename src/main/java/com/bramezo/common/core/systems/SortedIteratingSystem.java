package com.bramezo.common.core.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;

import java.util.Comparator;

/**
 * Ashley's SortedIteratingSystem with a hook before and after each update, so a subclass can open
 * and close what processEntity draws into.
 */
public abstract class SortedIteratingSystem extends com.badlogic.ashley.systems.SortedIteratingSystem {

    public SortedIteratingSystem(Family family, Comparator<Entity> comparator) {
        super(family, comparator);
    }

    @Override
    public void update(float deltaTime) {
        beginProcessing(deltaTime);
        super.update(deltaTime);
        endProcessing(deltaTime);
    }

    protected abstract void beginProcessing(float deltaTime);

    protected abstract void endProcessing(float deltaTime);
}

package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

/**
 * Marker component to indicate that this entity can be controlled by the player
 */
public class PlayerControlled implements Component {
}

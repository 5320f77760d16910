/*
 * Ashley component of four independent boolean flags, all false at creation; nothing here enforces
 * how they combine.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

/**
 * State object storing the game state
 */
public class GameState implements Component {
    public boolean isStarted = false;
    public boolean isPaused = false;
    public boolean finalAnimationsRunning = false;
    public boolean gameOver = false;
}

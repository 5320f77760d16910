/*
 * Ashley component holding only a player name, which stays null until assigned.
 */
package com.bramezo.common.core.components;

import com.badlogic.ashley.core.Component;

public class Player implements Component {
    public String name;
}

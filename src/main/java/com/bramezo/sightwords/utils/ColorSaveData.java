/*
 * Pairs one colour with the car it belongs to and an unlocked flag, which starts false in every
 * constructor.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.graphics.Color;

public class ColorSaveData {
    private Color color;
    private Car car;
    private boolean unlocked;

    public ColorSaveData() {
        color = new Color();
        setUnlocked(false);
    }

    public ColorSaveData(Color color, Car car) {
        this.color = color;
        this.car = car;
        setUnlocked(false);
    }

    /**
     * The color reference and the unlocked flag are copied, but car is not, so the copy's car
     * stays null.
     */
    public ColorSaveData(ColorSaveData copyFromColor) {
        setColor(copyFromColor.getColor());
        setUnlocked(copyFromColor.isUnlocked());
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}

/*
 * Holds fixed size, wheel and price data for one car. The full constructor stores the four wheel
 * offsets already multiplied by scale, while width, height and both wheel radii are kept as given.
 * The empty constructor sets an empty name and zeros.
 */
package com.bramezo.sightwords.utils;

public class Car {
    final public String name;
    final public float width;
    final public float wheelRadiusLeft;
    final public float height;
    final public float wheelRadiusRight;
    final public float scale;
    final public float leftWheelOffsetX;
    final public float leftWheelOffsetY;
    final public float rightWheelOffsetX;
    final public float rightWheelOffsetY;
    final public int price;

    public Car() {
        this.name = "";
        this.width = 0;
        this.wheelRadiusLeft = 0;
        this.height = 0;
        this.wheelRadiusRight = 0;
        this.scale = 0;
        this.leftWheelOffsetX = 0;
        this.leftWheelOffsetY = 0;
        this.rightWheelOffsetX = 0;
        this.rightWheelOffsetY = 0;
        this.price = 0;
    }

    /**
     * Parameters come in the order width, height, left radius, right radius, which is not the
     * order the fields are declared in.
     */
    public Car(String name, float width, float height, float wheelRadiusLeft, float wheelRadiusRight,
               float scale, float leftWheelOffsetX, float leftWheelOffsetY, float rightWheelOffsetX, float rightWheelOffsetY,
               int price) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.wheelRadiusLeft = wheelRadiusLeft;
        this.wheelRadiusRight = wheelRadiusRight;
        this.scale = scale;
        // With an offset of 10 and a scale of 0.5, the stored offset is 5.
        this.leftWheelOffsetX = leftWheelOffsetX * scale;
        this.leftWheelOffsetY = leftWheelOffsetY * scale;
        this.rightWheelOffsetX = rightWheelOffsetX * scale;
        this.rightWheelOffsetY = rightWheelOffsetY * scale;
        this.price = price;
    }
}

// Stand-in for androidwm-light (com.huangyz0918:androidwm-light), which no registry here serves: the text
// watermark's options, as the app sets and reads them.
package com.watermark.androidwm_light.bean;

public class WatermarkText {
    private final String text;
    private double positionX;
    private double positionY;
    private double rotation;
    private int textAlpha = 255;
    private int textColor = 0xFF000000;
    private double textSize = 20;

    public WatermarkText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public double getTextSize() {
        return textSize;
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public double getRotation() {
        return rotation;
    }

    /** Horizontal position of the text's centre, as a fraction of the image's width. */
    public WatermarkText setPositionX(double x) {
        positionX = x;
        return this;
    }

    /** Vertical position of the text's centre, as a fraction of the image's height. */
    public WatermarkText setPositionY(double y) {
        positionY = y;
        return this;
    }

    /** Degrees, clockwise. */
    public WatermarkText setRotation(double rotation) {
        this.rotation = rotation;
        return this;
    }

    /** 0 (clear) to 255 (opaque). */
    public WatermarkText setTextAlpha(int alpha) {
        textAlpha = alpha;
        return this;
    }

    public WatermarkText setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** In density-independent pixels. */
    public WatermarkText setTextSize(double size) {
        textSize = size;
        return this;
    }
}

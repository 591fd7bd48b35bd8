/*
 * An immutable box whose four fractions scale with frame size. For a 1280x720 frame, (0.25, 0.25,
 * 0.5, 0.5) starts at pixel (320, 180) and is 640 wide and 360 high.
 */
package com.galravo.cv.classifier;

/**
 * 识别框，坐标与宽高均为相对整帧的比例（0~1）
 */
public class ClassifierBox {
    private final float leftX;
    private final float leftY;
    private final float width;
    private final float height;

    public ClassifierBox(float leftX, float leftY, float width, float height) {
        this.leftX = leftX;
        this.leftY = leftY;
        this.width = width;
        this.height = height;
    }

    public float getLeftX() {
        return leftX;
    }

    public float getLeftY() {
        return leftY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}

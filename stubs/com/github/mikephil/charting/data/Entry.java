package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart (not on Maven Central): a point (x, y). */
public class Entry {
    private final float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    protected void setY(float y) { this.y = y; }
}

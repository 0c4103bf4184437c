// Stands in for MPAndroidChart's BarEntry (MPAndroidChart is only on JitPack, unreachable here).
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float x;
    private final float y;
    private final Object data;

    public BarEntry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

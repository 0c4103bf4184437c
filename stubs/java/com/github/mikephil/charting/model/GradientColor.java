// Stands in for MPAndroidChart's GradientColor (MPAndroidChart is only on JitPack, unreachable here).
package com.github.mikephil.charting.model;

public class GradientColor {

    private final int startColor;

    /** The bars are drawn plain, in the start colour. */
    public GradientColor(int startColor, int endColor) {
        this.startColor = startColor;
    }

    public int getStartColor() {
        return startColor;
    }
}

// Stands in for MPAndroidChart's YAxis (MPAndroidChart is only on JitPack, unreachable here).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position;
    private float spaceTop = 10f;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /** Room above the highest bar, in percent of the axis range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}

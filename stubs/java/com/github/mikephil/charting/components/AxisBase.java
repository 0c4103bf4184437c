// Stands in for MPAndroidChart's AxisBase (MPAndroidChart is only on JitPack, unreachable here):
// keeps an axis's settings; BarChart reads the label formatter (bars start at zero).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private float granularity = 1f;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;
    private Float axisMinimum;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The label text for value: the formatter's, or the plain number when none is set. */
    public String getLabel(float value) {
        return valueFormatter != null ? valueFormatter.getAxisLabel(value, this) : String.valueOf(value);
    }
}

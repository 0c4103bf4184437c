// Stands in for MPAndroidChart's ValueFormatter (MPAndroidChart is published only on JitPack,
// which can't be reached here): turns chart values into label text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** Axis labels read as any value unless a subclass says otherwise. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}

// Stands in for MPAndroidChart's IBarDataSet (MPAndroidChart is only on JitPack, unreachable here).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getEntries();

    /** The first gradient's colours give the bars their fill; null when none is set. */
    GradientColor getGradientColor();
}

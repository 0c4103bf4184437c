// Stands in for MPAndroidChart's BarDataSet (MPAndroidChart is only on JitPack, unreachable here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds entries and gradients; the label and draw-icons flag are kept but never read here.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private boolean drawIcons = true;
    private List<GradientColor> gradientColors = new ArrayList<>();

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setGradientColors(List<GradientColor> colors) {
        gradientColors = colors;
    }

    @Override
    public List<BarEntry> getEntries() {
        return entries;
    }

    @Override
    public GradientColor getGradientColor() {
        return gradientColors.isEmpty() ? null : gradientColors.get(0);
    }
}

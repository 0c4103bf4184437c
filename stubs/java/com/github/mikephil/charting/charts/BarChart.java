// Stands in for MPAndroidChart's BarChart (MPAndroidChart is only on JitPack, unreachable here):
// a View that keeps the data and settings the app sets and draws the bars from a zero baseline
// in their gradient's start colour, each with its x-axis label below; no zoom, no animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Keeps what the app sets and, once data is set, draws each entry as a bar filled in its set's
 * first gradient start colour (gray when there is none), with the tallest bar reaching 90% of the
 * height above the label row.
 */
public class BarChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;
    /**
     * These flags, like the legend, description and axis settings, are kept but never read by
     * onDraw, unlike MPAndroidChart, which applies them.
     */
    private boolean drawBarShadow, drawValueAboveBar = true, pinchZoom, drawGridBackground = true;
    private int maxVisibleValueCount = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** No animation here: the chart is simply drawn again. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float maxX = 0, maxY = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float text = 12 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(text);
        paint.setTextAlign(Paint.Align.CENTER);
        float unit = getWidth() / (maxX + 1), base = getHeight() - text * 1.5f;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float centre = (e.getX() + 0.5f) * unit, half = data.getBarWidth() * unit / 2;
                float top = maxY > 0 ? base - e.getY() / maxY * base * 0.9f : base;
                paint.setColor(set.getGradientColor() != null ? set.getGradientColor().getStartColor() : Color.GRAY);
                canvas.drawRect(centre - half, top, centre + half, base, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(xAxis.getLabel(e.getX()), centre, getHeight() - text * 0.3f, paint);
            }
        }
    }
}

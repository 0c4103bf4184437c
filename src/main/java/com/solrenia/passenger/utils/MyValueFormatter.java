/*
 * Formats chart numbers as whole numbers with thousands grouping, adding a suffix to data labels
 * and to positive y-axis labels.
 */
package com.solrenia.passenger.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    private String suffix;

    public MyValueFormatter(String suffix) {
        // No fraction digits are shown and DecimalFormat rounds half-even, so 1234.6 prints as
        // "1,235" and 2.5 as "2".
        mFormat = new DecimalFormat("###,###,###,##0");
        this.suffix=suffix;
    }

    // data entry
    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value)+suffix;
    }

    // axis labels
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // X labels never get the suffix; on y with suffix "%", 0.4 gives "0%" because the test
        // uses the raw value, while 0 and -3 give "0" and "-3".
        if(axis instanceof XAxis)
        {
            return mFormat.format(value);
        }

        // y-axis: append the suffix to positive values

        if(value>0) {
            return mFormat.format(value)+suffix;
        }
        else
        {
            return mFormat.format(value);
        }
    }

}

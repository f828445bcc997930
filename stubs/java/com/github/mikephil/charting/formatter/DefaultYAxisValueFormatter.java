// Stand-in for MPAndroidChart's DefaultYAxisValueFormatter: the value with a fixed number of decimals.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public class DefaultYAxisValueFormatter implements YAxisValueFormatter {
    private final int digits;

    public DefaultYAxisValueFormatter(int digits) {
        this.digits = digits;
    }

    public String getFormattedValue(float value, YAxis yAxis) {
        return String.format("%." + digits + "f", value);
    }
}

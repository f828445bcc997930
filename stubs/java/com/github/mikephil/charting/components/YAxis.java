// Stand-in for MPAndroidChart's YAxis: keeps its maximum, which the app reads back; the other setters change nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private float axisMaximum;

    public void setAxisMinValue(float min) {
    }

    public void setAxisMaxValue(float max) {
        axisMaximum = max;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setValueFormatter(YAxisValueFormatter valueFormatter) {
    }
}

// Stand-in for MPAndroidChart's AxisBase: the look setters shared by both axes, which change nothing here.
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void setGridColor(int color) {
    }

    public void setAxisLineWidth(float width) {
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }
}

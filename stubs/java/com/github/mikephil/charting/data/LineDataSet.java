// Stand-in for MPAndroidChart's LineDataSet: a DataSet for one line; its look setters change nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawCubic(boolean enabled) {
    }

    public void setCubicIntensity(float intensity) {
    }

    public void setLineWidth(float width) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleHoleRadius(float radius) {
    }
}

// Stand-in for MPAndroidChart's RadarDataSet: a DataSet whose colour carries the given alpha; fill setters change nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends DataSet<Entry> implements IRadarDataSet {

    public RadarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setColor(int color, int alpha) {
        setColor((alpha << 24) | (color & 0xffffff));
    }

    public void setFillColor(int color) {
    }

    public void setFillAlpha(int alpha) {
    }

    public void setDrawFilled(boolean enabled) {
    }
}

// Stand-in for MPAndroidChart's PieDataSet: a DataSet of slices; the value-line setters change nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    public enum ValuePosition {
        OUTSIDE_SLICE
    }

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Ignored; the library leaves this gap between slices.
     */
    public void setSliceSpace(float space) {
    }

    public void setYValuePosition(ValuePosition position) {
    }

    public void setValueLineColor(int color) {
    }

    public void setValueLinePart1OffsetPercentage(float percent) {
    }

    public void setValueLinePart1Length(float length) {
    }

    public void setValueLinePart2Length(float length) {
    }
}

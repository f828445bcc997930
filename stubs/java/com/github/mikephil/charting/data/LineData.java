// Stand-in for MPAndroidChart's LineData: the lines of a LineChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public void addEntry(Entry e, int dataSetIndex) {
        getDataSetByIndex(dataSetIndex).addEntry(e);
    }
}

// Stand-in for MPAndroidChart's RadarData: the data sets of a RadarChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.Collections;
import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {

    public RadarData(List<String> xVals, List<IRadarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public RadarData(List<String> xVals, IRadarDataSet dataSet) {
        this(xVals, Collections.singletonList(dataSet));
    }
}

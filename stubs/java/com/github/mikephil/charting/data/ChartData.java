// Stand-in for MPAndroidChart's ChartData: the x labels and the data sets of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<D extends IDataSet> {
    private final List<String> xVals;
    private final List<D> dataSets;

    /**
     * Keeps both lists as passed; unlike the library, no value range is computed.
     */
    public ChartData(List<String> xVals, List<D> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    public D getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        for (D set : dataSets) {
            set.setValueFormatter(valueFormatter);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (D set : dataSets) {
            set.setDrawValues(enabled);
        }
    }
}

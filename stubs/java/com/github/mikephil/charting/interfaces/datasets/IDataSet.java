// Stand-in for MPAndroidChart's IDataSet: what a chart reads from any of its data sets.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor(int index);

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter valueFormatter);

    void setDrawValues(boolean enabled);

    void clear();
}

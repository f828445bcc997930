// Stand-in for MPAndroidChart's ILineDataSet: a line's data set, which LineData adds entries to.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet {

    void addEntry(Entry e);
}

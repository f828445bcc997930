// Stand-in for MPAndroidChart's DataSet: keeps its entries, colours and value formatter.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    private List<T> yVals;
    private int[] colors = {Color.GRAY};
    private ValueFormatter valueFormatter;

    /** A null list starts the set empty. */
    public DataSet(List<T> yVals, String label) {
        // The label is dropped; the library keeps it for the legend.
        this.yVals = yVals == null ? new ArrayList<T>() : yVals;
    }

    public List<T> getYVals() {
        return yVals;
    }

    public void setYVals(List<T> yVals) {
        this.yVals = yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public T getEntryForIndex(int index) {
        return yVals.get(index);
    }

    /**
     * Only appends; the library also widens the set's min and max.
     */
    public void addEntry(T e) {
        yVals.add(e);
    }

    public void clear() {
        yVals.clear();
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setColors(int... colors) {
        this.colors = colors.clone();
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** Without a formatter of its own, a set labels values with one decimal. */
    public ValueFormatter getValueFormatter() {
        if (valueFormatter != null) {
            return valueFormatter;
        }
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return new DecimalFormat("###,###,##0.0").format(value);
            }
        };
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }
}

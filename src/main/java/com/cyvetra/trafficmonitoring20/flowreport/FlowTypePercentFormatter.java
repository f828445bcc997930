/*
 * Labels chart values by putting an item name in front of the percent text produced by
 * MPAndroidChart's PercentFormatter, while axis labels stay as the parent formats them.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class FlowTypePercentFormatter extends PercentFormatter{
    /**
     * The list is kept by reference, not copied; index i must hold the name for the entry whose x
     * index is i, or get throws IndexOutOfBoundsException.
     */
    private List<String> itemNameArray=new ArrayList<>();
    public void setItemNameArray(List<String> nameArray){
        itemNameArray=nameArray;
    }
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return itemNameArray.get(entry.getXIndex())+super.getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return super.getFormattedValue(value, yAxis);
    }
}

// Stand-in for MPAndroidChart's XAxis: the labels are the data's x values; its look setters change nothing.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setXOffset(float offset) {
    }
}

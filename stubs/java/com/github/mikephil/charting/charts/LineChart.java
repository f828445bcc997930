// Stand-in for MPAndroidChart's LineChart: keeps its LineData and marker, draws a dot per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    /**
     * Kept but never drawn; the library shows it over a highlighted entry.
     */
    private MarkerView markerView;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return data;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /**
     * Only redraws; no scrolling.
     */
    public void moveViewToX(float xIndex) {
        invalidate();
    }
}

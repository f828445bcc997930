// Stand-in for MPAndroidChart's HorizontalBarChart: keeps its BarData, draws one bar per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class HorizontalBarChart extends BarLineChartBase<BarData> {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntry(Canvas canvas, Paint paint, int xIndex, int count, float share) {
        // Height 400, count 4: index 1 spans y 125 to 175, from the left edge.
        float slot = getHeight() / (float) count;
        canvas.drawRect(0, slot * xIndex + slot / 4, getWidth() * share, slot * (xIndex + 1) - slot / 4, paint);
    }
}

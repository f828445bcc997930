// Stand-in for MPAndroidChart's Chart base: a ViewGroup that keeps its data and draws one dot per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    protected T data;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    /**
     * Empty; the library recomputes value ranges and offsets here.
     */
    public void notifyDataSetChanged() {
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Ignored; the library draws this text on the chart.
     */
    public void setDescription(String description) {
    }

    public void setNoDataText(String text) {
    }

    public void setNoDataTextDescription(String text) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** The label of one entry, made by its data set's formatter, as the chart would draw it. */
    public String getFormattedValue(int dataSetIndex, int entryIndex) {
        IDataSet set = data.getDataSetByIndex(dataSetIndex);
        Entry e = set.getEntryForIndex(entryIndex);
        return set.getValueFormatter().getFormattedValue(valueOf(set, e), e, dataSetIndex, viewPortHandler);
    }

    protected float valueOf(IDataSet set, Entry e) {
        return e.getVal();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        // Unlike the library's axis scaling, shares are relative to the largest value, floored at
        // 0: values 2 and 4 give 0.5 and 1, and if none is above 0 all are 0.
        float max = 0;
        int count = 1;
        for (IDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getVal());
            }
            count = Math.max(count, set.getEntryCount());
        }
        for (IDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                paint.setColor(set.getColor(i));
                Entry e = set.getEntryForIndex(i);
                drawEntry(canvas, paint, e.getXIndex(), count, max > 0 ? e.getVal() / max : 0);
            }
        }
    }

    /** One solid shape for the entry at slot xIndex of count, its value as a share (0..1) of the largest. */
    protected void drawEntry(Canvas canvas, Paint paint, int xIndex, int count, float share) {
        float x = getWidth() * (xIndex + 0.5f) / count;
        canvas.drawCircle(x, getHeight() * (1 - share), 4, paint);
    }
}

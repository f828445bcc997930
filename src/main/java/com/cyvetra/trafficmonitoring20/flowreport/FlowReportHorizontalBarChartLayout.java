/*
 * Horizontal bar chart that shares its slot with a SpinKit loading spinner. ShowLoading hides the
 * chart and shows the spinner. SetValue reverses that and rebuilds the chart from a list of named
 * values, one bar per entry in list order. Bars smaller than 0.15% of the largest value are drawn
 * at that floor so they stay visible. When formatting is on, the value labels show the original
 * amount scaled by powers of 1024, not the floored bar height.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.ybq.android.spinkit.SpinKitView;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.cyvetra.trafficmonitoring20.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FlowReportHorizontalBarChartLayout extends RelativeLayout {

    private SpinKitView spinKitView;

    private HorizontalBarChart barChart;
    private List<String> xValue;
    private List<BarEntry> yValue;
    private BarDataSet dataSet;
    private BarData data;
    /**
     * Floor height for bars, recomputed from the newest list on every SetValue.
     */
    private float minValue;

    /**
     * Kept so the value formatter can look up the raw value by bar index. The formatter reads this
     * field, so it always uses the list from the latest SetValue.
     */
    private List<FlowReportValueEntity> formatShowValueArray;


    public FlowReportHorizontalBarChartLayout(Context context) {
        super(context);
        initView();
    }

    public FlowReportHorizontalBarChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlowReportHorizontalBarChartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.horizontal_barchart_layout, this);
        barChart = (HorizontalBarChart) findViewById(R.id.horizontal_barchart);
        spinKitView = (SpinKitView) findViewById(R.id.horizontal_spinkit);
        initHorizontalBar();
    }

    private void initHorizontalBar(){
        barChart.setDescription("");
        // The chart is static: no touch, highlight or drag.
        barChart.setTouchEnabled(false);
        barChart.setNoDataTextDescription("");

        XAxis xl = barChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setTextSize(8f);
        xl.setTextColor(Color.parseColor("#333333"));
        xl.setXOffset(5);


        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false);
        // Both y axes start at 0 and hide their labels, so only the names on the x axis and the
        // bar values are shown.
        barChart.getAxisLeft().setAxisMinValue(0f);



        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisRight().setAxisMinValue(0f);

        barChart.getLegend().setEnabled(false);

    }

    /**
     * 根据当前所有值返回一个显示最小值
     */
    private double ChartMinValue(List<FlowReportValueEntity> valueArray){
        // Takes the largest value and multiplies it by 0.0015. For example, a largest value of
        // 1,000,000 gives 1500. An empty list, or one with no positive values, gives 0.
        long maxValue = 0;
        for (FlowReportValueEntity entity: valueArray){
            if (maxValue <= entity.getValue()){
                maxValue = entity.getValue();
            }
        }
        return maxValue*0.0015;
    }


    public void ShowLoading(){
        barChart.setVisibility(View.GONE);
        spinKitView.setVisibility(View.VISIBLE);
    }

    public void SetValue(List<FlowReportValueEntity> valueArray,boolean setFomate){
        barChart.setVisibility(View.VISIBLE);
        spinKitView.setVisibility(View.GONE);
        formatShowValueArray = valueArray;

        xValue = new ArrayList<>();
        yValue = new ArrayList<>();

        minValue = (float) ChartMinValue(valueArray);

        for (int i = 0; i < valueArray.size(); i++) {
            xValue.add(valueArray.get(i).getName());
            // With a floor of 1500, an entry of 200 is drawn as 1500, while an entry of 5000 keeps
            // 5000. The x index i ties each bar to the name at xValue[i].
            yValue.add(new BarEntry(valueArray.get(i).getValue() > minValue ? valueArray.get(i).getValue():minValue, i));
        }
        dataSet = new BarDataSet(yValue,"");
        dataSet.setYVals(yValue);

        // 75% of each slot is left as gap, which gives thin bars.
        dataSet.setBarSpacePercent(75);
        dataSet.setColor(Color.parseColor("#49C65D"));
        dataSet.setValueTextColor(Color.parseColor("#999999"));


        if (setFomate){
            dataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Reads the raw value by bar index instead of the floored value parameter, so
                    // a floored bar still shows its real amount. For example, 3,145,728 divided
                    // twice by 1024 gives 3 with index 2, and index 2 picks the unit from
                    // WithBandUtil_B. Values below 1024 use index 0. WithBandUtil_B needs an entry
                    // for every index the loop can reach.
                    float tempValue = formatShowValueArray.get(entry.getXIndex()).getValue();
                    int index = 0;
                    while (tempValue >= 1024){
                        tempValue /= 1024;
                        index ++;
                    }

                    return Utils.getnewFloat(tempValue) + Constans.WithBandUtil_B[index];
                }
            });
        }


        // setData replaces whatever the chart showed before, and invalidate redraws it with the
        // new bars.
        data = new BarData(xValue,dataSet);
        barChart.setData(data);
        barChart.invalidate();

    }


}

/*
 * Pair of donut pie charts, one for traffic by type and one for accelerated traffic, sharing a
 * SpinKit loading spinner. ShowLoading hides the container with both charts. Each setter brings
 * the container back when it has data and hides only its own chart when it has none. The type
 * setter folds items with id -1 or a share of at most 1% into a trailing "其它" entry before
 * drawing. The two setters store their first non-empty list until initValue clears it. The type
 * setter draws from that stored list, while the add-flow setter draws the list passed in. Both
 * setters label slices with item names through FlowTypePercentFormatter.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.ybq.android.spinkit.SpinKitView;
import com.cyvetra.trafficmonitoring20.R;

import java.util.ArrayList;
import java.util.List;

public class FlowReportPieLayout extends RelativeLayout {

    /**
     * Holds both charts; hidden while the spinner is shown.
     */
    private LinearLayout pieLayout;
    private PieChart flowtypePieChart;
    private PieChart addflowPieChart;
    private LinearLayout flowtypePieLayout;
    private LinearLayout addflowPieLayout;
    private SpinKitView spinkit;


    /**
     * Slice names for the type chart, in the same index order as flowtypeYVale.
     */
    private List<String> itemNameArray;
    /**
     * Holds a reference to the caller's list, not a copy, so the merge step edits the caller's
     * list in place.
     */
    private List<FlowReportValueEntity> flowtypeValueArray;
    private List<FlowReportValueEntity> addflowValueArray;

    private List<String> flowtypeXValue;
    private List<Entry> flowtypeYVale;
    private List<String>addflowItemNameArray;


    /**
     * Thirty colours, where the second fifteen repeat the first fifteen in the same order. Slices
     * take their colours by index.
     */
    private int[] PieColors = new int[]{
            Color.parseColor("#fd6758"),Color.parseColor("#f56504"),
            Color.parseColor("#ff8e0e"),Color.parseColor("#e8ea29"),Color.parseColor("#9ad832"),
            Color.parseColor("#57c560"),Color.parseColor("#52de94"),Color.parseColor("#49ebcb"),
            Color.parseColor("#67c3fe"),Color.parseColor("#6798fd"),Color.parseColor("#777efe"),
            Color.parseColor("#a277fd"),Color.parseColor("#f27cfe"),Color.parseColor("#fc7cb9"),
            Color.parseColor("#f94230"),Color.parseColor("#fd6758"),Color.parseColor("#f56504"),
            Color.parseColor("#ff8e0e"),Color.parseColor("#e8ea29"),Color.parseColor("#9ad832"),
            Color.parseColor("#57c560"),Color.parseColor("#52de94"),Color.parseColor("#49ebcb"),
            Color.parseColor("#67c3fe"),Color.parseColor("#6798fd"),Color.parseColor("#777efe"),
            Color.parseColor("#a277fd"),Color.parseColor("#f27cfe"),Color.parseColor("#fc7cb9"),
            Color.parseColor("#f94230")
    };




    public FlowReportPieLayout(Context context) {
        super(context);
        initView();
    }

    public FlowReportPieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlowReportPieLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Clears only the stored lists, so the next setter calls adopt their new arguments. The charts
     * keep their drawn data until those calls.
     */
    public void initValue(){
        if (flowtypeValueArray != null){
            flowtypeValueArray = null;
        }

        if (addflowValueArray != null){
            addflowValueArray = null;
        }
    }

    private void initView(){
        inflate(getContext(), R.layout.flowreport_pie_layout, this);
        flowtypePieChart = (PieChart) findViewById(R.id.flowreport_flowtype_piechart);
        addflowPieChart = (PieChart) findViewById(R.id.flowreport_addspeed_piechart);
        flowtypePieLayout = (LinearLayout) findViewById(R.id.flowreport_type_layout);
        addflowPieLayout = (LinearLayout) findViewById(R.id.flowreport_addspeed_layout);
        pieLayout = (LinearLayout)findViewById(R.id.piechart_layout);
        spinkit = (SpinKitView) findViewById(R.id.spinkitv_view);

        initPie(flowtypePieChart);
        initPie(addflowPieChart);
    }

    private void initPie(PieChart pieChart){

        pieChart.setDescription("");
        pieChart.getLegend().setEnabled(false);

        // With percent values on, the formatter gets each slice's share of the total rather than
        // its raw amount.
        pieChart.setUsePercentValues(true);

        // Wide left and right offsets leave room for labels drawn outside the slices.
        pieChart.setExtraOffsets(44, 5, 44, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The hole covers 40% of the radius, with a translucent white ring out to 50%.
        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleRadius(50f);

        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
    }

    /**
     * Adds up every value as a long. An empty list gives 0.
     */
    private long GetTotalSpeedValue(List<FlowReportValueEntity> valueArray){
        long speedValue = 0;
        for (int i = 0; i < valueArray.size(); i++) {
            speedValue += valueArray.get(i).getValue();
        }
        return speedValue;
    }

    public void SetFlowTypeValue(List<FlowReportValueEntity> valueArray){
        // A null or empty list hides only the type chart. After ShowLoading, the spinner stays up
        // in that case.
        if (valueArray != null && valueArray.size() > 0){
            pieLayout.setVisibility(VISIBLE);
            spinkit.setVisibility(GONE);
            flowtypePieLayout.setVisibility(VISIBLE);
            // Later lists are ignored while a stored list exists, so repeated calls redraw and
            // re-merge the first list until initValue runs.
            if (flowtypeValueArray == null || flowtypeValueArray.size() <= 0){
                flowtypeValueArray = valueArray;
            }
            itemNameArray = new ArrayList<>();
            flowtypeXValue = new ArrayList<>();
            flowtypeYVale = new ArrayList<>();
            // The total is taken once before merging. Merging only moves amounts into "其它", so the
            // 1% threshold stays fixed: a total of 10,000 gives a threshold of 100.
            long speedValue = GetTotalSpeedValue(flowtypeValueArray);
            // 把 id 为 -1 或占比不超过 1% 的项合并到“其它”
            for (int i = 0; i < flowtypeValueArray.size(); i++) {
                // The trailing "其它" is the merge target itself, so merging stops there.
                if (i == flowtypeValueArray.size() - 1 && "其它".equals(flowtypeValueArray.get(i).getName())) break;
                // Keeps an item only if its id isn't -1 and its value is strictly above 1%. With a
                // threshold of 100, a value of exactly 100 is merged.
                if (flowtypeValueArray.get(i).getId() != -1 && flowtypeValueArray.get(i).getValue() > speedValue * 0.01F){
                    continue;
                }
                // Adds to an existing trailing "其它" item by changing that entity's value;
                // otherwise a new one is appended at the end.
                if ("其它".equals(flowtypeValueArray.get(flowtypeValueArray.size() - 1).getName())){
                    FlowReportValueEntity entity = flowtypeValueArray.get(flowtypeValueArray.size() - 1);
                    long value = flowtypeValueArray.get(flowtypeValueArray.size() - 1).getValue();
                    entity.setValue(value + flowtypeValueArray.get(i).getValue());
                }else {
                    FlowReportValueEntity otherEntity = new FlowReportValueEntity();
                    otherEntity.setName("其它");
                    otherEntity.setValue(flowtypeValueArray.get(i).getValue());
                    flowtypeValueArray.add(otherEntity);
                }
                // Removing the item shifts the rest left, so i is stepped back to check the item
                // that moved into slot i.
                flowtypeValueArray.remove(i);
                i--;
            }
            // The x labels are blank, so slice names appear only through the formatter.
            for (int i = 0; i < flowtypeValueArray.size(); i++) {
                flowtypeXValue.add("");
                flowtypeYVale.add(new Entry(flowtypeValueArray.get(i).getValue(),i));
                itemNameArray.add(flowtypeValueArray.get(i).getName());
            }

            PieDataSet dataSet = new PieDataSet(flowtypeYVale,"");
            dataSet.setSliceSpace(1f);
            dataSet.setValueLinePart1OffsetPercentage(100.f);
            dataSet.setValueLinePart1Length(0.6f);
            dataSet.setValueLinePart2Length(0.3f);
            dataSet.setValueLineColor(Color.parseColor("#cccccc"));
            // Values are drawn outside the slices on leader lines, using the offsets set in
            // initPie.
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setColors(PieColors);
            dataSet.setValueTextSize(8f);
            dataSet.setValueTextColor(Color.parseColor("#999999"));
            PieData data = new PieData(flowtypeXValue,dataSet);

            FlowTypePercentFormatter ftPercentFormatter = new FlowTypePercentFormatter();
            ftPercentFormatter.setItemNameArray(itemNameArray);
            data.setValueFormatter(ftPercentFormatter);
            flowtypePieChart.setData(data);
            flowtypePieChart.invalidate();
        }else {
            flowtypePieLayout.setVisibility(GONE);
        }
    }

    public void SetAddFlowValue(List<FlowReportValueEntity> valueArray){

        // The chart is shown only if some value is above zero. A null list, or one with only zeros
        // or negatives, hides the add-flow chart and leaves the spinner state as it was.
        boolean hasValue = false;

        if (valueArray != null){
            for (int i = 0; i < valueArray.size(); i++) {
                if (valueArray.get(i).getValue() > 0){
                    hasValue = true;
                    break;
                }
            }
        }

        if (!hasValue){
            addflowPieLayout.setVisibility(GONE);
        }else {
            pieLayout.setVisibility(VISIBLE);
            spinkit.setVisibility(GONE);
            addflowPieLayout.setVisibility(VISIBLE);
            // Stored for initValue to clear, but the slices below are built from valueArray
            // itself.
            if (addflowValueArray == null || addflowValueArray.size() <= 0){
                addflowValueArray = valueArray;
            }
            addflowItemNameArray = new ArrayList<>();
            List<String> xValue = new ArrayList<>();
            List<Entry> yValue = new ArrayList<>();
            // Every entry becomes a slice, including ones with a value of zero.
            for (int i = 0; i < valueArray.size(); i++) {
                FlowReportValueEntity entity = valueArray.get(i);
                xValue.add("");
                yValue.add(new Entry(entity.getValue(),i));
                addflowItemNameArray.add(entity.getName());
            }
            PieDataSet dataSet = new PieDataSet(yValue,"");
            dataSet.setSliceSpace(1f);
            dataSet.setValueLinePart1OffsetPercentage(100.f);
            dataSet.setValueLinePart1Length(0.6f);
            dataSet.setValueLinePart2Length(0.3f);
            dataSet.setValueLineColor(Color.parseColor("#cccccc"));
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setColors(PieColors);
            // Uses larger value text than the type chart, which uses 8.
            dataSet.setValueTextSize(10f);
            dataSet.setValueTextColor(Color.parseColor("#999999"));
            PieData data = new PieData(xValue,dataSet);
            FlowTypePercentFormatter ftPercentFormatter = new FlowTypePercentFormatter();
            ftPercentFormatter.setItemNameArray(addflowItemNameArray);
            data.setValueFormatter(ftPercentFormatter);
            addflowPieChart.setData(data);

            addflowPieChart.invalidate();
        }



    }

    public void ShowLoading(){
        pieLayout.setVisibility(GONE);
        spinkit.setVisibility(VISIBLE);
    }


}

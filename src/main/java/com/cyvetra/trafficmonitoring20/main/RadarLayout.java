/*
 * Shows a radar score view made of two stacked MPAndroidChart radar charts, a center score text
 * and two pulsing images. The background chart is filled once at construction with two fixed
 * six-spoke rings. The value chart is refilled by RefreshRadarValue from the device status items
 * and grows over ten seconds. CleanValue zeroes the score, restores the zero data set cached by
 * the first refresh, and starts the staggered loading pulse through RadarAnim, which StopRadarAnim
 * or CleanLoadingAnim end. Every public call touches views, so each one belongs on the UI thread.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.cyvetra.trafficmonitoring20.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadarLayout extends RelativeLayout {
    private ImageView refreshImg;
    private ImageView radarAnimImg;
    private ImageView radarAnimImg2;
    private Animation radarLoadingAnim;
    private Animation radarLoadingAnim2;
    private RadarChart valueRadarChart;
    private RadarChart bkgRadarChart;
    private TextView scoreTextView;
    private int testRotation;
    private Random random;

    /**
     * Zero-valued data, built once by the first RefreshRadarValue and reused by CleanValue to
     * collapse the value chart; null until that first refresh.
     */
    private RadarData initRadarData;

    private Handler handler = new Handler();

    /**
     * Starts the second pulse image; RadarAnim posts it 1500 ms after the first, and both stop
     * methods remove it from the queue.
     */
    private Runnable animRun = new Runnable() {
        @Override
        public void run() {
            RadarAnim2();
        }
    };

    public RadarLayout(Context context) {
        super(context);
        initView();
    }

    public RadarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // Inflates the layout with this view as parent, so the findViewById calls below find its
        // children.
        inflate(getContext(), R.layout.radar_layout, this);

        // Two instances come from one resource because an Animation holds a single start time;
        // sharing one would restart the first image's pulse when the second starts 1.5 s later.
        radarLoadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.radar_loading_anim);
        radarLoadingAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.radar_loading_anim);

        valueRadarChart = (RadarChart) findViewById(R.id.value_radar);
        bkgRadarChart = (RadarChart) findViewById(R.id.bkg_radar);
        scoreTextView = (TextView) findViewById(R.id.radar_center_txt);

        radarAnimImg = (ImageView) findViewById(R.id.radar_anim_img);
        radarAnimImg2 = (ImageView) findViewById(R.id.radar_anim_img2);

        random = new Random();

        initBkgRadarChart();
        initValueRadarChart();
    }

    private void initValueRadarChart(){
        valueRadarChart.setWebLineWidth(1.f);
        valueRadarChart.setWebLineWidthInner(-1);
        valueRadarChart.setWebColorInner(Color.WHITE);
        // The value chart draws no web of its own; the spokes and rings seen behind the value come
        // from the background chart.
        valueRadarChart.setDrawWeb(false);

        valueRadarChart.setWebColor(Color.parseColor("#C0C0C0"));

        valueRadarChart.setHighlightPerTapEnabled(false);
        valueRadarChart.setTouchEnabled(false);

        valueRadarChart.setNoDataText("");
        valueRadarChart.setDescription("");

        // legend
        Legend l = valueRadarChart.getLegend();
        l.setEnabled(false);

        YAxis yAxis = valueRadarChart.getYAxis();
        // Both charts use the same fixed 0 to 100 scale, so an item value of 80 reaches exactly
        // the background's inner ring and 100 reaches its outer ring.
        yAxis.setLabelCount(20, true);
        yAxis.setTextSize(6.f);
        yAxis.setDrawLabels(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setAxisMinValue(0.f);
        yAxis.setAxisMaxValue(100.f);

        XAxis xAxis = valueRadarChart.getXAxis();
        xAxis.setTextSize(11.f);
        xAxis.setTextColor(Color.parseColor("#4771e0"));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
    }

    private void initBkgRadarChart(){
        bkgRadarChart.setWebLineWidth(1.f);
        bkgRadarChart.setWebLineWidthInner(-1);
        bkgRadarChart.setWebColorInner(Color.WHITE);

        bkgRadarChart.setWebColor(Color.parseColor("#C0C0C0"));

        bkgRadarChart.setHighlightPerTapEnabled(false);
        bkgRadarChart.setTouchEnabled(false);

        bkgRadarChart.setNoDataText("");
        bkgRadarChart.setDescription("");

        // legend
        Legend l = bkgRadarChart.getLegend();
        l.setEnabled(false);

        YAxis yAxis = bkgRadarChart.getYAxis();
        yAxis.setLabelCount(20, true);
        yAxis.setTextSize(0.f);
        yAxis.setDrawLabels(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setAxisMinValue(0.f);
        yAxis.setAxisMaxValue(100.f);

        XAxis xAxis = bkgRadarChart.getXAxis();
        xAxis.setTextSize(11.f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        ArrayList<Entry> yBkg1Values = new ArrayList<Entry>();
        ArrayList<Entry> yBkg2Values = new ArrayList<Entry>();
        ArrayList<String> bkgXValues = new ArrayList<>();

        // Six spokes with empty labels, an outer ring at 100 and an inner ring at 80. The value
        // polygon lines up with these spokes only when the status holds six radar items.
        for (int i = 0; i < 6; i++) {
            yBkg1Values.add(new Entry(100.f, i));
            yBkg2Values.add(new Entry(80.f, i));
            bkgXValues.add("");
        }

        RadarDataSet dataSet1 = new RadarDataSet(yBkg1Values, "");
        // The second argument is the line alpha; 0 hides the outline so only the fill shows, at
        // alpha 140 of 255.
        dataSet1.setColor(Color.parseColor("#eff2f9"), 0);
        dataSet1.setDrawValues(false);
        dataSet1.setFillColor(Color.parseColor("#eff2f9"));
        dataSet1.setDrawFilled(true);
        dataSet1.setFillAlpha(140);

        RadarDataSet dataSet2 = new RadarDataSet(yBkg2Values, "");
        dataSet2.setColor(Color.parseColor("#dde4f7"), 0);
        dataSet2.setDrawValues(false);
        dataSet2.setFillColor(Color.parseColor("#dde4f7"));
        dataSet2.setDrawFilled(true);
        dataSet2.setFillAlpha(100);

        List<IRadarDataSet> dataSets = new ArrayList<IRadarDataSet>();
        dataSets.add(dataSet1);
        dataSets.add(dataSet2);

        // dataSet1 is added first, so the 80 ring is drawn over the 100 ring.
        RadarData bkgData = new RadarData(bkgXValues, dataSets);

        bkgRadarChart.setData(bkgData);
        bkgRadarChart.invalidate();
    }

    /**
     * Plots one entry per radar item at x index i, in list order, with empty axis labels; an empty
     * item list yields empty data sets.
     */
    public void RefreshRadarValue(DeviceStatuEntity statuEntity){
        valueRadarChart.removeAllViews();

        ArrayList<Entry> yValues = new ArrayList<Entry>();
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> initYValue = new ArrayList<Entry>();
        for (int i = 0; i < statuEntity.getRadarItemArray().size(); i++) {
            yValues.add(new Entry(statuEntity.getRadarItemArray().get(i).getItemValue(), i));
            initYValue.add(new Entry(0.f, i));
            xValues.add("");
        }

        // Sized from the first call only; a later call with a different item count still resets
        // the chart to this first size.
        if(initRadarData == null){
            RadarDataSet initDataSet = new RadarDataSet(initYValue, "");
            initRadarData = new RadarData(xValues, initDataSet);
            initRadarData.setDrawValues(false);
        }

        RadarDataSet dataSet = new RadarDataSet(yValues, "Data Set");
        dataSet.setColor(Color.parseColor("#5c86f2"), 160);
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.parseColor("#5c86f2"));
        dataSet.setFillAlpha(200);

        // xValues is the same list object held by this data and, after the first call, by
        // initRadarData.
        RadarData data = new RadarData(xValues, dataSet);

        valueRadarChart.setData(data);
        // X takes 0 ms and Y 10000 ms, both ease-in-out, so the polygon grows from the center
        // outward over ten seconds.
        valueRadarChart.animateXY(0, 10000, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * Resets the score text and the chart to zero, then starts the loading pulse; before any
     * refresh only the text and the pulse change.
     */
    public void CleanValue(){
        scoreTextView.setText("0");
        if(initRadarData != null){
            valueRadarChart.removeAllViews();
            valueRadarChart.setData(initRadarData);
            valueRadarChart.invalidate();
        }
        RadarAnim();
    }

    /**
     * Hides both pulse images and drops any pending second start, so the second image cannot
     * reappear up to 1.5 s after this call.
     */
    public void CleanLoadingAnim(){
        handler.removeCallbacks(animRun);
        radarAnimImg.clearAnimation();
        radarAnimImg.setVisibility(GONE);

        radarAnimImg2.clearAnimation();
        radarAnimImg2.setVisibility(GONE);
    }

    /**
     * Starts the first pulse now and the second 1500 ms later, giving two offset pulses.
     */
    public void RadarAnim(){
        radarAnimImg.setVisibility(VISIBLE);
        radarAnimImg.startAnimation(radarLoadingAnim);
        // The delayed start is posted on the handler of the thread that built this view; stopping
        // the images removes this post too.
        handler.postDelayed(animRun,1500);
    }

    private void RadarAnim2(){
        radarAnimImg2.setVisibility(VISIBLE);
        radarAnimImg2.startAnimation(radarLoadingAnim2);
    }

    /**
     * Ends the pulse the same way CleanLoadingAnim does, including removal of the delayed second
     * start.
     */
    public void StopRadarAnim(){
        handler.removeCallbacks(animRun);
        radarAnimImg.clearAnimation();
        radarAnimImg.setVisibility(GONE);

        radarAnimImg2.clearAnimation();
        radarAnimImg2.setVisibility(GONE);
    }

    /**
     * Exposed so callers set the score text themselves; inside this class only CleanValue writes
     * it.
     */
    public TextView getScoreTextView() {
        return scoreTextView;
    }
}

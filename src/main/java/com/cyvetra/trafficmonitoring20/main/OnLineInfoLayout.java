/*
 * A panel that shows the online count, the alarm count and a live upload/download line chart
 * spanning ten minutes in 60 ten-second slots. Each SetChartValue call passes one reading and its
 * request time to initChart. initChart builds the slots when they are empty, starts a new window
 * once the request passes the last slot, raises the y-axis maximum when needed, and appends one
 * point to each series. The slot lists and earlier readings start out as MyApplication's lists,
 * and set1, set2 and the chart data persist between calls until initXValue or a restart drops
 * them.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.cyvetra.trafficmonitoring20.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 在线、告警、报警等信息面板
 */

public class OnLineInfoLayout extends RelativeLayout {

    //y轴数据集和数组
    private LineDataSet set1;
    /**
     * set1 and set2 are non-null only while the chart holds data built from them; if either is
     * null, initChart creates both and replaces the chart's data.
     */
    private LineDataSet set2;
    //x轴数据集
    private ArrayList<String> xValues = new ArrayList<>();

    //每个item的x轴时间点
    private List<Long> endTimeArray;
    private long endTime;

    /**
     * Readings already kept by MyApplication are replayed into the chart when it starts empty
     * partway through a window.
     */
    private List<OnLineInfoEntity> tempOnLineInfoArray;

    private ImageView countImg;
    private ImageView alarmImg;
    private ImageView signinImg;
    private TextView alarmValueTxt;
    private TextView onlineValueTxt;

    private LineChart lineChart;
    private TextView speedUtilTxt;
    private TextView upSpeedTxt;
    private TextView downSpeedTxt;

    private MyApplication myApplication;
    /**
     * The power of 1024 that byte counts are divided by; initChart sets it to 2 on every reading.
     */
    private int unitLevel;
    /**
     * nowUp and nowDown hold the latest reading in scaled units and are used only to size the
     * y-axis.
     */
    private float nowUp;
    private float nowDown;

    public OnLineInfoLayout(Context context) {
        super(context);
        initView();
    }

    public OnLineInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化x、y轴的值
     */
    public void initXValue() {
        //x轴
        xValues = new ArrayList<>();
        //y轴
        if (lineChart.getData() != null) {
            // Both series are cleared and the axis max is reset to 0, so the next reading sets the
            // scale. Because the fresh xValues is empty, the next initChart rebuilds the time
            // slots, and with set1 and set2 dropped it gives the chart new data on those slots.
            if (lineChart.getData().getDataSetByIndex(0) != null) {
                lineChart.getData().getDataSetByIndex(0).clear();
            }
            if (lineChart.getData().getDataSetByIndex(1) != null) {
                lineChart.getData().getDataSetByIndex(1).clear();
            }
            set1 = null;
            set2 = null;
        }
        if (lineChart.getAxisLeft() != null) {
            lineChart.getAxisLeft().setAxisMaxValue(0);
        }
    }

    private void initView() {

        // The cast needs an Activity context.
        myApplication = (MyApplication) ((Activity) getContext()).getApplication();
        // These are MyApplication's own list objects. xValues stays shared until a restart
        // replaces it, while endTimeArray stops being shared once initChartValue builds a new
        // list.
        xValues = myApplication.getxValues();
        endTimeArray = myApplication.getEndTimeArray();
        tempOnLineInfoArray = myApplication.getTempOnLineInfoArray();
        //填充布局
        inflate(getContext(), R.layout.main_onlineinfo_layout, this);
        /**
         * 实时流量代码初始化
         */
        speedUtilTxt = (TextView) findViewById(R.id.speed_value_util);
        lineChart = (LineChart) findViewById(R.id.speed_chart);
        lineChart.setDescription("");
        // The marker is created with an empty unit suffix, and no reference to it is kept here.
        lineChart.setMarkerView(new LineChartMarkView(getContext()));
        //是否可以缩放
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleXEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);

        lineChart.setHighlightFullBarEnabled(false);

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        //x轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setTextSize(6);
        xAxis.setGridColor(Color.parseColor("#DFE6F7"));
        xAxis.setTextColor(Color.parseColor("#9ba2b8"));
        //y轴
        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setAxisLineWidth(0.1f);
        leftYAxis.setAxisMinValue(0f);
        // The starting maximum comes from the application; initChartValue sets it to 0 whenever it
        // builds a window.
        leftYAxis.setAxisMaxValue(myApplication.getMaxValue());
        // Five labels are forced evenly from 0 to the maximum and are formatted with two decimals.
        leftYAxis.setLabelCount(5, true);
        leftYAxis.setTextSize(8);
        leftYAxis.setValueFormatter(new DefaultYAxisValueFormatter(2));
        leftYAxis.setTextColor(Color.parseColor("#9ba2b8"));
        leftYAxis.setDrawGridLines(false);

        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setAxisLineWidth(0.1f);
        rightYAxis.setAxisMinValue(0f);
        rightYAxis.setDrawLabels(false);
        rightYAxis.setDrawGridLines(false);

        /**
         * 在线值，告警，报警代码初始化
         */
        countImg = (ImageView) findViewById(R.id.online_img);
        alarmImg = (ImageView) findViewById(R.id.errorcount_img);
        signinImg = (ImageView) findViewById(R.id.signin_img);
        alarmValueTxt = (TextView) findViewById(R.id.alarm_value_txt);
        onlineValueTxt = (TextView) findViewById(R.id.online_value_txt);
        upSpeedTxt = (TextView) findViewById(R.id.upspeed_value_txt);
        downSpeedTxt = (TextView) findViewById(R.id.downspeed_value_txt);
    }

    /**
     * 在线、告警、报警点击事件
     *
     * @param onClickListener
     */
    public void SetOnLienFunctionClick(View.OnClickListener onClickListener) {
        // All three icons share one listener, which must tell them apart by view id.
        countImg.setOnClickListener(onClickListener);
        alarmImg.setOnClickListener(onClickListener);
        signinImg.setOnClickListener(onClickListener);
    }

    public void SetChartValue(OnLineInfoEntity entity,long requestTime) {
        try {
            // A time that cannot be parsed is only logged; the online and alarm figures below are
            // still updated.
            initChart(entity,requestTime);
        } catch (ParseException e) {
            Log.d("OnLineInfo","error ---> " + e.toString());
        }

        //在线
        onlineValueTxt.setText("" + (entity.getOnlineDevices() > 0 ? entity.getOnlineDevices() : 0));
        //告警
        if (entity.getErrorCount() > 0) {
            alarmValueTxt.setVisibility(VISIBLE);
            alarmValueTxt.setText(""+entity.getErrorCount());
        } else {
            // INVISIBLE hides the alarm count but keeps its space in the layout.
            alarmValueTxt.setVisibility(INVISIBLE);
        }
    }

    /**
     * 把分钟的个位变为0
     *
     * @param dateStr 时间字符串
     * @return
     */
    private String GetTheHour(String dateStr) {
        // The input must be a date, one space, then HH:mm. With a time part of 14:37 the minutes
        // become 37 / 10 = 3 followed by "0", giving 14:30, and the date part is kept.
        String dateStrs[] = dateStr.split(" ");
        String timesStrs[] = dateStrs[1].split(":");
        return dateStrs[0] + " " + timesStrs[0] + ":" + ((Integer.parseInt(timesStrs[1]) / 10) + "0");
    }

    private void initChartValue (long requestTime) throws ParseException {
        //初始化图表值时，从当前时间所在十分钟的起点开始，每10秒一个点
        String requestTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(requestTime));
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(GetTheHour(requestTimeStr));
        endTimeArray = new ArrayList<>();
        long startTime = date.getTime();
        // Setting the maximum to 0 means the new window's scale comes only from its own readings.
        lineChart.getAxisLeft().setAxisMaxValue(0);
        for (int i = 0; i < 60; i++) {
            // The slots run from 0 to 590 s after the start, for example 14:30:00 to 14:39:50. The
            // labels use HH:mm, so each group of six slots shares one label.
            endTime = i * 10 * 1000 + startTime;
            endTimeArray.add(endTime);
            String timeStr = new SimpleDateFormat("HH:mm").format(new Date(endTime));
            // Labels are appended to the existing xValues, so it must be empty when this is
            // called; initChart calls it only when the list is empty or has just been replaced.
            xValues.add(timeStr);
        }
    }

    private boolean isOutEnd(long requestTime,long endTime) {
        // The last slot covers the 10 s after its time, so a request up to 14:39:59 stays in the
        // window whose last slot is 14:39:50.
        return requestTime - endTime >= 10 * 1000;
    }

    /**
     * 初始化图表
     *
     * @param entity
     */
    private void initChart(OnLineInfoEntity entity,long requestTime) throws ParseException {

        // Opened before MyApplication held its lists: they are filled by the time a value arrives.
        if (xValues == null) {
            xValues = myApplication.getxValues();
            endTimeArray = myApplication.getEndTimeArray();
            tempOnLineInfoArray = myApplication.getTempOnLineInfoArray();
        }
        if (xValues.size() == 0) {
            initChartValue(requestTime);
        } else if (isOutEnd(requestTime,endTimeArray.get(endTimeArray.size() - 1))) {//超出范围重新开始
            lineChart.removeAllViews();
            lineChart.clear();
            set1 = null;
            set2 = null;
            // A new list detaches xValues from the application's list. With set1 and set2 dropped,
            // the chart's next data is built on these new labels.
            xValues = new ArrayList<>();
            System.gc();
            initChartValue(requestTime);
        }
        // Dividing by 1024² converts bytes: 2097152 becomes 2.0.
        unitLevel = 2;
        nowUp = ((float) entity.getUpflow() / (float) Math.pow(1024, unitLevel));
        // The headroom adds 0.05 to readings at or below 0.1 and 10% to larger ones. Up at 2.0 and
        // down at 0.08 give max(2.2, 0.13) = 2.2. Because the old maximum is included, the axis
        // never shrinks within a window.
        nowDown = ((float) entity.getDownflow() / (float) Math.pow(1024, unitLevel));
        //超过最大值将最大值提高一点点
        lineChart.getAxisLeft().setAxisMaxValue((float) Math.max(lineChart.getAxisLeft().getAxisMaximum(),
                Math.max((nowUp <= 0.1f ? nowUp + 0.05f : nowUp * 1.1f), (nowDown <= 0.1f ? nowDown + 0.05f : nowDown * 1.1f))));
        speedUtilTxt.setText(Constans.WithBandUtil_B[unitLevel]);
        // The loop finds the first slot less than 10 s before the request. In a window starting at
        // 14:30:00, a request at 14:31:25 fails slot 7 (14:31:10, 15 s) and stops at slot 8
        // (14:31:20, 5 s). If the request comes before the first slot, the index is 0.
        int intervaIndex = 0;
        for (int i = 0; i < endTimeArray.size(); i++) {
            //当前查值的时间与此点的时间差小于10秒
            if (requestTime - endTimeArray.get(i) < 10 * 1000) {
                intervaIndex = i;
                break;
            }
        }
        // set1 is added first, so index 0 is the upload series, which matches the marker's label
        // for index 0.
        if (set1 == null || set2 == null) {
            set1 = new LineDataSet(null, "上行");
            set1.setColor(Color.parseColor("#83adf9"));
            set1.setDrawCubic(true);
            set1.setCircleRadius(0f);
            set1.setCircleHoleRadius(0f);
            set1.setCircleColor(Color.parseColor("#83adf9"));
            set1.setLineWidth(2f);
            set1.setCubicIntensity(0.2f);
            set1.setValueTextSize(0f);
            set2 = new LineDataSet(null, "下行");
            set2.setColor(Color.parseColor("#97dc31"));
            set2.setCircleColor(Color.parseColor("#97dc31"));
            set2.setDrawCubic(true);
            set2.setCircleRadius(0f);
            set2.setCircleHoleRadius(0f);
            set2.setLineWidth(2f);
            set2.setCubicIntensity(0.2f);
            set2.setValueTextSize(0f);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);
            LineData data = new LineData(xValues, dataSets);
            lineChart.setData(data);
            lineChart.invalidate();
        }
        LineData lineData = lineChart.getLineData();
        LineDataSet upDataSet = (LineDataSet) lineData.getDataSetByIndex(0);
        LineDataSet downDataSet = (LineDataSet) lineData.getDataSetByIndex(1);
        /**
         * 下面这段代码是当图表里没有值得时候，并且开始时间不为起点，则把前面的0填补上
         */
        if ((upDataSet.getEntryCount() == 0 || downDataSet.getEntryCount() == 0) && intervaIndex != 0) {
            int size = tempOnLineInfoArray.size();
            //说明前面还有0的点
            for (int i = 0; i < intervaIndex; i++) {
                //前面有位
                if (intervaIndex - i > size) {
                    lineData.addEntry(new Entry(0, i), 0);
                    lineData.addEntry(new Entry(0, i), 1);
                }
            }
            for (int i = 0; i < tempOnLineInfoArray.size(); i++) {
                OnLineInfoEntity infoEntity = tempOnLineInfoArray.get(i);
                // Each point's x is the series' current entry count, so points are appended one
                // after another.
                lineData.addEntry(new Entry(Float.parseFloat(Utils.getnewFloat((float) infoEntity.getUpflow() / (float) Math.pow(1024, unitLevel)).toString()), upDataSet.getEntryCount()), 0);
                lineData.addEntry(new Entry(Float.parseFloat(Utils.getnewFloat((float) infoEntity.getDownflow() / (float) Math.pow(1024, unitLevel)).toString()), downDataSet.getEntryCount()), 1);
            }
        }
        //正常情况
        lineData.addEntry(new Entry(Float.parseFloat(Utils.getnewFloat((float) entity.getUpflow() / (float) Math.pow(1024, unitLevel)).toString()), upDataSet.getEntryCount()), 0);
        // The x comes from the entry count rather than intervaIndex, so the point lands on its
        // slot only when each earlier slot already holds one point.
        lineData.addEntry(new Entry(Float.parseFloat(Utils.getnewFloat((float) entity.getDownflow() / (float) Math.pow(1024, unitLevel)).toString()), downDataSet.getEntryCount()), 1);
        // The chart must be told about the new entries before it redraws or scrolls.
        lineChart.notifyDataSetChanged();
        // The view scrolls to the slot of the current request.
        lineChart.moveViewToX(intervaIndex);

        // The labels use the same unit level as the chart points, with a per-second suffix.
        upSpeedTxt.setText("上行" + Utils.getnewFloat((float) entity.getUpflow() / (float) Math.pow(1024, unitLevel)) + Constans.WithBandUtil_B[unitLevel] + "/S");
        downSpeedTxt.setText("下行" + Utils.getnewFloat((float) entity.getDownflow() / (float) Math.pow(1024, unitLevel)) + Constans.WithBandUtil_B[unitLevel] + "/S");
    }


    private float GetSpeedValue(long value) {
        // Scales by the speed level the application reports rather than the fixed level 2 used in
        // initChart.
        float result = ((float) value / (float) Math.pow(1024, myApplication.GetSpeedLevel()));
        return Float.parseFloat(Utils.getnewFloat(result).toString());

    }

}

/*
 * Shows a traffic report for the device selected in MyApplication: a total-traffic header, three
 * top-30 horizontal bar charts (app, user and domain endpoints), a traffic-composition pie, a
 * traffic-increment pie, and a star-plus-text comment form. onCreate builds the data entities and
 * charts and requests the list of report periods, and onStart attaches every callback. When the
 * period list arrives it fills the spinner, and each spinner selection stores that period's id in
 * summaryByKey and fires six report requests, each carrying the device serial and that key. Every
 * request answers through its own listener, which turns the returned values into chart data and
 * redraws that chart. The function buttons toggle the panels, and opening one panel hides the
 * other four.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.utils.Utils;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
流量分析报表Activity
核心内容：报表内容的展示、评论的提交
 */
public class FlowReportActivity extends Activity implements View.OnClickListener{


    //数据实体
    private MyApplication myApplication;

    //总流量数据层
    private FlowTotlaEntity flowTotlaEntity;
    //流量统计的总流量Layout
    private FlowTotalReportLayout flowTotalReportLayout;

    //Chart
    private HorizontalBarChart activityTopChart,userTopChart,webTopChart;
    /**
     * Each chart is set up once in initView and then refilled by its listener every time a new
     * period is loaded.
     */
    private PieChart flowTypePieChart,addSpeedPieChart;

    //报表统计周期的Key
    private String summaryByKey;


    //Value控制
    private FlowReportValueControlEntity actVCE;
    /**
     * Each of these entities sends one report request and hands the parsed list to the listener
     * attached in onStart. Each has its own listener so that results from the parallel requests
     * cannot land in the wrong chart.
     */
    private FlowReportValueControlEntity userVCE;
    private FlowReportValueControlEntity webVCE;
    private FlowReportValueControlEntity flowtypeVCE;
    private FlowReportValueControlEntity addflowVCE;

    //按钮的Layout
    private FlowReportFunctionLayout webLayout,actLayout,userflowLayout,flowLayout,pinglunLayout;
    //评论的布局
    private FlowReportMsgLayout flowReportMsgLayout;
    //流量类型的布局
    private LinearLayout pieLayout;

    //日期选项层
    private Spinner dateSpinner;
    /**
     * The TextView shows the chosen period's name, and the RelativeLayout around it forwards its
     * clicks to the spinner.
     */
    private TextView dateSpinnerTxt;
    private RelativeLayout dateSpinnerLayout;

    //从服务器返回的日期列表
    private List<FlowReportDateEntity> flowReportDateArray;
    //控制类
    private FlowReportDateControlEntity flowReportDateControlEntity;

    //负责总标题栏对象
    private TitleLayout titleLayout;


    //饼图颜色的ColorArray
    private int[] PieColors = {
            Color.parseColor("#b44c97"), Color.parseColor("#e9546b"),Color.parseColor("#ffea00"),
            Color.parseColor("#93ca76"), Color.parseColor("#a0d8ef"),Color.parseColor("#1e50a2"),
            Color.parseColor("#cc7eb1"), Color.parseColor("#c53d43"),Color.parseColor("#ffd900"),
            Color.parseColor("#98d98e"), Color.parseColor("#2ca9e1"),Color.parseColor("#4d4398"),
            Color.parseColor("#eb6ea5"), Color.parseColor("#e83929"),Color.parseColor("#f6ad49"),
            Color.parseColor("#69b076"), Color.parseColor("#0095d9"),Color.parseColor("#7058a3"),
            Color.parseColor("#d7003a"), Color.parseColor("#f39800"),Color.parseColor("#3eb370"),
            Color.parseColor("#5383c3"), Color.parseColor("#674196"),Color.parseColor("#ec6d71"),
            Color.parseColor("#d9333f"), Color.parseColor("#ea5506"),Color.parseColor("#028760"),
            Color.parseColor("#4c6cb3"), Color.parseColor("#884898")};


    //流量增量的布局
    private LinearLayout flowreport_addspeed_layout;


    /**
     * Slice names for the composition pie, rebuilt in each flowtypeVCEListener callback. The
     * slices themselves get empty x labels, so the names reach the chart only through
     * FlowTypePercentFormatter.
     */
    private List<String > itemNameArray;

    /**
     * Page name passed to TCAgent.onPageStart in onCreate and to onPageEnd in onDestroy. Both
     * calls must use the same string for the page to be paired.
     */
    private String pageName = "报表";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flowreport_act_layout);
        // Marks the start of the analytics page; onDestroy closes it.
        TCAgent.onPageStart(this,pageName);


        myApplication = (MyApplication) getApplication();

        //总流量控制实体类
        flowTotlaEntity= new FlowTotlaEntity();

        webVCE = new FlowReportValueControlEntity();
        actVCE = new FlowReportValueControlEntity();
        userVCE = new FlowReportValueControlEntity();
        flowtypeVCE = new FlowReportValueControlEntity();
        addflowVCE = new FlowReportValueControlEntity();

        flowReportDateControlEntity = new FlowReportDateControlEntity();


        // Default period key, used only until the date list arrives. The date callback then
        // replaces it with the id of the first period returned.
        summaryByKey = "last_7_day";

        //初始化视图控件
        initView();

        //获取日期
        GetFlowDate();

    }



    /**
     * Listeners are attached here, after onCreate has already sent the date request. The date
     * callback therefore has to arrive after this method runs, or it finds no listener.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //总流量获取事件
        flowTotlaEntity.setFlowTotalListener(flowTotalListener);

        // One listener per value entity, and each one writes to a different chart.
        actVCE.setListener(actVCEListener);
        userVCE.setListener(userVCEListener);
        webVCE.setListener(webVCEListener);
        flowtypeVCE.setListener(flowtypeVCEListener);
        addflowVCE.setListener(addflowVCEListener);

        // Fills the spinner once the period list comes back from the server.
        flowReportDateControlEntity.setFlowReportDateArrayListener(flowReportDateArrayListener);

        // This spinner listener is the only place that starts the six report requests.
        dateSpinner.setOnItemSelectedListener(spinnetrItenSelectListener);
        flowReportMsgLayout.setEvaluateInfoListener(evaluateInfoListener);

        // The title bar's function button opens FlowReportConfigActivity.
        titleLayout.setOnTitleChildClickListener(titleFunctionClick);

        //设置监听事件
        dateSpinnerLayout.setOnClickListener(this);
        // All five function buttons share onClick, which dispatches on the view id.
        webLayout.setOnClickListener(this);
        actLayout.setOnClickListener(this);
        userflowLayout.setOnClickListener(this);
        flowLayout.setOnClickListener(this);
        pinglunLayout.setOnClickListener(this);

    }



    @Override
    protected void onResume() {
        super.onResume();

    }



    @Override
    public void onClick(View v) {
        // Each panel button works as a toggle. If its panel is visible, the click hides it;
        // otherwise the matching Show method opens it and hides the other four.
        switch (v.getId()){
            case R.id.date_spinner_layout:
                // The whole date row is clickable, and this opens the spinner's dropdown as if the
                // spinner itself had been tapped.
                dateSpinner.performClick();
                break;
            case R.id.flowreport_function_web_layout:
                // Only the web chart is checked here. Hiding it leaves the other panels as they
                // were.
                if(webTopChart.getVisibility() == View.VISIBLE){
                    webTopChart.setVisibility(View.GONE);
                }else{
                    ShowWebChart();
                }
                break;
            case R.id.flowreport_function_act_layout:
                if(activityTopChart.getVisibility() == View.VISIBLE){
                    activityTopChart.setVisibility(View.GONE);
                }else{
                    ShowActChart();
                }
                break;
            case R.id.flowreport_function_userflow_layout:
                if(userTopChart.getVisibility() == View.VISIBLE){
                    userTopChart.setVisibility(View.GONE);
                }else {
                    ShowUserFlowChart();
                }
                break;
            case R.id.flowreport_function_flow_layout:
                if(pieLayout.getVisibility() == View.VISIBLE){
                    pieLayout.setVisibility(View.GONE);
                }else {
                    ShowPieLayout();
                }
                break;
            case R.id.flowreport_function_pinglun_layout:
                if(flowReportMsgLayout.getVisibility() == View.VISIBLE){
                    flowReportMsgLayout.setVisibility(View.GONE);
                }else {
                    ShowPinglunLayout();
                }
                break;
        }
    }



    /*
    进行View的实例化

     */
    private void initView(){
        flowTotalReportLayout = (FlowTotalReportLayout)findViewById(R.id.flowreport_total_layout);

        activityTopChart = (HorizontalBarChart)findViewById(R.id.flowreport_activitytop_chart);
        userTopChart = (HorizontalBarChart)findViewById(R.id.flowreport_usertop_chart);
        webTopChart = (HorizontalBarChart)findViewById(R.id.flowreport_webtop_chart);
        flowTypePieChart = (PieChart)findViewById(R.id.flowreport_flowtype_piechart);
        addSpeedPieChart = (PieChart)findViewById(R.id.flowreport_addspeed_piechart);

        //初始化时间选择Spinner
        dateSpinner = (Spinner)findViewById(R.id.flowreport_date_spinner);
        dateSpinnerTxt = (TextView)findViewById(R.id.date_spinner_txt);

        //日期选择的Layout
        dateSpinnerLayout = (RelativeLayout)findViewById(R.id.date_spinner_layout);

        //评论布局
        flowReportMsgLayout = (FlowReportMsgLayout)findViewById(R.id.flowreport_commit_layout);

        //总标题栏对象
        titleLayout = (TitleLayout)findViewById(R.id.flowreport_title);


        //功能按钮布局
        webLayout = (FlowReportFunctionLayout)findViewById(R.id.flowreport_function_web_layout);
        actLayout = (FlowReportFunctionLayout)findViewById(R.id.flowreport_function_act_layout);
        userflowLayout = (FlowReportFunctionLayout)findViewById(R.id.flowreport_function_userflow_layout);
        flowLayout = (FlowReportFunctionLayout)findViewById(R.id.flowreport_function_flow_layout);
        pinglunLayout = (FlowReportFunctionLayout)findViewById(R.id.flowreport_function_pinglun_layout);

        //流量类型的布局
        pieLayout = (LinearLayout)findViewById(R.id.flowreport_piechart_layout);

        //流量增量的布局
        flowreport_addspeed_layout = (LinearLayout)findViewById(R.id.flowreport_addspeed_layout);



        //设置图表的副标题名
        webLayout.SetSecTitleStr("TOP30");
        // The subtitles say TOP30 because the three bar-chart requests ask for topn=30.
        actLayout.SetSecTitleStr("TOP30");
        userflowLayout.SetSecTitleStr("TOP30");

        // Styling is applied once. The listeners only replace the data and call invalidate.
        initHorizontalBarChart(activityTopChart);
        initHorizontalBarChart(userTopChart);
        initHorizontalBarChart(webTopChart);

        // Both pies share one style, but each listener sets its own slice-line geometry and
        // formatter.
        initPieChart(flowTypePieChart);
        initPieChart(addSpeedPieChart);

    }

    /*
        初始化饼状图的属性和样式

         */
    private void initPieChart(PieChart pieChart){
        // 设置描述内容
        pieChart.setDescription("");

        // The legend is off because labels are drawn beside the slices instead.
        pieChart.getLegend().setEnabled(false);
        // With percent values on, each slice's value reaches its formatter as a share of the pie's
        // total rather than as a raw amount. The increment pie's PercentFormatter relies on this.
        pieChart.setUsePercentValues(true);
        // The 20-unit left and right margins make room for labels drawn outside the slices.
        pieChart.setExtraOffsets(20, 0, 20, 0);

        // 设置拖拽图表时的摩擦力，0不滚动，1立即停止
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        // 设置中心圆是否显示
        pieChart.setDrawHoleEnabled(true);
        // 设置中心圆颜色
        pieChart.setHoleColor(Color.WHITE);

        // 设置中心透明圆颜色和透明度
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // 设置中心圆|中心透明圆半径
        pieChart.setHoleRadius(0);
        // With the hole radius and the transparent-circle radius both set to 0, the chart draws a
        // solid pie even though the hole is enabled.
        pieChart.setTransparentCircleRadius(0);

        // 设置旋转角度
        pieChart.setRotationAngle(0);
        // 设置是否允许旋转(单手指旋转图表)
        pieChart.setRotationEnabled(true);
        // 设置是否高亮显示(点击某一块是否放大显示)
        pieChart.setHighlightPerTapEnabled(true);

    }
    /*初始化横状图属性和样式*/
    private void initHorizontalBarChart(HorizontalBarChart barChart){
        barChart.setDescription("");
        // Touch is disabled, so these bar charts cannot be zoomed, dragged or highlighted.
        barChart.setTouchEnabled(false);

        XAxis xl = barChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setTextSize(8f);
        xl.setTextColor(Color.parseColor("#333333"));
        xl.setXOffset(5f);

        // Both value axes are hidden and pinned at 0, so bars start from zero and only the value
        // labels show magnitudes.
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisLeft().setAxisMinValue(0f);

        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisRight().setAxisMinValue(0f);


        Legend l = barChart.getLegend();
        l.setEnabled(false);
    }


    /*
    从网络获取日期列表

     */
    private void GetFlowDate(){
        // The date list request sends an empty parameter map, so it is not tied to the selected
        // device or period.
        Map<String,String> params = new HashMap<String,String>();
        flowReportDateControlEntity.GetFlowDateArrayByHttp(this,params);
    }

    /*
    从网络获取数据的流程
     */
    private void GetFlowInfoByHttp(){
        //获取总流量
        GetFlowTotal();

        //获取重点应用top
        GetActivityTop();

        //获取重点用户使用情况top
        GetUserTop();

        //获取访问网站
        GetWebTop();

        //获取流量构成
        GetFlowType();

        //流量增量构成
        GetAddSpeedFlow();
    }

    /*
    获取总流量
     */
    private void GetFlowTotal(){
        Map<String, String> params = new HashMap<String, String>();
        // Every report request sends the same pair: the serial of the device selected in
        // MyApplication and the current period key. A new period therefore needs a full reload
        // through GetFlowInfoByHttp.
        params.put("sn", myApplication.GetSeleceDeviceID());
        params.put("summary_by", summaryByKey);

        flowTotlaEntity.GetFlowTotalByHttp(this,params);
    }

    /*
    获取重点应用top
     */
    private void GetActivityTop(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        params.put("summary_by", summaryByKey);
        // Limits the list to 30 entries, which matches the TOP30 subtitle.
        params.put("topn","30");

        // The result is delivered asynchronously to actVCEListener. The same pattern applies to
        // the other four report requests, each with its own endpoint and listener.
        actVCE.GetFlowReportValueByHttp(this, params,
                "https://report-cloud.example/eg/jr27_api/show_app_topns");
    }

    /*
    获取重点设备Top
     */
    private void GetUserTop(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        params.put("summary_by", summaryByKey);
        params.put("topn","30");

        userVCE.GetFlowReportValueByHttp(this, params,
                "https://report-cloud.example/eg/jr27_api/show_user_topns");
    }

    /*
    获取网站Top
     */
    private void GetWebTop(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        params.put("summary_by", summaryByKey);
        params.put("topn","30");

        webVCE.GetFlowReportValueByHttp(this, params,
                "https://report-cloud.example/eg/jr27_api/show_domain_topns");
    }

    /*
    获取流量构成
     */
    private void GetFlowType(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        params.put("summary_by", summaryByKey);

        flowtypeVCE.GetFlowReportValueByHttp(this, params,
                "https://report-cloud.example/eg/jr27_api/show_traffic_compose");
    }

    /*
    流量增量构成
     */
    private void GetAddSpeedFlow(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        params.put("summary_by", summaryByKey);

        addflowVCE.GetFlowReportValueByHttp(this, params,
                "https://report-cloud.example/eg/jr27_api/show_traffic_acc_compare");
    }

    /*
    点击访问网站
     */
    private void ShowWebChart(){
        // Each Show method hides the other four panels before making its own panel visible.
        activityTopChart.setVisibility(View.GONE);
        userTopChart.setVisibility(View.GONE);
        pieLayout.setVisibility(View.GONE);
        flowReportMsgLayout.setVisibility(View.GONE);
        webTopChart.setVisibility(View.VISIBLE);
    }

    /*
    点击重点应用
     */
    private void ShowActChart(){
        webTopChart.setVisibility(View.GONE);
        userTopChart.setVisibility(View.GONE);
        flowReportMsgLayout.setVisibility(View.GONE);
        pieLayout.setVisibility(View.GONE);
        activityTopChart.setVisibility(View.VISIBLE);
    }

    /*
    点击用户流量构成
     */
    private void ShowUserFlowChart(){
        webTopChart.setVisibility(View.GONE);
        activityTopChart.setVisibility(View.GONE);
        flowReportMsgLayout.setVisibility(View.GONE);
        pieLayout.setVisibility(View.GONE);
        userTopChart.setVisibility(View.VISIBLE);
    }

    /*
    点击评论
     */
    private void ShowPinglunLayout(){
        webTopChart.setVisibility(View.GONE);
        activityTopChart.setVisibility(View.GONE);
        userTopChart.setVisibility(View.GONE);
        pieLayout.setVisibility(View.GONE);
        flowReportMsgLayout.setVisibility(View.VISIBLE);
    }

    /*
    点击流量类型构成
     */
    private void ShowPieLayout(){
        webTopChart.setVisibility(View.GONE);
        activityTopChart.setVisibility(View.GONE);
        userTopChart.setVisibility(View.GONE);
        flowReportMsgLayout.setVisibility(View.GONE);
        pieLayout.setVisibility(View.VISIBLE);
    }


    /*
    实现所有的监听和回调
     */
    //总流量的实现监听
    private FlowTotlaEntity.GetFlowTotalListener flowTotalListener = new FlowTotlaEntity.GetFlowTotalListener() {
        @Override
        public void GetFlowTotal(FlowTotlaEntity flowTotlaEntity) {
            // The company name from the login info is set as the title whenever the layout exists,
            // even when the returned entity is null. Values are filled only when the entity is
            // non-null.
            if(flowTotalReportLayout != null){
                flowTotalReportLayout.SetTitleValue(myApplication.getLoginInfoEntity().getCompanyName());
                if(flowTotlaEntity != null){
                    flowTotalReportLayout.SetValue(flowTotlaEntity);
                }
            }
        }

        @Override
        public void LoginOut() {

        }
    };

    //重点应用的viewValue回调
    private FlowReportValueControlEntity.GetFlowReportValueListener actVCEListener = new FlowReportValueControlEntity.GetFlowReportValueListener() {
        @Override
        public void GetFlowReportValue(List<FlowReportValueEntity> valueArray) {
            // An empty or null list leaves the chart's previous data in place.
            if(activityTopChart != null && valueArray != null && valueArray.size() > 0){

                // The list is stored in a field because the value formatter below runs at draw
                // time. It looks up the real value by x index, while the bar heights may have been
                // raised to the minimum.
                actShowValueArray = valueArray;
                List<String> xValue = new ArrayList<String>();
                List<BarEntry> yValue = new ArrayList<BarEntry>();

                //设置chart最小值
                float minValue = (float)ChartMinValue(valueArray);

                // Bar i gets x index i, so entry.getXIndex() in the formatter points back to
                // valueArray.get(i).
                for (int i = 0; i < valueArray.size(); i++) {
                    FlowReportValueEntity entity = valueArray.get(i);
                    xValue.add(entity.getName());
                    // Values below the minimum are drawn at the minimum so tiny items stay
                    // visible. For example, with a maximum of 2,000,000 the minimum is 3,000, so a
                    // value of 500 is drawn as 3,000 but still labelled 500.
                    yValue.add(new BarEntry(entity.getValue() > minValue ? entity.getValue() : minValue, i));

                }
                BarDataSet barDataSet = new BarDataSet(yValue, "");
                barDataSet.setColor(Color.parseColor("#49C65D"));
                barDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // The label uses the original value, not the clamped bar height.
                        float y = actShowValueArray.get(entry.getXIndex()).getValue();
                        int i = 0;
                        // Divides by 1024 until the value is under 1024 and counts the steps. The
                        // count picks the unit suffix. For example, 3,145,728 becomes 3072 and
                        // then 3 with i = 2, so the label is getnewFloat(3) followed by
                        // Constans.WithBandUtil_B[2].
                        while (y >= 1024f) {
                            y = y / 1024f;
                            i++;
                        }
                        // The suffix array must have an entry for every step count the data can
                        // reach.
                        return Utils.getnewFloat(y) + Constans.WithBandUtil_B[i];
                    }
                });

                BarData barData = new BarData(xValue, barDataSet);

                activityTopChart.setData(barData);
                activityTopChart.invalidate();
            }
        }

        @Override
        public void LoginOut() {

        }
    };


//    根据最大值计算Chart的最小显示值
    private double ChartMinValue(List<FlowReportValueEntity> valueArray){
        // Starts at 0, so an empty list yields a minimum of 0.
        long maxValue = 0;
        for (FlowReportValueEntity entity:valueArray){

                // Uses <=, so equal values simply keep the same maximum.
                if(maxValue <= entity.getValue()){
                maxValue = entity.getValue();
            }
        }

        // The minimum shown is 0.15% of the largest value. For a maximum of 1,000,000 that is
        // 1,500.
        return maxValue * 0.0015;
    }

    //设置当前显示的数据源(重点设备)
    private List<FlowReportValueEntity> userShowValueArray = new ArrayList<FlowReportValueEntity>();
    //设置当前显示的数据源（重点应用）
    private List<FlowReportValueEntity> actShowValueArray = new ArrayList<FlowReportValueEntity>();

    //重点设备的value回调
    private FlowReportValueControlEntity.GetFlowReportValueListener userVCEListener = new FlowReportValueControlEntity.GetFlowReportValueListener() {
        @Override
        public void GetFlowReportValue(List<FlowReportValueEntity> valueArray) {
            // The user chart uses the same clamp-and-relabel scheme as the app chart. Its
            // formatter reads userShowValueArray, which is replaced here before the chart data is
            // built.
            if(userTopChart != null && valueArray != null && valueArray.size() > 0){
                userShowValueArray = valueArray;
                List<String> xValue = new ArrayList<String>();
                List<BarEntry> yValue = new ArrayList<BarEntry>();

                //设置chart最小值
                float minValue = (float)ChartMinValue(valueArray);

                for(int i = 0;i < valueArray.size();i++){
                    FlowReportValueEntity entity = valueArray.get(i);
                    xValue.add(entity.getName());
                    yValue.add(new BarEntry(entity.getValue() > minValue ? entity.getValue() : minValue,i));
                }
                BarDataSet barDataSet = new BarDataSet(yValue, "");
                // A larger bar-space percentage makes the bars thinner. The app chart does not set
                // this and keeps the library's default spacing.
                barDataSet.setBarSpacePercent(75f);
                barDataSet.setColor(Color.parseColor("#49C65D"));
                barDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // The value is looked up by x index in the stored list, which is kept in
                        // step with the bar order by the loop above.
                        float y = userShowValueArray.get(entry.getXIndex()).getValue();
                        int i = 0;
                        while (y >= 1024f){
                            y = y /1024f;
                            i++;
                        }
                        return Utils.getnewFloat(y) + Constans.WithBandUtil_B[i];
                    }
                });

                BarData barData = new BarData(xValue,barDataSet);

                userTopChart.setData(barData);
                userTopChart.invalidate();
            }
        }

        @Override
        public void LoginOut() {

        }
    };

    //重点网站的value回调
    private FlowReportValueControlEntity.GetFlowReportValueListener webVCEListener = new FlowReportValueControlEntity.GetFlowReportValueListener() {
        @Override
        public void GetFlowReportValue(List<FlowReportValueEntity> valueArray) {
            // The domain chart plots raw values with no minimum and no custom formatter, so its
            // labels use the library's default formatting of the plotted numbers.
            if(webTopChart != null && valueArray != null && valueArray.size() > 0){
                List<String> xValue = new ArrayList<String>();
                List<BarEntry> yValue = new ArrayList<BarEntry>();

                for(int i = 0;i < valueArray.size();i++){
                    FlowReportValueEntity entity = valueArray.get(i);
                    xValue.add(entity.getName());
                    yValue.add(new BarEntry(entity.getValue(),i));
                }
                BarDataSet barDataSet = new BarDataSet(yValue, "");
                barDataSet.setBarSpacePercent(75f);
                barDataSet.setColor(Color.parseColor("#49C65D"));

                BarData barData = new BarData(xValue,barDataSet);

                webTopChart.setData(barData);
                webTopChart.invalidate();
            }
        }

        @Override
        public void LoginOut() {

        }
    };

    //流量类型构成的值回调
    private FlowReportValueControlEntity.GetFlowReportValueListener flowtypeVCEListener = new FlowReportValueControlEntity.GetFlowReportValueListener() {
        @Override
        public void GetFlowReportValue(List<FlowReportValueEntity> valueArray) {
            if(flowTypePieChart != null && valueArray != null && valueArray.size() > 0){
                // A fresh list is made on every callback. Any formatter built earlier keeps the
                // list it was given.
                itemNameArray = new ArrayList<String >();

                //生成X坐标和Y坐标的实体类
                List<String> xValue = new ArrayList<String>();
                List<Entry> yValue = new ArrayList<Entry>();

                //数据的叠加
                long speedValue = 0;
                // The total of all values is used below to find the 1% cutoff.
                for(FlowReportValueEntity entity:valueArray){
                    speedValue += entity.getValue();
                }

                //占比1%及以下的值合并为"其它"
               List<FlowReportValueEntity> newValueArray = new ArrayList<FlowReportValueEntity>();
                for (FlowReportValueEntity item:valueArray){
                    // Items strictly above 1% of the total keep their own slice, and items at or
                    // below it go into the "其它" (other) slice. For example, with 960, 30, 6 and 4,
                    // the total is 1000 and the cutoff is 10: 960 and 30 stay, and 6 + 4 make a
                    // "其它" slice of 10.
                    if(item.getValue() > speedValue * 0.01f){
                        FlowReportValueEntity entity = new FlowReportValueEntity();
                        entity.setName(item.getName());
                        entity.setValue(item.getValue());
                        newValueArray.add(entity);
                    }else {
                        // The "其它" slice is found by name. An item already called "其它" that passed
                        // the cutoff therefore also absorbs the small items that follow it.
                        int otherIndex = -1;
                        for(int i = 0;i < newValueArray.size();i++){
                            if("其它".equals(newValueArray.get(i).getName())){
                                otherIndex = i;
                                break;
                            }
                        }
                        // The first small item creates the "其它" entry at its position, and later
                        // small items are added to it. The result has at most one "其它" slice.
                        if(otherIndex >= 0){
                            newValueArray.get(otherIndex).setValue(newValueArray.get(otherIndex).getValue() + item.getValue());
                        }else{
                            // A copy is made here, as in the kept branch, so adding to the "其它"
                            // total never changes an entity in the server's list.
                            FlowReportValueEntity entity = new FlowReportValueEntity();
                            entity.setName("其它");
                            entity.setValue(item.getValue());
                            newValueArray.add(entity);
                        }
                    }
                }


                //处理流量构成数据
                for (int i = 0; i < newValueArray.size(); i++) {
                    FlowReportValueEntity entity = newValueArray.get(i);
                    // Slice x labels are left empty, and names are tracked by index in
                    // itemNameArray instead. Index i of itemNameArray matches slice i.
                    xValue.add("");
                    yValue.add(new Entry(entity.getValue(), i));
                    itemNameArray.add(entity.getName());
                }
                //PieData的样式的设置
                PieDataSet pieDataSet = new PieDataSet(yValue, "");
                // The value lines start at the slice's outer edge and bend outward, so the name
                // and percentage sit outside the pie.
                pieDataSet.setValueLinePart1OffsetPercentage(100);
                pieDataSet.setValueLinePart1Length(1f);
                pieDataSet.setValueLinePart2Length(0.5f);
                pieDataSet.setValueLineColor(Color.parseColor("#999999"));
                pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                // There are 29 colors, given in order, one per slice index.
                pieDataSet.setColors(PieColors);
                pieDataSet.setValueTextSize(10f);
                pieDataSet.setValueTextColor(Color.parseColor("#999999"));

                PieData pieData = new PieData(xValue, pieDataSet);
                // The formatter gets the slice names so each outside label can be built from the
                // name at the entry's index together with its percentage value.
                FlowTypePercentFormatter ftPercentFormatter = new FlowTypePercentFormatter();
                ftPercentFormatter.setItemNameArray(itemNameArray);
                pieData.setValueFormatter(ftPercentFormatter);
                flowTypePieChart.setData(pieData);
                flowTypePieChart.invalidate();

            }
        }

        @Override
        public void LoginOut() {

        }
    };

   // 流量增量的value回调
    private FlowReportValueControlEntity.GetFlowReportValueListener addflowVCEListener = new FlowReportValueControlEntity.GetFlowReportValueListener() {
        @Override
        public void GetFlowReportValue(List<FlowReportValueEntity> valueArray) {
            if(addSpeedPieChart != null && valueArray != null && valueArray.size() > 0){

                // When the first two values are both zero, the whole increment section is hidden
                // instead of drawing an empty pie. This check reads indexes 0 and 1.
                if(valueArray.get(0).getValue() == 0 && valueArray.get(1).getValue() == 0){
                    flowreport_addspeed_layout.setVisibility(View.GONE);
                }else{
                    // The section is made visible again on a later period with non-zero data,
                    // because its visibility is set on every callback.
                    flowreport_addspeed_layout.setVisibility(View.VISIBLE);
                    List<String> xValue = new ArrayList<String>();
                    List<Entry> yValue = new ArrayList<Entry>();

                    for (int i = 0; i < valueArray.size(); i++) {
                        FlowReportValueEntity entity = valueArray.get(i);
                        xValue.add(entity.getName());
                        yValue.add(new Entry(entity.getValue(), i));
                    }

                    PieDataSet pieDataSet = new PieDataSet(yValue, "");
                    // Shorter value lines than the composition pie, since this pie has fewer
                    // slices to spread out.
                    pieDataSet.setValueLinePart1OffsetPercentage(80);
                    pieDataSet.setValueLinePart1Length(0.2f);
                    pieDataSet.setValueLinePart2Length(0.4f);
                    pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                    pieDataSet.setColors(PieColors);

                    PieData pieData = new PieData(xValue, pieDataSet);
                    // Together with setUsePercentValues(true) from initPieChart, the slice labels
                    // show each value's share of the total as a percentage.
                    pieData.setValueFormatter(new PercentFormatter());
                    addSpeedPieChart.setData(pieData);
                    addSpeedPieChart.invalidate();
                }

            }
        }

        @Override
        public void LoginOut() {

        }
    };

    //时间数组Array
    private FlowReportDateControlEntity.GetFlowReportDateArrayListener flowReportDateArrayListener = new FlowReportDateControlEntity.GetFlowReportDateArrayListener() {
        @Override
        public void GetFlowReportArray(List<FlowReportDateEntity> dateArray) {
            // An empty or null list leaves the spinner unchanged, so no report is ever requested
            // for that screen.
            if(dateSpinner != null && dateSpinnerTxt != null && dateArray != null && dateArray.size() > 0){
                // Kept so that the spinner listener can map a selected position back to its period
                // id. Spinner positions match this list's indexes because the adapter is built
                // from it in the same order.
                flowReportDateArray = dateArray;

                List<Map<String, String>> spinnerStrs = new ArrayList<Map<String, String>>();

                for(FlowReportDateEntity dateEntity:dateArray){
                    Map<String , String> infoItem = new HashMap<String, String>();
                    infoItem.put("spinner_item_str",dateEntity.getName());
                    spinnerStrs.add(infoItem);
                }

                // Each spinner row is one map holding the period name under spinner_item_str,
                // shown in device_spinner_item_txt.
                dateSpinner.setAdapter(new SimpleAdapter(FlowReportActivity.this, spinnerStrs,
                        R.layout.device_spinner_item_layout, new String[] { "spinner_item_str" },
                        new int[] { R.id.device_spinner_item_txt }));

                // This method starts no request itself. The first report load comes from the
                // spinner reporting this initial selection to spinnetrItenSelectListener.
                dateSpinner.setSelection(0);
                dateSpinnerTxt.setText(dateArray.get(0).getName());
                // The key is set here as well, so it matches the first period even before the
                // selection callback runs.
                summaryByKey = dateArray.get(0).getId();
            }
        }

        @Override
        public void LoginOut() {

        }
    };

    //时间选择Spinner的监听事件
    private AdapterView.OnItemSelectedListener spinnetrItenSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Relies on flowReportDateArray being set, which holds because the spinner only has
            // items after the date callback has filled both.
            summaryByKey = flowReportDateArray.get(position).getId();
            dateSpinnerTxt.setText(flowReportDateArray.get(position).getName());
            // Each selection, including a reselection that the spinner reports, reloads all six
            // report sections for the new key.
            GetFlowInfoByHttp();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    //评论接口
    private FlowReportMsgLayout.GetEvaluateInfoListener evaluateInfoListener = new FlowReportMsgLayout.GetEvaluateInfoListener() {
        @Override
        public void GetEvaluateInfo(int start_num, String evaluateStr) {
            // 这里先插入评论分数和内容，然后开始提交服务器
            HttpController httpController = new HttpController(FlowReportActivity.this, evaluateFlowReportListener);
            // The comment is tied to the selected device but not to the period key.
            Map<String, String> params = new HashMap<String, String>();
            params.put("sn", myApplication.GetSeleceDeviceID());
            params.put("star", start_num + "");
            params.put("comment", evaluateStr);
            // The log line includes the comment text and device serial.
            Log.d("FlowReport","commit flow report ---> " + params.toString());

            httpController.doRequest(params,
                    "https://report-cloud.example/eg/jr27_api/commit_traffic_report_appraise");
        }
    };

    /*
    接收回调
     */
    private HttpController.onHttpResultListener evaluateFlowReportListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String result) {
            // The action code is an ordinal of HttpController.HttpAction. Every case except
            // Success is ignored, so a failed request shows no message.
            switch (HttpController.HttpAction.values()[action]) {
                case Success:
                    // 发送成功
                    try {
                        // Success means the response body parses as the integer 3000. For example,
                        // "3000" counts as success, "3001" shows the failure toast, and a
                        // non-numeric body throws and is handled by the catch block below.
                        if (Integer.parseInt(result) == 3000) {
                            TCAgent.onEvent(FlowReportActivity.this,getString(R.string.event_report_pinglun));
                            ToastUtil.Show(FlowReportActivity.this, "评论成功");
                            //重置评论内容
                            flowReportMsgLayout.initValue();
                        } else {
                            // The form is not reset on failure, so the user can resend the same
                            // text.
                            ToastUtil.Show(FlowReportActivity.this, "评论失败");
                        }
                    } catch (Exception e) {
                        // This catch covers the parse failure as well as any exception from the
                        // toast, analytics or reset calls above.
                        ToastUtil.Show(FlowReportActivity.this, "评论失败");
                        Log.e("FlowReport", e.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //标题栏功能按钮点击，进入报表配置
    private TitleLayout.OnTitleChildClickListener titleFunctionClick = new TitleLayout.OnTitleChildClickListener() {
        @Override
        public void DoFunction() {
            // The config screen is opened on top of this one. Nothing here reloads the report when
            // the user comes back.
            Intent intent = new Intent(FlowReportActivity.this,FlowReportConfigActivity.class);
            startActivity(intent);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the analytics page opened in onCreate with the same page name.
        TCAgent.onPageEnd(this,pageName);
        // These references are cleared after super.onDestroy. Any callback still arriving on the
        // cleared listeners or views then meets nulls, and the listeners' own null checks cover
        // the chart fields.
        flowTotlaEntity = null;
        myApplication = null;
        flowTotalReportLayout = null;
        summaryByKey = null;

        activityTopChart = null;
        userTopChart = null;
        webTopChart = null;
        flowTypePieChart = null;
        addSpeedPieChart = null;

        actVCE = null;
        userVCE = null;
        webVCE = null;
        flowtypeVCE = null;
        addflowVCE = null;

        actVCEListener = null;
        userVCEListener = null;
        webVCEListener = null;
        flowtypeVCEListener = null;
        addflowVCEListener = null;

        PieColors = null;

        // Asks the runtime for garbage collection after the references have been dropped. The
        // runtime is free to ignore the request.
        System.gc();
    }
}

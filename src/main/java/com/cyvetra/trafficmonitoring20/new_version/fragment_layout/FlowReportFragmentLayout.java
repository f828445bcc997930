/*
 * Wraps the flow-report screen's inflated layout and gives a host one place to drive its widgets:
 * a date spinner and label, a title bar, a totals panel, five function rows and a chart container.
 * The container's child count right after inflation is recorded. LayoutAddChild creates a bar
 * chart, pie or message panel on first use and inserts it at a fixed index. mainLayoutRemoveChild
 * removes a panel whenever the count differs from the recorded one. The message panel's start
 * value and text are saved on removal and restored on the next insert. Most forwarding methods use
 * their panel directly, so LayoutAddChild must have created it first.
 */
package com.cyvetra.trafficmonitoring20.new_version.fragment_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportDateEntity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportFunctionLayout;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportHorizontalBarChartLayout;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportMsgLayout;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportPieLayout;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportValueEntity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowTotalReportLayout;
import com.cyvetra.trafficmonitoring20.flowreport.FlowTotlaEntity;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowReportFragmentLayout extends RelativeLayout {

    private FlowReportFunctionLayout webLayout;
    private FlowReportFunctionLayout actLayout;
    private FlowReportFunctionLayout userflowLayout;
    private FlowReportFunctionLayout flowLayout;
    private FlowReportFunctionLayout pinglunLayout;
    private Spinner dateSpinner;
    private TextView dateSpinnerTxt;
    private RelativeLayout dateSpinnerLayout;
    private LinearLayout chartMainLayout;
    private FlowReportPieLayout pieLayout;
    private FlowReportMsgLayout flowReportMsgLayout;
    /**
     * Saved from the message panel when it is removed and passed back when it is added again, so
     * its start count and edit text outlast a switch to another panel.
     */
    private float msgShowStart;
    private String msgShowEdtStr;
    private FlowReportHorizontalBarChartLayout horizontalBarChart;
    /**
     * Child count of the chart container straight after inflation; a different count means a panel
     * is currently inserted.
     */
    private int chartMainHasCount;
    private FlowTotalReportLayout flowTotalReportLayout;
    private TitleLayout titleLayout;

    public FlowReportFragmentLayout(Context context) {
        super(context);
        initView();
    }

    public FlowReportFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.flowreport_act_new_layout, this);
        flowTotalReportLayout = (FlowTotalReportLayout) findViewById(R.id.flowreport_total_layout);
        dateSpinner = (Spinner) findViewById(R.id.flowreport_date_spinner);
        dateSpinnerTxt = (TextView) findViewById(R.id.date_spinner_txt);
        dateSpinnerLayout = (RelativeLayout) findViewById(R.id.date_spinner_layout);
        titleLayout = (TitleLayout) findViewById(R.id.flowreport_title);
        webLayout = (FlowReportFunctionLayout) findViewById(R.id.flowreport_function_web_layout);
        actLayout = (FlowReportFunctionLayout) findViewById(R.id.flowreport_function_act_layout);
        userflowLayout = (FlowReportFunctionLayout) findViewById(R.id.flowreport_function_userflow_layout);
        flowLayout = (FlowReportFunctionLayout) findViewById(R.id.flowreport_function_flow_layout);
        pinglunLayout = (FlowReportFunctionLayout) findViewById(R.id.flowreport_function_pinglun_layout);
        chartMainLayout = (LinearLayout) findViewById(R.id.flowreport_chart_layout);
        // Only the web, act and user-flow rows get this subtitle; the flow and pinglun rows keep
        // what the layout gives them.
        webLayout.SetSecTitleStr("TOP30");
        actLayout.SetSecTitleStr("TOP30");
        userflowLayout.SetSecTitleStr("TOP30");
        // Read before any panel is added, so it reflects the inflated children only.
        chartMainHasCount = chartMainLayout.getChildCount();
    }

    /**
     * Each date entity becomes a one-key map for the SimpleAdapter, then the first entry is
     * selected and its name shown. An empty list throws at get(0) after the adapter has already
     * been set.
     */
    public void RefreshTitleDateValue(List<FlowReportDateEntity> flowReportDateArray) {
        if (dateSpinner != null && dateSpinnerTxt != null) {
            List<Map<String, String>> spinnerStrs = new ArrayList<>();
            for (FlowReportDateEntity flowReportDateEntity : flowReportDateArray) {
                Map<String, String> map = new HashMap<>();
                map.put("spinner_item_str", flowReportDateEntity.getName());
                spinnerStrs.add(map);
            }
            dateSpinner.setAdapter(new SimpleAdapter(getContext(), spinnerStrs, R.layout.device_spinner_item_layout, new String[]{"spinner_item_str"}, new int[]{R.id.device_spinner_item_txt}));
            dateSpinner.setSelection(0);
            dateSpinnerTxt.setText(flowReportDateArray.get(0).getName());
        }
    }

    public void setSpinnetrItenSelectListener(AdapterView.OnItemSelectedListener spinnetrItenSelectListener) {
        dateSpinner.setOnItemSelectedListener(spinnetrItenSelectListener);
    }

    public void RefreshSpineerTxt(String dateName) {
        dateSpinnerTxt.setText(dateName);
    }

    /**
     * The title is the login company name. For the "today" key, the host count is raised to at
     * least MyApplication's max person value (stored 40, entity 35 shows 40), and this changes the
     * passed entity itself. summarybykey must be non-null whenever flowTotlaEntity is, since
     * equals is called on it.
     */
    public void RefreshTotalValue(FlowTotlaEntity flowTotlaEntity, MyApplication myApplication, String summarybykey) {
        if (flowTotalReportLayout != null) {
            flowTotalReportLayout.SetTitleValue(myApplication.getLoginInfoEntity().getCompanyName());
            if (flowTotlaEntity != null) {
                //如果为今日，用户数取较大值
                if (summarybykey.equals("today")) {
                    flowTotlaEntity.setHostCount(Math.max(myApplication.getMaxPerson(), flowTotlaEntity.getHostCount()));
                }
                flowTotalReportLayout.SetValue(flowTotlaEntity);
            }
        }
    }

    public void initPieLayoutValue() {
        if (pieLayout != null) {
            pieLayout.initValue();
        }
    }

    /**
     * Does nothing when no panel was added. The flags must name the panel actually present,
     * because they choose which view is removed.
     */
    public void mainLayoutRemoveChild(boolean showMsgLayout, boolean showPieLayout) {
        if (chartMainLayout.getChildCount() != chartMainHasCount) {
            ChartMainLayoutRemoveChild(showMsgLayout, showPieLayout);
        }
    }

    private void ChartMainLayoutRemoveChild(boolean showMsgLayout, boolean showPieLayout) {
        if (showMsgLayout) {
            // Captured before removal so the next LayoutAddChild for the message panel can restore
            // it.
            msgShowStart = flowReportMsgLayout.GetStartCount();
            msgShowEdtStr = flowReportMsgLayout.GetEdtStr();
        }
        // The message panel takes precedence over the pie, and the pie over the bar chart;
        // ViewGroup.removeView leaves the container unchanged if the chosen view is not its child.
        chartMainLayout.removeView(showMsgLayout ? flowReportMsgLayout : showPieLayout ? pieLayout : horizontalBarChart);
    }

    /**
     * Same forwarding as HorizontalBarChartRefreshValue; horizontalBarChart is null until
     * LayoutAddChild has created it.
     */
    public void RefreshHorizontalBarChartValue(List<FlowReportValueEntity> valueArray, boolean refreshHorizontalChartFilter) {
        horizontalBarChart.SetValue(valueArray, refreshHorizontalChartFilter);
    }

    /**
     * Same as PieLayoutSetFlowTypeValue; pieLayout is null until a flow panel has been added once.
     */
    public void RefreshFlowTypeValue(List<FlowReportValueEntity> typeValue) {
        pieLayout.SetFlowTypeValue(typeValue);
    }

    public void RefreshAddFlowValue(List<FlowReportValueEntity> addFlowValue) {
        pieLayout.SetAddFlowValue(addFlowValue);
    }

    /**
     * One listener serves the date row and all five function rows, so the handler has to tell them
     * apart by view id.
     */
    public void SetViewOnClickListener(OnClickListener onClickListener) {
        dateSpinnerLayout.setOnClickListener(onClickListener);
        webLayout.setOnClickListener(onClickListener);
        actLayout.setOnClickListener(onClickListener);
        userflowLayout.setOnClickListener(onClickListener);
        flowLayout.setOnClickListener(onClickListener);
        pinglunLayout.setOnClickListener(onClickListener);
    }

    /**
     * Precedence is web, act or user (bar chart), then flow (pie), then message. Each panel is
     * created once and reused. addView throws if the index exceeds the current child count or the
     * panel already has a parent, and the empty catch swallows both, leaving nothing added. So the
     * previous panel should be removed first.
     */
    public void LayoutAddChild(boolean isMWeb, boolean isMAct, boolean isMUser, boolean isMFlow, boolean isMMsg) {
        try {
            if (isMWeb || isMAct || isMUser) {
                if (horizontalBarChart == null) {
                    horizontalBarChart = new FlowReportHorizontalBarChartLayout(getContext());
                }
                // The three rows share one bar chart and differ only in insert index: web 1, act
                // 3, user 5.
                chartMainLayout.addView(horizontalBarChart, isMWeb ? 1 : isMAct ? 3 : 5);
            } else {
                if (isMFlow) {
                    if (pieLayout == null) {
                        pieLayout = new FlowReportPieLayout(getContext());
                    }
                    chartMainLayout.addView(pieLayout, 7);
                } else {
                    if (isMMsg) {
                        if (flowReportMsgLayout == null) {
                            flowReportMsgLayout = new FlowReportMsgLayout(getContext());
                        }
                        // Restores the state saved at the last removal; before any removal these
                        // are 0 and null.
                        flowReportMsgLayout.SetMsgLayoutValue(msgShowStart, msgShowEdtStr);
                        chartMainLayout.addView(flowReportMsgLayout, 10);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs the bar chart to have been created by LayoutAddChild.
     */
    public void HorizontalBarChartShowLoding() {
        horizontalBarChart.ShowLoading();
    }

    public void HorizontalBarChartRefreshValue(List<FlowReportValueEntity> valueArray, boolean setFormatter) {
        horizontalBarChart.SetValue(valueArray, setFormatter);
    }

    /**
     * flowReportMsgLayout exists only after a message panel has been added once.
     */
    public void MsgLayoutInitValue() {
        flowReportMsgLayout.initValue();
    }

    public void MsgLayoutSetInfoListener(FlowReportMsgLayout.GetEvaluateInfoListener getEvaluateInfoListener) {
        flowReportMsgLayout.setEvaluateInfoListener(getEvaluateInfoListener);
    }

    /**
     * Needs the pie created by an earlier LayoutAddChild with isMFlow.
     */
    public void PieLayoutShowLoading() {
        pieLayout.ShowLoading();
    }

    public void PieLayoutSetFlowTypeValue(List<FlowReportValueEntity> flowTypeValueArray) {
        pieLayout.SetFlowTypeValue(flowTypeValueArray);
    }

    public void PieLayoutSetAddFlowValue(List<FlowReportValueEntity> addFlowReportValueArray) {
        pieLayout.SetAddFlowValue(addFlowReportValueArray);
    }

    /**
     * Opening the spinner's dropdown in code lets the host open it from a click handler such as
     * the one on dateSpinnerLayout.
     */
    public void DateSpineerPerformClick() {
        dateSpinner.performClick();
    }

    public void SetTitleClickListener(TitleLayout.OnTitleChildClickListener titleClickListener) {
        titleLayout.setOnTitleChildClickListener(titleClickListener);
    }

    public void SetTitleLeftClick(OnClickListener leftClick) {
        titleLayout.SetLeftFunctionClick(leftClick);
    }
}

/*
 * Drives a traffic-report screen: it fetches a date list first, and each spinner choice stores its
 * id in summaryByKey and requests the totals plus the data for whichever chart panel is open. The
 * function buttons open at most one panel at a time (website, app or user bar chart, pie charts,
 * or comment form). The show flags record that panel and decide both which request is sent and
 * where the shared report-value listener files the reply. Chart lists are cached per type until
 * the date changes, so reopening a panel reuses them instead of asking again.
 */
package com.cyvetra.trafficmonitoring20.new_version.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportConfigActivity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportDateControlEntity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportDateEntity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportMsgLayout;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportValueControlEntity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowReportValueEntity;
import com.cyvetra.trafficmonitoring20.flowreport.FlowTotlaEntity;
import com.cyvetra.trafficmonitoring20.new_version.fragment_layout.FlowReportFragmentLayout;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds its layout in code through FlowReportFragmentLayout and acts as the click listener for
 * the function buttons and the date spinner row.
 */
public class FlowReportFragment extends Fragment implements View.OnClickListener {

    private MyApplication myApplication;
    private FlowReportFragmentLayout view;

    /**
     * Date options from the last non-empty date reply; spinner positions index into it, so it
     * stays null until that reply arrives.
     */
    private List<FlowReportDateEntity> flowReportDateArray;

    /**
     * Per-chart caches filled by reportValueListener and cleared by SelectDateRefreshChartValue; a
     * non-empty cache lets ReportFunctionClick redraw without a request.
     */
    private List<FlowReportValueEntity>
            actValurArray,
            webValueArray,
            userValueArray,
            flowtypeValueArray,
            addflowValueArray;

    /**
     * Created once in the constructor and reused; each request overwrites the sn and summary_by
     * keys. nullParams stays empty in this class and is sent as-is with the date request.
     */
    private Map<String,String>
            nullParams,
            pieChartParams,
            barChartParams;

    /**
     * Id of the selected date entry, sent as summary_by with every totals and chart request and
     * passed to the totals view.
     */
    private String summaryByKey;

    /**
     * At most one show flag is true, because ShowBooleanChange clears them all before one is set;
     * hasRequestFlowType marks that the next pie reply is the traffic-composition data rather than
     * the additional-flow data.
     */
    private boolean
            hasRequestFlowType,
            hasRequestAddFlow,
            /**
             * 图表是否显示
             */
            showWebReport,
            showActReport,
            showUserReport,
            showPieChart,
            showMsg;

    /**
     * Keeps the date list only when it is non-empty, so a null or empty reply leaves the previous
     * list and title untouched.
     */
    private FlowReportDateControlEntity.GetFlowReportDateArrayListener flowReportDateArrayListener=new FlowReportDateControlEntity.GetFlowReportDateArrayListener() {
        @Override
        public void GetFlowReportArray(List<FlowReportDateEntity> dateArray) {
            if(dateArray!=null&&dateArray.size()>0){
                flowReportDateArray=dateArray;
                view.RefreshTitleDateValue(dateArray);
            }
        }

        @Override
        public void LoginOut() {

        }
    };
    private AdapterView.OnItemSelectedListener spinnetrItenSelectListener=new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the chosen entry's id as the report key, shows its name, then refetches
            // totals and chart data for that key.
            summaryByKey=flowReportDateArray.get(position).getId();
            FlowReportFragment.this.view.RefreshSpineerTxt(flowReportDateArray.get(position).getName());
            GetFlowInfoByHttp();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private FlowReportDateControlEntity flowReportDateControlEntity;
    private FlowTotlaEntity flowTotlaEntity;
    /**
     * Passes the reply together with the application and current key to the view, which draws the
     * totals.
     */
    private FlowTotlaEntity.GetFlowTotalListener flowTotalListener=new FlowTotlaEntity.GetFlowTotalListener() {

        @Override
        public void GetFlowTotal(FlowTotlaEntity totlaEntity) {
            view.RefreshTotalValue(totlaEntity,myApplication,summaryByKey);
        }

        @Override
        public void LoginOut() {

        }

    };
    private FlowReportValueControlEntity reportValueControlEntity;
    /**
     * One listener serves every chart request because all of them go through
     * reportValueControlEntity; it decides what the reply is from the flags at the moment it
     * arrives, which is why onClick and SelectDateRefreshChartValue stop the pending request
     * before changing the flags.
     */
    private FlowReportValueControlEntity.GetFlowReportValueListener reportValueListener=new FlowReportValueControlEntity.GetFlowReportValueListener() {

        @Override
        public void GetFlowReportValue(List<FlowReportValueEntity> valueArray) {
            // Null or empty replies are dropped, leaving the loading state shown and the caches
            // untouched.
            if(valueArray!=null&&valueArray.size()>0)
                if(showWebReport||showActReport||showUserReport) {
                    // Only one bar flag can be true, so the act, web, user order just picks the
                    // open panel; the second argument is false only for the website chart.
                    if (showActReport) {
                        actValurArray = valueArray;
                    } else if (showWebReport) {
                        webValueArray = valueArray;
                    } else {
                        userValueArray = valueArray;
                    }
                    view.RefreshHorizontalBarChartValue(valueArray, !showWebReport);
                }else if(showPieChart){
                    // Pie data comes in two steps: the composition reply (flag set) is cached in
                    // flowtypeValueArray and drawn, then the additional-flow list is drawn from
                    // cache or requested; that second reply arrives with the flag cleared and
                    // lands in the else branch.
                    if(hasRequestFlowType){
                        hasRequestFlowType=false;
                        flowtypeValueArray=valueArray;
                        view.RefreshFlowTypeValue(valueArray);
                        if(addflowValueArray!=null&&addflowValueArray.size()>0)
                            view.RefreshAddFlowValue(addflowValueArray);
                        else
                            GetPieValueByHttp("https://api.example/eg/jr27_api/show_traffic_acc_compare");
                    }else{
                        addflowValueArray=valueArray;
                        view.RefreshAddFlowValue(addflowValueArray);
                    }
                }
        }

        @Override
        public void LoginOut() {

        }
    };

    /**
     * Called by the comment form with the star count and text; sends them with the selected device
     * id as sn.
     */
    private FlowReportMsgLayout.GetEvaluateInfoListener evaluateInfoListener=new FlowReportMsgLayout.GetEvaluateInfoListener() {
        @Override
        public void GetEvaluateInfo(int comment_star_num, String comment) {
            HttpController httpController=new HttpController(getActivity(),evaluateFlowReportListener);
            Map<String,String> map=new HashMap<>();
            map.put("sn",myApplication.GetSeleceDeviceID());
            map.put("star",""+comment_star_num);
            map.put("comment",comment);
            Log.d("WJZHU","commit flow report ---> "+map.toString());
            httpController.doRequest(map, "https://api.example/eg/jr27_api/commit_traffic_report_appraise");
        }
    };
    /**
     * The Success body is a numeric code: 3000 means accepted, logs an analytics event and resets
     * the form; -53002 means the text had characters the server rejects; any other code, a
     * non-numeric body or an Error result shows a failure toast.
     */
    private HttpController.onHttpResultListener evaluateFlowReportListener=new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String data) {
            // action is an ordinal of HttpController.HttpAction and is mapped back to the enum
            // constant.
            switch (HttpController.HttpAction.values()[action]){
                case Success:
                    try{
                        if(Integer.parseInt(data)== 3000){
                            TCAgent.onEvent(getActivity(),getString(R.string.event_report_pinglun));
                            ToastUtil.Show(getActivity(),"评论成功");
                            view.MsgLayoutInitValue();
                        }else if(Integer.parseInt(data)== -53002){
                            ToastUtil.Show(getActivity(),"评论失败,请不要添加非法字符");
                        }else{
                            ToastUtil.Show(getActivity(),"评论失败");
                        }
                    }catch (Exception e){
                        ToastUtil.Show(getActivity(),"评论失败");
                        Log.e("WJZHU", e.toString());
                    }
                    break;

                case Error:
                    ToastUtil.Show(getActivity(),"评论失败");
                    break;

            }
        }
    };

    private TitleLayout.OnTitleChildClickListener titleFunctionClick=new TitleLayout.OnTitleChildClickListener() {
        @Override
        public void DoFunction() {
            startActivity(new Intent(getActivity(), FlowReportConfigActivity.class));
        }
    };

    /**
     * Wires each data entity to its listener and creates the parameter maps before any view
     * exists, so every reply has a listener to call.
     */
    public FlowReportFragment() {
        flowReportDateControlEntity=new FlowReportDateControlEntity();
        flowReportDateControlEntity.setFlowReportDateArrayListener(flowReportDateArrayListener);
        flowTotlaEntity=new FlowTotlaEntity();
        flowTotlaEntity.setFlowTotalListener(flowTotalListener);
        reportValueControlEntity=new FlowReportValueControlEntity();
        reportValueControlEntity.setListener(reportValueListener);
        nullParams=new HashMap<>();
        barChartParams=new HashMap<>();
        pieChartParams=new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The application object supplies the selected device id used by every request.
        myApplication=(MyApplication) getActivity().getApplication();
        view=new FlowReportFragmentLayout(getActivity());
        view.setSpinnetrItenSelectListener(spinnetrItenSelectListener);
        view.SetViewOnClickListener(this);
        view.SetTitleClickListener(titleFunctionClick);
        // Starts the chain: date list, then spinner selection, then totals and charts.
        GetFlowDate();
        return view;
    }

    @Override
    public void onClick(View v) {
        // The spinner row only opens the dropdown; every other clickable id is treated as a
        // function button.
        switch (v.getId()){
            case R.id.date_spinner_layout:
                view.DateSpineerPerformClick();
                break;
            default:
                // Removal uses the flags from before the toggle, so the panel currently shown is
                // taken off; stopping the request keeps a late reply from being filed under the
                // new flags.
                view.mainLayoutRemoveChild(showMsg,showPieChart);
                reportValueControlEntity.StopRequest();
                ReportFunctionClick(v.getId());
                break;
        }
    }

    /**
     * 获取报表日期
     */
    private void GetFlowDate(){
        flowReportDateControlEntity.GetFlowDateArrayByHttp(getActivity(),nullParams);
    }

    /**
     * 通过网络获取数据
     */
    private void GetFlowInfoByHttp(){
        // Totals and charts are fetched independently, and both read summaryByKey, so it must be
        // set first.
        GetFlowTotal();
        SelectDateRefreshChartValue();
    }

    /**
     * 获取流量统计信息
     */
    private void GetFlowTotal(){
        Map<String,String> map=new HashMap<>();
        map.put("sn",myApplication.GetSeleceDeviceID());
        map.put("summary_by",summaryByKey);
        flowTotlaEntity.GetFlowTotalByHttp(getActivity(),map);
    }

    /**
     * 日期修改后刷新图表数据
     */
    private void SelectDateRefreshChartValue(){
        // Cached lists belong to the old date, so they are dropped and the open panel, if any, is
        // rebuilt and refetched for the new key.
        actValurArray=null;
        webValueArray=null;
        userValueArray=null;
        flowtypeValueArray=null;
        addflowValueArray=null;
        view.initPieLayoutValue();
        view.mainLayoutRemoveChild(showMsg,showPieChart);
        reportValueControlEntity.StopRequest();
        view.LayoutAddChild(showWebReport,showActReport,showUserReport,showPieChart,showMsg);
        // Bar branch: web takes precedence, then user, else app, matching the URLs chosen in
        // ReportFunctionClick.
        if(showActReport||showUserReport||showWebReport){
            hasRequestFlowType=true;
            view.HorizontalBarChartShowLoding();
            GetBarChartValueByHttp(showWebReport?"https://api.example/eg/jr27_api/show_domain_topns":(showUserReport?"https://api.example/eg/jr27_api/show_user_topns":"https://api.example/eg/jr27_api/show_app_topns"));
        }else if(showPieChart){
            hasRequestFlowType=true;
            view.PieLayoutShowLoading();
            GetPieValueByHttp("https://api.example/eg/jr27_api/show_traffic_compose");
        }
    }

    /**
     * 获取柱状图数值，包含 应用，网站，用户
     */
    private void GetBarChartValueByHttp(String url){
        barChartParams.put("sn",myApplication.GetSeleceDeviceID());
        barChartParams.put("summary_by",summaryByKey);
        // Asks for the top 30 entries.
        barChartParams.put("topn","30");
        reportValueControlEntity.GetFlowReportValueByHttp(getActivity(),barChartParams,url);
    }

    /**
     * 获取饼图数值，包含 流量类型饼图 ，额外流量饼图
     */
    private void GetPieValueByHttp(String url){
        pieChartParams.put("sn",myApplication.GetSeleceDeviceID());
        pieChartParams.put("summary_by",summaryByKey);
        reportValueControlEntity.GetFlowReportValueByHttp(getActivity(),pieChartParams,url);
    }

    /**
     * 改变图表显示布尔值
     */
    private boolean ShowBooleanChange(boolean showBoolean){
        // Toggle with exclusivity: with web open, a web click gives false and closes everything;
        // with app open, a web click gives true for web and clears app.
        boolean ret=!showBoolean;
        initShowBoolean();
        return ret;
    }

    /**
     * 初始化图表显示布尔值
     */
    private void initShowBoolean(){
        showActReport=false;
        showWebReport=false;
        showUserReport=false;
        showPieChart=false;
        showMsg=false;
    }

    /**
     * 软件功能点击时调用，即点击流量评论，网站访问，等按钮
     */
    private void ReportFunctionClick(int id){
        switch (id){
            case R.id.flowreport_function_web_layout:
                // When the toggle closes a panel nothing is added back, so the removal in onClick
                // leaves no chart shown.
                showWebReport=ShowBooleanChange(showWebReport);
                if(showWebReport){
                    view.LayoutAddChild(showWebReport,showActReport,showUserReport,showPieChart,showMsg);
                    if(webValueArray!=null&&webValueArray.size()>0){
                        view.HorizontalBarChartRefreshValue(webValueArray,!showWebReport);
                    }else{
                        view.HorizontalBarChartShowLoding();
                        GetBarChartValueByHttp("https://api.example/eg/jr27_api/show_domain_topns");
                    }
                }
                break;

            case R.id.flowreport_function_act_layout:
                showActReport=ShowBooleanChange(showActReport);
                if(showActReport){
                    view.LayoutAddChild(showWebReport,showActReport,showUserReport,showPieChart,showMsg);
                    if(actValurArray!=null&&actValurArray.size()>0){
                        view.HorizontalBarChartRefreshValue(actValurArray,!showWebReport);
                    }else{
                        view.HorizontalBarChartShowLoding();
                        GetBarChartValueByHttp("https://api.example/eg/jr27_api/show_app_topns");
                    }
                }
                break;

            case R.id.flowreport_function_userflow_layout:
                showUserReport=ShowBooleanChange(showUserReport);
                if(showUserReport){
                    view.LayoutAddChild(showWebReport,showActReport,showUserReport,showPieChart,showMsg);
                    if(userValueArray!=null&&userValueArray.size()>0){
                        view.HorizontalBarChartRefreshValue(userValueArray,!showWebReport);
                    }else{
                        view.HorizontalBarChartShowLoding();
                        GetBarChartValueByHttp("https://api.example/eg/jr27_api/show_user_topns");
                    }
                }
                break;

            case R.id.flowreport_function_pinglun_layout:
                showMsg=ShowBooleanChange(showMsg);
                if(showMsg){
                    view.LayoutAddChild(showWebReport,showActReport,showUserReport,showPieChart,showMsg);
                    view.MsgLayoutSetInfoListener(evaluateInfoListener);
                }
                break;

            case R.id.flowreport_function_flow_layout:
                showPieChart=ShowBooleanChange(showPieChart);
                if(showPieChart){
                    view.LayoutAddChild(showWebReport,showActReport,showUserReport,showPieChart,showMsg);
                    view.PieLayoutShowLoading();
                    // Draws cached composition data first and requests only what is missing. If it
                    // is not cached, hasRequestFlowType is set so the reply is treated as
                    // composition and the listener follows up with the additional-flow request.
                    if(flowtypeValueArray!=null&&flowtypeValueArray.size()>0){
                        view.PieLayoutSetFlowTypeValue(flowtypeValueArray);
                       if(addflowValueArray!=null&&addflowValueArray.size()>0)
                           view.PieLayoutSetAddFlowValue(addflowValueArray);
                        else{
                           hasRequestAddFlow=true;
                           GetPieValueByHttp("https://api.example/eg/jr27_api/show_traffic_acc_compare");
                       }
                    }else{
                        hasRequestFlowType=true;
                        GetPieValueByHttp("https://api.example/eg/jr27_api/show_traffic_compose");
                    }
                }
                break;
        }
    }



    /**
     * 设置left监听
     */
    public void SetTitleLeftClick(View.OnClickListener onClickListener){
        // Delegates to the layout, so it can only be called after onCreateView has created view.
        view.SetTitleLeftClick(onClickListener);
    }
}

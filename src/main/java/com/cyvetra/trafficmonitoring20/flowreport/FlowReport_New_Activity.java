/*
 * Shows a network traffic report screen with a summary header and one chart panel open at a time:
 * website, app or user top-30 bar charts, a traffic-type pie chart, or a rating and comment form.
 * Startup requests the list of report periods. Filling the spinner with them selects the first
 * period, and its selection callback stores that period's id in summaryByKey, then requests the
 * summary and the open panel's data. Five show flags record which panel is open, and the add and
 * remove helpers choose views from those flags, so a view must be removed before the flags change
 * and added after. Fetched series are cached per panel until the period changes.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.LoadingDialog;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络流量报表
 * 
 */
public class FlowReport_New_Activity extends Activity implements View.OnClickListener
{
	private FlowTotalReportLayout flowTotalReportLayout;// 顶部汇总
	private Spinner dateSpinner;// 日期选择
	private TextView dateSpinnerTxt;
	private RelativeLayout dateSpinnerLayout;
	private TitleLayout titleLayout;// 顶部导航栏

	private FlowReportFunctionLayout webLayout, actLayout, userflowLayout, flowLayout, pinglunLayout;// 网站、应用、用户、流量类型、评论布局

	private LinearLayout chartMainLayout;// 图表布局
	/**
	 * Number of children the chart container has from the layout alone; a larger count means a
	 * panel is currently inserted and must be removed before another is added.
	 */
	private int chartMainHasCount;// 图表布局初始孩子数量
	private FlowReportPieLayout pieLayout;// 流量类型
	private FlowReportHorizontalBarChartLayout horizontalBarChart;// 应用、网站、用户
	private FlowReportMsgLayout flowReportMsgLayout;// 报表评论

	/**
	 * At most one of these is true at a time (see ShowBooleanChange), and it names the panel
	 * currently inserted in chartMainLayout.
	 */
	private boolean showActReport, showWebReport, showUserReport, showPieChart, showMsg;

	private LoadingDialog loadingDialog;

	private MyApplication myApplication;

	/**
	 * Taken from the launching intent's max_person extra, 0 if absent; used as a floor for today's
	 * peak host count.
	 */
	private int maxPerson;

	/**
	 * Empty parameter map sent with the period list request.
	 */
	private Map<String, String> nullParams;

	private Map<String, String> barChartParams;// 获取应用、网站、用户参数列表
	private Map<String, String> pieChartParams;

	/**
	 * Period id chosen in the spinner and sent as summary_by with every summary and chart request;
	 * null until the first selection.
	 */
	private String summaryByKey;

	/**
	 * Per-panel caches of the last non-empty response for the current period, so reopening a panel
	 * reuses data without a new request; all are cleared when the period changes.
	 */
	private List<FlowReportValueEntity> actValurArray, webValueArray, userValueArray, flowtypeValueArray, addflowValueArray;

	private FlowTotlaEntity flowTotlaEntity;

	/**
	 * Star count and typed text of the comment panel, saved when the panel is removed and restored
	 * when it is added again.
	 */
	private float msgShowStart;
	private String msgShowEdtStr;

	private FlowReportValueControlEntity reportValueControlEntity;
	private FlowReportDateControlEntity flowReportDateControlEntity;
	private List<FlowReportDateEntity> flowReportDateArray;

	private String pageName = "报表";

	/**
	 * hasRequestFlowType marks that the next pie response is the traffic composition rather than
	 * the accumulation comparison.
	 */
	private boolean hasRequestFlowType, hasRequestAddFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flowreport_act_new_layout);

		TCAgent.onPageStart(this, pageName);

		maxPerson = getIntent().getIntExtra("max_person", 0);

		myApplication = (MyApplication) getApplication();

		loadingDialog = new LoadingDialog(this);

		showActReport = false;
		showWebReport = false;
		showUserReport = false;

		nullParams = new HashMap<String, String>();
		barChartParams = new HashMap<String, String>();
		pieChartParams = new HashMap<String, String>();

		flowTotlaEntity = new FlowTotlaEntity();

		msgShowEdtStr = "";

		msgShowStart = 0;

		reportValueControlEntity = new FlowReportValueControlEntity();
		flowReportDateControlEntity = new FlowReportDateControlEntity();

		initView();

		// The period list is delivered to flowReportDateArrayListener, registered in onStart;
		// filling the spinner from it starts the first report load.
		GetFlowDate();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Listeners are attached here rather than in onCreate, so they are set again on every
		// start of the activity.
		flowTotlaEntity.setFlowTotalListener(flowTotalListener);

		reportValueControlEntity.setListener(reportValueListener);
		flowReportDateControlEntity.setFlowReportDateArrayListener(flowReportDateArrayListener);

		dateSpinner.setOnItemSelectedListener(spinnetrItenSelectListener);
		titleLayout.setOnTitleChildClickListener(titleFunctionClick);

		dateSpinnerLayout.setOnClickListener(this);

		webLayout.setOnClickListener(this);
		actLayout.setOnClickListener(this);
		userflowLayout.setOnClickListener(this);
		flowLayout.setOnClickListener(this);
		pinglunLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{

		// The period row opens the spinner's dropdown. Any other registered view is a panel
		// button: the open panel is taken out while the flags still describe it, the pending value
		// request is stopped, and only then are the flags toggled and the new panel added.
		switch (v.getId())
		{
		case R.id.date_spinner_layout:
			dateSpinner.performClick();
			break;
		default:
			if (chartMainLayout.getChildCount() != chartMainHasCount)
			{
				ChartMainLayoutRemoveChild();
			}
			reportValueControlEntity.StopRequest();
			ReportFunctionClick(v.getId());
			break;
		}
	}

	private void initView()
	{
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

		webLayout.SetSecTitleStr("TOP30");
		actLayout.SetSecTitleStr("TOP30");
		userflowLayout.SetSecTitleStr("TOP30");

		// Recorded after binding and before any panel is inserted, so it serves as the baseline
		// for the child count checks.
		chartMainHasCount = chartMainLayout.getChildCount();
	}

	private void GetFlowDate()
	{
		flowReportDateControlEntity.GetFlowDateArrayByHttp(this, nullParams);
	}

	private void ChartMainLayoutRemoveChild()
	{
		if (showMsg)
		{
			// Save the comment draft so LayoutAddChild can restore it the next time the comment
			// panel opens.
			msgShowStart = flowReportMsgLayout.GetStartCount();
			msgShowEdtStr = flowReportMsgLayout.GetEdtStr();
		}
		// Removes the view matching the open flag; with neither the message nor the pie flag set
		// it falls back to the bar chart.
		chartMainLayout.removeView(showMsg ? flowReportMsgLayout : (showPieChart ? pieLayout
				: horizontalBarChart));
	}

	private void LayoutAddChild()
	{
		try
		{
			if (showWebReport || showActReport || showUserReport)
			{
				// Each panel goes to a fixed child index: 1 web, 3 app, 5 user, 7 pie, 10
				// comments. These indices depend on the container's child order. An exception from
				// addView is caught and ignored, and the panel is then not shown.
				chartMainLayout.addView(horizontalBarChart, showWebReport ? 1 : (showActReport ? 3 : 5));
			} else if (showPieChart)
			{
				chartMainLayout.addView(pieLayout, 7);
			} else if (showMsg)
			{
				flowReportMsgLayout.SetMsgLayoutValue(msgShowStart, msgShowEdtStr);
				chartMainLayout.addView(flowReportMsgLayout, 10);
			}
		} catch (Exception e)
		{
		}

	}

	private void initShowBoolean()
	{
		showActReport = false;
		showWebReport = false;
		showUserReport = false;
		showPieChart = false;
		showMsg = false;
	}

	private boolean ShowBooleanChange(boolean showBoolean)
	{
		// Example: web open and web clicked again gives flipped false and all flags cleared, so
		// the panel closes. Web open and app clicked gives true for app and clears web, so exactly
		// one panel is open.
		boolean flipped = !showBoolean;
		initShowBoolean();
		return flipped;
	}

	private void ReportFunctionClick(int viewID)
	{
		// Each case toggles its flag. When the panel opens, the case creates the view once,
		// inserts it, then shows cached data, or shows loading and requests the data.
		switch (viewID)
		{
		case R.id.flowreport_function_web_layout:
			showWebReport = ShowBooleanChange(showWebReport);
			if (showWebReport)
			{
				// One bar chart instance is shared by the web, app and user panels; only the data
				// and the URL differ.
				if (horizontalBarChart == null)
				{
					horizontalBarChart = new FlowReportHorizontalBarChartLayout(this);
				}

				LayoutAddChild();
				if (webValueArray != null && webValueArray.size() > 0)
				{
					// The second SetValue argument is false only for the website chart; the app
					// and user charts pass true.
					horizontalBarChart.SetValue(webValueArray, false);
				} else
				{
					horizontalBarChart.ShowLoading();
					GetBarChartValueByHttp("https://cloud.example/api/show_domain_topns");
				}
			}
			break;
		case R.id.flowreport_function_act_layout:
			showActReport = ShowBooleanChange(showActReport);
			if (showActReport)
			{
				if (horizontalBarChart == null)
				{
					horizontalBarChart = new FlowReportHorizontalBarChartLayout(this);
				}
				LayoutAddChild();
				if (actValurArray != null && actValurArray.size() > 0)
				{
					horizontalBarChart.SetValue(actValurArray, true);
				} else
				{
					horizontalBarChart.ShowLoading();
					GetBarChartValueByHttp("https://cloud.example/api/show_app_topns");
				}
			}
			break;
		case R.id.flowreport_function_userflow_layout:
			showUserReport = ShowBooleanChange(showUserReport);
			if (showUserReport)
			{
				if (horizontalBarChart == null)
				{
					horizontalBarChart = new FlowReportHorizontalBarChartLayout(this);
				}
				LayoutAddChild();
				if (userValueArray != null && userValueArray.size() > 0)
				{
					horizontalBarChart.SetValue(userValueArray, true);
				} else
				{
					horizontalBarChart.ShowLoading();
					GetBarChartValueByHttp("https://cloud.example/api/show_user_topns");
				}
			}
			break;
		case R.id.flowreport_function_flow_layout:
			showPieChart = ShowBooleanChange(showPieChart);
			if (showPieChart)
			{
				if (pieLayout == null)
				{
					pieLayout = new FlowReportPieLayout(this);
				}
				LayoutAddChild();
				pieLayout.ShowLoading();
				// Pie data comes from two requests in sequence, composition first and then the
				// accumulation comparison. hasRequestFlowType tells the shared value listener
				// which of the two a response answers.
				if (flowtypeValueArray != null && flowtypeValueArray.size() > 0)
				{
					pieLayout.SetFlowTypeValue(flowtypeValueArray);
					if (addflowValueArray != null && addflowValueArray.size() > 0)
					{
						pieLayout.SetAddFlowValue(addflowValueArray);
					} else
					{
						hasRequestAddFlow = true;
						GetPieValueByHttp("https://cloud.example/api/show_traffic_acc_compare");
					}
				} else
				{
					hasRequestFlowType = true;
					GetPieValueByHttp("https://cloud.example/api/show_traffic_compose");
				}
			}
			break;
		case R.id.flowreport_function_pinglun_layout:
			showMsg = ShowBooleanChange(showMsg);
			if (showMsg)
			{
				if (flowReportMsgLayout == null)
				{
					flowReportMsgLayout = new FlowReportMsgLayout(this);
					flowReportMsgLayout.setEvaluateInfoListener(evaluateInfoListener);
				}
				LayoutAddChild();
			}
			break;
		default:
			break;
		}
	}

	private void SelectDateRefreshChartValue()
	{
		// A new period makes every cached series and the pie's shown values stale. The open panel
		// is re-inserted and its data requested again; with no panel open, only the caches are
		// cleared.
		actValurArray = null;
		webValueArray = null;
		userValueArray = null;
		flowtypeValueArray = null;
		addflowValueArray = null;

		if (pieLayout != null)
		{
			pieLayout.initValue();
		}
		if (chartMainLayout.getChildCount() != chartMainHasCount)
		{
			ChartMainLayoutRemoveChild();
		}
		reportValueControlEntity.StopRequest();
		LayoutAddChild();
		if (showActReport || showUserReport || showWebReport)
		{
			hasRequestFlowType = true;
			horizontalBarChart.ShowLoading();
			String url = "";
			if (showWebReport)
			{
				url = "https://cloud.example/api/show_domain_topns";
			} else if (showUserReport)
			{
				url = "https://cloud.example/api/show_user_topns";
			} else
			{
				url = "https://cloud.example/api/show_app_topns";
			}
			GetBarChartValueByHttp(url);
		} else if (showPieChart)
		{
			// Restart the chain with the composition request; its response then triggers the
			// comparison request because the comparison cache was just cleared.
			hasRequestFlowType = true;
			pieLayout.ShowLoading();
			GetPieValueByHttp("https://cloud.example/api/show_traffic_compose");
		}
	}

	private void GetFlowInfoByHttp()
	{
		// Both the summary header and the open panel are refreshed for the newly selected period.
		GetFlowTotal();
		SelectDateRefreshChartValue();
	}

	/**
	 * 获取流量汇总
	 */
	private void GetFlowTotal()
	{
		Map<String, String> totalParams = new HashMap<String, String>();
		totalParams.put("sn", myApplication.GetSeleceDeviceID());
		totalParams.put("summary_by", summaryByKey);
		flowTotlaEntity.GetFlowTotalByHttp(this, totalParams);
	}

	private void GetBarChartValueByHttp(String url)
	{
		// The same map is reused, and each call overwrites all three keys. A topn of 30 matches
		// the TOP30 labels set in initView.
		barChartParams.put("sn", myApplication.GetSeleceDeviceID());
		barChartParams.put("summary_by", summaryByKey);
		barChartParams.put("topn", "30");
		reportValueControlEntity.GetFlowReportValueByHttp(this, barChartParams, url);
	}

	private void GetPieValueByHttp(String url)
	{
		// This map is separate from the bar map, so pie requests never carry the topn key.
		pieChartParams.put("sn", myApplication.GetSeleceDeviceID());
		pieChartParams.put("summary_by", summaryByKey);
		reportValueControlEntity.GetFlowReportValueByHttp(this, pieChartParams, url);
	}

	/**
	 * 流量总汇数据回调
	 */
	private FlowTotlaEntity.GetFlowTotalListener flowTotalListener = new FlowTotlaEntity.GetFlowTotalListener()
	{
		@Override
		public void GetFlowTotal(FlowTotlaEntity flowTotlaEntity)
		{
			if (flowTotalReportLayout != null)
			{
				flowTotalReportLayout.SetTitleValue(myApplication.getLoginInfoEntity().getCompanyName());
				if (flowTotlaEntity != null)
				{
					if (summaryByKey.equals("today"))
					{
						// Example: with max_person 12 and a server count of 8, today's header
						// shows 12; other periods show the server value unchanged.
						flowTotlaEntity.setHostCount(Math.max(maxPerson, flowTotlaEntity.getHostCount()));
					}
					flowTotalReportLayout.SetValue(flowTotlaEntity);
				}
			}
		}

		@Override
		public void LoginOut()
		{

		}
	};

	private FlowReportValueControlEntity.GetFlowReportValueListener reportValueListener = new FlowReportValueControlEntity.GetFlowReportValueListener()
	{
		@Override
		public void GetFlowReportValue(List<FlowReportValueEntity> valueArray)
		{
			// Null or empty responses are dropped, so a panel showing loading stays that way. A
			// response is stored under whichever panel is open when it arrives.
			if (valueArray != null && valueArray.size() > 0)
			{
				if (showWebReport || showActReport || showUserReport)
				{
					if (showActReport)
					{
						actValurArray = valueArray;
					} else if (showWebReport)
					{
						webValueArray = valueArray;
					} else
					{
						userValueArray = valueArray;
					}
					// Same rule as in ReportFunctionClick: false only for the website chart.
					horizontalBarChart.SetValue(valueArray,!showWebReport);
				} else if (showPieChart)
				{
					// A composition response is stored and shown, and the comparison is then
					// requested unless it is already cached; any pie response that follows is
					// treated as the comparison.
					if (hasRequestFlowType)
					{
						hasRequestFlowType = false;
						flowtypeValueArray = valueArray;
						pieLayout.SetFlowTypeValue(flowtypeValueArray);
						if (addflowValueArray == null || addflowValueArray.size() == 0)
						{
							GetPieValueByHttp("https://cloud.example/api/show_traffic_acc_compare");
						} else
						{
							pieLayout.SetAddFlowValue(addflowValueArray);
						}
					} else
					{
						addflowValueArray = valueArray;
						pieLayout.SetAddFlowValue(addflowValueArray);
					}
				}
			}
		}

		@Override
		public void LoginOut()
		{

		}
	};

	/**
	 * 报表时间单位下拉事件
	 */
	private AdapterView.OnItemSelectedListener spinnetrItenSelectListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// position indexes flowReportDateArray, which has the same order as the adapter rows
			// built from it.
			summaryByKey = flowReportDateArray.get(position).getId();
			dateSpinnerTxt.setText(flowReportDateArray.get(position).getName());
			GetFlowInfoByHttp();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}
	};

	private FlowReportDateControlEntity.GetFlowReportDateArrayListener flowReportDateArrayListener = new FlowReportDateControlEntity.GetFlowReportDateArrayListener()
	{
		@Override
		public void GetFlowReportArray(List<FlowReportDateEntity> flowReportDateArray)
		{
			// A null or empty list leaves the spinner without an adapter, so no period is selected
			// and no report is requested.
			if (dateSpinner != null && dateSpinnerTxt != null && flowReportDateArray != null
					&& flowReportDateArray.size() > 0)
			{
				FlowReport_New_Activity.this.flowReportDateArray = flowReportDateArray;
				List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
				Map<String, String> map;
				for (FlowReportDateEntity entity : flowReportDateArray)
				{
					map = new HashMap<String, String>();
					map.put("spinner_item_str", entity.getName());
					dataList.add(map);
				}

				SimpleAdapter simpleAdapter = new SimpleAdapter(FlowReport_New_Activity.this, dataList,
						R.layout.device_spinner_item_layout, new String[] { "spinner_item_str" }, new int[] { R.id.device_spinner_item_txt });

				dateSpinner.setAdapter(simpleAdapter);
				// Selecting item 0 of the new adapter makes the spinner call onItemSelected, which
				// loads the first period's report.
				dateSpinner.setSelection(0);
				dateSpinnerTxt.setText(flowReportDateArray.get(0).getName());
			}
		}

		@Override
		public void LoginOut()
		{

		}
	};

	private TitleLayout.OnTitleChildClickListener titleFunctionClick = new TitleLayout.OnTitleChildClickListener()
	{
		@Override
		public void DoFunction()
		{
			startActivity(new Intent(FlowReport_New_Activity.this, FlowReportConfigActivity.class));
		}
	};

	private FlowReportMsgLayout.GetEvaluateInfoListener evaluateInfoListener = new FlowReportMsgLayout.GetEvaluateInfoListener()
	{
		@Override
		public void GetEvaluateInfo(int stars, String msg)
		{
			// Each submission creates its own HttpController and sends the device id, star count
			// and comment text; the result comes back to evaluateFlowReportListener.
			HttpController httpController = new HttpController(FlowReport_New_Activity.this,
					evaluateFlowReportListener);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sn", myApplication.GetSeleceDeviceID());
			map.put("star", "" + stars);
			map.put("comment", msg);
			Log.d("WJZHU", "commit flow report ---> "+map.toString());
			httpController.doRequest(map, "https://cloud.example/api/commit_traffic_report_appraise");
		}
	};

	private HttpController.onHttpResultListener evaluateFlowReportListener = new HttpController.onHttpResultListener()
	{
		@Override
		public void onHttpResult(int action, String data)
		{
			// action is used as an ordinal of HttpAction. A value outside that range throws
			// here.
			switch (HttpController.HttpAction.values()[action])
			{
			case Success:
				try
				{
					// On success data holds a numeric code. 3000 means accepted and clears the
					// comment form, and -53002 is shown as an illegal-character error. Any other
					// code, or a body that is not a number, shows the generic failure toast.
					int respCode = Integer.parseInt(data);
					if (respCode == 3000)
					{
						TCAgent.onEvent(FlowReport_New_Activity.this, getString(R.string.event_report_pinglun));
						ToastUtil.Show(FlowReport_New_Activity.this, "评论成功");
						flowReportMsgLayout.initValue();
					} else if (respCode == -53002)
					{
						ToastUtil.Show(FlowReport_New_Activity.this, "评论失败,请不要添加非法字符");
					} else
					{
						ToastUtil.Show(FlowReport_New_Activity.this, "评论失败");
					}
				} catch (Exception e)
				{
					ToastUtil.Show(FlowReport_New_Activity.this, "评论失败");
					Log.e("WJZHU", e.toString());
				}
				break;

			case Error:
				ToastUtil.Show(FlowReport_New_Activity.this, "评论失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Ends the analytics page begun with onPageStart in onCreate.
		TCAgent.onPageEnd(this, pageName);
	}

}

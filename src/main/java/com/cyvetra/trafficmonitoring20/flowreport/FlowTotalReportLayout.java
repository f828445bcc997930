/*
 * Header view of the traffic report: both constructors inflate its layout, and it shows the
 * company title and fills three item views with the peak host count and the total upload and
 * download traffic. Each traffic byte count is divided by 1024 until it falls below 1024. The
 * number of divisions picks its unit from Constans.WithBandUtil_B.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.cyvetra.trafficmonitoring20.utils.Utils;

public class FlowTotalReportLayout extends LinearLayout
{

	private TextView companyText;
	private FlowReportTotalItemLayout hostLayout, upspeedLayout, downspeedLayout;

	public FlowTotalReportLayout(Context context)
	{
		super(context);
		initView();
	}

	public FlowTotalReportLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	private void initView()
	{
		inflate(getContext(), R.layout.flowtotal_layout, this);
		companyText = (TextView) findViewById(R.id.flowtotal_company_txt);
		hostLayout = (FlowReportTotalItemLayout) findViewById(R.id.flowtotal_host_layout);
		upspeedLayout = (FlowReportTotalItemLayout) findViewById(R.id.flowtotal_upspeed_layout);
		downspeedLayout = (FlowReportTotalItemLayout) findViewById(R.id.flowtotal_downspeed_layout);
		
	}

	public void SetTitleValue(String companyName)
	{
		companyText.setText(companyName + "网络流量报表");
	}

	public void SetValue(FlowTotlaEntity flowTotlaEntity)
	{
		hostLayout.SetValue("峰值人数",  "" + flowTotlaEntity.getHostCount(), "人",
				flowTotlaEntity.getHostTrend());
		// Example: 3,145,728 bytes becomes 3072 and then 3.0 with upIndex 2, the third entry of
		// the unit table; values under 1024 keep index 0.
		float upFloat = (float) flowTotlaEntity.getSpeedUp();
		int upIndex = 0;
		while (upFloat >= 1024)
		{
			upFloat /= 1024;
			upIndex++;
		}
		upspeedLayout.SetValue("总上传流量",  Utils.getnewFloat(upFloat).toString(), Constans.WithBandUtil_B[upIndex],
				flowTotlaEntity.getSpeedUpTrend());
		float downFloat = (float) flowTotlaEntity.getSpeedDown();
		int downIndex = 0;
		while (downFloat >= 1024)
		{
			downFloat /= 1024;
			downIndex++;
		}
		downspeedLayout.SetValue("总下载流量", Utils.getnewFloat(downFloat).toString(), Constans.WithBandUtil_B[downIndex],
				flowTotlaEntity.getSpeedDownTrend());
	}
}

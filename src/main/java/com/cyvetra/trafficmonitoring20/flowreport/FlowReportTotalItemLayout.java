/*
 * Shows one summary tile: a title, a value with its unit, and a trend figure whose arrow image
 * follows the sign of the trend. The child views are inflated and looked up once in initView, and
 * SetValue fills them.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class FlowReportTotalItemLayout extends LinearLayout {
    private TextView titleTxt, valueTxt, valueUnitTxt, trendValueTxt;
    private ImageView trendImg;
    private LinearLayout trendLayout;

    public FlowReportTotalItemLayout(Context context) {
        super(context);
        initView();
    }

    public FlowReportTotalItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // Passing this as root attaches the inflated children to this layout, so the findViewById
        // calls below search them.
        inflate(getContext(), R.layout.flowreport_total_item_layout, this);
        titleTxt = (TextView) findViewById(R.id.flowreport_total_item_title);

        valueTxt = (TextView) findViewById(R.id.flowtotal_value_txt);
        valueUnitTxt = (TextView) findViewById(R.id.flowtotal_valueunit_txt);
        trendValueTxt = (TextView) findViewById(R.id.flowtotal_trend_txt);
        trendImg = (ImageView) findViewById(R.id.flowtotal_trend_img);
        trendLayout = (LinearLayout) findViewById(R.id.flowtotla_hosttrend_layout);
    }

    public void SetValue(String title, String value, String unit, int trend){
        titleTxt.setText(title);
        valueTxt.setText(value);
        valueUnitTxt.setText(unit);
        // Only the size of the trend is shown; the direction is carried by the image.
        trendValueTxt.setText(Math.abs(trend) + "");
        // A trend of 0 hides the whole trend row, so no "0" or arrow appears.
        trendLayout.setVisibility(trend == 0 ? GONE : VISIBLE);
        // For example trend -5 shows "5" with the down image, and trend 7 shows "7" with the up
        // image.
        trendImg.setBackgroundResource(trend < 0 ? R.mipmap.flowtotal_down_img : R.mipmap.flowtotal_up_img);
    }
}

/*
 * A popup for a highlighted point on the chart: each time a point is selected, refreshContent
 * picks a label and backgrounds by series, then shows the value followed by the unit suffix set
 * through SetMarkUtil. The offsets centre the popup on the point horizontally and place it above
 * the point.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;

/**
 * 实时流量图悬停view
 */

public class LineChartMarkView extends MarkerView {

    private TextView markText;
    private ImageView markImg;
    private String unitStr = "";

    public LineChartMarkView(Context context) {
        super(context, R.layout.chart_mark_layout);
        markText = (TextView) findViewById(R.id.chart_mark_txt);
        markImg = (ImageView) findViewById(R.id.chart_mark_img);
    }

    /**
     * Any layout passed here must contain chart_mark_txt and chart_mark_img, because
     * refreshContent writes to both views.
     */
    public LineChartMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        markText = (TextView) findViewById(R.id.chart_mark_txt);
        markImg = (ImageView) findViewById(R.id.chart_mark_img);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        //获取当前单位等级
        MyApplication myApplication = (MyApplication) ((Activity) getContext()).getApplication();
        // The context is cast to Activity, so the marker must be created with an Activity context.
        myApplication.GetSpeedLevel();
        String markText_str;
        int markText_bkg;
        int markImg_bkg;
        // Index 0 is the first data set added to the chart; OnLineInfoLayout adds the upload
        // series first, so index 0 gets the upload label and colours and every other index gets
        // the download ones.
        if (highlight.getDataSetIndex() == 0) {
            markText_str = "上行";
            markText_bkg = R.drawable.chart_mark_up_bkg;
            markImg_bkg = R.mipmap.chart_mark_upimg_bkg;
        } else {
            markText_str = "下行";
            markText_bkg = R.drawable.chart_mark_down_bkg;
            markImg_bkg = R.mipmap.chart_mark_downimg_bkg;
        }
        // With a value of 1.5 and a unit of "MB" the text reads 上行1.5MB; until SetMarkUtil is
        // called the suffix is empty.
        markText.setText(markText_str + e.getVal() + unitStr);
        markText.setBackgroundResource(markText_bkg);
        markImg.setBackgroundResource(markImg_bkg);
    }

    public void SetMarkUtil(String unitStr) {
        this.unitStr = unitStr;
    }

    @Override
    public int getXOffset(float xpos) {
        // Moving left by half of getRight() centres the marker on the point; a right edge of 120
        // px gives an offset of -60.
        return 0 - (getRight() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Moving up by the full bottom edge puts the marker's lower edge at the point.
        return 0 - getBottom();
    }
}

/*
 * Compound view that shows an icon, a title and a subtitle inflated from
 * flowreport_function_layout. When the view comes from XML, the three values are read from the
 * FlowReportFunctionLayoutStyle attributes. When it is built in code, they stay at resource 0 and
 * empty strings. Only the subtitle can be changed after construction, through SetSecTitleStr.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class FlowReportFunctionLayout extends RelativeLayout {


    private ImageView iconImg;
    private TextView titleTxt;
    private TextView secTitleTxt;

    private int iconResID = 0;
    private String titleStr = "";
    private String secTitleStr = "";

    public FlowReportFunctionLayout(Context context) {
        super(context);
        initView();
    }

    public FlowReportFunctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initView because initView pushes the fields into the views
        // straight away. An unset title or subtitle attribute makes getString return null, which
        // replaces the empty default.
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.FlowReportFunctionLayoutStyle);
        iconResID = tp.getResourceId(R.styleable.FlowReportFunctionLayoutStyle_report_a_icon,0);
        titleStr = tp.getString(R.styleable.FlowReportFunctionLayoutStyle_report_b_title);
        secTitleStr = tp.getString(R.styleable.FlowReportFunctionLayoutStyle_report_c_sec_title);

        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.flowreport_function_layout,this);
        iconImg = (ImageView) findViewById(R.id.flowreport_function_img);
        titleTxt = (TextView) findViewById(R.id.flowreport_function_title_txt);
        secTitleTxt = (TextView) findViewById(R.id.flowreport_function_sec_title_txt);


        // The icon is set as the background, not the image source. When the attribute is missing,
        // resource id 0 is passed.
        iconImg.setBackgroundResource(iconResID);
        titleTxt.setText(titleStr);
        secTitleTxt.setText(secTitleStr);
    }

    /**
     * Works from any constructor, because each constructor runs initView and so finds secTitleTxt
     * first.
     */
    public void SetSecTitleStr(String sectitle){

        secTitleTxt.setText(sectitle);
    }

}

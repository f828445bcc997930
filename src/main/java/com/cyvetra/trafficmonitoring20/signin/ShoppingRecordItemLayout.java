/*
 * One row of the exchange-record table, also used as its header. Both constructors inflate the
 * same child layout, so the row works whether it is built in code or from XML. RefreshValue fills
 * all four columns from a record, while each Set method writes arbitrary text into a single
 * column.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShoppingRecordItemLayout extends RelativeLayout {

    private TextView dateTxt, actTxt, nameTxt, scoreTxt;

    public ShoppingRecordItemLayout(Context context) {
        super(context);
        initView();
    }

    public ShoppingRecordItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.shoppingrecord_item_layout, this);
        dateTxt = (TextView)findViewById(R.id.record_date_txt);
        actTxt = (TextView)findViewById(R.id.record_act_txt);
        nameTxt = (TextView)findViewById(R.id.record_name_txt);
        scoreTxt = (TextView)findViewById(R.id.record_score_txt);
    }

    /**刷新数据*/
    public void RefreshValue(SigninRecordEntity entity) {
        // SimpleDateFormat built from a pattern alone uses the device's default locale and time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String recordTime = format.format(new Date(entity.getDate()));
        // The pattern holds exactly one space, between date and time, so the split yields two
        // parts that are shown on separate lines.
        String[] recordTimes = recordTime.split(" ");
        dateTxt.setText(recordTimes[0] + "\r\n" + recordTimes[1]);
        // The event column holds the same text for every record, under the header's 事件 title.
        actTxt.setText("兑换");
        // Adding an empty string turns the int score into text instead of a resource id.
        scoreTxt.setText(entity.getScore() + "");
        nameTxt.setText(entity.getName());
    }

    public void SetDate(String date){
        dateTxt.setText(date);
    }

    public void SetAct(String act){
        actTxt.setText(act);
    }

    public void SetName(String name){
        nameTxt.setText(name);
    }

    public void SetScore(String score){
        scoreTxt.setText(score);
    }


}

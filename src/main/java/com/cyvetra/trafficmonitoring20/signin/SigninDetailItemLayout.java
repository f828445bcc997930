/*
 * Shows one row of a sign-in detail list. Both constructors inflate the layout and bind its five
 * text views. RefreshValue then fills the date, device name, activity, signed score and running
 * total from a SigninDetailEntity, and the Set methods overwrite single fields with ready-made
 * text. The score decides both the date format and the score colour.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SigninDetailItemLayout extends LinearLayout {
    /**
     * Assigned only by initView, which both constructors call before any setter can run.
     */
    private TextView dateTxt, devicenameTxt, actTxt, scoreTxt, totalScoreTxt;

    public SigninDetailItemLayout(Context context) {
        super(context);
        initView();
    }

    public SigninDetailItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.signin_detail_item_layout, this);
        dateTxt = findViewById(R.id.signin_detail_date_txt);
        devicenameTxt = findViewById(R.id.signin_detail_devicename_txt);
        actTxt = findViewById(R.id.signin_detail_act_txt);
        scoreTxt = findViewById(R.id.signin_detail_score_txt);
        totalScoreTxt = findViewById(R.id.signin_detail_totalscore_txt);
    }

    public void RefreshValue(SigninDetailEntity signinDetailEntity) {
        // A non-zero score shows date and time on two lines: the formatted text splits at its
        // single space into a date part and a time part, joined by CRLF. A zero score shows the
        // date alone.
        if (signinDetailEntity.getScore() != 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // getDate is taken as epoch milliseconds by the Date constructor.
            String[] dateStrings = simpleDateFormat.format(new Date(signinDetailEntity.getDate())).split(" ");
            dateTxt.setText(dateStrings[0] + "\r\n" + dateStrings[1]);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateTxt.setText(simpleDateFormat.format(new Date(signinDetailEntity.getDate())));
        }
        devicenameTxt.setText(signinDetailEntity.getDeviceName());
        actTxt.setText(signinDetailEntity.getAct());
        // Negative scores print as they are, in red, because the number's text already carries its
        // minus sign. Zero gets grey "+0", and a positive score gets green with an added plus, so
        // 5 becomes "+5".
        if (signinDetailEntity.getScore() < 0) {
            scoreTxt.setTextColor(Color.parseColor("#f35957"));
            scoreTxt.setText("" + signinDetailEntity.getScore());
        } else {
            scoreTxt.setTextColor(Color.parseColor(signinDetailEntity.getScore() == 0 ? "#999999" : "#41c856"));
            scoreTxt.setText("+" + signinDetailEntity.getScore());
        }
        totalScoreTxt.setText(signinDetailEntity.getTotalScore() + "");
    }

    public void SetDate(String date) {
        dateTxt.setText(date);
    }

    public void SetDeviceName(String deviceName) {
        devicenameTxt.setText(deviceName);
    }

    public void SetAct(String act) {
        actTxt.setText(act);
    }

    public void SetScore(String score) {
        scoreTxt.setText(score);
    }

    public void SetTotalScore(String totalScore) {
        totalScoreTxt.setText(totalScore);
    }
}

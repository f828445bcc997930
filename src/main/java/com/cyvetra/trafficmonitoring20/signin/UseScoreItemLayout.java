/*
 * Renders one use-score row. Construction inflates the layout and binds four text views, and
 * SetValue writes the entry's time, name, count and total score.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UseScoreItemLayout extends LinearLayout {
    private TextView timeTxt, nameTxt, countTxt, scoreTxt;

    public UseScoreItemLayout(Context context) {
        super(context);
        initView();
    }

    public UseScoreItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.use_score_item_layout, this);
        timeTxt = findViewById(R.id.use_score_time_txt);
        nameTxt = findViewById(R.id.use_score_name_txt);
        countTxt = findViewById(R.id.use_score_conut_txt);
        scoreTxt = findViewById(R.id.use_score_allscore_txt);
    }

    public void SetValue(UseScoreItemEntity useScoreItemEntity) {
        // getTime is taken as epoch milliseconds and formatted to the minute with a fixed Chinese
        // locale rather than the device default.
        timeTxt.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(useScoreItemEntity.getTime())));
        nameTxt.setText(useScoreItemEntity.getName());
        countTxt.setText(useScoreItemEntity.getCount() + "");
        // Scores are shown as spent, so a minus is prefixed: an all-scores value of 30 becomes
        // "-30".
        scoreTxt.setText("-" + useScoreItemEntity.getAllScores());
    }
}

/*
 * Row view for one feedback entry. It inflates its layout into itself, then RefreshValue fills in
 * the title and content, shows the manager's reply only when one exists, and formats the time
 * compactly for entries from today.
 */
package com.cyvetra.trafficmonitoring20.feedback_message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 反馈列表项布局类
 */
public class FeedBackItemLayout extends RelativeLayout {
    private TextView titleTxt;
    private TextView contentTxt;
    private TextView timeTxt;
    private TextView feedbackTxt;
    private RelativeLayout answerLayout;
    private ImageView topImg;


    public FeedBackItemLayout(Context context) {
        super(context);
        initView();
    }

    public FeedBackItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        inflate(getContext(), R.layout.feedback_item_layout, this);
        titleTxt = findViewById(R.id.feedback_title_text);
        contentTxt = findViewById(R.id.feedback_content_text);
        timeTxt = findViewById(R.id.feedback_time_text);
        feedbackTxt = findViewById(R.id.feedback_manager_text);
        answerLayout = findViewById(R.id.feedback_answer_layout);
    }

    /**
     * 刷新该视图
     *
     * @param entity 实体类
     */
    public void RefreshValue(FeedBackMessageItemEntity entity) {
        titleTxt.setText(entity.getTitleStr());
        contentTxt.setText(entity.getContent());
        // An empty or null reply hides the whole answer area, so rows without an answer take no
        // space for it.
        if (TextUtils.isEmpty(entity.getFeedback()))
            answerLayout.setVisibility(GONE);
        else {
            answerLayout.setVisibility(VISIBLE);
            feedbackTxt.setText(entity.getFeedback());
        }
        // The entry time is in milliseconds. Entries from today show only the clock time, such as
        // "09:05"; older ones add month and day in front.
        String pattern = isToday(entity.getTime()) ? "HH:mm" : "MM-dd HH:mm";
        timeTxt.setText(new SimpleDateFormat(pattern).format(new Date(entity.getTime())));
    }

    /**
     * Compares "yyyy-MM-dd" strings of the entry time and the current time in the device's default
     * time zone. The test is by calendar day, not 24-hour distance: 23:59 yesterday seen at 00:01
     * today counts as not today.
     */
    private boolean isToday(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (sdf.format(new Date(time)).equals(sdf.format(new Date(System.currentTimeMillis()))))
            return true;
        return false;
    }

}

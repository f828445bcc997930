/*
 * Shows the question header: title, reply count, time and up to a fixed row of images from a
 * comma-separated URL string. Tapping an image opens ShowImageActivity with that image's URL.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;

public class QuestionHeadLayout extends LinearLayout {

    private TextView titleTxt ;
    private TextView countTxt ;
    private TextView timeTxt ;
    private TextView contentTxt ;
    private LinearLayout imgLayout ;

    public QuestionHeadLayout(Context context) {
        super(context);
        initView();
    }

    public QuestionHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.question_head_layout, this);
        titleTxt = (TextView) findViewById(R.id.head_title_txt);
        countTxt = (TextView) findViewById(R.id.answer_count_txt);
        timeTxt = (TextView) findViewById(R.id.question_head_data_txt);
        contentTxt = (TextView) findViewById(R.id.head_content_txt);
        imgLayout = (LinearLayout) findViewById(R.id.question_head_img_layout);
    }

    public void RefreshHeadValue(String title,String count,String time,String content,String imgUrls){
        // The time string is parsed as whole seconds and multiplied by 1000 for milliseconds, so
        // "5" becomes 5000; a string that is not a number makes parseLong throw.
        timeTxt.setText(StringUtil.getDateString(Long.parseLong(time)*1000, 2));
        titleTxt.setText(title);
        // Shows the count with "回复" appended, for example "3回复".
        countTxt.setText(count+"回复");
        contentTxt.setText(content);
        if( ! TextUtils.isEmpty(imgUrls)){
            imgLayout.setVisibility(VISIBLE);
            // Entry i goes into child i of imgLayout, so each non-empty entry needs a child at
            // that index; empty entries such as the gap in "a,,b" skip their child and leave it as
            // it was.
            String[] imgArray = imgUrls.split(",");
            for (int i = 0;i<imgArray.length;i++){
                if ( !TextUtils.isEmpty(imgArray[i])){
                    // Backslashes are stripped from each URL before loading, and the tag records
                    // the child's index.
                    imgLayout.getChildAt(i).setTag(i);
                    ((AnswerImageView)imgLayout.getChildAt(i)).LoadHttpImg(imgArray[i].replace("\\",""));
                    ((AnswerImageView)imgLayout.getChildAt(i)).setOnClickListener(imgClickListener);
                }
            }
        }else {
            imgLayout.setVisibility(GONE);
        }
    }

    /**
     * Reads the URL back from the tapped AnswerImageView and passes it under "img_path".
     */
    private OnClickListener imgClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), ShowImageActivity.class);
            AnswerImageView img = (AnswerImageView) view;
            intent.putExtra("img_path",img.getLoadUrl());
            getContext().startActivity(intent);
        }
    };
}
